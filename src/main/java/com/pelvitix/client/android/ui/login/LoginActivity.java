/*
 * Login screen: the user types a mobile number and a password, and a two-field form decides
 * whether the login button is enabled. onCreate runs its setup steps in a fixed order, because the
 * prefilled number set in initViews fires text watchers that read mForm, and the shared click
 * listener must exist before it is attached. A valid form becomes an Account sent to
 * BusinessController.passwordLogin, whose callbacks drive a progress dialog and, on success, open
 * MainActivity. The register and reset links open LoginPasswordResetActivity for a result, and an
 * OK result closes this screen.
 */
package com.pelvitix.client.android.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.LoginBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.update.UmengUpdateAgent;

import de.psdev.formvalidations.Field;
import de.psdev.formvalidations.Form;
import de.psdev.formvalidations.validations.IsTelephoneMobile;
import de.psdev.formvalidations.validations.Length;

/**
 * Activity which displays a login screen to the user, also leading to
 * registration and password reset.
 */
public class LoginActivity extends QNActivity {

    public static void Display(Context context) {
        Intent intent = getLaunchIntent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @InjectView(R.id.login_show_psw)
    ImageView mShowPswImageView;

    @InjectView(R.id.login_del_phone)
    ImageView mDelPhoneImageView;

    @InjectView(R.id.login_scroll_view)
    ScrollView mScrollView;

    @InjectView(R.id.register)
    TextView mRegisterView;

    @InjectView(R.id.reset_password)
    TextView mFindPasswordView;

    /**
     * 用户名输入框
     */
    @InjectView(R.id.user_name)
    MaterialEditText mUserNameEditView;

    @InjectView(R.id.password)
    MaterialEditText mPasswordEditView;

    @InjectView(R.id.login)
    ButtonRectangle mLoginBtn;

    /**
     * Created in initViews and shown only while a login request is running.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Shared by the login, register and reset-password views, and onClick tells them apart by view
     * id. It is assigned in initListener, so it is null until that has run.
     */
    private View.OnClickListener mOptionsListener;
    /**
     * Holds the number and password validations and is read on every text change and again before
     * a login is sent.
     */
    private Form mForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main_layout);
        ButterKnife.inject(this);
        initActionBar();
        initListener();
        // initForm must run before initViews, because the setText there fires the text watchers,
        // which call mForm.isValid() and would fail on a null form.
        initForm();
        // Runs last because it attaches mOptionsListener, which initListener creates.
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Triggers the Umeng update check for this activity once creation has finished.
        UmengUpdateAgent.update(this);
    }

    /**
     * The user name must pass the mobile-number check, and the password length must fall in the
     * range 6 to 16, so a 5-character password keeps the whole form invalid.
     */
    private void initForm() {
        mForm = Form.create();
        mForm.addField(Field.using(mUserNameEditView).validate(IsTelephoneMobile.build()));
        mForm.addField(Field.using(mPasswordEditView).validate(Length.range(6, 16)));
    }

    private void initActionBar() {
        getSupportActionBar().hide();
    }

    private void initViews() {
        mLoginBtn.setOnClickListener(mOptionsListener);
        mRegisterView.setOnClickListener(mOptionsListener);
        mFindPasswordView.setOnClickListener(mOptionsListener);
        mProgressDialog = new ProgressDialog(mContext);

        //显示上一次登录的电话
        mUserNameEditView.setText(SettingManager.getInstance().getLastLoginNum());
        // Places the cursor after the prefilled number, at index 11 for an 11-digit number, so
        // typing continues at the end.
        mUserNameEditView.setSelection(mUserNameEditView.getText().length());
    }

    /**
     * Mirrors the validity of the whole form onto the login button; both text watchers call it, so
     * an edit in either field re-checks both fields.
     */
    private void setLoginBtnState() {
        if (mForm.isValid()) {
            mLoginBtn.setEnabled(true);
        } else {
            mLoginBtn.setEnabled(false);
        }
    }

    private void initListener() {
        // Starts disabled; only a text change that leaves the form valid turns it on.
        mLoginBtn.setEnabled(false);
        mUserNameEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the form on every edit of the number, then shows the clear icon only
                // while the field holds text.
                setLoginBtnState();
                if (s.length() > 0) {
                    mDelPhoneImageView.setVisibility(View.VISIBLE);
                } else {
                    mDelPhoneImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mUserNameEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //输入手机号码的edittext获取焦点时，滚动到底部，显示手机号码和密码
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The y offset is the scroll view's own height; ScrollView clamps scrollTo
                        // to its content, so a larger offset still stops at the last scrollable
                        // position.
                        mScrollView.scrollTo(0, mScrollView.getHeight());
                    }
                }, 300);
                // Returning false leaves the touch unconsumed, so the field still handles it
                // normally.
                return false;
            }
        });
        mPasswordEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.scrollTo(0, mScrollView.getHeight());
                    }
                }, 300);
                return false;
            }
        });
        mDelPhoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the number watcher, which re-checks the form, and
                // the icon is hidden here as well.
                mUserNameEditView.setText("");
                mDelPhoneImageView.setVisibility(View.GONE);
            }
        });
        mShowPswImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact combination TEXT plus PASSWORD counts as masked and switches to
                // plain text. Any other type switches to masked, and the icon is swapped to match
                // each switch, after which the cursor is moved back to the end.
                int type = mPasswordEditView.getInputType();
                if (type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mPasswordEditView.setInputType(InputType.TYPE_CLASS_TEXT);
                    mShowPswImageView.setImageResource(R.drawable.icon_login_ciphertext_black);
                } else {
                    mPasswordEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mShowPswImageView.setImageResource(R.drawable.icon_login_plaintext_black);
                }
                mPasswordEditView.setSelection(mPasswordEditView.getText().length());
            }
        });
        mOptionsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.login:
                        // The button is normally disabled while the form is invalid, but validity
                        // is checked again here, and a toast is shown instead of sending a
                        // request.
                        if (!mForm.isValid()) {
                            ToastUtils.show(getApplication(), getString(R.string.check_form_psw_account));
                            return;
                        }
                        final String userName = mUserNameEditView.getText().toString();
                        String passWord = mPasswordEditView.getText().toString();
                        // The number is used both as the Account's constructor argument and as its
                        // mobile number.
                        Account account = new Account(userName);
                        account.setMobileNum(userName);
                        account.setPassWord(passWord);
                        // The dialog opened in onStart is dismissed in both onComplete and onFail.
                        BusinessController.getInstance().passwordLogin(account, new QNListener<LoginBean>(getContext()) {
                            @Override
                            public void onStart(Object... params) {
                                super.onStart(params);
                                mProgressDialog.setMessage(getString(R.string.login_tips));
                                mProgressDialog.show();
                            }

                            @Override
                            public void onComplete(boolean isCache, LoginBean result, Object... params) {
                                super.onComplete(isCache, result, params);
                                mProgressDialog.dismiss();
                                // On success MainActivity is opened and this activity is finished,
                                // so login is removed from the back stack.
                                MainActivity.display(mContext);
                                finish();
                                Toast.makeText(mContext, R.string.login_success, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(String msg, Object... params) {
                                super.onFail(msg, params);
                                mProgressDialog.dismiss();
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    case R.id.register:
                        // Both links pass the trimmed number so the next screen can prefill it,
                        // and Display starts that screen for a result that comes back to
                        // onActivityResult.
                        LoginPasswordResetActivity.Display(getActivity(), LoginPasswordResetActivity.ACTION_REGISTER, mUserNameEditView.getText().toString().trim());
                        break;
                    case R.id.reset_password:
                        LoginPasswordResetActivity.Display(getActivity(), LoginPasswordResetActivity.ACTION_RESET_PASSWORD, mUserNameEditView.getText().toString().trim());
                        break;
                    default:
                        break;
                }
            }
        };

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK closes this screen whatever the request code was; other results leave it open.
        if (RESULT_OK == resultCode) {
            finish();
        }
    }
}
