/*
 * Binds the three number pickers and the two buttons of SelectDateDialog, and wires the buttons to
 * cancalClick and submitClick, so the dialog itself sets no click listeners. reset clears the
 * fields but leaves the click listeners on the views.
 */
package com.pelvitix.client.android.ui.view;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qiannuo.client.android.ui.R;

public class SelectDateDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectDateDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_select_date_day, "field 'mNumberDay'");
    target.mNumberDay = (NumberPicker) view;
    view = finder.findRequiredView(source, R.id.dialog_select_date_hour, "field 'mNumberHour'");
    target.mNumberHour = (NumberPicker) view;
    view = finder.findRequiredView(source, R.id.dialog_select_date_min, "field 'mNumberMin'");
    target.mNumberMin = (NumberPicker) view;
    view = finder.findRequiredView(source, R.id.dialog_select_date_cancel, "field 'mCancelView' and method 'cancalClick'");
    target.mCancelView = (TextView) view;
    // The debouncing listener ignores clicks that arrive before the main thread has processed the
    // current one, so a burst of taps runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancalClick();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_select_date_submit, "field 'mSubmitView' and method 'submitClick'");
    target.mSubmitView = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitClick();
      }
    });
  }

  public static void reset(SelectDateDialog target) {
    target.mNumberDay = null;
    target.mNumberHour = null;
    target.mNumberMin = null;
    target.mCancelView = null;
    target.mSubmitView = null;
  }
}
