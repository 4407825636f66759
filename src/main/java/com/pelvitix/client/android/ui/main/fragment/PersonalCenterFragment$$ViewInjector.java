/*
 * Binds the views of a PersonalCenterFragment layout to its fields by id, and nulls those fields
 * again on reset. Every lookup is required, so inject fails with an error naming the field if the
 * tree lacks any of the nine ids. No click handling is set here; the fragment adds its own
 * listeners afterwards in initListener.
 */
package com.pelvitix.client.android.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.qiannuo.client.android.ui.R;

public class PersonalCenterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PersonalCenterFragment target, Object source) {
    View view;
    // findRequiredView uses the description string only in its error message; the cast that
    // follows ties each id to the field's declared type, so a view of another type fails at the
    // cast.
    view = finder.findRequiredView(source, R.id.personnal_fragment_icon, "field 'mAccountIcon'");
    target.mAccountIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personnal_fragment_name, "field 'mAccountName'");
    target.mAccountName = (TextView) view;
    view = finder.findRequiredView(source, R.id.personnal_fragment_account, "field 'mAccountNum'");
    target.mAccountNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.personnal_fragment_user_info, "field 'mItemUserInfo'");
    target.mItemUserInfo = (PersonalItemView) view;
    view = finder.findRequiredView(source, R.id.personnal_fragment_qr_code, "field 'mItemQrCode'");
    target.mItemQrCode = (PersonalItemView) view;
    view = finder.findRequiredView(source, R.id.personnal_fragment_mymoment, "field 'mItemMyMoment'");
    target.mItemMyMoment = (PersonalItemView) view;
    view = finder.findRequiredView(source, R.id.personnal_fragment_work_time, "field 'mItemWorkTime'");
    target.mItemWorkTime = (PersonalItemView) view;
    view = finder.findRequiredView(source, R.id.personnal_fragment_patient_service, "field 'mItemPatientService'");
    target.mItemPatientService = (PersonalItemView) view;
    view = finder.findRequiredView(source, R.id.personnal_fragment_user_center, "field 'mItemUserCenter'");
    target.mItemUserCenter = (LinearLayout) view;
  }

  /**
   * Drops the references only; the views and any listeners on them stay as they are.
   */
  public static void reset(PersonalCenterFragment target) {
    target.mAccountIcon = null;
    target.mAccountName = null;
    target.mAccountNum = null;
    target.mItemUserInfo = null;
    target.mItemQrCode = null;
    target.mItemMyMoment = null;
    target.mItemWorkTime = null;
    target.mItemPatientService = null;
    target.mItemUserCenter = null;
  }
}
