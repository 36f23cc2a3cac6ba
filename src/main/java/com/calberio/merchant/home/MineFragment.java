/*
 * Builds the merchant's account screen as a list of rows, each a JSON object tagged with an
 * item_type that decides how MineAdapter binds it. buildItems fills the items array from the
 * stored user info, string resources, the measured cache size and the version text. onCreate
 * builds the rows before the list is set up, and a head-image event rebuilds them and refreshes
 * the adapter. Row taps open the password, terms, contact, merchant settings, account switch or
 * logout flows. Clearing the cache runs CacheClearTask off the main thread, which then rewrites
 * the cache row's right text and refreshes the list.
 */
package com.calberio.merchant.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calberio.merchant.BaseFragment;
import com.calberio.merchant.CalberioApp;
import com.calberio.merchant.LoginActivity;
import com.calberio.merchant.MerchantSetActivity;
import com.calberio.merchant.R;
import com.calberio.merchant.UpdatePasswordActivity;
import com.calberio.merchant.WebViewActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.CacheDirs;
import app.api.Payload;
import app.api.RequestManager;
import app.api.RequestTask;
import app.api.TrackingEvent;
import com.utils.AppPreferences;
import com.utils.CommonUtil;
import com.utils.DialogUtils;
import com.utils.ImageLoader;
import com.utils.MessageHelper;
import com.prirario.DensityUtils;
import com.prirario.FileUtils;
import com.prirario.widget.ViewHolder;
import com.widget.MsgDialog;

public class MineFragment extends BaseFragment {
    /**
     * Rows in display order; each buildItems call replaces this array with a new one rather than
     * clearing it.
     */
    JSONArray items;
    private BaseAdapter adapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_mine, null);
        // Rows are built before the list is set up, so items is filled by the time the adapter is
        // attached.
        buildItems();
        setupListView();
    }

    @Override
    public void onEventMainThread(Payload payload) {
        super.onEventMainThread(payload);

        // Only the head-image event is handled here; any other event type passes through the
        // switch with no effect.
        switch ((TrackingEvent) payload.type) {
            case Event_Tab_HeadImg:
                // Rebuilding reads the user info from preferences again, so a new head image or
                // name reaches the rows, and notifyDataSetChanged then redraws them.
                buildItems();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void setupListView() {
        listView = (ListView) contentView.findViewById(R.id.listView);
        adapter = new MineMenuAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Only shows the dialog; what confirm and cancel do is left to the two listener classes, which
     * both receive this fragment.
     */
    final void confirmLogout() {
        DialogUtils.showConfirmDialog(activity, getString(R.string.logout_confirm), new ConfirmDialogListener(this),
                new CancelDialogListener(this));
    }

    /**
     * Any JSON response that reaches this fragment, whatever its task type, ends the session. The
     * saved user is cleared, the login screen is started and the app's finishAllActivities is
     * called.
     */
    @Override
    protected void onJsonResponse(RequestTask.TaskType taskType, JSONObject jsonObject) {
        super.onJsonResponse(taskType, jsonObject);
        AppPreferences.saveUser(activity, null);
        startActivity(new Intent(activity, LoginActivity.class));
        CalberioApp.getInstance().finishAllActivities();
    }

    /**
     * Binds one row view from its JSON description; the constants are the keys and values shared
     * with buildItems. Item types (1 to 4, under item_type) and item ids (101 to 107, under
     * itemId) are separate number ranges read from different keys.
     */
    class MineAdapter extends ViewHolder {

        public static final String KEY_ITEM_TYPE = "item_type";
        public static final int TYPE_USER_INFO = 1;
        public static final int TYPE_DIVIDER = 2;
        public static final int TYPE_ACCOUNT_ACTIONS = 4;
        public static final int TYPE_SETTING_ITEM = 3;

        public static final String KEY_LEFT_TEXT = "left_text";
        public static final String KEY_RIGHT_TEXT = "right_text";
        public static final String KEY_ITEM_ID = "itemId";
        public static final int ITEM_PASSWORD = 101;
        public static final int ITEM_LANGUAGE = 102;
        public static final int ITEM_REGION = 103;
        public static final int ITEM_CACHE = 104;
        public static final int ITEM_TERMS = 105;
        public static final int ITEM_CONTACT = 106;
        public static final int ITEM_VERSION = 107;

        public MineAdapter(Context context, int layout) {
            super(context, layout);
        }

        /**
         * Returns at once for a null row, leaving the view as it was.
         */
        public void bindItem(int position, final JSONObject json, boolean sameTypeAsNext) {
            if (json == null) return;

            int itemType = json.optInt(KEY_ITEM_TYPE);

            // Drops any click listener left from an earlier bind of this view, so a divider or
            // user row never keeps a setting row's tap behaviour.
            view.setOnClickListener(null);

            switch (itemType) {
                case TYPE_USER_INFO:
                    // The head image is read from stored user info at bind time, while the name
                    // and role_id come from the row object captured when buildItems ran.
                    JSONObject user = AppPreferences.getUserInfo(activity).optJSONObject("user");
                    ImageLoader.loadRoundedImage(
                            user.optString("head_img"), (ImageView) view.findViewById(R.id.head_img),
                            CommonUtil.dp2px(activity, 1000), R.drawable.icon_user_place
                    );
                    ((TextView) view.findViewById(R.id.name_tv)).setText(json.optString("name"));
                    int role = json.optInt("role_id");
                    // Role ids 1 to 4 each set their own label. Any other id leaves desc_tv
                    // unchanged, so it keeps whatever text it already had.
                    switch (role) {
                        case 1:
                            ((TextView) view.findViewById(R.id.desc_tv)).setText("管理員");
                            break;
                        case 2:
                            ((TextView) view.findViewById(R.id.desc_tv)).setText("編輯");
                            break;
                        case 3:
                            ((TextView) view.findViewById(R.id.desc_tv)).setText("作者、供應商");
                            break;
                        case 4:
                            ((TextView) view.findViewById(R.id.desc_tv)).setText("贊助商");
                            break;
                    }
                    break;
                // Divider rows carry only their type, so there is nothing to bind.
                case TYPE_DIVIDER:

                    break;
                case TYPE_SETTING_ITEM:
                    ((TextView) view.findViewById(R.id.left_tv)).setText(json.optString(KEY_LEFT_TEXT));
                    ((TextView) view.findViewById(R.id.right_tv)).setText(json.optString(KEY_RIGHT_TEXT));
                    // The version row has no case in the click switch below, so tapping it does
                    // nothing. Its arrow is hidden to match; every other row shows its arrow.
                    view.findViewById(R.id.arrow_right_img).setVisibility(json.optInt(KEY_ITEM_ID) == ITEM_VERSION ? View.GONE : View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (json.optInt(KEY_ITEM_ID)) {
                                case ITEM_PASSWORD:
                                    Intent intent = new Intent(activity, UpdatePasswordActivity.class);
                                    startActivity(intent);
                                    break;
                                case ITEM_LANGUAGE:
                                    MessageHelper.showToast("語言");
                                    break;
                                case ITEM_REGION:
                                    MessageHelper.showToast("地區");
                                    break;
                                // Clearing starts only after the user confirms; the cancel
                                // listener does nothing.
                                case ITEM_CACHE:
                                    DialogUtils.showConfirmDialog(activity, getString(R.string.setting_cache_tip),
                                            new MsgDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    showLoading();
                                                    // The row object is handed to the task so it can
                                                    // rewrite that row's right text when deletion ends.
                                                    // The cache path is read from CacheDirs at tap time.
                                                    new CacheClearTask(json).execute(CacheDirs.getCacheDir(activity).getPath());
                                                }
                                            }, new MsgDialog.CancelListener() {
                                                @Override
                                                public void onCancel() {

                                                }
                                            }
                                    );
                                    break;
                                case ITEM_TERMS:
                                    Intent termsIntent = new Intent(activity, WebViewActivity.class);
                                    termsIntent.putExtra("title", getString(R.string.setting_terms));
                                    termsIntent.putExtra("url", "https://app.shop.example/front/page/eshop/help.html");
                                    startActivity(termsIntent);
                                    break;
                                case ITEM_CONTACT:
                                    Intent contactIntent = new Intent(activity, WebViewActivity.class);
                                    contactIntent.putExtra("title", getString(R.string.setting_coutact));
                                    // The request manager's current language is appended as a
                                    // query parameter, so the contact page is requested in the
                                    // app's language.
                                    contactIntent.putExtra("url", "https://app.shop.example/front/page/eshop/help/2.html?Accept-Language=" + RequestManager.getInstance(activity).getLanguage());
                                    startActivity(contactIntent);
                                    break;
                            }
                        }
                    });
                    break;
                // This row sets listeners on three sub-views rather than on the row itself, whose
                // own listener was cleared above.
                case TYPE_ACCOUNT_ACTIONS:
                    view.findViewById(R.id.mer_setting_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(activity, MerchantSetActivity.class));
                        }
                    });
                    view.findViewById(R.id.account_switch_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            // isSwitch marks the login as an account switch; unlike logout,
                            // nothing here clears the stored user first.
                            intent.putExtra("isSwitch", true);
                            startActivity(intent);
                        }
                    });
                    view.findViewById(R.id.account_logout_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmLogout();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Deletes the cache folder on a background thread, then on the main thread marks the cache row
     * as empty and refreshes the list. It holds the cache row object so it can change that row in
     * place.
     */
    class CacheClearTask extends AsyncTask<String, Object, Object> {
        JSONObject json;

        public CacheClearTask(JSONObject json) {
            this.json = json;
        }

        @Override
        protected Object doInBackground(String... strings) {
            // Null or empty arguments, or a path that does not exist, skip the deletion, and the
            // task still goes on to onPostExecute.
            if (strings != null && strings.length > 0) {
                File file = new File(strings[0]);
                if (file.exists()) {
                    FileUtils.deleteFolder(strings[0]);
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // The row reads 0M after every run, whether or not a folder was deleted; the size
                // is not measured again here.
                json.put(MineAdapter.KEY_RIGHT_TEXT, "0M");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Pairs with the showLoading call made just before execute, so the loading view stays
            // up for the whole deletion.
            hideLoading();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins version name and code with a dot and a fixed suffix, then prefixes a string resource.
     * For example, name 2.3 and code 41 give that resource text followed by 2.3.41fcm.
     */
    public String getVersionInfo() {
        String version = DensityUtils.getVersionName(activity) + "." +
                DensityUtils.getVersionCode(activity) + "fcm";
        return getString(R.string.account_momal_version) + version;
    }

    /**
     * Rows come out in this order: user info, account actions, divider, password, divider, cache,
     * divider, terms, contact, version. If any put throws, the rows after it are left out and
     * items keeps only those already added.
     */
    protected void buildItems() {
        items = new JSONArray();

        try {
            JSONObject user = AppPreferences.getUserInfo(activity).optJSONObject("user");
            // The user object read from preferences becomes the first row itself, tagged with its
            // type, so its name and role_id fields are what the user row shows.
            user.put(MineAdapter.KEY_ITEM_TYPE, MineAdapter.TYPE_USER_INFO);
            items.put(user);

            JSONObject account = new JSONObject();
            account.put(MineAdapter.KEY_ITEM_TYPE, MineAdapter.TYPE_ACCOUNT_ACTIONS);
            items.put(account);

            // One divider object is added three times, so any key put on it would show in all
            // three divider rows.
            JSONObject divider = new JSONObject();
            divider.put(MineAdapter.KEY_ITEM_TYPE, MineAdapter.TYPE_DIVIDER);
            items.put(divider);

            JSONObject password = new JSONObject();
            password.put(MineAdapter.KEY_ITEM_TYPE, MineAdapter.TYPE_SETTING_ITEM);
            password.put(MineAdapter.KEY_ITEM_ID, MineAdapter.ITEM_PASSWORD);
            password.put(MineAdapter.KEY_LEFT_TEXT, getString(R.string.password_update));
            items.put(password);
            items.put(divider);

            JSONObject cache = new JSONObject();
            cache.put(MineAdapter.KEY_ITEM_TYPE, MineAdapter.TYPE_SETTING_ITEM);
            cache.put(MineAdapter.KEY_ITEM_ID, MineAdapter.ITEM_CACHE);
            cache.put(MineAdapter.KEY_LEFT_TEXT, getString(R.string.setting_cache));
            // The cache size is measured only here. It therefore stays current only until the next
            // rebuild, or until a clear overwrites it with 0M.
            cache.put(MineAdapter.KEY_RIGHT_TEXT, FileUtils.getFormatSize(CacheDirs.getCacheDir(activity).getPath()));
            items.put(cache);
            items.put(divider);

            JSONObject terms = new JSONObject();
            terms.put(MineAdapter.KEY_ITEM_TYPE, MineAdapter.TYPE_SETTING_ITEM);
            terms.put(MineAdapter.KEY_ITEM_ID, MineAdapter.ITEM_TERMS);
            terms.put(MineAdapter.KEY_LEFT_TEXT, getString(R.string.setting_terms));
            items.put(terms);

            JSONObject contact = new JSONObject();
            contact.put(MineAdapter.KEY_ITEM_TYPE, MineAdapter.TYPE_SETTING_ITEM);
            contact.put(MineAdapter.KEY_ITEM_ID, MineAdapter.ITEM_CONTACT);
            contact.put(MineAdapter.KEY_LEFT_TEXT, getString(R.string.setting_coutact));
            items.put(contact);

            JSONObject version = new JSONObject();
            version.put(MineAdapter.KEY_ITEM_TYPE, MineAdapter.TYPE_SETTING_ITEM);
            version.put(MineAdapter.KEY_ITEM_ID, MineAdapter.ITEM_VERSION);
            version.put(MineAdapter.KEY_LEFT_TEXT, getString(R.string.account_version_info));
            // The version row is the only setting row with no click case, which is why bindItem
            // hides its arrow.
            version.put(MineAdapter.KEY_RIGHT_TEXT, getVersionInfo());
            items.put(version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
