/*
 * Binds the five views of the phone-verification layout into LoginPasswordResetVerifyActivity's
 * fields by ID, and clears them again in reset. Each lookup is required, so a layout missing any
 * of these IDs fails at inject with the quoted field name in the error, instead of leaving a field
 * null.
 */
package com.pelvitix.client.android.ui.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonRectangle;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginPasswordResetVerifyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.login.LoginPasswordResetVerifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reset_phonetext, "field 'mPhoneText'");
    target.mPhoneText = (TextView) view;
    view = finder.findRequiredView(source, R.id.timer_text, "field 'mTimerView'");
    target.mTimerView = (TextView) view;
    view = finder.findRequiredView(source, R.id.re_send, "field 'mResendView'");
    target.mResendView = (TextView) view;
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitBtn'");
    target.mSubmitBtn = (ButtonRectangle) view;
    view = finder.findRequiredView(source, R.id.verify_code_edit, "field 'mVerifyCodeEdit'");
    target.mVerifyCodeEdit = (MaterialEditText) view;
  }
  /**
   * Drops every view reference that inject set, in the same order.
   */
  public static void reset(com.pelvitix.client.android.ui.login.LoginPasswordResetVerifyActivity target) {
    target.mPhoneText = null;
    target.mTimerView = null;
    target.mResendView = null;
    target.mSubmitBtn = null;
    target.mVerifyCodeEdit = null;
  }
}
