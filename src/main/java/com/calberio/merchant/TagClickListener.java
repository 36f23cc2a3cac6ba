/*
 * Shows the text it was built with as a toast on click; Test2Activity's tag adapter attaches it
 * only to checkable tags.
 */
package com.calberio.merchant;

import android.view.View;

import com.utils.MessageHelper;

class TagClickListener implements View.OnClickListener{

  final Test2Activity.TagAdapter adapter;

  final String text;

  TagClickListener(Test2Activity.TagAdapter adapter, String text){
    this.adapter = adapter;
    this.text = text;
  }

  @Override
  public void onClick(View v){
    MessageHelper.showToast(text);
  }
}
