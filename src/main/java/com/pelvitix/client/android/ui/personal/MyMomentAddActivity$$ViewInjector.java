/*
 * Binds the three views that MyMomentAddActivity needs from its layout and sends debounced taps on
 * the image view to imageViewClick. reset clears the same three fields.
 */
package com.pelvitix.client.android.ui.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvitix.client.android.ui.view.DeleteImageView;
import com.qiannuo.client.android.ui.R;

public class MyMomentAddActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyMomentAddActivity target, Object source) {
    View view;
    // Each lookup is required: if the id is missing, injection fails, and the quoted description
    // names the field or method involved in the error.
    view = finder.findRequiredView(source, R.id.my_moment_add_edit_text, "field 'mEditText'");
    target.mEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.my_moment_add_del_image_view, "field 'mDelImageView' and method 'imageViewClick'");
    target.mDelImageView = (DeleteImageView) view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap opens the picker or
    // preview only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.imageViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.my_moment_add_count_text, "field 'mCountText'");
    target.mCountText = (TextView) view;
  }

  public static void reset(MyMomentAddActivity target) {
    target.mEditText = null;
    target.mDelImageView = null;
    target.mCountText = null;
  }
}
