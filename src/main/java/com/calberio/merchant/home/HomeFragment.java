/*
 * Merchant home screen that loads store statistics and a list of activities and shows them in
 * cards. onCreate finds the views and wires pull-to-refresh, then reloadAll shows the spinner and
 * sends the home request. Its response reaches onJsonResponse, which defers binding by 500 ms
 * through ApplyDataRunnable. Binding, an error and maintenance each turn the spinner off again.
 * Each resume also fetches the unread-message count to pick the message icon, and an order-list
 * refresh event from EventBus reloads everything.
 */
package com.calberio.merchant.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.Payload;
import app.api.RequestManager;
import app.api.RequestTask;
import app.api.TrackingEvent;

import com.calberio.merchant.BaseAdapter;
import com.calberio.merchant.BaseFragment;
import com.calberio.merchant.MainActivity;
import com.calberio.merchant.R;
import com.calberio.merchant.SearchActivity;
import com.calberio.merchant.message.MessageNewActivity;
import com.galtevik.camera.MipcaActivityCapture;
import com.utils.AppPreferences;
import com.utils.CommonUtil;
import com.utils.DrawableUtils;
import com.utils.ShadowDrawable;
import com.prirario.DensityUtils;
import com.prirario.widget.StaticListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Package-visible because ShowRefreshRunnable and ApplyDataRunnable toggle it from outside;
     * assigned in initRefreshLayout.
     */
    SwipeRefreshLayout refreshLayout;


    /**
     * Wraps the statistics and activity sections; bindHomeData makes it visible once data has been
     * bound.
     */
    private LinearLayout contentLayout;
    private EditText searchEdit;
    /**
     * Its icon switches between the on and off message images according to the unread count.
     */
    private ImageView pushButton;

    private TextView totalSalesTv;// 总营业额
    private TextView todaySoldTv;// 总订单量
    private TextView pendingSettleTv;// 待结算

    private TextView monthSalesTv;// 本月销售额
    private TextView monthOrdersTv;// 本月订单
    private TextView pendingDealTv;// 待处理
    private TextView pendingReceiveTv;// 待签收

    private TextView ongoingActivityTv;// 进行中活动
    private TextView ticketRevenueTv;// 门票营业额
    private TextView ticketsSoldTv;// 售出门票
    private TextView ticketPendingTv;// 待审批

    private StaticListView activityListView;// 相关活动列表
    private ActivityAdapter activityAdapter;

    private TextView noticeTv;// 快递小贴士
    private TextView recommendTv;

    /**
     * Corner radius and stroke width passed to every ShadowDrawable.applyColorShadow call in
     * initViews.
     */
    int cornerRadius = 5;
    int strokeWidth = 1;

    /**
     * Handles the two requests this fragment sends. The home response is bound 500 ms later
     * through a Handler on the calling thread's looper, and ApplyDataRunnable also stops the
     * spinner. For the unread count, the on icon shows only when "data" is above zero, so a null
     * response, a missing field or zero all show the off icon.
     */
    @Override
    protected void onJsonResponse(RequestTask.TaskType taskType, JSONObject response) {
        super.onJsonResponse(taskType, response);
        switch (taskType) {
            case TaskType_Merchants_Home:
                new Handler().postDelayed(new ApplyDataRunnable(this, response), 500);
                break;
            case TaskType_Pushmsg_Remind_Num:
                if (response != null && response.optInt("data") > 0) {
                    pushButton.setImageResource(R.drawable.comm_icon_mess_on);
                } else {
                    pushButton.setImageResource(R.drawable.comm_icon_mess_off);
                }
                break;
        }
    }

    /**
     * Zero delay still defers turning the spinner on until the current message finishes, while the
     * home request is sent at once; completion or failure turns it off again.
     */
    private void reloadAll() {
        new Handler().postDelayed(new ShowRefreshRunnable(this), 0);
        loadHomeData();
    }

    /**
     * Stops the spinner before the base error handling so a failed load does not leave it
     * spinning.
     */
    @Override
    protected void showError(Error error) {
        refreshLayout.setRefreshing(false);
        super.showError(error);
    }

    /**
     * Same reason as showError: the maintenance exit path also ends the load.
     */
    @Override
    protected void exitOnMaintenance() {
        refreshLayout.setRefreshing(false);
        super.exitOnMaintenance();
    }

    /**
     * Order matters: initViews creates the adapter and text views, and initRefreshLayout assigns
     * refreshLayout. Only then may reloadAll post the runnables that use it and send the request
     * whose response is bound into those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_home, null);
        initViews();
        initRefreshLayout();
        reloadAll();
    }

    /**
     * Reloads on Event_OrderList_Refsh, which WebViewDialogFragment's JsBridge.changeStatus posts;
     * other event types only reach the base handler.
     */
    @Override
    public void onEventMainThread(Payload payload) {
        super.onEventMainThread(payload);
        switch ((TrackingEvent) payload.type) {
            case Event_OrderList_Refsh:
                reloadAll();
                break;
            default:
                break;
        }
    }

    /**
     * Refetches the unread count on every resume, so the icon is refreshed each time the screen
     * returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPushRemindNum();
    }

    /**
     * A pull gesture calls loadHomeData through HomeRefreshListener without posting
     * ShowRefreshRunnable, since the gesture itself displays the spinner.
     */
    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new HomeRefreshListener(this));
    }

    /**
     * Looks up every view the fragment binds, styles the cards with shadows and attaches click
     * handling. Of the four order cards, only order_three_layout gets a listener here. The
     * activity adapter is created here, so bindHomeData must not run before this.
     */
    private void initViews() {
        searchEdit = (EditText) contentView.findViewById(R.id.search_edit);
        searchEdit.setBackground(DrawableUtils.createSolidDrawable(getActivity(), getResources().getColor(R.color.colorMainSearchBg), 20));
        searchEdit.setOnClickListener(this);
        pushButton = (ImageView) contentView.findViewById(R.id.push_btn);
        pushButton.setOnClickListener(this);
        pushButton.setVisibility(View.VISIBLE);

        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        contentView.findViewById(R.id.top_layout).setBackground(DrawableUtils.createGradientDrawable(getActivity(), new int[]{getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorBg)}, GradientDrawable.LINEAR_GRADIENT));
        contentView.findViewById(R.id.qr_code_btn).setOnClickListener(this);
        ShadowDrawable.applyColorShadow(contentView.findViewById(R.id.order_one_layout), Color.WHITE, cornerRadius, getResources().getColor(R.color.colorShawow), strokeWidth);
        ShadowDrawable.applyColorShadow(contentView.findViewById(R.id.order_two_layout), Color.WHITE, cornerRadius, getResources().getColor(R.color.colorShawow), strokeWidth);
        ShadowDrawable.applyColorShadow(contentView.findViewById(R.id.order_three_layout), Color.WHITE, cornerRadius, getResources().getColor(R.color.colorShawow), strokeWidth);
        // The fourth order card uses a light blue fill and a translucent black shadow, unlike the
        // three white cards above.
        ShadowDrawable.applyColorShadow(contentView.findViewById(R.id.order_four_layout), Color.parseColor("#b7d3fe"), cornerRadius, Color.parseColor("#33000000"), strokeWidth);
        contentView.findViewById(R.id.order_three_layout).setOnClickListener(this);

        totalSalesTv = (TextView) contentView.findViewById(R.id.zyye_tv);// 总营业额
        todaySoldTv = (TextView) contentView.findViewById(R.id.zddl_tv);// 总订单量
        pendingSettleTv = (TextView) contentView.findViewById(R.id.dzdjz_tv);// 待结算
        monthSalesTv = (TextView) contentView.findViewById(R.id.byxxe_tv);// 本月销售额
        monthOrdersTv = (TextView) contentView.findViewById(R.id.bydd_tv);// 本月订单
        pendingDealTv = (TextView) contentView.findViewById(R.id.dcldd_tv);// 待处理
        pendingReceiveTv = (TextView) contentView.findViewById(R.id.dqsdd_tv);// 待签收

        ShadowDrawable.applyColorShadow(contentView.findViewById(R.id.jxzhd_layout), Color.parseColor("#b7d3fe"), cornerRadius, Color.parseColor("#33000000"), strokeWidth);
        ShadowDrawable.applyColorShadow(contentView.findViewById(R.id.mpyye_layout), Color.parseColor("#EAF3FF"), cornerRadius, getResources().getColor(R.color.colorShawow), strokeWidth);
        ShadowDrawable.applyColorShadow(contentView.findViewById(R.id.scmp_layout), Color.parseColor("#EAF3FF"), cornerRadius, getResources().getColor(R.color.colorShawow), strokeWidth);
        ShadowDrawable.applyColorShadow(contentView.findViewById(R.id.dsp_layout), Color.WHITE, cornerRadius, getResources().getColor(R.color.colorShawow), strokeWidth);

        ongoingActivityTv = (TextView) contentView.findViewById(R.id.jxzhd_tv);// 进行中活动
        ticketRevenueTv = (TextView) contentView.findViewById(R.id.mpyye_tv);// 门票营业额
        ticketsSoldTv = (TextView) contentView.findViewById(R.id.scmp_tv);// 售出门票
        ticketPendingTv = (TextView) contentView.findViewById(R.id.dsp_tv);// 待审批

        activityListView = (StaticListView) contentView.findViewById(R.id.activity_listview);
        // Built with the fragment's activity field, which getView also uses to inflate rows.
        activityAdapter = new ActivityAdapter(activity);
        activityListView.setAdapter(activityAdapter);

        noticeTv = (TextView) contentView.findViewById(R.id.kdxts_tv);// 快递小贴士
        recommendTv = (TextView) contentView.findViewById(R.id.xxjx_tv);

        ShadowDrawable.applyColorShadow(noticeTv, Color.parseColor("#5de1c7"), cornerRadius, getResources().getColor(R.color.colorShawow), strokeWidth);
        ShadowDrawable.applyColorShadow(recommendTv, Color.parseColor("#ffc5e4"), cornerRadius, getResources().getColor(R.color.colorShawow), strokeWidth);
    }

    /**
     * Sends the merchant home request for the merchant code kept in AppPreferences, with this
     * fragment as callback so the response lands in onJsonResponse. Package-visible because
     * HomeRefreshListener calls it.
     */
    final void loadHomeData() {
        JSONObject merchants = AppPreferences.getMerchants(getActivity());
        HashMap<String, Object> requestParams = RequestManager.buildMerchantHomeParams(merchants.optString("merchants_code"));
        RequestManager.getInstance(getActivity()).execute2(requestParams, this);
    }

    /**
     * Requests the unread-message count; its response is handled under
     * TaskType_Pushmsg_Remind_Num.
     */
    private void loadPushRemindNum() {
        HashMap<String, Object> requestParams = RequestManager.buildRemindNumParams();
        RequestManager.getInstance(activity).execute2(requestParams, this);
    }

    /**
     * Fills the tiles from the "eshopHome" object as raw strings; when that object is absent, the
     * tiles keep their previous text. Example: {"eshopHome":{"sumAmount":"120.50"}} sets total
     * sales to 120.50 and every other tile to an empty string. The activity list is replaced by
     * the "activitys" array even when that key is missing.
     */
    void bindHomeData(JSONObject jsonObject) {
        JSONObject eshopHomeJson = jsonObject.optJSONObject("eshopHome");
        if (null != eshopHomeJson) {
            totalSalesTv.setText(eshopHomeJson.optString("sumAmount"));// 总营业额
            todaySoldTv.setText(eshopHomeJson.optString("orderQuantity"));// 总订单量
            pendingSettleTv.setText(eshopHomeJson.optString("waitSettlement"));// 待结算

            monthSalesTv.setText(eshopHomeJson.optString("goodsMonthSalesVolume"));// 本月销售额
            monthOrdersTv.setText(eshopHomeJson.optString("goodsMonthOrderQuantity"));// 本月订单
            pendingDealTv.setText(eshopHomeJson.optString("goodsWaitDeal"));// 待处理
            pendingReceiveTv.setText(eshopHomeJson.optString("goodsWaitGet"));// 待签收

            ongoingActivityTv.setText(eshopHomeJson.optString("ongoingActivities"));// 进行中活动
            ticketRevenueTv.setText(eshopHomeJson.optString("ticketRevenue"));// 门票营业额
            ticketsSoldTv.setText(eshopHomeJson.optString("ticketsSold"));// 售出门票
            ticketPendingTv.setText(eshopHomeJson.optString("ticketWaitDeal"));// 待审批
        }
        JSONArray activityArray = jsonObject.optJSONArray("activitys");
        activityAdapter.setItems(activityArray);

        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches clicks for the views registered in initViews: search opens goods search, the
     * message button opens the message list, and the QR button opens the scanner.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_edit:
                startActivity(SearchActivity.createIntent(activity, SearchActivity.TYPE_GOODS));
                break;
            case R.id.push_btn:
                startActivity(new Intent(activity, MessageNewActivity.class));
                break;
            case R.id.qr_code_btn:
                startActivity(new Intent(activity, MipcaActivityCapture.class));
                break;
            // Switches to tab 1 and sets tabIndex to 11 in any case, but posts Event_Home_DCLDD
            // only when MainActivity reports isReady.
            case R.id.order_three_layout://待处理订单
                ((MainActivity) activity).switchTab(1);
                ((MainActivity) activity).tabIndex = 11;
                if (((MainActivity) activity).isReady) {
                    EventBus.getDefault().post(new Payload(TrackingEvent.Event_Home_DCLDD));
                }
                break;
        }
    }

    /**
     * Row adapter for the activity list; items is the JSON array passed through setItems in
     * bindHomeData, and each row click opens its detail page through ActivityClickListener.
     */
    class ActivityAdapter extends BaseAdapter {
        // Outer fragment, read by ActivityClickListener
        final HomeFragment homeFragment = HomeFragment.this;

        public ActivityAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses convertView when given, but looks up its child views and resets their backgrounds
         * on every call. Both branches of the underway check set every style they touch, so a
         * recycled row never keeps the look of the row it showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_activity, null);
            }
            final JSONObject jsonObject = items.optJSONObject(position);
            TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            TextView revenueTv = (TextView) convertView.findViewById(R.id.xxe_tv);
            TextView soldTv = (TextView) convertView.findViewById(R.id.yscmp_tv);
            TextView pendingApprovalTv = (TextView) convertView.findViewById(R.id.dsp_tv);
            TextView pendingApprovalLabelTv = (TextView) convertView.findViewById(R.id.dsp_bt_tv);
            TextView todayTv = (TextView) convertView.findViewById(R.id.today_tv);
            ImageView cornerImg = (ImageView) convertView.findViewById(R.id.corner_img);
            ImageView arrowRightImg = (ImageView) convertView.findViewById(R.id.arrow_right_img);
            convertView.findViewById(R.id.content_layout).setBackground(DrawableUtils.createStrokeDrawable(activity, 5, Color.parseColor("#EAF3FF"), 1, Color.parseColor("#F5F5F5")));
            // 5 dp converted to pixels for the current screen density.
            int radius = DensityUtils.dp2px(activity, 5);
            float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
            convertView.findViewById(R.id.top_layout).setBackground(DrawableUtils.createCornerDrawable(activity, getResources().getColor(R.color.white), radii));

            nameTv.setText(jsonObject.optString("title"));
            // Revenue is shown as sent, prefixed with a dollar sign; a missing value leaves just
            // "$".
            revenueTv.setText("$" + jsonObject.optString("ticketRevenue"));
            String quota = jsonObject.optInt("quota") == 0 ? getString(R.string.unlimited) : jsonObject.optString("quota");
            // Parsed as HTML, so markup in the value is rendered rather than shown as text.
            soldTv.setText(Html.fromHtml(jsonObject.optString("ticketsSold")));
            pendingApprovalTv.setText(jsonObject.optString("approvalCount"));
            // A missing "underway" field reads as 0 and takes the orange style, with the arrow
            // shown and the today label hidden.
            if (jsonObject.optInt("underway") == 1) {
                cornerImg.setImageResource(R.drawable.icon_corner_blue);
                pendingApprovalLabelTv.setTextColor(getResources().getColor(R.color.colorText));
                todayTv.setVisibility(View.VISIBLE);
                todayTv.setBackground(DrawableUtils.createSolidDrawable(activity, Color.parseColor("#dce8fe"), CommonUtil.dp2px(activity, 20)));
                pendingApprovalTv.setTextColor(Color.parseColor("#282828"));
                arrowRightImg.setVisibility(View.GONE);
            } else {
                cornerImg.setImageResource(R.drawable.icon_corner_orange);
                pendingApprovalLabelTv.setTextColor(Color.parseColor("#f15b3a"));
                todayTv.setVisibility(View.GONE);
                pendingApprovalTv.setTextColor(Color.parseColor("#f15b3a"));
                arrowRightImg.setVisibility(View.VISIBLE);
            }

            // A new listener per bind carries this row's JSON, so a recycled view opens the item
            // it currently shows.
            convertView.setOnClickListener(new ActivityClickListener(this, jsonObject));
            return convertView;
        }

        public class ActivityViewHolder {
            TextView nameTv;
            TextView revenueTv;
            TextView soldTv;
            TextView pendingApprovalTv;
            TextView pendingApprovalLabelTv;
            TextView todayTv;
            ImageView cornerImg;
            ImageView arrowRightImg;
        }
    }
}
