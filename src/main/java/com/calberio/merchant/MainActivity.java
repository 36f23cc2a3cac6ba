/*
 * Main tabbed screen whose three tabs show HomeFragment, OrderManageFragment and MineFragment.
 * onCreate fills the title, icon and fragment lists before configuring the tab bar, because the
 * adapter reads them. It redraws the head image when Event_Tab_HeadImg arrives, which
 * MerchantSetActivity posts after saving user info. It also routes the Back key to confirmExit.
 */
package com.calberio.merchant;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import app.api.Payload;
import app.api.TrackingEvent;
import com.calberio.merchant.home.HomeFragment;
import com.calberio.merchant.home.MineFragment;
import com.calberio.merchant.home.OrderManageFragment;
import com.utils.AppPreferences;
import com.utils.DrawableUtils;
import com.utils.ImageLoader;
import com.prirario.DensityUtils;
import com.prirario.widget.TabBarView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends TabFragmentActivity {

    private final int specialPosition = 2;
    public int tabIndex;
    public boolean isReady = false;

    private void initTabs() {
        tabTitles = getResources().getStringArray(R.array.mainbar_social_names);
        // Normal icons, selected icons, titles and fragments line up by index; index 2 is the tab
        // given to setSpecialPosition.
        normalTabIcons = new ArrayList<>();
        normalTabIcons.add(R.drawable.icon_tab_home);
        normalTabIcons.add(R.drawable.icon_tab_store);
        normalTabIcons.add(R.drawable.bg_user_tab_nor);

        selectedTabIcons = new ArrayList<>();
        selectedTabIcons.add(R.drawable.icon_tab_home_actived);
        selectedTabIcons.add(R.drawable.icon_tab_store_actived);
        selectedTabIcons.add(R.drawable.bg_user_tab_pre);
        fragments.add(new HomeFragment());
        fragments.add(new OrderManageFragment());
        fragments.add(new MineFragment());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-down is consumed, so confirmExit runs once per press; other actions
            // pass to super.
            if (action == KeyEvent.ACTION_DOWN) {
                confirmExit();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void switchTab(int index){
        tabBar.selectItem(index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initTabs();
        initTabBar();
        // The Handler is created on the main thread in onCreate, so PendingPushTask runs there 1.5
        // seconds later.
        new Handler().postDelayed(new PendingPushTask(this), 1500);
    }

    String headImageUrl = "";
    ImageView headImage;

    @Override
    public void onEventMainThread(Payload event) {
        super.onEventMainThread(event);
        switch ((TrackingEvent) event.type) {
            case Event_Tab_HeadImg:
                // Expects the stored user info to hold a "user" object with the head_img URL saved
                // by MerchantSetActivity.
                JSONObject jsonInfo = AppPreferences.getUserInfo(this);
                headImageUrl = jsonInfo.optJSONObject("user").optString("head_img");
                ImageLoader.loadRoundImage(headImageUrl, headImage, DensityUtils.dp2px(this, 1000), R.drawable.icon_user_place);
                break;
        }
    }

    /**
     * containerId and the adapter must be set before super.initTabBar(), which is called last. The
     * corner array rounds the top-left and top-right corners by 15 dp and leaves the bottom ones
     * square.
     */
    @Override
    protected void initTabBar() {
        tabBar = (TabBarView) findViewById(R.id.tabBarView);

        tabBar.setSpecialPosition(specialPosition);

        int corner = DensityUtils.dp2px(this, 15);
        tabBar.setBackground(DrawableUtils.createRoundRect(this, getResources().getColor(R.color.white), new float[]{corner, corner, corner, corner, 0f, 0f, 0f, 0f}));
        containerId = R.id.layout_content;
        tabBar.setAdapter(new MainTabAdapter(this));
        super.initTabBar();

    }
}
