/*
 * Binds the two views of the password-entry layout into LoginPasswordResetFinishActivity's fields
 * by ID, and clears them again in reset; inject must run before any code touches mEditText or
 * mSubmitBtn.
 */
package com.pelvitix.client.android.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonRectangle;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginPasswordResetFinishActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.login.LoginPasswordResetFinishActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_password, "field 'mEditText'");
    target.mEditText = (MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitBtn'");
    target.mSubmitBtn = (ButtonRectangle) view;
  }
  /**
   * Drops the activity's references to both bound views.
   */
  public static void reset(com.pelvitix.client.android.ui.login.LoginPasswordResetFinishActivity target) {
    target.mEditText = null;
    target.mSubmitBtn = null;
  }
}
