/*
 * Binds the required TwoWayView list with id ringtone_two_way_view to RingtoneActivity.mTwoWayView
 * in inject, and clears it in reset.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class RingtoneActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RingtoneActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ringtone_two_way_view, "field 'mTwoWayView'");
    target.mTwoWayView = (org.lucasr.twowayview.widget.TwoWayView) view;
  }

  public static void reset(RingtoneActivity target) {
    target.mTwoWayView = null;
  }
}
