/*
 * Phone-number step shared by registration and password reset; the intent action chooses the mode,
 * the title and whether the terms link is shown. onCreate reads the action and the prefilled
 * number, builds a one-field form, and keeps the verification button enabled only while the number
 * validates. Tapping the button asks BusinessController for a code with a serial-number request
 * token, and on success it passes the action, number and token to
 * LoginPasswordResetVerifyActivity. Any result that reaches onActivityResult closes this step with
 * RESULT_CODE_OK for the caller.
 */
package com.pelvitix.client.android.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.GetVerifyCodeBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.view.PublicWebViewActivity;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.psdev.formvalidations.Field;
import de.psdev.formvalidations.Form;
import de.psdev.formvalidations.validations.IsTelephoneMobile;

/**
 * 手机号输入，用于注册或重置密码
 */
public class LoginPasswordResetActivity extends QNActivity {

    /**
     * Used as the intent action; any action other than ACTION_REGISTER is handled as a password
     * reset.
     */
    public static final String ACTION_REGISTER = "action_register";
    public static final String ACTION_RESET_PASSWORD = "action_reset_password";


    /**
     * The phone number travels as the "phoneNumber" extra that initData reads back, and the result
     * returns to the calling activity under request code 999.
     */
    public static void Display(Activity context, String action, String phoneNumber) {
        Intent intent = new Intent(context, LoginPasswordResetActivity.class);
        intent.setAction(action);
        intent.putExtra("phoneNumber", phoneNumber);
        context.startActivityForResult(intent, 999);
    }

    @InjectView(R.id.reg_protocol_text)
    TextView mProtocolText;
    @InjectView(R.id.reg_protocol_layout)
    LinearLayout mProtocolLayout;
    @InjectView(R.id.phone_number)
    MaterialEditText mPhoneEdit;
    @InjectView(R.id.get_verification_code)
    ButtonRectangle mGetVerificationBtn;

    /**
     * Set from the intent in initData and read when the mode is chosen and when a code is
     * requested.
     */
    private String mAction;
    /**
     * Starts as the prefilled number and is replaced by the field's text when a code is requested.
     */
    private String mPhoneNumber;
    private View.OnClickListener mOptionsListener;
    private Form mForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_phone);
        ButterKnife.inject(this);
        // Listeners are added before initActionbar puts the prefilled number in the field, so that
        // setText runs the watcher, and initForm must come before initActionbar so mForm is set by
        // then.
        initListeners();
        initData();
        initForm();
        initActionbar();
        initViews();
    }

    private void initForm() {
        // The button stays disabled until the number validates.
        mGetVerificationBtn.setEnabled(false);
        mForm = Form.create();
        mForm.addField(Field.using(mPhoneEdit).validate(IsTelephoneMobile.build()));
    }

    private void initData() {
        mPhoneNumber = getIntent().getStringExtra("phoneNumber");
        mAction = getIntent().getAction();
    }

    private void initListeners() {
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mForm is checked for null because the watcher is attached in initListeners,
                // before initForm creates the form.
                if (mForm != null && mForm.isValid()) {
                    mGetVerificationBtn.setEnabled(true);
                } else {
                    mGetVerificationBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicWebViewActivity.launch(mContext,
                        "http://203.0.113.15/qnserviceterms.html",
                        getString(R.string.services_protocol));
            }
        });
        mOptionsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.get_verification_code:
                        if (!mForm.isValid()) {
                            ToastUtils.show(getApplication(), getString(R.string.check_form_phone_num));
                            return;
                        }
                        mPhoneNumber = mPhoneEdit.getText().toString();
                        Account account = new Account(mPhoneNumber);
                        account.setMobileNum(mPhoneNumber);
                        // isLogin is true only for ACTION_REGISTER and false for a reset.
                        boolean isLogin = mAction.equals(ACTION_REGISTER);
                        // The same token is sent with the request and then passed on to the next
                        // screen.
                        final String requestToken = AndroidUtil.getSerialNumber();
                        BusinessController.getInstance().getVerifyCode(account, requestToken, isLogin, new QNListener<GetVerifyCodeBean>(getContext()) {
                            @Override
                            public void onComplete(boolean isCache, GetVerifyCodeBean result, Object... params) {
                                // mContext is cast to Activity to start the next step, and
                                // mPhoneNumber is the number that was just sent.
                                LoginPasswordResetVerifyActivity.display((Activity) mContext, mAction, mPhoneNumber, requestToken);
                            }

                            @Override
                            public void onFail(String msg, Object... params) {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                super.onFail(msg, params);
                            }

                        });
                        break;
                    default:
                        break;


                }
            }
        };
    }

    private void initActionbar() {
        // Prefills the number and puts the cursor after it; this setText fires the watcher, which
        // sets the button state in both modes.
        mPhoneEdit.setText(mPhoneNumber);
        mPhoneEdit.setSelection(mPhoneNumber.length());
        String title;
        if (ACTION_REGISTER.equals(mAction)) {
            mProtocolLayout.setVisibility(View.VISIBLE);
            title = getString(R.string.user_register);
        } else {
            title = getString(R.string.find_password);
            // In reset mode the button is also enabled here when the prefilled number is already
            // valid.
            if (mForm.isValid()) {
                mGetVerificationBtn.setEnabled(true);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setLogo(R.drawable.icon_actionbar_back_white);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        mGetVerificationBtn.setOnClickListener(mOptionsListener);
    }

    /**
     * Result code reported to the caller when this step finishes.
     */
    public static final int RESULT_CODE_OK = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result from the next step, whatever its code, ends this step and reports
        // RESULT_CODE_OK.
        setResult(RESULT_CODE_OK);
        finish();
    }
}
