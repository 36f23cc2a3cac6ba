/*
 * Tests the two pages of the Orders tab. Page 0 lists goods orders and page 1 lists activity
 * orders; each is a WebView with a filter sheet whose choices reach the page as a JavaScript call
 * and show as removable chips. open launches MainActivity on the tab and waits until the pager has
 * both pages, page 1 has loaded, and both fragments hold their filter data. Most helpers read the
 * pager that open sets, so they need it to have run. The home-card test sets main and pager
 * itself. Assertions read each page's last loaded URL or last evaluated script.
 */
package com.calberio.merchant.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.MainActivity;
import com.calberio.merchant.R;
import com.calberio.merchant.Test2Activity;
import com.calberio.merchant.ui.WebViewDialogFragment;
import com.galtevik.camera.MipcaActivityCapture;
import com.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J5 goods orders, J6 activity orders and J7 the order sheet, on the Orders tab against the stand-in. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTabsTest extends AppTestBase {
    private static final String H5 = "https://app.shop.example/dailyh5/merchant/#/";
    private MainActivity main;
    /**
     * Assigned inside the wait conditions, because the pager view exists only after the tab is
     * built.
     */
    private ViewPager pager;

    @Before
    public void signInFirst() {
        signIn();
    }

    /** Opens Main on the Orders tab and waits until both pages are loaded and have their filter groups. */
    private void open() {
        main = launch(MainActivity.class, new Intent().putExtra("fragment", 1));
        // Requires exactly two pager children, so page(0) and page(1) can index them directly.
        waitFor(() -> (pager = main.findViewById(R.id.view_pager)) != null && pager.getChildCount() == 2
                && loaded(web(1)) != null && filtersLoaded());
    }

    private boolean filtersLoaded() {
        JSONArray goods = null, activities = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Page 0 uses GoodsOrderFragment2 and page 1 uses GoodsOrderFragment, as their bridges
            // show below; both filterData arrays must be set before a sheet can list groups.
            goods = f instanceof GoodsOrderFragment2 ? ((GoodsOrderFragment2) f).filterData : goods;
            activities = f instanceof GoodsOrderFragment ? ((GoodsOrderFragment) f).filterData : activities;
        }
        return goods != null && activities != null;
    }

    private View page(int index) {
        return pager.getChildAt(index);
    }

    private WebView web(int index) {
        return page(index).findViewById(R.id.webview_view);
    }

    /** Opens the page's filter sheet and clicks the given {group, label} pairs in turn. */
    private Dialog pick(int index, int[]... picks) {
        // The filter button is looked up inside the given page, so each page opens its own sheet.
        page(index).findViewById(R.id.filter_btn).performClick();
        Dialog sheet = shownDialog();
        for (int[] p : picks) {
            // Groups and labels are looked up again on every pick, so each click goes to the views
            // currently on screen.
            ListView groups = sheet.findViewById(R.id.listView);
            GridView labels = groups.getChildAt(p[0]).findViewById(R.id.gridView);
            labels.getChildAt(p[1]).findViewById(R.id.content_layout).performClick();
            // The condition is already true; the call gives queued work a turn, so the sheet
            // reflects one click before the next.
            waitFor(() -> true);
        }
        return sheet;
    }

    private void confirm(Dialog sheet) {
        sheet.findViewById(R.id.confirm_tv).performClick();
        // Waits until the sheet has closed, so assertions made after confirm see the filters
        // already sent.
        waitFor(() -> !sheet.isShowing());
    }

    private List<String> chips(int index) {
        ViewGroup row = page(index).findViewById(R.id.tab_label_layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Chips are read in the order of the label row, which the assertions compare as a
            // list.
            texts.add(text(row.getChildAt(i), R.id.label_tv));
        }
        return texts;
    }

    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void goodsOrdersLoadThePageAndSendTheChosenFilters() {
        open();
        // Page 0 first loads without the language parameter, unlike page 1 and the home-card load.
        assertEquals(H5 + "GoodsOrder?merchantsCode=M10001&token=" + AppPreferences.getToken(app), loaded(web(0)));
        // One choice per group: "Completed" gives way to "Pending"; payment "PayPal".
        confirm(pick(0, new int[]{0, 4}, new int[]{0, 1}, new int[]{2, 2}));
        // Label 1 replaces label 4 in group 0 and is sent as '11' in the first slot; label 2 of
        // group 2 sends '2' in the third; untouched groups send '-1'.
        assertEquals("javascript:filterGoodsOrder('11','-1','2','-1')", loaded(web(0)));
        assertEquals(Arrays.asList("Pending", "PayPal"), chips(0));
        assertEquals("cancel", sslAnswer(web(0)));
    }

    @Test
    public void resetPicksTheAllItemOfEveryGroup() {
        open();
        confirm(pick(0, new int[]{0, 1}));
        Dialog sheet = pick(0, new int[]{2, 3});
        sheet.findViewById(R.id.reset_tv).performClick();
        confirm(sheet);
        // Reset drops both the choice confirmed earlier and the unconfirmed one, so every slot is
        // back to '-1'.
        assertEquals("javascript:filterGoodsOrder('-1','-1','-1','-1')", loaded(web(0)));
        assertTrue(chips(0).isEmpty());
    }

    @Test
    public void aGroupWithoutItemsLeavesTheOthersWorking() throws Exception {
        for (String type : new String[]{"0", "1"}) {
            // Adds a group with code note and no items to both filter types "0" and "1".
            server.state().getJSONObject("filterGroups").getJSONArray(type)
                    .put(new JSONObject().put("code", "note").put("name_en", "Note").put("name_zh", "備註"));
        }
        open();
        confirm(pick(0, new int[]{0, 1}));
        removeChip(0, 0);
        // Removing the only chip sends all '-1' even though the extra empty group is present.
        assertEquals("javascript:filterGoodsOrder('-1','-1','-1','-1')", loaded(web(0)));
        Dialog sheet = pick(0, new int[]{2, 2});
        sheet.findViewById(R.id.reset_tv).performClick();
        confirm(sheet);
        assertTrue(chips(0).isEmpty());
        confirm(pick(1, new int[]{1, 3}));
        removeChip(1, 0);
        // Page 1 gets its filters through evaluateJavascript with double-quoted arguments, while
        // page 0 loads a javascript: URL with single quotes.
        assertEquals("filterActivityOrder(\"-1\",\"-1\",\"-1\",\"-1\")", shadowOf(web(1)).getLastEvaluatedJavascript());
    }

    @Test
    public void homeCardPreChecksPendingAndChipsCanBeRemoved() {
        main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.order_three_layout).performClick();
        // Clicking the home card opens the tab with one chip already set, and the first load
        // passes it as other_state=11 in the URL.
        waitFor(() -> (pager = main.findViewById(R.id.view_pager)) != null && pager.getChildCount() == 2 && chips(0).size() == 1);
        assertEquals(H5 + "GoodsOrder?merchantsCode=M10001&token=" + AppPreferences.getToken(app)
                + "&other_state=11&Accept-Language=en-us", loaded(web(0)));
        assertEquals(Arrays.asList("Pending"), chips(0));

        // Without a chip index, this finds the delete icon of the first chip, here the only one.
        page(0).findViewById(R.id.delete_img).performClick();
        assertEquals("javascript:filterGoodsOrder('-1','-1','-1','-1')", loaded(web(0)));
        assertTrue(chips(0).isEmpty());

        // With the Orders tab ready, the card sends the event: page 0 comes back filtered.
        main.findViewById(R.id.tickets_order_tv).performClick();
        // By the time of this second card click the Orders fragments exist, so the filter arrives
        // as a filterGoodsOrder call instead of a URL parameter.
        main.switchTab(0);
        waitFor(() -> main.findViewById(R.id.order_three_layout) != null);
        main.findViewById(R.id.order_three_layout).performClick();
        waitFor(() -> pager.getCurrentItem() == 0 && chips(0).size() == 1);
        assertEquals("javascript:filterGoodsOrder('11','-1','-1','-1')", loaded(web(0)));

        // "Self pick-up" and "PayPal" share code 2 in two groups: removing one chip keeps the other.
        confirm(pick(0, new int[]{1, 2}, new int[]{2, 2}));
        // Chips follow group order, so chip 1 is the middle one; the call keeps '2' in the third
        // slot and sends '-1' in the second.
        removeChip(0, 1);
        assertEquals("javascript:filterGoodsOrder('11','-1','2','-1')", loaded(web(0)));
        assertEquals(Arrays.asList("Pending", "PayPal"), chips(0));
    }

    /**
     * Clicks the delete icon inside the chip at this position in the page's label row.
     */
    private void removeChip(int index, int chip) {
        ((ViewGroup) page(index).findViewById(R.id.tab_label_layout)).getChildAt(chip).findViewById(R.id.delete_img).performClick();
    }

    @Test
    public void activityOrdersLoadThePageSendFiltersAndOpenDetails() {
        open();
        main.findViewById(R.id.tickets_order_tv).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(H5 + "ActivityOrder?userId=1001&token=" + AppPreferences.getToken(app) + "&Accept-Language=en-us",
                loaded(web(1)));
        assertEquals("cancel", sslAnswer(web(1)));
        Dialog sheet = pick(1, new int[]{1, 3});
        // Group 1 of the activity-order sheet is named Payment; label 3 there becomes the FPS chip
        // and '3' in the third slot.
        assertEquals("Payment", text(((ListView) sheet.findViewById(R.id.listView)).getChildAt(1), R.id.type_name_tv));
        confirm(sheet);
        assertEquals("filterActivityOrder(\"-1\",\"-1\",\"3\",\"-1\")", shadowOf(web(1)).getLastEvaluatedJavascript());
        assertEquals(Arrays.asList("FPS"), chips(1));
        page(1).findViewById(R.id.delete_img).performClick();
        assertEquals("filterActivityOrder(\"-1\",\"-1\",\"-1\",\"-1\")", shadowOf(web(1)).getLastEvaluatedJavascript());
        // "Approved" and "Credit card" share code 1
        confirm(pick(1, new int[]{0, 2}, new int[]{1, 1}));
        removeChip(1, 1);
        // Removing the second chip leaves '1' in the first slot and clears the second.
        assertEquals("filterActivityOrder(\"1\",\"-1\",\"-1\",\"-1\")", shadowOf(web(1)).getLastEvaluatedJavascript());
        assertEquals(Arrays.asList("Approved"), chips(1));

        ((GoodsOrderFragment.GoodsJsBridge) shadowOf(web(1)).getJavascriptInterface("imagelistner")).skipPage(H5 + "TicketsOrder?id=1");
        // skipPage on page 1 starts ActivityDetailActivity with the URL unchanged.
        assertEquals(H5 + "TicketsOrder?id=1", waitForStart(ActivityDetailActivity.class).getStringExtra("url"));
        main.findViewById(R.id.push_btn).performClick();
        // The push button on the Orders tab starts Test2Activity.
        waitForStart(Test2Activity.class);
    }

    @Test
    public void orderSheetScansCompletesTheOrderAndRefreshesThePages() throws Exception {
        open();
        String url = H5 + "OrderDetails?GoodsOrderNumber=G10002";
        ((GoodsOrderFragment2.OrderJsInterface) shadowOf(web(0)).getJavascriptInterface("imagelistner")).skipPage(url);
        // skipPage on page 0 shows a dialog whose own WebView loads the URL unchanged; its bridge
        // drives the scan below.
        WebView sheetWeb = shownDialog().findViewById(R.id.webview_view);
        assertEquals(url, loaded(sheetWeb));

        WebViewDialogFragment.JsBridge bridge = (WebViewDialogFragment.JsBridge) shadowOf(sheetWeb).getJavascriptInterface("imagelistner");
        bridge.scanCode();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // Here the scanner result travels under SCAN_RESULT, which is the key this dialog's flow
        // reads.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(MipcaActivityCapture.SCAN_RESULT, "G10002"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.scan_charge_tip), shadowOf(done).getMessage().toString());
        // The entry at index 1 of goodsOrders is G10002, and joining number and state checks both
        // in one assertion.
        JSONObject order = server.state().getJSONArray("goodsOrders").getJSONObject(1);
        assertEquals("G10002 completed", order.getString("order_number") + " " + order.getString("state"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK reloads only the sheet's WebView.
        waitFor(() -> shadowOf(sheetWeb).getReloadInvocations() == 1);

        // changeStatus: both pages reload, and page 0 sends its filters again once loaded.
        bridge.changeStatus();
        waitFor(() -> shadowOf(web(0)).getReloadInvocations() == 1 && shadowOf(web(1)).getReloadInvocations() == 1);
        // Reporting 100 percent progress marks page 0 as loaded, which makes it send its filters
        // again; with none chosen, every slot is '-1'.
        shadowOf(web(0)).getWebChromeClient().onProgressChanged(web(0), 100);
        waitFor(() -> loaded(web(0)).startsWith("javascript:"));
        assertEquals("javascript:filterGoodsOrder('-1','-1','-1','-1')", loaded(web(0)));
    }
}
