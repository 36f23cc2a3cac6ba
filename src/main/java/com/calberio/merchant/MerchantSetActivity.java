/*
 * Merchant settings screen: onCreate requests the merchant's info, and the reply fills the views
 * and merchantInfo, which every later action reads. A new head image goes through a picture
 * dialog, then an activity result (1001 reads cameraImagePath, 1002 the first album selection),
 * then the system crop, decoding and upload. The upload reply supplies the image name and URL kept
 * in base64Image and uploadedImageSrc. The description, contact and state dialogs hand back an
 * edited copy through onSave. Saving sends the name field plus the current merchantInfo and image;
 * its reply merges the changes into stored user info, posts Event_Tab_HeadImg for MainActivity,
 * and closes the screen.
 */
package com.calberio.merchant;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.api.Payload;
import app.api.RequestManager;
import app.api.RequestTask;
import app.api.TrackingEvent;
import com.calberio.merchant.ui.MerchantSettingDialog;
import com.utils.AppPreferences;
import com.utils.ImageLoader;
import com.prirario.DensityUtils;
import com.widget.PictureDialog;
import com.widget.photoalbum.AlbumCache;
import com.widget.photoalbum.AlbumSelection;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantSetActivity extends BaseActivity implements View.OnClickListener, MerchantSettingDialog.MerchantSettingListener {

    private LinearLayout contentLayout;
    private ImageView headImageView;
    private EditText nameEdit;
    private TextView linkTextView;
    private TextView stateTextView;

    /**
     * Server copy of the merchant; it is null until the info request returns and is later replaced
     * by dialog results in onSave.
     */
    private JSONObject merchantInfo;

    /**
     * Empties the global album selection lists and gives each a new list, clears AlbumCache,
     * zeroes the count and sets the selection limit back to 9. It also resets the application's
     * isInForeground and activeCount.
     */
    final void resetPhotoAlbum() {
        if (AlbumSelection.selectedPaths.size() != 0) {
            AlbumSelection.selectedPaths.clear();
            AlbumSelection.selectedPaths = new ArrayList<>();
        }
        if (AlbumSelection.selectedItems.size() != 0) {
            AlbumSelection.selectedItems.clear();
            AlbumSelection.selectedItems = new ArrayList<>();
        }
        if (AlbumSelection.selectedFiles.size() != 0) {
            AlbumSelection.selectedFiles.clear();
            AlbumSelection.selectedFiles = new ArrayList<>();
        }
        ((CalberioApp) getApplication()).isInForeground = false;
        ((CalberioApp) getApplication()).activeCount = 0;
        AlbumSelection.selectedCount = 0;
        AlbumSelection.maxCount = 9;
        AlbumCache.clear();
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView title = findViewById(R.id.title_tv);
        title.setText(R.string.setting_merchant);
        TextView rightButton = findViewById(R.id.right_tv);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setText(R.string.save);
        contentLayout = findViewById(R.id.content_layout);
        headImageView = findViewById(R.id.head_img);
        nameEdit = findViewById(R.id.name_edit);
        linkTextView = findViewById(R.id.link_tv);
        stateTextView = findViewById(R.id.state_tv);
        findViewById(R.id.update_headimg_layout).setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.desc_layout).setOnClickListener(this);
        findViewById(R.id.message_layout).setOnClickListener(this);
        findViewById(R.id.link_layout).setOnClickListener(this);
        findViewById(R.id.state_layout).setOnClickListener(this);
    }

    /**
     * The reply arrives in onJsonResponse as TaskType_Merchants_GetInfo and is passed to
     * bindMerchantInfo.
     */
    private void loadMerchantInfo() {
        HashMap<String, Object> params = RequestManager.buildMerchantInfoParams(AppPreferences.getMerchantsCode(this));
        RequestManager.getInstance(this).execute2(params, this);
    }

    /**
     * An empty name field falls back to the loaded name. base64Image is null if no image was
     * chosen, holds the locally encoded data while an upload is pending, and holds the server's
     * file name once the upload reply arrives.
     */
    private void submitMerchantInfo() {
        showLoading();
        HashMap<String, Object> params = RequestManager.buildUpdateMerchantParams(
                TextUtils.isEmpty(nameEdit.getText().toString()) ? merchantInfo.optString("name") : nameEdit.getText().toString(),
                merchantInfo.optString("phone"),
                merchantInfo.optString("email"),
                merchantInfo.optString("state"),
                base64Image,
                merchantInfo.optString("content"),
                AppPreferences.getMerchantsCode(this)
        );
        RequestManager.getInstance(this).execute2(params, this);
    }

    /**
     * Created on first use and reused for later taps.
     */
    PictureDialog pictureDialog;
    private void showPictureDialog() {
        if (pictureDialog == null) {
            pictureDialog = new PictureDialog(this);
            pictureDialog.setOnChoiceListener(new PictureChoiceListener(this));
        }
        pictureDialog.showDialog();
    }

    /**
     * Merges the saved changes into the stored user info. The name is written only if the field is
     * non-empty, email and phone are always taken from merchantInfo, and head_img is written only
     * if an upload returned a URL. If a put throws, nothing is saved or posted.
     */
    private void saveLocalMerchantInfo() {
        JSONObject jsonInfo = AppPreferences.getUserInfo(this);
        try {
            if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
                jsonInfo.optJSONObject("user").put("name", nameEdit.getText().toString());
            }
            jsonInfo.optJSONObject("user").put("email", merchantInfo.optString("email"));
            jsonInfo.optJSONObject("user").put("phone", merchantInfo.optString("phone"));
            if (!TextUtils.isEmpty(uploadedImageSrc)) {
                jsonInfo.optJSONObject("user").put("head_img", uploadedImageSrc);
            }

            AppPreferences.saveUserInfo(this, jsonInfo);
            // MainActivity handles this event by reloading its head image from the stored info.
            EventBus.getDefault().post(new Payload(TrackingEvent.Event_Tab_HeadImg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * cameraImagePath must be set before a 1001 result arrives. cropImageUri is where cropImage
     * asks the crop activity to write, and it is read back on 1013.
     */
    String cameraImagePath;
    Uri cropImageUri;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1001 == requestCode) {
            if (resultCode == 123) {
                return;
            }
            File imgPath = new File(cameraImagePath);
            Uri cropPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cropPath = FileProvider.getUriForFile(this, "com.calberio.merchant.fileprovider", imgPath);
                cropImage(cropPath);
            } else {
                cropPath = Uri.fromFile(imgPath);
                cropImage(cropPath);
            }

        } else if (1002 == requestCode) {
            try {
                // Uses the first album selection; if the list is empty or the URI cannot be built,
                // the exception is caught and nothing happens.
                File imgPath = new File(AlbumSelection.selectedPaths.get(0));
                Uri cropPath;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cropPath = FileProvider.getUriForFile(this, "com.calberio.merchant.fileprovider", imgPath);
                    cropImage(cropPath);
                } else {
                    cropPath = Uri.fromFile(imgPath);
                    cropImage(cropPath);
                }
            } catch (Exception e) {

            }
        } else if (1013 == requestCode && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            // try-with-resources closes the stream. A failed open or an undecodable file leaves
            // bitmap null, which skips the upload.
            try (InputStream in = getContentResolver().openInputStream(cropImageUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                uploadBitmap(bitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_tv:
                // Nothing to save until the merchant info has loaded.
                if (merchantInfo != null) {
                    submitMerchantInfo();
                }
                break;
            case R.id.update_headimg_layout:
                showPictureDialog();
                break;
            case R.id.name_layout:
                break;
            // These dialogs and the link copy read merchantInfo, which is set only once the info
            // reply has arrived.
            case R.id.desc_layout:
                MerchantSettingDialog descDialog = MerchantSettingDialog.newInstance(MerchantSettingDialog.TYPE_DESC, merchantInfo.toString());
                descDialog.setListener(this);
                descDialog.show(getSupportFragmentManager(), "descDialog");
                break;
            case R.id.message_layout:
                MerchantSettingDialog messageDialog = MerchantSettingDialog.newInstance(MerchantSettingDialog.TYPE_CONTACT, merchantInfo.toString());
                messageDialog.setListener(this);
                messageDialog.show(getSupportFragmentManager(), "messageDialog");
                break;
            case R.id.link_layout:
                ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(merchantInfo.optString("url"));
                Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                break;
            case R.id.state_layout:
                MerchantSettingDialog stateDialog = MerchantSettingDialog.newInstance(MerchantSettingDialog.TYPE_STATE, merchantInfo.toString());
                stateDialog.setListener(this);
                stateDialog.show(getSupportFragmentManager(), "stateDialog");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_set);
        initViews();
        loadMerchantInfo();
    }

    /**
     * Stores the reply as merchantInfo and shows the content layout only now. State 1 shows the
     * first label; any other value, including a missing state read as 0, shows the second.
     */
    private void bindMerchantInfo(JSONObject jsonObject) {
        merchantInfo = jsonObject;
        ImageLoader.loadRoundImage(jsonObject.optString("image"), headImageView, 1000, R.drawable.icon_user_place);
        nameEdit.setText(jsonObject.optString("name"));
        linkTextView.setText(jsonObject.optString("url"));
        stateTextView.setText(jsonObject.optInt("state") == 1 ? "開啟" : "關閉");
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the system crop activity on the picked image with a 1:1 ratio and 180x180 output,
     * writing JPEG to small.jpg at the external storage root. cropImageUri is kept so the 1013
     * result can read the file back. The grant flags let the crop app read the content URI and
     * write its output.
     */
    public void cropImage(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪图片的输出尺寸
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);

        String path = Environment.getExternalStorageDirectory().getPath() + "/small.jpg";
        cropImageUri = Uri.parse("file:///" + path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 发送裁剪信号
        startActivityForResult(intent, 1013);
    }

    /**
     * Encodes the scaled image as JPEG at quality 100, then as Base64 with DEFAULT flags, which
     * wraps lines. base64Image gets this data first. The upload request carries the same string
     * under a file name made of the epoch milliseconds plus .jpg. If building or sending the
     * request throws, the loading indicator is hidden again.
     */
    private void uploadBitmap(Bitmap bitmap) {
        Bitmap uploadBitmap = DensityUtils.scaleBitmap(bitmap, 1024);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] uploadData = baos.toByteArray();
        base64Image = Base64.encodeToString(uploadData, Base64.DEFAULT);
        try {
            showLoading();
            String base64img = Base64.encodeToString(uploadData, Base64.DEFAULT);
            String fileName = new Date().getTime() + ".jpg";
            HashMap<String, Object> params = RequestManager.buildUploadParams(base64img, fileName);
            RequestManager.getInstance(this).execute2(params, this);

        } catch (Exception e) {
            hideLoading();
        }
    }

    /**
     * base64Image is what submitMerchantInfo sends as the image. uploadedImageSrc is the URL from
     * the upload reply, which is also written to the stored head_img.
     */
    private String base64Image;
    private String uploadedImageSrc;

    /**
     * Each reply type moves one step on: info fills the form, an upload swaps base64Image for the
     * server's name and shows the returned URL, and an update saves locally and closes the screen.
     */
    @Override
    protected void onJsonResponse(RequestTask.TaskType type, JSONObject result) {
        super.onJsonResponse(type, result);
        switch (type) {
            case TaskType_Merchants_GetInfo:
                bindMerchantInfo(result);
                break;
            case TaskType_Uploadfile:
                base64Image = result.optString("name");
                uploadedImageSrc = result.optString("src");
                ImageLoader.loadRoundImage(uploadedImageSrc, headImageView, 1000, R.drawable.icon_user_place);
                break;
            case TaskType_Merchants_UpdateMerchantInfo:
                saveLocalMerchantInfo();
                this.finish();
                break;
        }
    }

    /**
     * Callback from MerchantSettingDialog: the returned JSON replaces merchantInfo entirely, but
     * only the state label is redrawn; other views keep their values.
     */
    @Override
    public void onSave(JSONObject result) {
        merchantInfo = result;
        stateTextView.setText(merchantInfo.optInt("state") == 1 ? "開啟" : "關閉");
    }
}
