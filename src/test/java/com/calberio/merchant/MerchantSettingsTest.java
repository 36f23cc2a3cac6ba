/*
 * Drives MerchantSetActivity after sign-in. The form is filled from the profile the server
 * returns. Three MerchantSettingDialogs, found by fragment tag, edit the contact, the description
 * and the open state, and the link row copies the link. Saving sends every field back before the
 * screen finishes. The head picture comes from the album or the camera and passes through the
 * system crop. It is then uploaded, shown as a rounded bitmap, and saved to the server, the user
 * info and the main screen. Saving does nothing without a loaded profile, and native graphics let
 * real JPEGs be made and decoded.
 */
package com.calberio.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.DialogFragment;

import com.calberio.merchant.ui.MerchantSettingDialog;
import com.sun.net.httpserver.HttpServer;
import com.utils.AppPreferences;
import com.widget.photoalbum.AlbumSelection;
import com.widget.photoalbum.PhotoAlbumActivity;
import com.widget.takepictures.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14 merchant settings: the profile, its three dialogs, the head image (album or camera), saving. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MerchantSettingsTest extends AppTestBase {

    /**
     * Set by open or by a test directly; each test launches its own.
     */
    private MerchantSetActivity screen;

    /** FileProvider keeps its roots in a static cache, but each test has its own storage folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void open() {
        signIn();
        screen = launch(MerchantSetActivity.class, new Intent());
        // Waits for the profile area to be shown, which the tests take to mean the profile has
        // loaded.
        waitFor(() -> screen.findViewById(R.id.content_layout).isShown());
    }

    private String shown(int id) {
        // Reads text only from inside content_layout.
        return text(screen.findViewById(R.id.content_layout), id);
    }

    /** Taps a row that opens a MerchantSettingDialog; returns its dialog. */
    private Dialog dialog(int row, String tag) {
        screen.findViewById(row).performClick();
        // The dialog fragment is added through a transaction, so it is awaited by its tag.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Types into the dialog's field and confirms; returns the newest toast. */
    private static String confirm(Dialog dialog, int edit, String text) {
        ((EditText) dialog.findViewById(edit)).setText(text);
        dialog.findViewById(R.id.final_tv).performClick();
        // Returns the newest toast even if this confirm showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a row of the picture dialog; returns the screen it started for a result. */
    private IntentForResult choose(int item) {
        screen.findViewById(R.id.update_headimg_layout).performClick();
        // Uses the latest dialog with no wait, so the click must show the picture dialog
        // synchronously.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Null if the row started nothing for a result.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private static File jpeg(File file) throws Exception {
        // mkdirs creates the folders under this test's storage that the picture needs.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 40 JPEG, whose width later tells the uploaded picture apart from the seeded
            // one.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The view a screen set as its content. */
    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void withoutTheProfileSaveSendsNothing() throws Exception {
        signIn();
        // Every request, the profile load included, gets a 404 with this msg, so no profile is
        // loaded.
        HttpServer fixture = everyAnswerIs("{\"code\":404,\"msg\":\"No such shop\"}");
        try {
            screen = launch(MerchantSetActivity.class, new Intent());
            waitFor(() -> dialogMessage().equals("No such shop"));
            // Saving with no loaded profile does not finish the screen.
            screen.findViewById(R.id.right_tv).performClick();
            assertFalse(screen.isFinishing());

            // a dialog handed unreadable data still takes its input
            MerchantSettingDialog bad = MerchantSettingDialog.newInstance(MerchantSettingDialog.TYPE_DESC, "");
            // The screen is the listener, so the confirmed text goes to it.
            bad.setListener(screen);
            bad.show(screen.getSupportFragmentManager(), "bad");
            waitFor(() -> bad.getDialog() != null && bad.getDialog().isShowing());
            Dialog sheet = bad.getDialog();
            confirm(sheet, R.id.content_edit, "Knives only.");
            // Confirming closes the dialog.
            assertFalse(sheet.isShowing());
        } finally {
            // The base URL still points at this fixture until the next test's setup.
            fixture.stop(0);
        }
    }

    @Test
    public void profileIsShownAndEditedWithItsRequiredFieldsThenSaved() throws Exception {
        open();
        assertEquals("Calberio Demo Shop", ((EditText) screen.findViewById(R.id.name_edit)).getText().toString());
        assertEquals("開啟", shown(R.id.state_tv));
        assertEquals("https://app.shop.example/shop/M10001", shown(R.id.link_tv));
        screen.findViewById(R.id.link_layout).performClick();
        // Tapping the link row puts the shown link on the clipboard.
        assertEquals(shown(R.id.link_tv), ((ClipboardManager) app.getSystemService(Activity.CLIPBOARD_SERVICE)).getText());

        Dialog contact = dialog(R.id.message_layout, "messageDialog");
        // An empty phone is refused with its toast, and the same dialog takes the next try.
        assertEquals("請輸入電話號碼", confirm(contact, R.id.phone_edit, ""));
        ((EditText) contact.findViewById(R.id.phone_edit)).setText("+852 9000 0000");
        assertEquals("請輸入電郵", confirm(contact, R.id.email_edit, ""));
        // With both fields filled, this confirm is accepted.
        confirm(contact, R.id.email_edit, "new@example.com");
        Dialog desc = dialog(R.id.desc_layout, "descDialog");
        assertEquals("請輸入店鋪介紹", confirm(desc, R.id.content_edit, ""));
        // Text with &, = and % shows that the value reaches the server unchanged, as the joined
        // string below checks.
        confirm(desc, R.id.content_edit, "Knives & forks=100% steel");
        Dialog state = dialog(R.id.state_layout, "stateDialog");
        // close_check picks the closed state; the server then stores state 0.
        state.findViewById(R.id.close_check).performClick();
        state.findViewById(R.id.final_tv).performClick();
        assertEquals("關閉", shown(R.id.state_tv));
        ((EditText) screen.findViewById(R.id.name_edit)).setText("Knife Shop");
        screen.findViewById(R.id.right_tv).performClick();
        waitFor(screen::isFinishing);

        JSONObject m = server.state().getJSONObject("merchant");
        // The fields are joined with | so one assert compares them all.
        assertEquals("Knife Shop|+852 9000 0000|new@example.com|Knives & forks=100% steel|0", m.get("name") + "|" + m.get("phone")
                + "|" + m.get("email") + "|" + m.get("content") + "|" + m.get("state"));
        // Saving also updates the email in the locally saved user info.
        assertEquals("new@example.com", AppPreferences.getUserInfo(app).getJSONObject("user").getString("email"));
    }

    @Test
    public void albumPictureIsCroppedUploadedAndSaved() throws Exception {
        signIn();
        // The main screen is opened first so that its headImageUrl can be checked after the save.
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("fragment", 2));
        open();
        IntentForResult album = choose(R.id.dialog_item2);
        assertEquals(PhotoAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // selectedPaths is a static list that the screen reads when the album returns RESULT_OK.
        AlbumSelection.selectedPaths.add(jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg")).getPath());
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, null);

        // the system crop stands in: it writes a picture at the output it was given
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The album result leads straight to a crop request.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The picture is written at the crop's EXTRA_OUTPUT path.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // the uploaded picture (40 px; the seeded one has 8) comes back from the server and shows
        ImageView head = screen.findViewById(R.id.head_img);
        waitFor(() -> head.getDrawable() instanceof RoundedBitmapDrawable
                && ((RoundedBitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
        // a later crop that is cancelled uploads nothing: the cropped picture of before stays
        screen.cropImage(crop.intent.getData());
        // RESULT_CANCELED leaves the first upload in place.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        screen.findViewById(R.id.right_tv).performClick();
        waitFor(screen::isFinishing);

        String src = server.state().getJSONObject("merchant").getString("image");
        assertTrue(src.endsWith("/files/upload3.jpg"));
        // The same stored path must reach the saved user info and the main screen.
        assertEquals(src, AppPreferences.getUserInfo(app).getJSONObject("user").getString("head_img"));
        assertEquals(src, main.headImageUrl);
    }

    @Test
    public void cameraCancelReturnsAndAPhotoGoesToTheCrop() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        open();
        IntentForResult first = choose(R.id.dialog_item1);
        // The Camera screen is launched from the intent that the dialog started.
        Camera camera = launch(Camera.class, first.intent);
        camera.onBackPressed();
        // Back ends the camera with result code 123; when that code is handed back, nothing more
        // starts.
        assertEquals(123, shadowOf(camera).getResultCode());
        shadowOf(screen).receiveResult(first.intent, 123, null);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // Registering camera info before the second run gives the Camera screen a camera to open.
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        IntentForResult second = choose(R.id.dialog_item1);
        camera = launch(Camera.class, second.intent);
        SurfaceView preview = (SurfaceView) root(camera).getChildAt(0);
        // The fake holder's callbacks are called by hand, because no real surface is ever created.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The second child of the camera layout is the capture control; clicking it writes
        // cameraImagePath and returns RESULT_OK.
        root(camera).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(new File(screen.cameraImagePath).exists());
        shadowOf(screen).receiveResult(second.intent, Activity.RESULT_OK, null);
        // The photo goes to the crop as a content uri.
        assertEquals("content", shadowOf(screen).getNextStartedActivityForResult().intent.getData().getScheme());
    }
}
