/*
 * Lets the user toggle reminder options and open the ringtone chooser, keeping each switch in step
 * with SettingManager. onCreate binds the views and attaches check listeners that write each
 * change straight back to SettingManager. It then loads the stored values into the switches and
 * starts a background load of the ringtone list. The new-notification switch gates the voice and
 * vibrate switches, which are enabled only while it is on. onResume refreshes the ringtone row's
 * text, so a choice made in RingtoneActivity shows on return.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gc.materialdesign.views.Switch;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.ui.setting.SettingRingtoneManager;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.pelvitix.client.android.ui.view.SettingSwitchItemView;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

public class RemindActivity extends QNActivity {

    @InjectView(R.id.setting_remind_new_notify)
    SettingSwitchItemView mItemNewNotify;

    @InjectView(R.id.setting_remind_voice)
    SettingSwitchItemView mItemVoice;

    @InjectView(R.id.setting_remind_ringtone)
    PersonalItemView mItemRingtone;

    @InjectView(R.id.setting_remind_vibrate)
    SettingSwitchItemView mItemVibrate;

    @InjectView(R.id.setting_remind_schedule_notify)
    SettingSwitchItemView mItemScheduleNotify;

    public static void launch(Context context) {
        Intent intent = getLaunchIntent(context, RemindActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_remind);
        ButterKnife.inject(this);

        initBackActionbar(getString(R.string.title_remind));

        initListener();

        initUi();

        initData();
    }

    private void initUi() {
        mItemNewNotify.setChecked(SettingManager.getInstance().getNewNotifyTag());
        mItemVoice.setChecked(SettingManager.getInstance().getVoiceTag());
        mItemVibrate.setChecked(SettingManager.getInstance().getVibrateTag());
        mItemScheduleNotify.setChecked(SettingManager.getInstance().getScheduleNotifyTag());

        // Voice and vibrate follow the stored new-notify flag. For example, if that flag is false,
        // both rows show their saved states but are disabled.
        mItemVoice.setEnable(SettingManager.getInstance().getNewNotifyTag());
        mItemVibrate.setEnable(SettingManager.getInstance().getNewNotifyTag());
    }

    private void initListener() {
        mItemNewNotify.setOnCheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(boolean status) {
                // Turning new-notify off only disables voice and vibrate; their stored values are
                // not changed, so they reappear as they were when new-notify is turned back on.
                SettingManager.getInstance().setNewNotifyTag(status);
                mItemVoice.setEnable(status);
                mItemVibrate.setEnable(status);
            }
        });

        mItemVoice.setOnCheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(boolean status) {
                SettingManager.getInstance().setVoiceTag(status);
            }
        });

        mItemVibrate.setOnCheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(boolean status) {
                SettingManager.getInstance().setVibrateTag(status);
            }
        });

        mItemScheduleNotify.setOnCheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(boolean status) {
                SettingManager.getInstance().setScheduleNotifyTag(status);
                // Sends one of two analytics event ids, depending on whether the schedule reminder
                // was turned on or off.
                if(status)
                    MobclickAgent.onEvent(mContext, "1084");
                else
                    MobclickAgent.onEvent(mContext, "1085");
            }
        });
    }

    private void initData() {
        // The returned list is discarded here; only the call itself is made, on a separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Load the ringtone models off the main thread
                SettingRingtoneManager.getInstance().getRingtoneModels();
            }
        }).start();
    }

    @OnClick(R.id.setting_remind_ringtone)
    void ringtoneItemClick(){
        RingtoneActivity.launch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, for example after a ringtone is tapped in
        // RingtoneActivity, which writes its title into SettingManager.
        mItemRingtone.setRightText(SettingManager.getInstance().getRingtoneTitle());
    }
}
