/*
 * Binds the ten view fields of SettingActivity to views of its layout and routes a click on each
 * one to its handler method. inject looks each view up by id, casts it to the declared type and
 * attaches a debounced listener that calls the target method. reset nulls the same ten fields. A
 * missing id or a view of another type makes inject fail, naming the field in the message.
 */
package com.pelvitix.client.android.ui.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class SettingActivity$$ViewInjector {
  /**
   * Every lookup repeats one pattern: a required view, a cast to the field's type, then a listener
   * that calls one method on target. Each listener holds target, so the activity stays reachable
   * while its views live.
   */
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.personal.SettingActivity target, Object source) {
    View view;
    // The description passed here appears in the error raised when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.setting_ringtone, "field 'mItemRingtone' and method 'remindSettingClick'");
    target.mItemRingtone = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.remindSettingClick();
        }
      });
    // The field, the id and the method names here must match those declared in SettingActivity,
    // spelled as they stand.
    view = finder.findRequiredView(source, R.id.setting_disturd, "field 'mItemDisturd' and method 'disturbSettingClick'");
    target.mItemDisturd = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.disturbSettingClick();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_blacklist, "field 'mItemBlacklist' and method 'blackListClick'");
    target.mItemBlacklist = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.blackListClick();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_changepsw, "field 'mItemChangepsw' and method 'changePswClick'");
    target.mItemChangepsw = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.changePswClick();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_aboutme, "field 'mItemAboutme' and method 'aboutMeClick'");
    target.mItemAboutme = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.aboutMeClick();
        }
      });
    // The handler name starts with a capital letter and must match the method in SettingActivity
    // exactly.
    view = finder.findRequiredView(source, R.id.setting_function_recommend, "field 'mItemFunctionRecommend' and method 'FunctionRecommended'");
    target.mItemFunctionRecommend = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.FunctionRecommended();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_feedback, "field 'mItemFeedback' and method 'feedbackClick'");
    target.mItemFeedback = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.feedbackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_check_update, "field 'mItemCheckUpdate' and method 'checkUpdateClick'");
    target.mItemCheckUpdate = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.checkUpdateClick();
        }
      });
    // Logout is the only plain TextView here; the other nine views are cast to PersonalItemView,
    // so changing a view's type in the layout means changing this cast too.
    view = finder.findRequiredView(source, R.id.setting_logout, "field 'mItemLogout' and method 'logoutClick'");
    target.mItemLogout = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.logoutClick();
        }
      });
    // The voice type row is bound last, though it sits earlier in SettingActivity's declarations;
    // the binding order does not matter.
    view = finder.findRequiredView(source, R.id.setting_voice_type, "field 'mItemVoiceType' and method 'voiceTypeClick'");
    target.mItemVoiceType = (com.pelvitix.client.android.ui.view.PersonalItemView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.voiceTypeClick();
        }
      });
  }

  /**
   * reset clears only the ten fields; the click listeners stay on the views.
   */
  public static void reset(com.pelvitix.client.android.ui.personal.SettingActivity target) {
    target.mItemRingtone = null;
    target.mItemDisturd = null;
    target.mItemBlacklist = null;
    target.mItemChangepsw = null;
    target.mItemAboutme = null;
    target.mItemFunctionRecommend = null;
    target.mItemFeedback = null;
    target.mItemCheckUpdate = null;
    target.mItemLogout = null;
    target.mItemVoiceType = null;
  }
}
