/*
 * Shows a message screen made of a tab bar above a pager whose only page is a MessageListFragment
 * of type TYPE_ALL. onCreate runs initTitle, initViews, then initData. initData must come after
 * initViews because initPager uses the pager found there, and initTabBar reads the tabTitles
 * loaded just before it. The tab bar and pager keep each other in step: TabSelectListener moves
 * the pager when a tab is picked, and PageChangeListener moves the tab bar when the page changes.
 * The back button finishes the activity.
 */
package com.calberio.merchant.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calberio.merchant.BaseActivity;
import com.calberio.merchant.R;
import com.prirario.widget.TabBarView;
import com.widget.ScrollViewPager;

import java.util.ArrayList;

public class CommunityNewMessageAllActivity extends BaseActivity implements View.OnClickListener {

    private String targetId;
    /**
     * Package-visible so TabSelectListener can switch pages. Swiping is turned off in initPager,
     * so tab taps are the only way the page changes.
     */
    ScrollViewPager pager;
    private TabBarView.TabAdapter tabAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * Loaded from message_tab_arr in initData. TabViewAdapter takes both the tab count and each
     * tab label from this array.
     */
    String[] tabTitles;
    /**
     * Public so PageChangeListener can mirror page changes onto the tab bar.
     */
    public TabBarView tabBarView;

    private void initTitle() {
        targetId = getIntent().getStringExtra("id");

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(R.string.message_all);
    }

    private void initPager() {
        pager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(0);
        pager.setScrollble(false);
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private void initTabBar() {
        tabBarView = (TabBarView) findViewById(R.id.tabBarView);
        tabAdapter = new TabViewAdapter(this);
        tabBarView.setAdapter(tabAdapter);
        tabBarView.setOnItemSelectedListener(new TabSelectListener(this));
        // Starts on the first tab, matching the pager's setCurrentItem(0).
        tabBarView.selectItem(0);
    }

    private void initViews() {
        pager = (ScrollViewPager) findViewById(R.id.pager);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    private void initData() {
        tabTitles = getResources().getStringArray(R.array.message_tab_arr);
        fragments = new ArrayList<>();
        // Only one page is created, the all-types list. Its type travels in the arguments set by
        // newInstance.
        fragments.add(MessageListFragment.newInstance(MessageListFragment.TYPE_ALL));

        // The tab bar is set up first so tabBarView is already assigned when the pager's
        // PageChangeListener calls selectItem on it.
        initTabBar();
        initPager();
    }

    /**
     * Serves the fragments list by index: getCount and getItem read it directly, so the page count
     * always equals fragments.size().
     */
    public class MessagePagerAdapter extends FragmentStatePagerAdapter {

        public MessagePagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // Pages are kept; only positions past the end of the list are destroyed.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position > fragments.size()) {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(fragments.get(position).getView());
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels come from the tab bar rather than the pager, so every page title is empty.
            return "";
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_new_message_all);
        initTitle();
        initViews();
        initData();
    }
}
