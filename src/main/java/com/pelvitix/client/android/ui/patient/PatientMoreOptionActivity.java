package com.pelvitix.client.android.ui.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.chat.ChatActivity;
import com.qiannuo.client.android.ui.R;

/**
 * Bottom action panel for one patient: send a message or book an extra registration. The caller
 * gets RESULT_SEND when a chat was opened and RESULT_OK when a registration was booked.
 */
public class PatientMoreOptionActivity extends QNActivity {

    private PatientBean mPatientBean;

    public static void display(Activity context, PatientBean patientBean, int requestCode) {
        Intent intent = getLaunchIntent(context, PatientMoreOptionActivity.class);
        intent.putExtra(PatientDetailsActivity.PATIENT_BEAN, patientBean);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.screen_patient_more_option);
        mPatientBean = (PatientBean) getIntent().getSerializableExtra(PatientDetailsActivity.PATIENT_BEAN);
        // The panel swallows its own taps, so only taps outside it reach onTouchEvent.
        findViewById(R.id.patient_more_layout).setOnClickListener(this);
        findViewById(R.id.patient_more_send).setOnClickListener(this);
        findViewById(R.id.patient_more_plus).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patient_more_send:
                ChatActivity.display(mContext, mPatientBean);
                setResult(PatientDetailsActivity.RESULT_SEND);
                finish();
                break;
            case R.id.patient_more_plus:
                PatientPlusActivity.display(this, mPatientBean);
                break;
        }
    }

    /**
     * PatientPlusActivity answers request 99; its result goes on to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
