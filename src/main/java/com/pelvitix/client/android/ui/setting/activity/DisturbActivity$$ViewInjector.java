/*
 * Binds DisturbActivity's do-not-disturb switch and its start-time and duration rows. Clicks on
 * the two rows go to itemStartTimeClick and itemLengthOfTimeClick through debouncing listeners
 * that collapse rapid repeated taps. The switch gets no click binding here because the activity
 * sets its own check listener. reset nulls the three fields.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.pelvitix.client.android.ui.view.SettingSwitchItemView;
import com.qiannuo.client.android.ui.R;

public class DisturbActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final DisturbActivity target, Object source) {
        View view;
        // The switch is only looked up and cast, with no listener attached.
        view = finder.findRequiredView(source, R.id.disturb_disturb_switch, "field 'mItemDisturbSwitch'");
        target.mItemDisturbSwitch = (SettingSwitchItemView) view;
        view = finder.findRequiredView(source, R.id.disturb_start_time, "field 'mItemStartTime' and method 'itemStartTimeClick'");
        target.mItemStartTime = (PersonalItemView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemStartTimeClick();
            }
        });
        // Each row gets its own listener, so a tap on one row never triggers the other row's
        // handler.
        view = finder.findRequiredView(source, R.id.disturb_length_of_time, "field 'mItemLengthOfTime' and method 'itemLengthOfTimeClick'");
        target.mItemLengthOfTime = (PersonalItemView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemLengthOfTimeClick();
            }
        });
    }

    public static void reset(DisturbActivity target) {
        target.mItemDisturbSwitch = null;
        target.mItemStartTime = null;
        target.mItemLengthOfTime = null;
    }
}
