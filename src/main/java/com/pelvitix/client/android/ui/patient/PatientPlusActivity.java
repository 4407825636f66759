/*
 * Screen for booking an extra appointment for one patient. The patient arrives as a serialized
 * extra. The user picks a date and a morning or afternoon half-day. Submit then calls
 * BusinessController.addAdditionalRegs, and on success texts the patient a confirmation and
 * finishes with RESULT_OK. State is shared across the steps: mCalendar is set by the date picker,
 * mIsAm by the half-day rows, and mPatientBean at creation. The submit button stays disabled until
 * a date has been set.
 */
package com.pelvitix.client.android.ui.patient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.pelvitix.client.android.utils.android.AndroidDateUtils;
import com.qiannuo.client.android.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 为患者追加挂号
 */
public class PatientPlusActivity extends QNActivity{

    private ActionBar mActionBar;

    @InjectView(R.id.patient_plus_select_date_view)
    PersonalItemView mPlusSelectDateView;

    @InjectView(R.id.patient_plus_am_img)
    ImageView mPlusAmImg;

    @InjectView(R.id.patient_plus_am)
    LinearLayout mPlusAm;

    @InjectView(R.id.patient_plus_pm_img)
    ImageView mPlusPmImg;

    @InjectView(R.id.patient_plus_pm)
    LinearLayout mPlusPm;

    @InjectView(R.id.patient_plus_submit)
    ButtonRectangle mPlusSubmit;

    /**
     * True means morning. It is sent to the server as 1 for morning and 0 for afternoon, and it
     * picks the half-day word in the confirmation text.
     */
    private boolean mIsAm = true;

    /**
     * Stays null until a date is first set in the picker. Submit checks for null before sending.
     */
    private Calendar mCalendar;

    /**
     * Filled from the "patientBean" extra. Its patientId goes into the booking request, and its
     * name and the bean itself go into the confirmation message.
     */
    private PatientBean mPatientBean;

    /**
     * A new dialog is built on each submit. The request listener shows it in onStart and dismisses
     * it on both completion and failure.
     */
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_plus);
        // Must run after setContentView so the annotated views exist. initListener relies on those
        // fields being non-null.
        ButterKnife.inject(this);
        initActionBar();
        initListener();
        initData();
    }

    private void initData() {
        // The key must match the one that display() puts in the intent.
        mPatientBean = (PatientBean) getIntent().getSerializableExtra("patientBean");
    }

    private void initListener() {
        mPlusAm.setOnClickListener(this);
        mPlusPm.setOnClickListener(this);
        mPlusSelectDateView.setOnClickListener(this);
        mPlusSubmit.setOnClickListener(this);
        // onDateSet is the only place that re-enables this, so no submit is possible before a date
        // is chosen.
        mPlusSubmit.setEnabled(false);
    }

    /**
     * Started for result with request code 99. On a successful booking the caller receives
     * RESULT_OK.
     */
    public static void display(Activity context,PatientBean patientBean) {
        Intent i = new Intent(context,PatientPlusActivity.class);
        i.putExtra("patientBean",patientBean);
        context.startActivityForResult(i, 99);
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_dark));
        mActionBar.setTitle(R.string.title_plus);
        mActionBar.setLogo(R.drawable.icon_actionbar_back_white);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_patient_plus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void selectDateClick() {
        // A fresh Calendar each time, so the picker opens on today. Hour and minute keep the
        // current time and go into the submitted millis. mCalendar takes it only when a date is
        // set, so a cancelled picker leaves the shown date.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog d = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // The picker's Calendar is adopted as is. Each picker opening creates a new
                // instance, so a later pick never changes an earlier one in place.
                mCalendar = calendar;
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, month);
                mCalendar.set(Calendar.DAY_OF_MONTH, day);
                String date = AndroidDateUtils.getDateBy_yyyy_MM_dd(mCalendar.getTimeInMillis());
                mPlusSelectDateView.setRightText(date);
                mPlusSubmit.setEnabled(true);
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        d.show(getSupportFragmentManager(), "selectDateClick");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patient_plus_select_date_view:
                selectDateClick();
                break;
            case R.id.patient_plus_am:
                changeSelect(true);
                break;
            case R.id.patient_plus_pm:
                changeSelect(false);
                break;
            case R.id.patient_plus_submit:
                // Also guards the case of no date being set, because mCalendar is still null until
                // onDateSet runs.
                if (mCalendar != null) {
                    mProgress = new ProgressDialog(PatientPlusActivity.this);
                    // The booking time is mCalendar's millis, which includes the current hour and
                    // minute of the moment the picker opened.
                    BusinessController.getInstance().addAdditionalRegs(getLoginAccount(), mCalendar.getTimeInMillis(), (int) mPatientBean.patientId, mIsAm == true ? 1 : 0, new QNListener<Object>(getContext()) {

                        @Override
                        public void onStart(Object... params) {
                            mProgress.setMessage(PatientPlusActivity.this.mContext.getString(R.string.loading));
                            mProgress.show();
                        }

                        @Override
                        public void onComplete(boolean isCache, Object result, Object... params) {

                            mProgress.dismiss();
                            // The date is formatted as a two-digit year, month and day with
                            // Chinese unit characters. The half-day word follows: 上午 for morning
                            // or 下午 for afternoon.
                            String date = new SimpleDateFormat("yy年MM月dd日").format(mCalendar.getTime()) + (mIsAm == true ? "上午" : "下午");
                            // Fills the send_plus template with the patient's name, the formatted
                            // date and the logged-in account's hospital name.
                            String messageString = PatientPlusActivity.this.mContext.getString(R.string.send_plus,mPatientBean.name,date,getLoginAccount().getHospitalName());
                            MessagingController.getInstance().sendTextMessageToPatient(getLoginAccount(),mPatientBean,messageString);

                            // The result must be set before finish() so the caller sees RESULT_OK
                            // for request code 99.
                            setResult(RESULT_OK);
                            PatientPlusActivity.this.finish();
                        }

                        @Override
                        public void onFail(String msg, Object... params) {
                            mProgress.dismiss();
                            Toast.makeText(PatientPlusActivity.this.mContext,msg,Toast.LENGTH_SHORT).show();
                            // The error toast is shown first, then the base listener's own failure
                            // handling runs.
                            super.onFail(msg, params);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Does nothing when the chosen half-day is already selected. Otherwise it swaps the two radio
     * icons and updates mIsAm, so exactly one half-day shows as on.
     */
    private void changeSelect(boolean am) {
        if (am == true) {
            if (!mIsAm) {
                mPlusAmImg.setImageResource(R.drawable.icon_list_radio_button_on);
                mPlusPmImg.setImageResource(R.drawable.icon_list_radio_button_off);
                mIsAm = true;
            }
        } else {
            if (mIsAm) {
                mPlusAmImg.setImageResource(R.drawable.icon_list_radio_button_off);
                mPlusPmImg.setImageResource(R.drawable.icon_list_radio_button_on);
                mIsAm = false;
            }
        }
    }
}
