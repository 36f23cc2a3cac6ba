/*
 * Shows the order management screen: a search field, a QR scan button, a hidden push button, and
 * two tabs over a pager that holds two order fragments. A tab tap only sets the pager page, and
 * the pager's page-selected callback restyles the tabs. That way taps, code and events all end in
 * updateTabStyle. onCreate runs initViews first, which sets up the tab views and the unselected
 * background that every restyle uses. A home event returns to the first tab after a short delay.
 */
package com.calberio.merchant.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calberio.merchant.BaseFragment;
import com.calberio.merchant.R;
import com.calberio.merchant.SearchActivity;
import com.calberio.merchant.Test2Activity;
import com.calberio.merchant.order.GoodsOrderFragment;
import com.calberio.merchant.order.GoodsOrderFragment2;
import com.galtevik.camera.MipcaActivityCapture;
import com.utils.DrawableUtils;
import com.prirario.DensityUtils;
import com.utils.CommonUtil;
import com.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.api.Payload;
import app.api.TrackingEvent;

public class OrderManageFragment extends BaseFragment implements View.OnClickListener {
    private EditText searchEdit;
    private ImageView pushButton;
    private TextView goodsOrderTab, ticketsOrderTab;

    /**
     * Used by whichever tab is not current. updateTabStyle always gives the current tab a resource
     * background, so only one tab holds this drawable at a time.
     */
    private Drawable unselectedBackground;

    /**
     * List order fixes the tab mapping: index 0 belongs to the goods tab, index 1 to the tickets
     * tab.
     */
    private List<Fragment> fragments;
    ScrollViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_order_manage, null);
        initViews();
        initViewPager();
    }

    private void initViews(){

        searchEdit = contentView.findViewById(R.id.search_edit);
        searchEdit.setBackground(DrawableUtils.createRoundedBackground(getActivity(),
                getResources().getColor(R.color.colorMainSearchBg), 20));
        searchEdit.setOnClickListener(this);

        pushButton = contentView.findViewById(R.id.push_btn);
        pushButton.setOnClickListener(this);
        // The push button is hidden yet keeps its listener, so its click case runs only if it is
        // made visible elsewhere.
        pushButton.setVisibility(View.GONE);

        contentView.findViewById(R.id.qr_code_btn).setOnClickListener(this);

        goodsOrderTab = contentView.findViewById(R.id.goods_order_tv);
        goodsOrderTab.setOnClickListener(this);

        ticketsOrderTab = contentView.findViewById(R.id.tickets_order_tv);
        ticketsOrderTab.setOnClickListener(this);

        // The corner radius, 5dp converted to pixels, fills the first four of the eight values;
        // the last four are zero.
        int corners = CommonUtil.dp2px(getActivity(), 5);
        unselectedBackground = DrawableUtils.createCornerBackground(getActivity(), getResources().getColor(R.color.colorMainSearchBg),
                new float[]{corners, corners, corners, corners, 0, 0, 0, 0});

        // unselectedBackground must be built first, because updateTabStyle applies it to the tab
        // that is not current.
        updateTabStyle(0);
    }

    private void initViewPager(){

        fragments = new ArrayList<>();
        // GoodsOrderFragment2 sits at index 0 under the goods tab, and GoodsOrderFragment at index
        // 1 under the tickets tab.
        fragments.add(new GoodsOrderFragment2());
        fragments.add(new GoodsOrderFragment());

        viewPager = contentView.findViewById(R.id.view_pager);
        viewPager.setAdapter(new OrderPagerAdapter(activity.getSupportFragmentManager()));
        viewPager.setScrollble(false);
        // Restyling lives in this callback rather than in the tab click handler, so every selected
        // page change updates the tabs, whatever caused it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_edit:
                startActivity(SearchActivity.createIntent(activity, SearchActivity.TYPE_GOODS));
                break;
            case R.id.push_btn:
                startActivity(new Intent(activity, Test2Activity.class));
                break;
            case R.id.qr_code_btn:
                startActivity(new Intent(activity, MipcaActivityCapture.class));
                break;
            // Tab taps only move the pager; the page-change listener then restyles the tabs.
            case R.id.goods_order_tv:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tickets_order_tv:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onEventMainThread(Payload payload) {
        super.onEventMainThread(payload);

        switch ((TrackingEvent) payload.type) {
            case  Event_Home_DCLDD:
                // The return to the first tab waits 300 ms on a Handler created on the main
                // thread. updateTabStyle is also called directly, because setCurrentItem(0) fires
                // no onPageSelected when page 0 is already current.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTabStyle(0);
                        viewPager.setCurrentItem(0);
                    }
                }, 300);
                break;
        }
    }

    /**
     * Index 0 styles the goods tab as current, and any other index styles the tickets tab as
     * current. The current tab gets elevation 1, a white tab background, primary-colour text, 8dp
     * vertical padding and its plain icon. The other tab gets elevation 0, the shared rounded
     * background, white text, 6dp padding and its _n icon, so their vertical padding totals differ
     * by 4dp (16 against 12).
     */
    private void updateTabStyle(int index) {
        if (index == 0) {
            goodsOrderTab.setElevation(1);
            goodsOrderTab.setBackgroundResource(R.drawable.bg_tab_white_tx);
            goodsOrderTab.setTextColor(getResources().getColor(R.color.colorPrimary));
            goodsOrderTab.setPadding(DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 8),
                    DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 8));
            goodsOrderTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.icon_home_goods_order), null, null, null);

            ticketsOrderTab.setElevation(0);
            ticketsOrderTab.setBackground(unselectedBackground);
            ticketsOrderTab.setTextColor(Color.WHITE);
            ticketsOrderTab.setPadding(DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 6),
                    DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 6));
            ticketsOrderTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.icon_home_ticket_order_n), null, null, null);
        } else {
            ticketsOrderTab.setElevation(1);
            ticketsOrderTab.setBackgroundResource(R.drawable.bg_tab_white_tx);
            ticketsOrderTab.setTextColor(getResources().getColor(R.color.colorPrimary));
            ticketsOrderTab.setPadding(DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 8),
                    DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 8));
            ticketsOrderTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.icon_home_ticket_order), null, null, null);

            goodsOrderTab.setElevation(0);
            goodsOrderTab.setBackground(unselectedBackground);
            goodsOrderTab.setTextColor(Color.WHITE);
            goodsOrderTab.setPadding(DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 6),
                    DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 6));
            goodsOrderTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.icon_home_goods_order_n), null, null, null);
        }
    }

    /**
     * Pages come straight from the prebuilt fragments list, so the page count and order follow
     * that list.
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager)view).addView(fragments.get(position).getView());
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
