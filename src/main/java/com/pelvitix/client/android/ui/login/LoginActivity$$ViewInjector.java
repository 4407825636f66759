/*
 * Binds the views of the login layout to the fields of a LoginActivity and clears them again.
 * inject looks up each view by id in the source and casts it to the field's type, and reset sets
 * the same eight fields back to null.
 */
package com.pelvitix.client.android.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonRectangle;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginActivity$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks one of these ids fails at
   * that lookup instead of leaving a field null. The quoted field name is passed along for that
   * failure's message, and each cast must match the view type used in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.login.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_show_psw, "field 'mShowPswImageView'");
    target.mShowPswImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_del_phone, "field 'mDelPhoneImageView'");
    target.mDelPhoneImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_scroll_view, "field 'mScrollView'");
    target.mScrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.register, "field 'mRegisterView'");
    target.mRegisterView = (TextView) view;
    view = finder.findRequiredView(source, R.id.reset_password, "field 'mFindPasswordView'");
    target.mFindPasswordView = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserNameEditView'");
    target.mUserNameEditView = (MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'mPasswordEditView'");
    target.mPasswordEditView = (MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.login, "field 'mLoginBtn'");
    target.mLoginBtn = (ButtonRectangle) view;
  }

  /**
   * Drops every reference taken by inject, so the target no longer reaches any of these views.
   */
  public static void reset(com.pelvitix.client.android.ui.login.LoginActivity target) {
    target.mShowPswImageView = null;
    target.mDelPhoneImageView = null;
    target.mScrollView = null;
    target.mRegisterView = null;
    target.mFindPasswordView = null;
    target.mUserNameEditView = null;
    target.mPasswordEditView = null;
    target.mLoginBtn = null;
  }
}
