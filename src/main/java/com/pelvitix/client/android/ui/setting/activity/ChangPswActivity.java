/*
 * Screen for changing the logged-in account's password. onCreate binds views, builds a form that
 * requires both fields to be 6 to 16 characters, and attaches text watchers that enable the done
 * button only while the form is valid. done() revalidates, compares the old password with the one
 * stored on the account, and rejects an unchanged password. It then sends the new password through
 * BusinessController, whose listener shows a progress dialog during the request and closes the
 * screen on success.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.psdev.formvalidations.Field;
import de.psdev.formvalidations.Form;
import de.psdev.formvalidations.validations.Length;

public class ChangPswActivity extends QNActivity {

    @InjectView(R.id.change_psw_original_password)
    MaterialEditText mOriginalPasswordEditView;

    @InjectView(R.id.change_psw_new_password)
    MaterialEditText mNewPasswordEditView;

    @InjectView(R.id.change_psw_done)
    ButtonRectangle mDone;

    /**
     * Shared by the onStart, onFail and onComplete callbacks of the change request.
     */
    private ProgressDialog mProgressDialog;

    public static void launch(Context context){
        Intent intent = getLaunchIntent(context, ChangPswActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change_psw);
        ButterKnife.inject(this);
        initBackActionbar(getString(R.string.title_change_psw));
        initForm();
        initListener();
    }

    /**
     * Built in initForm and read by both the watchers and done(), so initForm must run before
     * initListener.
     */
    private Form mForm;
    private void initForm() {
        mProgressDialog = new ProgressDialog(this);
        // The button starts disabled because both fields are empty and cannot pass the length
        // check.
        mDone.setEnabled(false);
        mForm = Form.create();
        // With Length.range(6, 16), a 3-character entry makes the form invalid and keeps the
        // button disabled, while an 8-character one passes.
        mForm.addField(Field.using(mOriginalPasswordEditView).validate(Length.range(6, 16)));
        mForm.addField(Field.using(mNewPasswordEditView).validate(Length.range(6, 16)));
    }

    private void initListener() {
        mOriginalPasswordEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecks both fields on every change in either one, because validity depends on
                // both.
                if(mForm.isValid()){
                    mDone.setEnabled(true);
                }else{
                    mDone.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNewPasswordEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mForm.isValid()){
                    mDone.setEnabled(true);
                }else{
                    mDone.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.change_psw_done)
    void done(){
        // Repeats the form check inside the click handler before anything is compared or sent.
        if(!mForm.isValid()){
            ToastUtils.show(this, "请正确填写密码");
            return;
        }
        // Both values are trimmed, so leading and trailing spaces are ignored in the comparisons
        // and in the value sent.
        final String orgPsw = mOriginalPasswordEditView.getText().toString().trim();
        final String newPsw = mNewPasswordEditView.getText().toString().trim();
        Account account = AccountManager.getInstance().getLoginAccount();
        // The old password is checked against the copy held on the account, and a mismatch stops
        // before any request is made.
        if(!account.getPassWord().equals(orgPsw)){
               ToastUtils.show(this, "原密码错误");
               return;
        }else if(newPsw.equals(orgPsw)){
            ToastUtils.show(this, "新密码不可与原密码一致");
            return;
        }
        // Sends the new password with the account. The dialog is shown in onStart and dismissed in
        // both outcomes.
        BusinessController.getInstance().changePasswordByToken(account, newPsw, new QNListener<Object>(this.getContext()) {
            @Override
            public void onFail(String msg, Object... params) {
                mProgressDialog.dismiss();
                ToastUtils.show(ChangPswActivity.this, msg);
                super.onFail(msg, params);
            }

            @Override
            public void onComplete(boolean isCache, Object result, Object... params) {
                mProgressDialog.dismiss();
                ToastUtils.show(ChangPswActivity.this, "修改成功");
                // Closes the screen only after a successful change, while a failure leaves the
                // user on the form.
                finish();
            }

            @Override
            public void onStart(Object... params) {
                mProgressDialog.setMessage("修改密码中...");
                mProgressDialog.show();
            }
        });
    }
}
