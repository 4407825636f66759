/*
 * Binds the reminder settings screen. inject looks up five rows by id, four switch rows and one
 * ringtone row, and stores them in RemindActivity's fields. Only the ringtone row gets a debounced
 * click, which calls ringtoneItemClick(). reset nulls all five fields.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qiannuo.client.android.ui.R;

public class RemindActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RemindActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_remind_new_notify, "field 'mItemNewNotify'");
    target.mItemNewNotify = (com.pelvitix.client.android.ui.view.SettingSwitchItemView) view;
    view = finder.findRequiredView(source, R.id.setting_remind_voice, "field 'mItemVoice'");
    target.mItemVoice = (com.pelvitix.client.android.ui.view.SettingSwitchItemView) view;
    view = finder.findRequiredView(source, R.id.setting_remind_ringtone, "field 'mItemRingtone' and method 'ringtoneItemClick'");
    target.mItemRingtone = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    // Only this row gets a click listener here. The switch rows report their changes through
    // setOnCheckListener, which the activity attaches itself.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ringtoneItemClick();
        }
      });
    // Each cast follows the field's type, so a view of a different class under that id would fail
    // the cast.
    view = finder.findRequiredView(source, R.id.setting_remind_vibrate, "field 'mItemVibrate'");
    target.mItemVibrate = (com.pelvitix.client.android.ui.view.SettingSwitchItemView) view;
    view = finder.findRequiredView(source, R.id.setting_remind_schedule_notify, "field 'mItemScheduleNotify'");
    target.mItemScheduleNotify = (com.pelvitix.client.android.ui.view.SettingSwitchItemView) view;
  }

  public static void reset(RemindActivity target) {
    target.mItemNewNotify = null;
    target.mItemVoice = null;
    target.mItemRingtone = null;
    target.mItemVibrate = null;
    target.mItemScheduleNotify = null;
  }
}
