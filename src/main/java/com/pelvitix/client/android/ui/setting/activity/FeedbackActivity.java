/*
 * Collects feedback text and an optional email, validates them and submits them through
 * BusinessController. onCreate binds the views, then initForm disables the submit button and
 * registers a NotEmpty rule on the feedback text. initListener then rechecks that form on every
 * edit of the feedback text and enables or disables the button to match. The email field has no
 * watcher, so it never affects the button and is checked only inside done(). initForm must run
 * before the watcher can fire, because the watcher reads mForm.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.utils.android.AndroidUtils;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.psdev.formvalidations.Field;
import de.psdev.formvalidations.Form;
import de.psdev.formvalidations.validations.NotEmpty;

public class FeedbackActivity extends QNActivity {

    @InjectView(R.id.feedback_done)
    ButtonRectangle mDone;

    @InjectView(R.id.feedback_feedback_edit_text)
    MaterialEditText mFeedbackEditText;

    @InjectView(R.id.feedback_email_edit_text)
    MaterialEditText mEmailEditText;

    /**
     * Holds only the feedback field's NotEmpty rule. It is created in initForm and read by the
     * text watcher and by done().
     */
    private Form mForm;

    public static void launch(Context context) {
        Intent intent = getLaunchIntent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
        // Must come before initForm and initListener, which use the injected views.
        ButterKnife.inject(this);

        initBackActionbar(getString(R.string.title_feedback));

        initForm();

        initListener();
    }

    private void initListener() {
        mFeedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only for edits of the feedback text. For example, typing one character
                // makes the form valid and enables the button, and deleting it disables the button
                // again.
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

    private void initForm() {
        mDone.setEnabled(false);

        mForm = Form.create();
        // The feedback text must not be empty
        mForm.addField(Field.using(mFeedbackEditText).validate(NotEmpty.build()));
    }

    @OnClick(R.id.feedback_done)
    void done() {
        if(!TextUtils.isEmpty(mEmailEditText.getText()) && !Patterns.EMAIL_ADDRESS.matcher(mEmailEditText.getText()).matches()){
            ToastUtils.show(this, "邮箱格式有误");
            return;
        }
        // The email check runs first, so a bad email is reported even when the feedback is also
        // empty.
        if(!mForm.isValid()){
            ToastUtils.show(this, "请填写您的宝贵意见");
            return;
        }

        String email = mEmailEditText.getText().toString().trim();
        String content = mFeedbackEditText.getText().toString().trim();
        String qnVersion = AndroidUtils.getVersionName();
        // Builds the API level as a decimal string, for example 21 becomes "21".
        String systemVersion = AndroidUtils.getApiLevel() + "";

        // The submission finishes asynchronously, and the listener below decides whether the
        // screen closes or shows an error.
        BusinessController.getInstance().submitFeedBack(getLoginAccount(), qnVersion, systemVersion, email, content, new QNListener<Object>(getContext()) {
            @Override
            public void onFail(String msg, Object... params) {
                ToastUtils.show(FeedbackActivity.this.mContext, "提交失败，请稍后再试");
                // The toast is shown first, then the base listener's own failure handling runs.
                super.onFail(msg, params);
            }

            @Override
            public void onComplete(boolean isCache, Object result, Object... params) {
                // The screen closes only on success; on failure it stays open with the text intact
                // so the user can retry.
                finish();
                ToastUtils.show(FeedbackActivity.this.mContext, "提交成功");
            }
        });

    }
}
