/*
 * Handles the broadcast that fires when a schedule alarm is due. If schedule reminders are enabled
 * in settings, it posts a ScheduleRemindEvent on the default EventBus and reads the serialized
 * schedule bean from the intent. It then builds a notification that opens LauncherActivity with
 * the schedule, an open-schedule flag and the Edit open type. Before showing the notification it
 * plays the default ringtone and vibrates for one second where the device supports it.
 */
package com.pelvitix.client.android.ui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.event.ScheduleRemindEvent;
import com.pelvitix.client.android.ui.QNApplication;
import com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.ui.setting.SettingRingtoneManager;
import com.pelvitix.client.android.ui.splash.LauncherActivity;
import com.qiannuo.client.android.ui.R;

import de.greenrobot.event.EventBus;

/**
 * 闹钟到点后收到广播
 */
public class AlarmComeOnReceiver extends BroadcastReceiver{

    /**
     * Key for the serialized PatientScheduleBean, used both to read the incoming alarm intent and
     * to pass the bean on in the launcher intent.
     */
    public static final String EXTRA_SCHEDULE = "PatientScheduleBean";

    public static final String EXTRA_OPEN_SCHEDULE = "OpenScheduleFlag";

    @Override
    public void onReceive(Context context, Intent intent) {

        // 查看是否开启日程提醒
        if (!SettingManager.getInstance().getScheduleNotifyTag())
            return;

        // Posted before the bean is read, so subscribers are told of the reminder even if building
        // the notification later fails.
        EventBus.getDefault().post(new ScheduleRemindEvent());

        // 获取序列化的日程bean
        PatientScheduleBean patientScheduleBean = (PatientScheduleBean) intent
                .getSerializableExtra(EXTRA_SCHEDULE);


        Intent notificationIntent = new Intent(context, LauncherActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra(EXTRA_OPEN_SCHEDULE, true);

        notificationIntent.putExtra(EXTRA_SCHEDULE, patientScheduleBean);
        notificationIntent.putExtra("openType", ScheduleAddOrEditActivity.OpenType.Edit);



        // The request code is the schedule id plus 999, so schedule 5 gets 1004. Different
        // schedules get separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras when
        // the same schedule fires again.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, (int) (patientScheduleBean.id + 999), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(QNApplication.app);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.logo);
        builder.setContentTitle("日程提醒");

        builder.setContentText(patientScheduleBean.content);
        builder.setAutoCancel(true);
        Notification notification = builder.build();

        SettingRingtoneManager.getInstance().getDefaultRingtone().play();

        //震动
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // hasVibrator only exists above GINGERBREAD_MR1, so this check guards the call on older
        // devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(1000);
            }
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id as the request code, so a repeat alarm for one schedule replaces its
        // notification instead of adding another.
        notificationManager.notify((int) (patientScheduleBean.id + 999), notification);
    }


}
