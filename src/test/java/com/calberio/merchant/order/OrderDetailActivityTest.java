/*
 * Tests OrderDetailActivity when it is started in two ways. Given only a data_id extra, it gets
 * its page URL from the server and loads it with the token and language added. Given a URL through
 * createIntent, it loads that URL directly. The scan test drives the page's JavaScript bridge:
 * scan calls scanCode, answers the recorded scanner request with a code, waits for the
 * AlertDialog, and returns its message after pressing OK. Order states read from server.state()
 * show that only a known order number changes anything.
 */
package com.calberio.merchant.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.R;
import com.galtevik.camera.MipcaActivityCapture;
import com.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J10 the order detail page, against the stand-in. */
public class OrderDetailActivityTest extends AppTestBase {
    private static final String ORDER = "https://app.shop.example/dailyh5/merchant/#/OrderDetails?GoodsOrderNumber=";

    @Test
    public void pushedOrderIdGetsItsPageFromTheServer() {
        signIn();
        // No URL is passed here, so the URL loads only after the server answers, which the next
        // line waits for.
        OrderDetailActivity activity = launch(OrderDetailActivity.class, new Intent().putExtra("data_id", "G10003"));
        WebView web = activity.findViewById(R.id.webview_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(ORDER + "G10003&token=" + AppPreferences.getToken(app) + "&Accept-Language=en-us",
                shadowOf(web).getLastLoadedUrl());
        assertEquals("cancel", sslAnswer(web));
    }

    @Test
    public void scannedCodeCompletesTheOrderOrShowsTheServersError() throws Exception {
        signIn();
        String url = ORDER + "G10004&token=" + AppPreferences.getToken(app);
        OrderDetailActivity activity = launch(OrderDetailActivity.class, OrderDetailActivity.createIntent(app, url));
        WebView web = activity.findViewById(R.id.webview_view);
        assertEquals(url + "&Accept-Language=en-us", shadowOf(web).getLastLoadedUrl());
        OrderDetailActivity.OrderDetailJsBridge bridge =
                (OrderDetailActivity.OrderDetailJsBridge) shadowOf(web).getJavascriptInterface("imagelistner");

        // An unknown number shows the server's error text and leaves the entry at index 3, the
        // order the next scan completes, unchanged.
        assertEquals("Unknown order number: G99999", scan(activity, bridge, "G99999"));
        assertEquals("wait_settlement", server.state().getJSONArray("goodsOrders").getJSONObject(3).getString("state"));

        // A known number shows the scan_charge_tip text and marks that order completed.
        assertEquals(app.getString(R.string.scan_charge_tip), scan(activity, bridge, "G10004"));
        assertEquals("completed", server.state().getJSONArray("goodsOrders").getJSONObject(3).getString("state"));
        // Pressing OK after a successful scan reloads the page once.
        waitFor(() -> shadowOf(web).getReloadInvocations() == 1);
    }

    /** The page asks for a scan; the scanner answers with the text; returns the message shown, after OK. */
    private String scan(Activity activity, OrderDetailActivity.OrderDetailJsBridge bridge, String text) {
        bridge.scanCode();
        // getNextStartedActivityForResult takes the recorded request, so each call to scan sees
        // its own scanner intent.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(MipcaActivityCapture.RESULT_KEY, text));
        // Polls until an AlertDialog is the latest dialog and is showing, because the result is
        // handled after an asynchronous server call.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }
}
