/*
 * Binds ScheduleAddOrEditActivity's views and click handlers. inject looks up each required view
 * by id through the Finder, casts it to the field's type, and for three of the views attaches a
 * listener that calls the matching activity method. reset nulls the same six fields. The
 * description string passed to findRequiredView names the field and method, for the error raised
 * when a view is missing.
 */
package com.pelvitix.client.android.ui.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qiannuo.client.android.ui.R;

public class ScheduleAddOrEditActivity$$ViewInjector {
  /**
   * Reached through ButterKnife.inject(this) in the activity's onCreate, so every field here is
   * set before the activity reads intent data or fills the UI.
   */
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivity target, Object source) {
    // One local is reused for each lookup, and each cast assumes the layout declares that widget
    // type for the id.
    View view;
    view = finder.findRequiredView(source, R.id.schedule_delete_text, "field 'mDeleteTextView' and method 'deleteTextViewClick'");
    target.mDeleteTextView = (android.widget.TextView) view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not open two
    // delete dialogs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.deleteTextViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.schedule_edit_layout, "field 'mEditLayout'");
    target.mEditLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.schedule_add_content_count_text, "field 'mContentCountText'");
    target.mContentCountText = (android.widget.TextView) view;
    // The patient row is bound even when the activity later disables it for follow-up entries.
    view = finder.findRequiredView(source, R.id.schedule_item_select_patient_view, "field 'mItemSelectPatientView' and method 'selectPatientClick'");
    target.mItemSelectPatientView = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.selectPatientClick();
        }
      });
    view = finder.findRequiredView(source, R.id.schedule_item_select_remind_view, "field 'mItemSelectRemindView' and method 'selectRemindClick'");
    target.mItemSelectRemindView = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.selectRemindClick();
        }
      });
    view = finder.findRequiredView(source, R.id.schedule_add_content_edit_text, "field 'mContentEditView'");
    target.mContentEditView = (android.widget.EditText) view;
  }

  /**
   * Only clears the field references; the click listeners stay attached to the views themselves.
   */
  public static void reset(com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivity target) {
    target.mDeleteTextView = null;
    target.mEditLayout = null;
    target.mContentCountText = null;
    target.mItemSelectPatientView = null;
    target.mItemSelectRemindView = null;
    target.mContentEditView = null;
  }
}
