/*
 * Binds the views of a patient add-on booking screen to that screen's fields and clears them
 * again. inject looks up six views by id and casts each one to the field's widget type. reset sets
 * the same six fields back to null.
 */
package com.pelvitix.client.android.ui.patient;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.qiannuo.client.android.ui.R;

public class PatientPlusActivity$$ViewInjector {
    /**
     * Each lookup goes through ButterKnife's findRequiredView, which fails with an error naming
     * the quoted field if the id is absent from source. The ids and casts must match the widget
     * types declared on the target's fields, or the assignment throws a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final PatientPlusActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.patient_plus_select_date_view, "field 'mPlusSelectDateView'");
        target.mPlusSelectDateView = (PersonalItemView) view;
        view = finder.findRequiredView(source, R.id.patient_plus_am_img, "field 'mPlusAmImg'");
        target.mPlusAmImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.patient_plus_am, "field 'mPlusAm'");
        target.mPlusAm = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.patient_plus_pm_img, "field 'mPlusPmImg'");
        target.mPlusPmImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.patient_plus_pm, "field 'mPlusPm'");
        target.mPlusPm = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.patient_plus_submit, "field 'mPlusSubmit'");
        target.mPlusSubmit = (ButtonRectangle) view;
    }

    /**
     * Sets exactly the fields that inject filled back to null, so the target no longer holds
     * references to the view tree.
     */
    public static void reset(PatientPlusActivity target) {
        target.mPlusSelectDateView = null;
        target.mPlusAmImg = null;
        target.mPlusAm = null;
        target.mPlusPmImg = null;
        target.mPlusPm = null;
        target.mPlusSubmit = null;
    }
}
