/*
 * Binds the title bar and the patient list of the patient picker screen to its fields, and reset
 * sets both back to null.
 */
package com.pelvitix.client.android.ui.patient;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class PatientSelectActivity$$ViewInjector {
    /**
     * Each view is looked up by id through findRequiredView, which fails naming the quoted field
     * if the view is missing, and is then cast to the field's type.
     */
    public static void inject(ButterKnife.Finder finder, final PatientSelectActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.patient_title, "field 'mPatientTitle'");
        target.mPatientTitle = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.patient_list, "field 'mPatientList'");
        target.mPatientList = (ListView) view;
    }

    public static void reset(PatientSelectActivity target) {
        target.mPatientTitle = null;
        target.mPatientList = null;
    }
}
