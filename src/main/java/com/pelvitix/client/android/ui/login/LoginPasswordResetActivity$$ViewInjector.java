/*
 * Binds the four views of the phone-number screen to the fields of LoginPasswordResetActivity,
 * looking each one up by id, and reset nulls the same four fields.
 */
package com.pelvitix.client.android.ui.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonRectangle;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginPasswordResetActivity$$ViewInjector {
  /**
   * A missing id fails at that lookup, with the field named in the message, and each cast must
   * match the view type used in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.login.LoginPasswordResetActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reg_protocol_text, "field 'mProtocolText'");
    target.mProtocolText = (TextView) view;
    view = finder.findRequiredView(source, R.id.reg_protocol_layout, "field 'mProtocolLayout'");
    target.mProtocolLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.phone_number, "field 'mPhoneEdit'");
    target.mPhoneEdit = (MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.get_verification_code, "field 'mGetVerificationBtn'");
    target.mGetVerificationBtn = (ButtonRectangle) view;
  }

  /**
   * Releases all view references, so the target holds no views afterwards.
   */
  public static void reset(com.pelvitix.client.android.ui.login.LoginPasswordResetActivity target) {
    target.mProtocolText = null;
    target.mProtocolLayout = null;
    target.mPhoneEdit = null;
    target.mGetVerificationBtn = null;
  }
}
