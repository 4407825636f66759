/*
 * Second step of a password-reset or registration flow: shows the phone number, runs a 60-second
 * countdown before a resend link appears, and takes the SMS code either typed by the user or
 * filled in by an SMS receiver that is registered only while the screen is resumed. Submit checks
 * the code with BusinessController using the current request token; on success the returned
 * regCode and the caller's action are passed to LoginPasswordResetFinishActivity. When that screen
 * returns, this one finishes with RESULT_CANCELED, whatever the outcome.
 */
package com.pelvitix.client.android.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.CheckVerifyCodeBean;
import com.pelvitix.client.android.bean.GetVerifyCodeBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.receiver.SmsBroadcastReceiver;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.psdev.formvalidations.Field;
import de.psdev.formvalidations.Form;
import de.psdev.formvalidations.validations.Length;

public class LoginPasswordResetVerifyActivity extends QNActivity {

    @InjectView(R.id.reset_phonetext)
    TextView mPhoneText;

    @InjectView(R.id.timer_text)
    TextView mTimerView;

    @InjectView(R.id.re_send)
    TextView mResendView;

    @InjectView(R.id.submit)
    ButtonRectangle mSubmitBtn;

    @InjectView(R.id.verify_code_edit)
    MaterialEditText mVerifyCodeEdit;


    private static final String PHONE_NUMBER = "phone_number";
    private static final String REQUEST_TOKEN = "request_token";

    private ProgressDialog mProgressDialog;
    private View.OnClickListener mOptionClickListener;
    private String mRequestToken;
    private String mPhoneNumber;
    private String mAction;
    private String mRegCode;
    private Activity mContext;
    private Form mForm;
    private BroadcastReceiver mReceiver;

    /**
     * Passes the phone number and the request token through the intent; the token is replaced
     * whenever a new code is requested.
     */
    public static void display(Activity context, String action, String phoneNumber, String requestToken) {

        Intent intent = getLaunchIntent(context, LoginPasswordResetVerifyActivity.class);
        intent.setAction(action);
        intent.putExtra(PHONE_NUMBER, phoneNumber);
        intent.putExtra(REQUEST_TOKEN, requestToken);
        context.startActivityForResult(intent, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_verfify);
        ButterKnife.inject(this);
        mContext = this;
        // ButterKnife.inject must come first because initListener, initData (which starts the
        // countdown on mTimerView) and initViews all use bound views; initListener must precede
        // initViews so mOptionClickListener is non-null when attached.
        initListener();
        initData();
        initActionbar();
        initViews();
        initForm();
    }

    private void initForm() {
        mSubmitBtn.setEnabled(false);
        mForm = Form.create();
        // There is no upper bound: e.g. 5 characters fails, while 6 or 8 pass.
        mForm.addField(Field.using(mVerifyCodeEdit).validate(Length.min(6))); //验证码凑不到6位就不让提交
    }

    private void initViews() {
        mPhoneText.setText(mContext.getString(R.string.already_send_verification_code, mPhoneNumber));
        mSubmitBtn.setOnClickListener(mOptionClickListener);
        // Both controls share one listener, which dispatches on the view ID.
        mResendView.setOnClickListener(mOptionClickListener);
        mProgressDialog = new ProgressDialog(mContext);
    }

    private void initListener() {
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mForm.isValid()) {
                    mSubmitBtn.setEnabled(true);
                } else {
                    mSubmitBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mOptionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.submit:

                        if (!mForm.isValid()) {
                            ToastUtils.show(getApplication(), getString(R.string.check_form_verify_code));
                            return;
                        }
                        final String verifyCode = mVerifyCodeEdit.getText().toString();
                        final Account account = new Account(mPhoneNumber);
                        account.setMobileNum(mPhoneNumber);
                        // The token sent is whatever mRequestToken holds now, which
                        // getSMSVerifyCode replaces on every resend.
                        BusinessController.getInstance().checkVerifyCode(account, mRequestToken, verifyCode, new QNListener<CheckVerifyCodeBean>(getContext()) {
                            @Override
                            public void onStart(Object... params) {
                                mProgressDialog.setMessage(getString(R.string.check_verify_code_tips));
                                mProgressDialog.show();
                            }

                            @Override
                            public void onComplete(boolean isCache, CheckVerifyCodeBean result, Object... params) {

                                mProgressDialog.dismiss();
                                // The server's regCode, not the typed code, is what the finish
                                // screen later sends when changing the password.
                                mRegCode = result.regCode;
                                // Forwarding mAction lets the finish screen choose between the
                                // server reset and the registration step.
                                LoginPasswordResetFinishActivity.display(mContext, mAction, mPhoneNumber, mRegCode);
                            }

                            @Override
                            public void onFail(String msg, Object... params) {
                                mProgressDialog.dismiss();
                                // A fixed message is shown here instead of the server's msg.
                                Toast.makeText(mContext, R.string.check_verifyCode_failed, Toast.LENGTH_SHORT).show();
                                super.onFail(msg, params);
                            }
                        });
                        break;

                    case R.id.re_send:
                        // Restarting the timer hides the resend link for another 60 seconds, and
                        // the link only reappears at TimesUp, which ends the earlier chain, so at
                        // most one countdown runs at a time.
                        new ResendTimer().go();
                        getSMSVerifyCode();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 初始化数据
     */
    private void initData() {
        final Intent intent = getIntent();
        mAction = intent.getAction();
        mPhoneNumber = intent.getStringExtra(PHONE_NUMBER);
        mRequestToken = intent.getStringExtra(REQUEST_TOKEN);
        // The countdown starts here, so the resend link stays hidden for the first 60 seconds.
        new ResendTimer().go();
    }

    private void getSMSVerifyCode() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Account account = new Account(mPhoneNumber);
                account.setMobileNum(mPhoneNumber);
                // mAction must be non-null here; isLogin is true only for "action_register" and is
                // passed to getVerifyCode unchanged.
                boolean isLogin = mAction.equals("action_register");
                // A fresh token is made for every request and replaces the one from the intent, so
                // later submits send this latest token.
                mRequestToken = AndroidUtil.getSerialNumber();
                BusinessController.getInstance().getVerifyCode(account, mRequestToken, isLogin,
                        new QNListener<GetVerifyCodeBean>(getContext()) {
                            @Override
                            public void onComplete(boolean isCache, GetVerifyCodeBean result, Object... params) {
                                super.onComplete(isCache, result, params);
                            }

                            @Override
                            public void onFail(String msg, Object... params) {
                                super.onFail(msg, params);
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }, 100);
    }

    /**
     * 初始化actionbar
     */
    private void initActionbar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.verify_phone);
        actionBar.setLogo(R.drawable.icon_actionbar_back_white);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Whether the password screen succeeded or not, this screen closes with RESULT_CANCELED
        // and returns to whoever started it.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, so SMS auto-fill only works
        // while this screen is in front.
        registSmsReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterSmsReceiver();
    }

    private void registSmsReceiver() {
        SmsBroadcastReceiver.CallBack smsCallBack = new SmsBroadcastReceiver.CallBack() {
            @Override
            public void onVerifyCodeGet(String verifyCode) {
                // setText fires the text watcher, so a code of 6 or more characters enables submit
                // without typing; the cursor is then moved to the end of the code.
                mVerifyCodeEdit.setText(verifyCode);
                mVerifyCodeEdit.setSelection(verifyCode.length());
            }
        };

        // The receiver is built once and reused across resumes, so only the first callback is
        // kept; later ones touch the same fields anyway.
        if (mReceiver == null) {
            mReceiver = new SmsBroadcastReceiver(smsCallBack);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(mReceiver, filter);
    }

    private void unRegisterSmsReceiver() {
        unregisterReceiver(mReceiver);
    }

    /**
     * Counts down from DEFAULT_TIME in steps of DEFAULT_STEP, posting each step with DEFAULT_STEP
     * * 1000, showing the remaining count in mTimerView and swapping in the resend link at zero.
     */
    class ResendTimer {

        public static final int DEFAULT_STEP = 1;
        public static final int DEFAULT_TIME = 60;
        private int LastSteps = DEFAULT_TIME;

        public void go() {
            // Resetting to 60 lets the same countdown be restarted, and the resend link stays
            // hidden for its whole run.
            LastSteps = DEFAULT_TIME;
            mTimerView.setVisibility(View.VISIBLE);
            mResendView.setVisibility(View.GONE);
            oneStep();
        }

        private void oneStep() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Trace: go sets 60; the first pass makes it 59 and shows 59, and so on down
                    // to 0; the pass after that sees 0 and calls TimesUp, which ends the chain
                    // because it schedules no further step.
                    if (LastSteps > 0) {
                        LastSteps = LastSteps - DEFAULT_STEP;
                        oneStep();
                        updateStepForView();
                    } else {
                        TimesUp();
                    }
                }
            }, DEFAULT_STEP * 1000);
        }

        private void updateStepForView() {
            String format = getString(R.string.timer_text);
            // timer_text is a format string that receives the remaining count, e.g. 59.
            String timerText = String.format(format, LastSteps);
            mTimerView.setText(timerText);
        }

        private void TimesUp() {
            // Swapping visibility here is what makes the resend link reachable again.
            mTimerView.setVisibility(View.GONE);
            mResendView.setVisibility(View.VISIBLE);
        }
    }
}
