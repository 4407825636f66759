/*
 * Edits one of five Account text fields on a single shared screen, with the SaveType given to
 * launch choosing which field. onCreate reads the intent, then sets up the edit view, its length
 * rule and the Done button for that type. A text watcher keeps the Done button and the clear icon
 * in step with the text. done writes the trimmed text into the in-memory account and sends it
 * through BusinessController, finishing on success. onBackPressed asks for confirmation when the
 * text differs from the account's current value.
 */
package com.pelvitix.client.android.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.utils.DialogUtils;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.psdev.formvalidations.Field;
import de.psdev.formvalidations.Form;
import de.psdev.formvalidations.validations.Length;

/***************************************
 * 更新用户信息页面，统一页面进行更新<br>
 **************************************/
public class SaveUserInfoActivity extends QNActivity {
    /**
     * These fields are filled by ButterKnife.inject in onCreate, so they are null before it and
     * after a reset.
     */
    @InjectView(R.id.save_user_info_edit_view)
    MaterialEditText mEditView;
    @InjectView(R.id.save_user_info_del_view)
    ImageView mDelView;
    @InjectView(R.id.done)
    ButtonRectangle mDone;

    /**
     * This is taken from getLoginAccount in initIntentData, and initUi reads from it at once, so a
     * logged-in account is required. done mutates it before the save request.
     */
    private Account mAccount;
    private SaveType mSaveType;
    private String mTitleName;
    private Form mForm;

    /**
     * Each constant picks the Account getter shown, the setter written and the length rule. Name,
     * Hospital and Department need 1 to 10, 30 and 20 characters; GooDAt and Recommended allow 0
     * to 200.
     */
    public enum SaveType {
        Name, Hospital, Department, GooDAt, Recommended;
    }

    /**
     * The extra keys must match those read in initIntentData. The enum is Serializable, so it
     * travels as a serializable extra.
     */
    public static void launch(Context fromContext, String titleName, SaveType saveType) {
       Intent intent = QNActivity.getLaunchIntent(fromContext, SaveUserInfoActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("saveType", saveType);
        fromContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_save_user_info);
        // The order below matters: the title comes from the intent, and initForm must create mForm
        // before initUi adds a field to it. The watcher is attached last, so filling the initial
        // text does not fire it.
        ButterKnife.inject(this);
        initIntentData();
        initBackActionbar(mTitleName);
        initForm();
        initUi();
        initListener();
    }

    private void initForm() {
        // Done starts disabled; only initUi or the text watcher turn it on.
        mDone.setEnabled(false);
        mForm = Form.create();
    }

    private void initIntentData() {
        // With no saveType extra this is null, no branch in initUi matches, and the form gets no
        // field.
        mSaveType = (SaveType) getIntent().getSerializableExtra("saveType");
        mTitleName = getIntent().getStringExtra("titleName");
        mAccount = getLoginAccount();
    }

    private void initUi() {
        if (mSaveType == SaveType.Name) {
            mEditView.setHint(getString(R.string.hint_full_name));
            mEditView.setFloatingLabelText(getString(R.string.label_name));
            mEditView.setText(mAccount.getFullName());
            // The character counter limit matches the validation range added below it, 1 to 10
            // characters for a name.
            mEditView.setMaxCharacters(10);
            mEditView.setMaxLines(1);
            mEditView.setInputType(InputType.TYPE_CLASS_TEXT);
            mForm.addField(Field.using(mEditView).validate(Length.range(1, 10)));
        } else if (mSaveType == SaveType.Hospital) {
            mEditView.setHint(getString(R.string.hint_hospital));
            mEditView.setFloatingLabelText(getString(R.string.label_hospital));
            mEditView.setText(mAccount.getHospitalName());
            mEditView.setMaxCharacters(30);
            mEditView.setMaxLines(1);
            mEditView.setInputType(InputType.TYPE_CLASS_TEXT);
            mForm.addField(Field.using(mEditView).validate(Length.range(1, 30)));
        } else if (mSaveType == SaveType.Department) {
            mEditView.setHint(getString(R.string.hint_department));
            mEditView.setFloatingLabelText(getString(R.string.label_department));
            mEditView.setText(mAccount.getDepartment());
            mEditView.setMaxCharacters(20);
            mEditView.setMaxLines(1);
            mEditView.setInputType(InputType.TYPE_CLASS_TEXT);
            mForm.addField(Field.using(mEditView).validate(Length.range(1, 20)));
        }else if (mSaveType == SaveType.GooDAt) {
            mEditView.setHint(getString(R.string.hint_good_at));
            mEditView.setFloatingLabelText(getString(R.string.label_good_at));
            mEditView.setText(mAccount.getGoodAt());
            // GooDAt and Recommended keep the layout's input type and allow three lines. Because
            // their rule has no minimum, empty text passes the form.
            mEditView.setMaxCharacters(200);
            mEditView.setMaxLines(3);
            mForm.addField(Field.using(mEditView).validate(Length.max(200)));
        }else if (mSaveType == SaveType.Recommended) {
            mEditView.setHint(getString(R.string.hint_recommended));
            mEditView.setFloatingLabelText(getString(R.string.label_recommended));
            mEditView.setText(mAccount.getDescription());
            mEditView.setMaxCharacters(200);
            mEditView.setMaxLines(3);
            mForm.addField(Field.using(mEditView).validate(Length.max(200)));
        }
        // This puts the cursor after the prefilled text. For a five-letter name, the selection is
        // set to 5.
        mEditView.setSelection(mEditView.getText().length());
        // The watcher is not yet attached, so the initial state is set here by hand. Any prefilled
        // text enables Done even if it breaks the length rule; done() checks validity again.
        if (mEditView.getText().length() > 0) {
            mDelView.setVisibility(View.VISIBLE);
            mDone.setEnabled(true);
        }
    }

    private void initListener() {
        // Done follows form validity on every edit. Empty text always disables it and hides the
        // clear icon, even where the rule allows zero characters.
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {       // 如果在输入中，那么让确认按钮可用
                if (mForm.isValid()) {
                    mDone.setEnabled(true);
                } else {
                    mDone.setEnabled(false);
                }
                // This second check runs after the validity check and can only disable Done, never
                // enable it.
                if (s.toString().length() > 0) {
                    mDelView.setVisibility(View.VISIBLE);
                } else {
                    mDone.setEnabled(false);
                    mDelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 点击清除按钮
        mDelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which already hides the icon and disables
                // Done. The explicit hide repeats that.
                mEditView.setText("");
                mDelView.setVisibility(View.GONE);
            }
        });
    }

    @OnClick(R.id.done)
    void done() {
        // mForm validates the raw text, spaces included, so "  " passes a 1 to 10 rule and is
        // caught by the trimmed check below.
        if (!mForm.isValid()) {     // 如果表单不合法
            ToastUtils.show(mContext, getString(R.string.check_form_length_not_match));
            return;
        } else {
            String value = mEditView.getText().toString().trim();
            // Name, hospital and department are required: text of spaces alone is refused.
            if (value.isEmpty() && mSaveType != SaveType.GooDAt && mSaveType != SaveType.Recommended) {
                ToastUtils.show(mContext, getString(R.string.check_form_length_not_match));
                return;
            }
            if (mSaveType == SaveType.Name) {
                // The account is changed in memory before the request. A failed save reads the
                // stored account back, so onBackPressed still sees the unsaved change.
                mAccount.setFullName(value);
            } else if (mSaveType == SaveType.Hospital) {
                mAccount.setHospitalName(value);
            } else if (mSaveType == SaveType.Department) {
                mAccount.setDepartment(value);
            } else if (mSaveType == SaveType.GooDAt) {
                mAccount.setGoodAt(value);
            } else if (mSaveType == SaveType.Recommended) {
                mAccount.setDescription(value);
            }
            // The listener is built with this screen's context. Success only finishes, with no
            // result set, and failure keeps the screen open so the user can retry.
            BusinessController.getInstance().saveUserInfo(mAccount, new QNListener<Object>(getContext()) {
                @Override
                public void onFail(String msg, Object... params) {
                    mAccount = getLoginAccount();
                    ToastUtils.show(mContext, R.string.save_failed);
                    super.onFail(msg, params);
                }

                @Override
                public void onComplete(boolean isCache, Object result, Object... params) {
                    finish();
                }
            });
        }
    }

    /***************************************
     * 如果更改内容之后，点击返回键，需要弹出对话框
     *
     * @see android.app.Activity#onBackPressed()
     **************************************/
    @Override
    public void onBackPressed() {
        // The comparison uses trimmed text, so adding only leading or trailing spaces does not
        // count as a change.
        String value = mEditView.getText().toString().trim();
        if (!TextUtils.isEmpty(value)) {        // 如果不为空
            boolean changed = false;            // 是否有改动
            if (mSaveType == SaveType.Name) {
                if (!value.equals(mAccount.getFullName())) {
                    changed = true;
                }
            } else if (mSaveType == SaveType.Hospital) {
                if (!value.equals(mAccount.getHospitalName())) {
                    changed = true;
                }
            } else if (mSaveType == SaveType.Department) {
                if (!value.equals(mAccount.getDepartment())) {
                    changed = true;
                }
            }else if (mSaveType == SaveType.GooDAt) {
                if (!value.equals(mAccount.getGoodAt())) {
                    changed = true;
                }
            } else if (mSaveType == SaveType.Recommended) {
                if (!value.equals(mAccount.getDescription())) {
                    changed = true;
                }
            }

            // Confirming the dialog finishes without saving, and dismissing it keeps the user on
            // the screen.
            if (changed) {
                DialogUtils.showBackDialog(mContext, new MaterialDialog.SimpleCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
            } else {        // 如果值没有发生变化，则返回键仍然继续
                super.onBackPressed();
            }
        } else {        // 否则继续
            super.onBackPressed();
        }
    }
}
