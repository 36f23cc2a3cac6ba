/*
 * Base activity for screens that switch fragments with a TabBarView. Subclasses fill tabBar, the
 * fragment list and the icon lists. initTabBar then registers the selection listener and picks the
 * first tab, and activity results are forwarded to every fragment in the list.
 */
package com.calberio.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prirario.widget.TabBarView;
import com.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentActivity extends BaseActivity {
  protected FrameLayout contentFrame;
  protected int containerId;
  protected Fragment currentFragment;
  protected ArrayList<Fragment> fragments = new ArrayList<>();
  protected ArrayList<Integer> tabIds = new ArrayList<>();
  protected FragmentManager fragmentManager;
  protected FragmentTransaction fragmentTransaction;
  protected TabBarView tabBar;
  protected ArrayList<Integer> tabIconIds;
  protected String[] tabTitles;
  protected ArrayList<Integer> normalTabIcons;
  protected ArrayList<Integer> selectedTabIcons;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every non-null fragment in the list receives each result, whichever fragment started the
    // request.
    for(Fragment fragment:fragments){
      if(null!=fragment){
        fragment.onActivityResult(requestCode,resultCode,data);
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On a new instance the field is still null here, so the loop runs only if a subclass assigned
    // fragmentManager before calling super; the local list shadows the fragments field.
    if(fragmentManager!=null){
      List<Fragment> fragments = fragmentManager.getFragments();
      if(fragments!=null){
        int num = fragments.size();
        for(int i =0; i<num; i++){
          fragmentManager.popBackStack();
        }
      }
    }
    fragmentManager = getSupportFragmentManager();

  }

  @Override
  public void onResume() {
    super.onResume();

  }

  /**
   * tabBar must be set before this call; a fragment extra of 0 and a missing extra both select tab
   * 0.
   */
  protected void initTabBar() {
    tabBar.setOnItemSelectedListener(new TabSelectListener(this));
    if (getIntent() != null && (getIntent().getIntExtra("fragment", 0) != 0)) {
      tabBar.selectItem(getIntent().getIntExtra("fragment", 0));
    } else {
      tabBar.selectItem(0);
    }
  }

  protected void confirmExit() {
    // 对话框
    DialogUtils.showDialog(TabFragmentActivity.this, getString(R.string.message_exit),
        new FinishDialogListener(TabFragmentActivity.this),
            new NoopDialogListener(TabFragmentActivity.this));
  }

}
