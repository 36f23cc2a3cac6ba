/*
 * Edits one part of the merchant settings in a bottom sheet, chosen by the type argument: contact
 * phone and email, a shop description, or an open or closed state. newInstance stores the type and
 * a JSON object string, and initViews parses the string into data, shows the matching fields and
 * prefills them. The state check box listeners write into data as soon as a box is checked. Text
 * fields are copied in only when the final button passes validation. Every call to dismiss hands
 * data to the MerchantSettingListener, from the final button and the back button alike.
 */
package com.calberio.merchant.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.merchant.BaseFragment2;
import com.calberio.merchant.R;
import com.utils.CommonUtil;
import com.utils.DrawableUtils;
import com.utils.MessageHelper;
import com.utils.ShadowDrawable;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantSettingDialog extends BaseFragment2 implements View.OnClickListener {

    /**
     * Selects the sheet's fields: contact shows phone and email, desc shows the description box,
     * and state shows the open and close boxes.
     */
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_DESC = 2;
    public static final int TYPE_STATE = 3;
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    private EditText contentEdit, phoneEdit, emailEdit;
    private int type;
    private MerchantSettingListener listener;
    /**
     * Package-private so OpenCheckListener and CloseCheckListener can uncheck each other and write
     * into data.
     */
    CheckBox openCheck, closeCheck;
    /**
     * Shared with the check listeners; holds content, phone, email and state, and is the object
     * onSave receives.
     */
    JSONObject data;

    @Override
    public void dismiss() {
        // Runs on every dismiss, so the back button still reports data, including any state
        // already toggled, but not text typed since the last accepted final press.
        if (listener != null) {
            listener.onSave(data);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.final_tv) {
            try {
                // type is set by initViews during onCreateDialog, before any click; a type
                // matching no case makes the final button do nothing.
                switch (type) {
                    case TYPE_CONTACT:
                        // Both fields are required: an empty one shows a toast and returns,
                        // leaving the sheet open and data unchanged. Phone is checked first, so
                        // with both empty only the phone prompt appears.
                        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                            MessageHelper.showToast("請輸入電話號碼");
                            return;
                        }
                        if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                            MessageHelper.showToast("請輸入電郵");
                            return;
                        }
                        data.put("phone", phoneEdit.getText().toString());
                        data.put("email", emailEdit.getText().toString());
                        dismiss();
                        break;
                    case TYPE_DESC:
                        // The same rule applies to the description: an empty box blocks saving.
                        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                            MessageHelper.showToast("請輸入店鋪介紹");
                            return;
                        }
                        data.put("content", contentEdit.getText().toString());
                        dismiss();
                        break;
                    // The check listeners have already written state, so there is nothing to copy.
                    case TYPE_STATE:
                        dismiss();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_merset_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and the screen height minus the status bar: 2000 minus 75 gives 1925.
        lp.height = CommonUtil.getScreenHeight(getActivity()) - CommonUtil.getStatusBarHeight(activity);
        window.setAttributes(lp);
        initViews(dialog);
        return dialog;
    }

    public void setListener(MerchantSettingListener listener) {
        this.listener = listener;
    }

    public interface MerchantSettingListener {
        void onSave(JSONObject data);
    }

    /**
     * type should be one of the TYPE_ constants; data is a JSON object string with optional
     * content, phone, email and state keys.
     */
    public static MerchantSettingDialog newInstance(int type, String data) {
        MerchantSettingDialog merchantSettingDialog = new MerchantSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putString(KEY_DATA, data);
        merchantSettingDialog.setArguments(bundle);
        return merchantSettingDialog;
    }

    private void initViews(Dialog dialog) {
        type = getArguments().getInt(KEY_TYPE);
        try {
            // On a parse failure data starts empty, so the fields start empty and close is checked.
            data = new JSONObject(getArguments().getString(KEY_DATA));
        } catch (JSONException e) {
            e.printStackTrace();
            data = new JSONObject();
        }
        contentEdit = (EditText) dialog.findViewById(R.id.content_edit);
        phoneEdit = (EditText) dialog.findViewById(R.id.phone_edit);
        emailEdit = (EditText) dialog.findViewById(R.id.email_edit);

        int r = CommonUtil.dp2px(getActivity(), 15);
        float[] topRadii = {r, r, r, r, 0, 0, 0, 0};
        dialog.findViewById(R.id.top_layout).setBackground(DrawableUtils.createRadiiDrawable(getActivity(), Color.WHITE, topRadii));
        dialog.findViewById(R.id.back_btn).setOnClickListener(new SetDialogDismissListener(this));
        ShadowDrawable.applyColorShadow(dialog.findViewById(R.id.content_layout), Color.parseColor("#EAF3FF"), 5, getResources().getColor(R.color.colorShawow), 1);
        r = CommonUtil.dp2px(activity, 5);
        // The same top-corners-only pattern as above, with 5dp radii for the content header.
        float[] contentTopRadii = {r, r, r, r, 0, 0, 0, 0};
        dialog.findViewById(R.id.content_top_layout).setBackground(DrawableUtils.createRadiiDrawable(activity, getResources().getColor(R.color.white), contentTopRadii));
        TextView finalTv = (TextView) dialog.findViewById(R.id.final_tv);
        finalTv.setOnClickListener(this);
        finalTv.setBackground(DrawableUtils.createRoundDrawable(activity, Color.parseColor("#c2dbff"), CommonUtil.dp2px(activity, 30)));
        TextView titleTv = (TextView) dialog.findViewById(R.id.title_tv);
        LinearLayout contentLayout = (LinearLayout) dialog.findViewById(R.id.content_layout);
        LinearLayout phoneLayout = (LinearLayout) dialog.findViewById(R.id.phone_layout);
        LinearLayout emailLayout = (LinearLayout) dialog.findViewById(R.id.email_layout);
        LinearLayout stateLayout = (LinearLayout) dialog.findViewById(R.id.state_layout);
        openCheck = (CheckBox) dialog.findViewById(R.id.open_check);
        // Listeners are attached before the prefill below, so the initial setChecked already runs
        // them and writes state into data.
        openCheck.setOnCheckedChangeListener(new OpenCheckListener(this));
        closeCheck = (CheckBox) dialog.findViewById(R.id.close_check);
        closeCheck.setOnCheckedChangeListener(new CloseCheckListener(this));
        ShadowDrawable.applyColorShadow(openCheck, Color.WHITE, 5, getResources().getColor(R.color.colorShawow), 1);
        ShadowDrawable.applyColorShadow(closeCheck, Color.WHITE, 5, getResources().getColor(R.color.colorShawow), 1);
        // Any other type matches no case, and the layout keeps its default visibility and title.
        switch (type) {
            case TYPE_CONTACT:
                stateLayout.setVisibility(View.GONE);
                contentEdit.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.VISIBLE);
                titleTv.setText(R.string.mer_contact);
                break;
            case TYPE_DESC:
                stateLayout.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                titleTv.setText(R.string.mer_desc);
                break;
            case TYPE_STATE:
                contentLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                titleTv.setText(R.string.mer_state);
                break;
        }
        if (data != null) {
            // Missing keys prefill as empty strings; all three edits are filled whatever the type,
            // whether shown or hidden.
            contentEdit.setText(data.optString("content"));
            phoneEdit.setText(data.optString("phone"));
            emailEdit.setText(data.optString("email"));
            // Only state 1 checks open. Any other value, a missing one included, checks close,
            // whose listener then writes state 0, so a stored state of 2 becomes 0 before the user
            // touches anything.
            if (data.optInt("state") == 1) {
                openCheck.setChecked(true);
            } else {
                closeCheck.setChecked(true);
            }
        }
    }

}
