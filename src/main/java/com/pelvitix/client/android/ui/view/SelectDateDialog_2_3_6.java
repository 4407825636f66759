package com.pelvitix.client.android.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期弹出框 for Android below 4.0, where SelectDateDialog's NumberPicker is missing. It is
 * built in code from a DatePicker and a TimePicker and opens at the current time.
 */
public class SelectDateDialog_2_3_6 extends Dialog {

	private DatePicker mDatePicker;
	private TimePicker mTimePicker;

	private onDateChangeListener dateChangeListener;

	public SelectDateDialog_2_3_6(Context context) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		mDatePicker = new DatePicker(context);
		mTimePicker = new TimePicker(context);
		mTimePicker.setIs24HourView(true);
		layout.addView(mDatePicker);
		layout.addView(mTimePicker);

		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button submit = new Button(context);
		submit.setText("确定");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitClick();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		setContentView(layout);

		init();
	}

	public void setOnDateChangeListener(onDateChangeListener l) {
		dateChangeListener = l;
	}

	private void init() {
		Calendar c = Calendar.getInstance();
		// At 23 the default hour below wraps to 0, so the default date is the next day.
		if (c.get(Calendar.HOUR_OF_DAY) == 23) c.add(Calendar.DAY_OF_MONTH, 1);
		mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		// As in SelectDateDialog, the default hour is one past the current one, and 23 wraps to 0
		// of the next day.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		mTimePicker.setCurrentHour(hour < 23 ? hour + 1 : 0);
		mTimePicker.setCurrentMinute(c.get(Calendar.MINUTE));
	}

	private void submitClick() {
		// Seconds and milliseconds keep the current time's values, as in SelectDateDialog.
		Calendar C = Calendar.getInstance();
		if (dateChangeListener != null) {
			C.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
					mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
			dateChangeListener.onDateChange(C.getTime());
		}

		dismiss();
	}

	public interface onDateChangeListener {
		public void onDateChange(Date chooseDate);
	}
}
