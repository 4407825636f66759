package com.pelvitix.client.android.ui.personal;

import android.content.Context;
import android.os.Bundle;

import com.pelvitix.client.android.ui.QNActivity;
import com.qiannuo.client.android.ui.R;

/**
 * Tells the doctor what patients get through the app. It has no calls of its own.
 */
public class PatientServiceActivity extends QNActivity {

    public static void launch(Context context) {
        context.startActivity(getLaunchIntent(context, PatientServiceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_patient_service);
        initBackActionbar(getString(R.string.title_patient_service));
    }
}
