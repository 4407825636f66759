/*
 * Final step of a password-reset or registration flow: the user types a new password, and the
 * submit button only enables once it is 6 to 16 characters long. The caller supplies an action, a
 * phone number and a code through display. On submit, the action decides whether the password is
 * changed on the server through BusinessController or handed on to RegStep4Activity. A progress
 * dialog covers the server call, and on success the activity finishes with result code 0; any
 * result delivered back to this activity finishes it with RESULT_OK.
 */
package com.pelvitix.client.android.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.psdev.formvalidations.Field;
import de.psdev.formvalidations.Form;
import de.psdev.formvalidations.validations.Length;

public class LoginPasswordResetFinishActivity extends QNActivity {

    @InjectView(R.id.new_password)
    MaterialEditText mEditText;

    @InjectView(R.id.submit)
    ButtonRectangle mSubmitBtn;

    private ProgressDialog mProgressDialog;
    private View.OnClickListener mOptionClickListener;
    private String mAction;
    private String mPhoneNumber;
    private String mRegCode;
    private Form mForm;

    private static final String PHONE_NUMBER = "phone_number";
    private static final String REG_CODE = "reg_code";

    /**
     * Starts this screen for a result with request code 0; the action string selects the flow, and
     * verifyCode is stored under the reg_code key and later sent along with the new password.
     */
    public static void display(Activity context, String action, String phoneNumber, String verifyCode) {
        Intent intent = new Intent(context, LoginPasswordResetFinishActivity.class);
        intent.setAction(action);
        intent.putExtra(PHONE_NUMBER, phoneNumber);
        intent.putExtra(REG_CODE, verifyCode);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.reset_password_done_layout);
        ButterKnife.inject(this);
        // initListener must run before initViews, which attaches mOptionClickListener to the
        // button, and initData before initActionbar, whose title depends on mAction; mForm only
        // exists after initForm, so the text watcher added earlier relies on no text change
        // happening before then.
        initListener();
        initData();
        initActionbar();
        initViews();
        initForm();
    }

    /**
     * 初始化表单
     */
    private void initForm() {
        // Submit starts disabled; only the text watcher turns it on, once the form validates.
        mSubmitBtn.setEnabled(false);
        mForm = Form.create();
        // Length is checked inclusively: e.g. 5 characters fails, 6 and 16 pass, 17 fails.
        mForm.addField(Field.using(mEditText).validate(Length.range(6, 16)));
    }

    /**
     * 初始化接收数据
     */
    private void initData() {
        mAction = getIntent().getAction();
        mPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        mRegCode = getIntent().getStringExtra(REG_CODE);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole form is re-validated on every edit, so the button follows the current
                // text.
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
                // Checked again on click because the button's enabled state is the only other
                // guard.
                if (!mForm.isValid()) {
                    ToastUtils.show(getApplication(), getString(R.string.check_form_psw));
                    return;
                }
                String password = mEditText.getText().toString();
                Account account = new Account(mPhoneNumber);
                account.setMobileNum(mPhoneNumber);
                account.setPassWord(password);

                // Only the exact action "action_reset_password" changes the password on the
                // server; every other action, including a null one, continues the registration
                // flow with the new password.
                if ("action_reset_password".equals(mAction)) {
                    BusinessController.getInstance().changePasswordByVerifyCode(account, mRegCode, password, new QNListener<Object>(getContext()) {
                        @Override
                        public void onFail(String msg, Object... params) {
                            super.onFail(msg, params);
                            // The dialog was shown in onStart, so each outcome callback dismisses
                            // it; here the server's message is shown unchanged.
                            mProgressDialog.dismiss();
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStart(Object... params) {
                            super.onStart(params);
                            mProgressDialog.setMessage(getString(R.string.resetting_psw));
                            mProgressDialog.show();
                        }

                        @Override
                        public void onComplete(boolean isCache, Object result, Object... params) {
                            super.onComplete(isCache, result, params);
                            mProgressDialog.dismiss();
                            // Result code 0 goes back to the verify screen, whose onActivityResult
                            // then finishes it as well.
                            setResult(0);
                            finish();
                        }
                    });
                } else {
                    RegStep4Activity.launch(LoginPasswordResetFinishActivity.this, mPhoneNumber, password, mRegCode);
                }
            }
        };
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mSubmitBtn.setOnClickListener(mOptionClickListener);
        // Created before any click can reach the callbacks that show and dismiss it.
        mProgressDialog = new ProgressDialog(mContext);
    }

    /**
     * 初始化actionbar
     */
    private void initActionbar() {
        String title;
        // The title is chosen by testing for "action_register", a different string from the one
        // the submit handler tests.
        if ("action_register".equals(mAction))
            title = getString(R.string.set_password);
        else
            title = getString(R.string.reset_password);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setLogo(R.drawable.icon_actionbar_back_white);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever activity reports back here, with any result code, this screen closes with
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
