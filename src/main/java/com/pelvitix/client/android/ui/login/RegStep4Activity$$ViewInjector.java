/*
 * Binds the registration-step-four activity's view fields to the views in `source` that carry the
 * matching ids, using the ButterKnife finder. It also sends clicks on the title item, the auth
 * image item and the done button to the activity's handler methods. `inject` must run after the
 * layout exists, because `findRequiredView` fails on an absent id. `reset` nulls all six fields so
 * the activity stops pointing at those views.
 */
package com.pelvitix.client.android.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.ui.view.AuthImageItemView;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class RegStep4Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegStep4Activity target, Object source) {
    View view;
    // The description string names the field and the method that need this view, so a missing id
    // yields an error that says what it was for.
    view = finder.findRequiredView(source, R.id.reg_title_item_view, "field 'mTitleItemView' and method 'titleItemViewOnclick'");
    target.mTitleItemView = (PersonalItemView) view;
    // The debouncing listener folds quick repeated taps into one `doClick`, so the title dialog is
    // not opened twice by a double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.titleItemViewOnclick();
        }
      });
    // Views that have no click handler are cast and stored straight away, without going through
    // the shared `view` variable.
    target.mHospitalEditText = (MaterialEditText) finder.findRequiredView(source, R.id.reg_hospital_edittext, "field 'mHospitalEditText'");
    view = finder.findRequiredView(source, R.id.reg_department_edittext, "field 'mDepartmentEditText'");
    target.mDepartmentEditText = (MaterialEditText) view;
    view = finder.findRequiredView(source, R.id.reg_item_auth, "field 'mItemAuth' and method 'selectImgLayoutClick'");
    target.mItemAuth = (AuthImageItemView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectImgLayoutClick();
        }
      });
    view = finder.findRequiredView(source, R.id.reg_step4_done, "field 'mStep4DoneView' and method 'done'");
    target.mStep4DoneView = (ButtonRectangle) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.done();
        }
      });
    target.mFullNameEditText = (MaterialEditText) finder.findRequiredView(source, R.id.reg_full_name_edittext, "field 'mFullNameEditText'");
  }

  /**
   * Clears exactly the six fields that `inject` set and leaves the listeners on the views
   * untouched.
   */
  public static void reset(RegStep4Activity target) {
    target.mTitleItemView = null;
    target.mHospitalEditText = null;
    target.mDepartmentEditText = null;
    target.mItemAuth = null;
    target.mStep4DoneView = null;
    target.mFullNameEditText = null;
  }
}
