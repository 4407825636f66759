/*
 * Binds the feedback screen's views into a FeedbackActivity. inject looks up the email field, the
 * feedback field and the submit button by id and assigns them to the activity's fields. It also
 * gives the button a debounced click that calls done(). reset nulls those same three fields.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qiannuo.client.android.ui.R;

public class FeedbackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedbackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_email_edit_text, "field 'mEmailEditText'");
    target.mEmailEditText = (com.rengwuxian.materialedittext.MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.feedback_feedback_edit_text, "field 'mFeedbackEditText'");
    target.mFeedbackEditText = (com.rengwuxian.materialedittext.MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.feedback_done, "field 'mDone' and method 'done'");
    target.mDone = (com.gc.materialdesign.views.ButtonRectangle) view;
    // DebouncingOnClickListener ignores clicks that arrive just after one it has handled, so a
    // quick double tap calls done() once. This matters because done() submits the feedback.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.done();
        }
      });
  }

  public static void reset(FeedbackActivity target) {
    target.mEmailEditText = null;
    target.mFeedbackEditText = null;
    target.mDone = null;
  }
}
