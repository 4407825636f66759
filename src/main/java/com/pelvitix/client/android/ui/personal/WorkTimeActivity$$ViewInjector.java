/*
 * Binds the seven day rows of the work time screen. inject looks up each day's view by id, casts
 * it to WorkTimeItemView and stores it in the matching field of target, with no click listeners.
 * reset sets those seven fields back to null.
 */
package com.pelvitix.client.android.ui.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvitix.client.android.ui.view.WorkTimeItemView;
import com.qiannuo.client.android.ui.R;

public class WorkTimeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WorkTimeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.worktime_mon, "field 'mItemMon'");
    target.mItemMon = (WorkTimeItemView) view;
    view = finder.findRequiredView(source, R.id.worktime_tue, "field 'mItemTue'");
    target.mItemTue = (WorkTimeItemView) view;
    view = finder.findRequiredView(source, R.id.worktime_wed, "field 'mItemWed'");
    target.mItemWed = (WorkTimeItemView) view;
    view = finder.findRequiredView(source, R.id.worktime_thu, "field 'mItemThu'");
    target.mItemThu = (WorkTimeItemView) view;
    view = finder.findRequiredView(source, R.id.worktime_fri, "field 'mItemFri'");
    target.mItemFri = (WorkTimeItemView) view;
    view = finder.findRequiredView(source, R.id.worktime_sat, "field 'mItemSat'");
    target.mItemSat = (WorkTimeItemView) view;
    view = finder.findRequiredView(source, R.id.worktime_sun, "field 'mItemSun'");
    target.mItemSun = (WorkTimeItemView) view;
  }

  /**
   * Clears exactly the seven fields that inject assigned.
   */
  public static void reset(WorkTimeActivity target) {
    target.mItemMon = null;
    target.mItemTue = null;
    target.mItemWed = null;
    target.mItemThu = null;
    target.mItemFri = null;
    target.mItemSat = null;
    target.mItemSun = null;
  }
}
