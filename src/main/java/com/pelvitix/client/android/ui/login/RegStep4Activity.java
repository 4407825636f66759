/*
 * Final registration screen. It receives a phone number, password and token through `launch`,
 * collects full name, hospital, department, a title chosen from a dialog and an optional image
 * chosen through `PicPickerActivity`, and passes all of them to `BusinessController.register`.
 * `onCreate` injects views, reads the extras, builds the length-checking form and then adds text
 * watchers. Each watcher re-checks the form and switches the done button on or off. On a
 * successful register call the screen opens the main screen, returns `RESULT_OK` to its caller and
 * finishes.
 */
package com.pelvitix.client.android.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonRectangle;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.LoginBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.adapter.RegItemSelectTitleAdapter;
import com.pelvitix.client.android.ui.chat.picture.PicPickerActivity;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.view.AuthImageItemView;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.psdev.formvalidations.Field;
import de.psdev.formvalidations.Form;
import de.psdev.formvalidations.validations.Length;

public class RegStep4Activity extends QNActivity {

    /**
     * `mTitle` stays null until a dialog row is tapped, and `mImageUri` stays null until the
     * picker returns a uri; `done` requires the first but not the second.
     */
    private String mPhoneNum, mPsw, mToken, mTitle, mImageUri;

    @InjectView(R.id.reg_title_item_view)
    PersonalItemView  mTitleItemView;

    @InjectView(R.id.reg_hospital_edittext)
    MaterialEditText mHospitalEditText;

    @InjectView(R.id.reg_department_edittext)
    MaterialEditText mDepartmentEditText;

    @InjectView(R.id.reg_item_auth)
    AuthImageItemView mItemAuth;

    @InjectView(R.id.reg_step4_done)
    ButtonRectangle mStep4DoneView;

    @InjectView(R.id.reg_full_name_edittext)
    MaterialEditText mFullNameEditText;

    private Form mForm;

    private ProgressDialog mProgressDialog;


    /**
     * Starts the screen with request code 0, so the calling activity can see the `RESULT_OK` that
     * is set after a successful registration.
     */
    public static void launch(Activity context, String phoneNum, String psw, String token) {
        Intent intent = getLaunchIntent(context, RegStep4Activity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("psw", psw);
        intent.putExtra("token", token);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_step4);
        // Must run before `initForm` and `initListener`, because both read the injected fields and
        // would otherwise hit nulls.
        ButterKnife.inject(this);

        initIntentData();

        initBackActionbar(getString(R.string.title_reg_step_4));

        // Runs before `initListener`, because the watchers call `mForm.isValid()` and `mForm` is
        // null until this point.
        initForm();

        initViews();

        initListener();
    }

    private void initListener() {
        // Each of the three watchers validates the whole form, not only its own field. Emptying
        // the department field therefore disables the button even when the other two fields are
        // valid.
        mDepartmentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(mForm.isValid()){
                    mStep4DoneView.setEnabled(true);
                }else{
                    mStep4DoneView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mHospitalEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(mForm.isValid()){
                    mStep4DoneView.setEnabled(true);
                }else{
                    mStep4DoneView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mFullNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(mForm.isValid()){
                    mStep4DoneView.setEnabled(true);
                }else{
                    mStep4DoneView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

     @OnClick(R.id.reg_item_auth)
    void selectImgLayoutClick() {
        PicPickerActivity.display(this);
    }

    @OnClick(R.id.reg_title_item_view)
    void  titleItemViewOnclick(){
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        final RegItemSelectTitleAdapter regItemSelectTitleAdapter = new RegItemSelectTitleAdapter(this,this.mTitle);
        builder.adapter(regItemSelectTitleAdapter);
        builder.title(this.getString(R.string.select_title));
        builder.negativeText(getString(R.string.cancel));

        final MaterialDialog dialog = builder.build();
        // The click listener is attached only when the dialog exposes a list view; without one,
        // tapping a row does not set `mTitle`.
        if(dialog.getListView() != null) {
            dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    // Takes the title from the tapped row's text view instead of looking it up by
                    // position, and shows it on the title item.
                    RegStep4Activity.this.mTitle = ((TextView) view.findViewById(R.id.reg_item_select_text)).getText().toString();
                    RegStep4Activity.this.mTitleItemView.setRightText(RegStep4Activity.this.mTitle);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();

    }

    private void initIntentData() {
        mPhoneNum = getIntent().getStringExtra("phoneNum");
        mPsw = getIntent().getStringExtra("psw");
        mToken = getIntent().getStringExtra("token");
    }

    private void initViews() {
        mProgressDialog = new ProgressDialog(mContext);
    }

    private void initForm() {

        // Starts disabled because all three fields are empty and each needs at least one
        // character; the watchers enable the button later.
        mStep4DoneView.setEnabled(false);
        mForm = Form.create();
        // The allowed lengths are department 1–20, hospital 1–30 and full name 1–10 characters.
        // They are measured on the raw text, before any trimming.
        mForm.addField(Field.using(mDepartmentEditText).validate(Length.range(1, 20)));
        mForm.addField(Field.using(mHospitalEditText).validate(Length.range(1, 30)));
        mForm.addField(Field.using(mFullNameEditText).validate(Length.range(1, 10)));
    }



    @OnClick(R.id.reg_step4_done)
    void done() {
        // The title is not part of the form, so the button can be enabled while no title is
        // chosen; this method therefore checks both conditions itself.
        if (!mForm.isValid()) {
            ToastUtils.show(this, "请正确填写个人信息");
            return;
        }
        if (TextUtils.isEmpty(mTitle)) {
            ToastUtils.show(this, "请选择职称");
            return;
        }

        String department = mDepartmentEditText.getText().toString().trim();
        String hospital = mHospitalEditText.getText().toString().trim();
        // For example, a full name of "  Li  " is 6 characters and passes the 1–10 check, but it
        // is sent as "Li".
        String fullname = mFullNameEditText.getText().toString().trim();
        // Text of spaces alone passes the length check but leaves nothing to send.
        if (department.isEmpty() || hospital.isEmpty() || fullname.isEmpty()) {
            ToastUtils.show(this, "请正确填写个人信息");
            return;
        }

        // The phone number serves both as the account's constructor argument and as its mobile
        // number.
        Account account = new Account (mPhoneNum);
        account.setMobileNum(mPhoneNum);
        account.setPassWord(mPsw);


        // Arguments are passed in this order: token, full name, the literal "1", hospital,
        // department, title and image uri. The image uri is null when no picture was chosen.
        BusinessController.getInstance().register(account,
                mToken,
                fullname,
                "1",
                hospital,
                department,
                mTitle,
                mImageUri, new QNListener<LoginBean>(getContext()) {

            @Override
            public void onStart(Object... params) {
                // The progress dialog opened here is closed in both `onFail` and `onComplete`, so
                // every ending of the request removes it.
                super.onStart(params);
                mProgressDialog.setMessage(getString(R.string.regist_tips));
                mProgressDialog.show();
            }

            @Override
            public void onFail(String errorMsg, Object... params) {
                super.onFail(errorMsg, params);
                mProgressDialog.dismiss();
                Toast.makeText(mContext, R.string.register_failed, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onComplete(boolean isCache, LoginBean result, Object... params) {
                mProgressDialog.dismiss();
                Toast.makeText(mContext, R.string.register_success, Toast.LENGTH_SHORT).show();

                // Opens the main screen, then reports `RESULT_OK` to whatever launched this screen
                // and closes it, so going back does not return to the filled-in form.
                MainActivity.display(RegStep4Activity.this);
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled. Results of either `RESULT_OK` or 1 are accepted; the
        // "uri" extra is kept for the register call and loaded into the auth item's icon.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                    case 1:
                        mImageUri = data.getStringExtra("uri");
                        ImageLoaderWrapper.getDefault().displayImage(mImageUri,  mItemAuth.getIconImageView());

                        break;
                }
                break;
        }
    }
}
