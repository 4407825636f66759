/*
 * Schedules wake-up alarms for patient schedule entries, one per entry id. A lazily created single
 * instance builds a broadcast PendingIntent for each bean, keyed by the bean's id and carrying the
 * bean itself. It then cancels and re-registers that PendingIntent with AlarmUtils at the time
 * parsed from schDate.
 */
package com.pelvitix.client.android.ui.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.ui.QNApplication;
import com.pelvitix.client.android.utils.android.AlarmUtils;
import com.pelvitix.client.android.utils.android.AndroidDateUtils;

import java.util.List;

public class AlarmsManager {

	private Context mContext;
	private static SharedPreferences sp;

	/**
	 * Runs on the first getInstance call, so QNApplication.app must already be set by then.
	 */
	private AlarmsManager() {
		mContext = QNApplication.app;
		mContext.getSystemService(Context.ALARM_SERVICE);
		sp = mContext.getSharedPreferences("AlarmsManager",
				Context.MODE_PRIVATE);
	}

	public static AlarmsManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * The JVM initializes this holder class only on first access, so the instance is created
	 * lazily and only once, even across threads.
	 */
	private static class SingletonHolder {
		public static final AlarmsManager INSTANCE = new AlarmsManager();
	}

	/**
	 * 批量注册闹钟
	 * 
	 * @param beans
	 */
	public void batchRegScheduleAlarm(List<PatientScheduleBean> beans) {
		// Registers each bean in list order, and each one does its own cancel-then-schedule.
		for (PatientScheduleBean bean : beans) {
			regScheduleAlarm(bean);
		}
	}

	/**
	 * 注册闹钟
	 * 
	 * @param bean
	 */
	public void regScheduleAlarm(PatientScheduleBean bean) {
		// 根据id来注册pengdingItent
		PendingIntent pendingIntent = getPendingIntentById(bean);
		long targetTime = AndroidDateUtils
				.parse_yyyy_MM_dd_HH_mm_ss(bean.schDate);
		// When parsing returns 0, any alarm already registered under this id is cancelled. Since 0
		// is also before the current time, nothing new is scheduled.
		if (targetTime == 0) {
			AlarmUtils.cancelAlarm(pendingIntent);
		}
		// 如果设置的时间在当前时间之前则不做注册闹钟的处理，
		// 否则先取消以前设置的闹钟再注册。
		if (targetTime >= System.currentTimeMillis()) {
			AlarmUtils.cancelAlarm(pendingIntent);
			AlarmUtils.scheduleRtcWakeUpAlarm(targetTime, pendingIntent);
		}
	}

	/**
	 * 通过提醒bean以及提醒的id获取pengdingItent
	 * 
	 * @param bean
	 * @return
	 */
	private PendingIntent getPendingIntentById(PatientScheduleBean bean) {
		Intent intent = new Intent("com.qn.android.alarm");
		intent.putExtra("PatientScheduleBean", bean);
		// With FLAG_UPDATE_CURRENT and the id as request code, beans with equal ids share one
		// PendingIntent, and its extras are replaced by the latest bean. The long id is cut to its
		// low 32 bits, so for example ids 1 and 4294967297 also share one PendingIntent.
		return PendingIntent.getBroadcast(mContext, (int) bean.id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
