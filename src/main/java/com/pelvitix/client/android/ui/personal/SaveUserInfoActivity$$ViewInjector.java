/*
 * Binds the three view fields of SaveUserInfoActivity to views of its layout and clears them
 * again. inject looks each view up by id, casts it to the field's type and attaches a debounced
 * click handler to the done button; reset sets the same three fields back to null.
 */
package com.pelvitix.client.android.ui.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class SaveUserInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.personal.SaveUserInfoActivity target, Object source) {
    View view;
    // findRequiredView raises an error carrying this description when the id is absent from the
    // layout, so all three views must exist.
    view = finder.findRequiredView(source, R.id.save_user_info_edit_view, "field 'mEditView'");
    target.mEditView = (com.rengwuxian.materialedittext.MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.save_user_info_del_view, "field 'mDelView'");
    target.mDelView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.done, "field 'mDone' and method 'done'");
    target.mDone = (com.gc.materialdesign.views.ButtonRectangle) view;
    // The debouncing listener drops rapid repeat taps, so a double tap on Done starts only one
    // save.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.done();
        }
      });
  }

  public static void reset(com.pelvitix.client.android.ui.personal.SaveUserInfoActivity target) {
    target.mEditView = null;
    target.mDelView = null;
    target.mDone = null;
  }
}
