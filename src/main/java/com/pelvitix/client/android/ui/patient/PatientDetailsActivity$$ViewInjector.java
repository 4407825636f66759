/*
 * Binds the eight view fields of PatientDetailsActivity to views looked up by id in a source, and
 * clears them again. inject fills the fields and reset nulls them, so a view from the activity's
 * layout is reachable only between those two calls.
 */
package com.pelvitix.client.android.ui.patient;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvitix.client.android.ui.view.QNViewPager;
import com.qiannuo.client.android.ui.R;

public class PatientDetailsActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which is passed the field name so a missing id can
   * be reported against the right field. The result is then cast to the field's declared type, so
   * a layout whose id points at a view of another class fails with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final PatientDetailsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.patient_background_view, "field 'mPatientBackgroundView'");
    target.mPatientBackgroundView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.patient_icon_view, "field 'mPatientIconView'");
    target.mPatientIconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.patient_name_view, "field 'mPatientNameView'");
    target.mPatientNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.patient_detail_view, "field 'mPatientDetailView'");
    target.mPatientDetailView = (TextView) view;
    view = finder.findRequiredView(source, R.id.patient_detail_tab_overview, "field 'mPatientDetailTabOverview'");
    target.mPatientDetailTabOverview = (TextView) view;
    view = finder.findRequiredView(source, R.id.patient_detail_tab_review, "field 'mPatientDetailTabReview'");
    target.mPatientDetailTabReview = (TextView) view;
    view = finder.findRequiredView(source, R.id.viewpager_indicator, "field 'mViewpagerIndicator'");
    target.mViewpagerIndicator = (View) view;
    view = finder.findRequiredView(source, R.id.patient_detail_viewpager, "field 'mPatientDetailViewpager'");
    target.mPatientDetailViewpager = (QNViewPager) view;
  }

  /**
   * Nulls all eight fields that inject set, so the activity holds no views after this call.
   */
  public static void reset(PatientDetailsActivity target) {
    target.mPatientBackgroundView = null;
    target.mPatientIconView = null;
    target.mPatientNameView = null;
    target.mPatientDetailView = null;
    target.mPatientDetailTabOverview = null;
    target.mPatientDetailTabReview = null;
    target.mViewpagerIndicator = null;
    target.mPatientDetailViewpager = null;
  }
}
