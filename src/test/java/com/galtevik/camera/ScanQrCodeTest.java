/*
 * Drives the QR scanner activity under Robolectric with real ZXing-encoded codes, given either as
 * camera preview frames or as picked PNG pictures. Each test opens the activity through open,
 * which keeps the controller so releaseCamera can pause, stop and destroy it afterwards. Camera
 * tests must call startPreview before feeding a preview callback, because the camera is opened
 * only once the surface callbacks run. Results are read from the activity's result intent, from
 * the dialog that alert waits for, or from the next started activity.
 */
package com.galtevik.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.R;
import com.calberio.merchant.order.OrderDetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.utils.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** J9: the scanner decodes real QR codes from camera frames and pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQrCodeTest extends AppTestBase {
    /**
     * Set by open; it stays null when a test never opens the scanner, which is why releaseCamera
     * checks it.
     */
    private ActivityController<MipcaActivityCapture> capture;

    @After
    public void releaseCamera() {
        if (capture != null) {
            // Taking the activity through its whole lifecycle lets it release the camera, so the
            // next test can open one again.
            capture.pause().stop().destroy();
        }
    }

    private MipcaActivityCapture open(Intent intent, boolean grant) {
        if (grant) {
            // Must come before setup, since the activity checks the camera permission while it is
            // created; tests that pass false leave the request pending so deny can answer it.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        capture = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup();
        return capture.get();
    }

    /** Shows the surface: the camera opens and scanning starts. */
    private Camera startPreview(MipcaActivityCapture activity) {
        SurfaceView view = activity.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Calls each registered surface callback by hand, because the fake holder does not report
        // creation on its own.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reads the private camera field of the CameraManager singleton, which holds the camera
        // the surface callback opened, so its shadow can deliver frames.
        return ReflectionHelpers.getField(CameraManager.get(), "camera");
    }

    private static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /** A 320x240 NV21 preview frame with the code in its centre. */
    private static byte[] frame(String text) throws Exception {
        // 320 × 240 × 3 / 2 = 115200 bytes: a 76800-byte luminance plane followed by the NV21
        // chroma half-plane; every byte starts at 255, so the picture is white.
        byte[] data = new byte[320 * 240 * 3 / 2];
        Arrays.fill(data, (byte) 255);
        BitMatrix m = qr(text, 150);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 150; x++) {
                // The 150-pixel code goes only into the luminance plane, at column 85 and row 45,
                // which centres it: (320 − 150) / 2 = 85 and (240 − 150) / 2 = 45.
                data[(45 + y) * 320 + 85 + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    private Uri png(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        // A null text leaves a plain white picture, used for the no-code error case.
        if (text != null) {
            BitMatrix m = qr(text, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
        }
        File file = new File(app.getCacheDir(), "code.png");
        // Every call writes the same cache file, replacing the previous picture.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void pick(MipcaActivityCapture activity, Uri uri) {
        // The photo button starts a picker; its intent is answered at once with RESULT_OK and the
        // picture's URI as data, as a gallery would.
        activity.findViewById(R.id.photo_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The newest message dialog, once it shows (loading spinners are passed over). */
    private AlertDialog alert() {
        // Only a showing AlertDialog ends the wait, so progress dialogs shown while decoding do
        // not satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void pictureCodeCompletesTheOrderThatAskedForIt() throws Exception {
        signIn();
        OrderDetailActivity detail = launch(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(app, "http://h5.example/order?id=1"));
        WebView webView = detail.findViewById(R.id.webview_view);
        ((OrderDetailActivity.OrderDetailJsBridge) shadowOf(webView).getJavascriptInterface("imagelistner")).scanCode();
        Intent scan = shadowOf(detail).getNextStartedActivity();
        MipcaActivityCapture activity = open(scan, true);
        pick(activity, png("G10001"));
        waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Hands the scanner's result back to the order screen under the same request intent; the
        // order screen then shows the charge tip.
        shadowOf(detail).receiveResult(scan, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(app.getString(R.string.scan_charge_tip), message(alert()));
    }

    @Test
    public void cameraFrameCodeGoesBackAsScanResult() throws Exception {
        // TYPE_FOR_RESULT makes the decoded text go back in the result intent under SCAN_RESULT
        // instead of being shown.
        MipcaActivityCapture activity = open(MipcaActivityCapture.createIntent(app, MipcaActivityCapture.TYPE_FOR_RESULT), true);
        shadowOf(startPreview(activity)).invokePreviewCallback(frame("G10002"));
        waitFor(activity::isFinishing);
        assertEquals("G10002", shadowOf(activity).getResultIntent().getStringExtra(MipcaActivityCapture.SCAN_RESULT));
    }

    @Test
    public void pictureWithoutCodeShowsError() throws Exception {
        MipcaActivityCapture activity = open(MipcaActivityCapture.createIntent(app, MipcaActivityCapture.TYPE_FOR_RESULT), true);
        pick(activity, png(null));
        assertEquals(app.getString(R.string.error_qr_code), message(alert()));
    }

    @Test
    public void plainScanShowsTextThenOpensOrderOfUrlCode() throws Exception {
        // With no type extra, decoded text is shown in a dialog, and a JSON code carrying a url
        // leads to that order page.
        MipcaActivityCapture activity = open(new Intent(app, MipcaActivityCapture.class), true);
        Camera camera = startPreview(activity);
        shadowOf(camera).invokePreviewCallback(frame("hello"));
        AlertDialog dialog = alert();
        assertEquals("hello", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second frame is fed only after the first dialog has closed.
        waitFor(() -> !dialog.isShowing());
        shadowOf(camera).invokePreviewCallback(frame("{\"url\":\"http://h5.example/order?id=7\"}"));
        // Waits for a different dialog, since alert alone would return the old one while it is
        // still the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent order = waitForStart(OrderDetailActivity.class);
        // The code's url already has a query, so the token is joined with "&".
        assertEquals("http://h5.example/order?id=7&token=" + AppPreferences.getToken(app), order.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    /** Denies the pending camera request, as the system answers it. */
    private void deny(MipcaActivityCapture activity, boolean rationale) {
        // The rationale flag picks the dialog that follows: true gives the ask-again message,
        // false the settings one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Clears the framework flag for a pending request, as the system's own answer does, so a
        // new request made from the dialog is not dropped.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // -1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
    }

    @Test
    public void deniedCameraAsksAgainThenOffersSettings() {
        MipcaActivityCapture activity = open(new Intent(app, MipcaActivityCapture.class), false);
        deny(activity, true);
        AlertDialog dialog = alert();
        assertEquals(app.getString(R.string.permission_tips7), message(dialog));
        // The positive button requests the permission again, which gives the second deny a request
        // to answer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        deny(activity, false);
        AlertDialog never = alert();
        assertEquals(app.getString(R.string.permission_tips6), message(never));
        never.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // Leaving for the app details settings also finishes the scanner.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cropSourceReadsRowsInsideTheCrop() {
        byte[] data = new byte[4 * 3];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // A 4 by 3 buffer holding 0 to 11, cropped at left 1 and top 1 to a 2 by 2 window.
        CropLuminanceSource source = new CropLuminanceSource(data, 4, 3, 1, 1, 2, 2);
        // Crop row 1 is buffer row 2 from column 1: 2 × 4 + 1 = 9.
        assertEquals(9, source.getRow(1, null)[0]);
        // The matrix reads buffer rows 1 and 2 from column 1, giving 5, 6, 9, 10, so its second
        // byte is 6.
        assertEquals(6, source.getMatrix()[1]);
        try {
            // Row 2 lies past the crop height of 2.
            source.getRow(2, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Left 3 plus width 2 reaches column 5 of a buffer only 4 wide.
            new CropLuminanceSource(data, 4, 3, 3, 0, 2, 2);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
