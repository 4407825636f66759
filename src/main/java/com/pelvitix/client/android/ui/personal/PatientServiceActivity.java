package com.pelvitix.client.android.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.qiannuo.client.android.ui.R;

/**
 * Tells the doctor what patients get through the app, with the account's QR code that they scan, as
 * the account keeps it. It has no calls of its own.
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
        String qrCode = getLoginAccount().getQRCodeURL();
        if (!TextUtils.isEmpty(qrCode)) {
            ImageLoaderWrapper.getDefault().displayImage(qrCode, (ImageView) findViewById(R.id.patient_service_qr_code));
        }
    }
}
