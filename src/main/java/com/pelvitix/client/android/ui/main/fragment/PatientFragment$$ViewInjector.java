/*
 * Binds the views of a PatientFragment layout to the fragment's fields and wires the click on the
 * expand row, then clears those fields on reset. inject must run against a view tree that holds
 * every id looked up here, because each lookup is required and fails with an error naming the
 * field when the id is absent. reset only nulls the references and leaves the views and the click
 * listener in place.
 */
package com.pelvitix.client.android.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qiannuo.client.android.ui.R;

import slidelistview.SlideListView;

public class PatientFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PatientFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_expand, "field 'mPatientExpand' and method 'showExpandPatient'");
    target.mPatientExpand = (LinearLayout) view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive in quick succession, so a
    // fast double tap opens the patient list once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showExpandPatient();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_empty_view, "field 'mEmptyView'");
    target.mEmptyView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fragment_error_view, "field 'mErrorView'");
    target.mErrorView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fragment_card_view, "field 'mCardView'");
    target.mCardView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_list, "field 'mFragmentList'");
    target.mFragmentList = (SlideListView) view;
    view = finder.findRequiredView(source, R.id.fragment_card_code, "field 'mCodeImageView'");
    target.mCodeImageView = (ImageView) view;
  }

  public static void reset(PatientFragment target) {
    target.mPatientExpand = null;
    target.mEmptyView = null;
    target.mErrorView = null;
    target.mCardView = null;
    target.mFragmentList = null;
    target.mCodeImageView = null;
  }
}
