/*
 * Settings screen for a do-not-disturb period, backed by SettingManager. initUi reads the saved
 * on/off flag, start time and duration and shows them, with both rows enabled only while the
 * switch is on. initListener saves switch changes and seeds a default start of 08:30 the first
 * time the switch is turned on without a saved time. Tapping the start row opens a 24-hour time
 * picker, and tapping the duration row opens a list dialog. Each choice is written to both the row
 * text and SettingManager.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.Switch;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.adapter.DisturbSelectLengthOfTimeAdapter;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.pelvitix.client.android.ui.view.SettingSwitchItemView;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.DecimalFormat;
import java.util.Calendar;

public class DisturbActivity extends QNActivity {

    @InjectView(R.id.disturb_disturb_switch)
    SettingSwitchItemView mItemDisturbSwitch;

    @InjectView(R.id.disturb_start_time)
    PersonalItemView mItemStartTime;

    @InjectView(R.id.disturb_length_of_time)
    PersonalItemView mItemLengthOfTime;

    public static void launch(Context context){
        Intent intent = getLaunchIntent(context, DisturbActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_disturb);
        ButterKnife.inject(this);
        initBackActionbar(getString(R.string.title_disturb));
        initUi();
        initListener();
    }

    private void initUi() {
        // Shows a toast with the current result of isDisturbTime each time the screen opens.
        ToastUtils.show(this, SettingManager.getInstance().isDisturbTime() + "--免打扰");
        boolean isChecked = SettingManager.getInstance().getDisturbTag();
        mItemDisturbSwitch.setChecked(isChecked);
        // Both rows follow the saved flag, so they cannot be tapped while do-not-disturb is off.
        mItemLengthOfTime.setEnabled(isChecked);
        mItemStartTime.setEnabled(isChecked);
        String startTime = SettingManager.getInstance().getDisturbStartTime();
        long lengthOfTime = SettingManager.getInstance().getDisturbLengthOfTime();
        // An empty saved start time leaves the row's existing right-hand text in place.
        if(!TextUtils.isEmpty(startTime)){
            mItemStartTime.setRightText(startTime);
        }
        // Divides the stored duration by the milliseconds in an hour, so 7200000 shows as 2.
        // Integer division drops any remainder.
        mItemLengthOfTime.setRightText(lengthOfTime / DateUtils.HOUR_IN_MILLIS + "个小时");
    }

    private void initListener() {
        mItemDisturbSwitch.setOnCheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
                // The flag is saved on every toggle, before the rows are enabled or disabled to
                // match.
                SettingManager.getInstance().setDisturbTag(isChecked);
                mItemLengthOfTime.setEnabled(isChecked);
                mItemStartTime.setEnabled(isChecked);
                if(isChecked){
                    String startTime = SettingManager.getInstance().getDisturbStartTime();
                    if(TextUtils.isEmpty(startTime)){
                        // A start time is seeded only when none is saved, so turning the switch
                        // off and on again keeps an earlier choice.
                        SettingManager.getInstance().setDisturbStartTime("08:30");
                        mItemStartTime.setRightText("08:30");
                    }
                }
            }
        });
    }

    @OnClick(R.id.disturb_start_time)
    void itemStartTimeClick(){
        // The picker opens at the current time of day, not at the saved start time.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        TimePickerDialog dialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                // Pads each part to two digits, so 9 and 5 become 09:05, in the same format as the
                // 08:30 default.
                DecimalFormat df = new DecimalFormat("00");
                String time = df.format(hourOfDay) + ":" + df.format(minute);
                mItemStartTime.setRightText(time);
                SettingManager.getInstance().setDisturbStartTime(time);
            }
        }, hour, min, true);
        dialog.show(getSupportFragmentManager(), "itemStartTimeClick");
    }

    @OnClick(R.id.disturb_length_of_time)
    void itemLengthOfTimeClick(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.adapter(new DisturbSelectLengthOfTimeAdapter());
        builder.title("选择持续时间");
        builder.negativeText("取消");
        final MaterialDialog dialog = builder.build();
        // Picks are handled on the built dialog's list view, and the dialog is dismissed by hand
        // after a choice.
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions map to whole hours starting at 1, so position 0 is 1 hour and
                // position 2 is 3 hours.
                mItemLengthOfTime.setRightText((position + 1) + "个小时");
                // Stores the hour count itself, for example 3 for the third row.
                SettingManager.getInstance().setDisturbLengthOfTime((position + 1));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
