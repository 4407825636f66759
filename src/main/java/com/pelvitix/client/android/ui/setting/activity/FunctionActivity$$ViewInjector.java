/*
 * Binds the required ViewPager with id splash_view_pager to FunctionActivity.mPager in inject, and
 * clears it in reset.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class FunctionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FunctionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_view_pager, "field 'mPager'");
    target.mPager = (android.support.v4.view.ViewPager) view;
  }

  public static void reset(FunctionActivity target) {
    target.mPager = null;
  }
}
