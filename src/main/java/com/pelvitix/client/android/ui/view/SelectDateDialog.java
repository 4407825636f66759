/*
 * A dialog for picking a day of the year plus hour and minute, starting from a preset time or from
 * now. The constructor inflates the layout, binds the pickers and fills them in init. submitClick
 * builds a Date in mYear from the picked values, passes it to the listener and dismisses; cancel
 * only dismisses. If no listener has been set before the user submits, the choice is dropped.
 */
package com.pelvitix.client.android.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.qiannuo.client.android.ui.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义选择日期弹出框
 * 
 */
@TargetApi(11)
public class SelectDateDialog extends Dialog {

	/**
	 * The preset time in milliseconds since the epoch. A value of 0 means none, and the dialog
	 * then starts from the current time.
	 */
	private long mOldDate;

	/**
	 * The year whose days the day picker lists: the preset time's, or the current one.
	 */
	private int mYear;

	@InjectView(R.id.dialog_select_date_day)
	NumberPicker mNumberDay;
	@InjectView(R.id.dialog_select_date_hour)
	NumberPicker mNumberHour;
	@InjectView(R.id.dialog_select_date_min)
	NumberPicker mNumberMin;
	@InjectView(R.id.dialog_select_date_cancel)
	TextView mCancelView;
	@InjectView(R.id.dialog_select_date_submit)
	TextView mSubmitView;

	private onDateChangeListener dateChangeListener;

	public SelectDateDialog(Context context, long oldDate) {
		super(context);

		mOldDate = oldDate;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_date);
		ButterKnife.inject(this);

		init();
	}

	public void setOnDateChangeListener(onDateChangeListener l) {
		dateChangeListener = l;
	}

	@SuppressLint("SimpleDateFormat")
	private void init() {
		Calendar c = Calendar.getInstance();
		// Read before any preset is applied, so it marks the current day-of-year number even when
		// the preset lies in another year.
		int today = c.get(Calendar.DAY_OF_YEAR);

		if (mOldDate != 0) {
			c.setTime(new Date(mOldDate));
		}

		// The number of days in the shown year, 365 or 366 in a leap year, sets the day picker's
		// range.
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_YEAR);
		mYear = c.get(Calendar.YEAR);
		int day = c.get(Calendar.DAY_OF_YEAR);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		String displayDayStr[] = new String[maxDay];

		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 E");

		// Fills one label per day: index x holds day of year x + 1, matching picker values 1 to
		// maxDay. The day whose number equals today gets a fixed label; every other day uses
		// month, day and weekday.
		for (int x = 0; x < maxDay; x++) {
			// This loop reuses c, so afterwards c no longer holds the start time; that is why day,
			// hour and min were read before it.
			c.set(Calendar.DAY_OF_YEAR, x + 1);
			String str = null;
			if ((x + 1) == today) {
				str = "今天";
			} else {
				str = sdf.format(c.getTime());
			}
			displayDayStr[x] = str;
		}

		mNumberDay.setMinValue(1);
		mNumberDay.setMaxValue(maxDay);
		// The label array must cover max - min + 1 values, and its length of maxDay does.
		mNumberDay.setDisplayedValues(displayDayStr);
		mNumberDay.setValue(day); // 设置默认选择为当天
		mNumberHour.setMinValue(0); // 小时从0开始，不从1开始
		mNumberHour.setMaxValue(23);

		// A preset time is shown as it is. Otherwise the default hour is one past the current one,
		// for example 14 becomes 15. At 23 it wraps to 0 of the next day.
		if (mOldDate != 0) {
			mNumberHour.setValue(hour);
		} else if (hour < 23) {
			mNumberHour.setValue(hour + 1); // 早于23点的，加1
		} else {
			mNumberHour.setValue(0); // 起码1小时
			mNumberDay.setValue(day + 1);
		}

		mNumberMin.setMinValue(0);
		mNumberMin.setMaxValue(59);
		mNumberMin.setValue(min);

		// Pads hours to two digits, so 5 shows as 05.
		mNumberHour.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				DecimalFormat df = new DecimalFormat("00");
				return df.format(value);
			}
		});

		// Applies the same two-digit padding to minutes.
		mNumberMin.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				DecimalFormat df = new DecimalFormat("00");
				return df.format(value);
			}
		});
	}

	@OnClick(R.id.dialog_select_date_cancel)
	void cancalClick() {
		dismiss();
	}

	@OnClick(R.id.dialog_select_date_submit)
	void submitClick() {
		// The chosen day of year is applied to the picker's year. Seconds and milliseconds keep the
		// current time's values.
		Calendar C = Calendar.getInstance();
		C.set(Calendar.YEAR, mYear);
		// Day-of-year values map to months by year: for example, value 60 falls in February in a
		// leap year and in March otherwise.
		C.set(Calendar.DAY_OF_YEAR, mNumberDay.getValue());

		int year = C.get(Calendar.YEAR);
		int mon = C.get(Calendar.MONTH);
		int day = C.get(Calendar.DAY_OF_MONTH);
		int hour = mNumberHour.getValue();
		int min = mNumberMin.getValue();

		if (dateChangeListener != null) {
			// Setting year, month and day again keeps the same day and then applies the picked
			// hour and minute.
			C.set(year, mon, day, hour, min);
			dateChangeListener.onDateChange(C.getTime());
		}

		dismiss();
	}

	/**
	 * Receives the chosen moment as the Date built in submitClick.
	 */
	public interface onDateChangeListener {
		public void onDateChange(Date chooseDate);
	}
}
