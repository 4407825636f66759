/*
 * Shows the logged-in doctor's profile and lets each field be edited. onCreate binds the views,
 * builds a progress dialog and requests the authorization state, which fills the auth row once the
 * reply arrives. onResume then re-reads the login account and fills the other rows each time the
 * screen comes back to the front. Tapping a row logs an analytics event and then opens an edit
 * screen, the title picker dialog or the picture picker. The picked image returns through
 * onActivityResult, where it is uploaded and shown in the avatar.
 */
package com.pelvitix.client.android.ui.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.AuthorizationBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.adapter.RegItemSelectTitleAdapter;
import com.pelvitix.client.android.ui.chat.picture.PicPickerActivity;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

public class UserInfoActivity extends QNActivity {

    @InjectView(R.id.user_info_account_icon)
    ImageView mItemAccountIcon;
    @InjectView(R.id.user_info_account_icon_layout)
    LinearLayout mItemAccountIconLayout;
    @InjectView(R.id.user_info_account)
    PersonalItemView mItemAccount;
    @InjectView(R.id.user_info_name)
    PersonalItemView mItemName;
    @InjectView(R.id.user_info_title)
    PersonalItemView mItemTitle;
    @InjectView(R.id.user_info_hospital)
    PersonalItemView mItemHospital;
    @InjectView(R.id.user_info_department)
    PersonalItemView mItemDepartment;
    @InjectView(R.id.user_info_item_good_at_text)
    TextView mItemGoodAtText;
    @InjectView(R.id.user_info_item_good_at_layout)
    LinearLayout mItemGoodAtLayout;
    @InjectView(R.id.user_info_item_recommended_text)
    TextView mItemRecommendedText;
    @InjectView(R.id.user_info_item_recommended_layout)
    LinearLayout mItemRecommendedLayout;
    @InjectView(R.id.user_info_auth)
    PersonalItemView mItemAuth;
    @InjectView(R.id.user_info_item_good_at_right_text)
    TextView mItemGoodAtRightText;
    @InjectView(R.id.user_info_item_recommended_right_text)
    TextView mItemRecommendedRightText;

    /**
     * The account last read from getLoginAccount; initData, initUi, the title dialog and the
     * avatar upload all read or change this one object.
     */
    private Account mAccount;

    /**
     * Created once in initView and reused for every avatar upload; it is shown in onStart and
     * dismissed on completion or failure.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Starts this screen from any Context, using the base class's launch intent.
     */
    public static void launch(Context context) {
        Intent intent = getLaunchIntent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_userinfo);
		// The views must be bound after setContentView, since inject looks them up in the layout
		// just set.
		ButterKnife.inject(this);
        initBackActionbar("个人信息");
		initView();
        // Runs only once per creation, so the auth label is not refreshed when the user returns
        // from the auth screen.
        initData();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Filling the rows here rather than in onCreate lets values changed in other screens
        // appear when this one resumes.
        initUi();
    }

    private void initView(){
        mProgressDialog = new ProgressDialog(this);
    }

    private void initData(){
        mAccount = getLoginAccount();
        BusinessController.getInstance().getAuthronize(mAccount, new QNListener<AuthorizationBean>(getContext()) {
            @Override
            public void onComplete(boolean isCache, AuthorizationBean result, Object... params) {
                // authState 1, 0, -1 and 2 each select one label; any other value leaves the auth
                // row's text as it was.
                if(result.authState == 1){
                    mItemAuth.setRightText("认证中");
                }else if(result.authState == 0){
                    mItemAuth.setRightText("已认证");
                }else if(result.authState == -1){
                    mItemAuth.setRightText("未通过");
                }else if(result.authState == 2){
                    mItemAuth.setRightText("未认证");
                }
            }
        });
    }

    private void initUi(){
        mAccount = getLoginAccount();
        // getLoginAccount is called again so the rows show the account as it is now, not the copy
        // read when the screen was created.
        ImageUtils.setDoctorIcon(mItemAccountIcon, mAccount.getAvatar(), 1);
        mItemAccount.setRightText(maskMiddle(mAccount.getUserName()));
        mItemName.setRightText(mAccount.getFullName());
        mItemTitle.setRightText(mAccount.getTitle());
        mItemHospital.setRightText(mAccount.getHospitalName());
        mItemDepartment.setRightText(mAccount.getDepartment());
        mItemGoodAtText.setText(mAccount.getGoodAt());
        mItemRecommendedText.setText(mAccount.getDescription());

        // The right-hand hint is shown only while the good-at text is null or empty and is hidden
        // once text exists; the recommended row below follows the same rule.
        if(TextUtils.isEmpty(mAccount.getGoodAt())){
            mItemGoodAtRightText.setVisibility(View.VISIBLE);
        }else{
            mItemGoodAtRightText.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(mAccount.getDescription())){
            mItemRecommendedRightText.setVisibility(View.VISIBLE);
        }else{
            mItemRecommendedRightText.setVisibility(View.GONE);
        }
    }

    // Masks characters 3 to 6 of the user name.
    private String maskMiddle(String str) {
        // The name must have at least seven characters, or substring throws. With "abcdefghijk",
        // head is "abc", end is "hijk", and the result is "abc****hijk".
        String head = str.substring(0, 3);
        String end = str.substring(7);
        return head + "****" + end;
    }

    /**
     * Each of the edit handlers below sends its own analytics event id, then opens
     * SaveUserInfoActivity with the row's label and the SaveType that selects the field to edit.
     */
    @OnClick(R.id.user_info_name)
    void nameClick(){
        MobclickAgent.onEvent(mContext, "1068");
        SaveUserInfoActivity.launch(this, getString(R.string.label_name), SaveUserInfoActivity.SaveType.Name);
    }

    @OnClick(R.id.user_info_auth)
    void authClick(){
        MobclickAgent.onEvent(mContext, "1070");
        AuthImageActivity.launch(this);
    }

    @OnClick(R.id.user_info_hospital)
    void hospitalClick(){
        MobclickAgent.onEvent(mContext, "1071");
        SaveUserInfoActivity.launch(this, getString(R.string.label_hospital), SaveUserInfoActivity.SaveType.Hospital);
    }

    @OnClick(R.id.user_info_department)
    void departmentClick(){
        MobclickAgent.onEvent(mContext, "1072");
        SaveUserInfoActivity.launch(this, getString(R.string.label_department), SaveUserInfoActivity.SaveType.Department);
    }

    @OnClick(R.id.user_info_item_good_at_layout)
    void goodAtClick(){
        MobclickAgent.onEvent(mContext, "1073");
        SaveUserInfoActivity.launch(this, getString(R.string.label_good_at), SaveUserInfoActivity.SaveType.GooDAt);
    }

    @OnClick(R.id.user_info_item_recommended_layout)
    void recommendedClick(){
        MobclickAgent.onEvent(mContext, "1074");
        SaveUserInfoActivity.launch(this, getString(R.string.label_recommended), SaveUserInfoActivity.SaveType.Recommended);
    }

    @OnClick(R.id.user_info_account_icon_layout)
    void accountIconClick(){
        MobclickAgent.onEvent(mContext, "1067");
        // The picture picker's result arrives in onActivityResult below.
        PicPickerActivity.display(this, true);
    }

    @OnClick(R.id.user_info_title)
    void titleItemClick(){
        MobclickAgent.onEvent(mContext, "1069");
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // The adapter gets the current title, so the list can reflect the present choice.
        builder.adapter(new RegItemSelectTitleAdapter(this, mAccount.getTitle()));
        builder.title(getString(R.string.select_title));
        builder.negativeText(getString(R.string.cancel));
        final MaterialDialog dialog = builder.build();
        // The item listener is attached only when the built dialog has a list view; without one,
        // the dialog still shows but picking does nothing.
        if(dialog.getListView() != null){
            dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen title is read from the tapped row's text view, not from the
                    // adapter by position.
                    String title = ((TextView)view.findViewById(R.id.reg_item_select_text)).getText().toString();
                    mItemTitle.setRightText(title);
                    // The row and the account are updated before the save request, so both keep
                    // the new title even if the save fails; a failure only shows a toast.
                    mAccount.setTitle(title);
                    BusinessController.getInstance().saveUserInfo(mAccount, new QNListener<Object>(getContext()){
                        @Override
                        public void onFail(String msg, Object... params) {
                            ToastUtils.show(UserInfoActivity.this.mContext, R.string.save_failed);
                            super.onFail(msg, params);
                        }
                    });
                    // Dismissed right after the request is sent, without waiting for its result.
                    dialog.dismiss();
                }
            });
        }
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request code 0 is handled. Result codes RESULT_OK and RESULT_FIRST_USER are both
        // treated as a picked image whose address is in the "uri" extra.
        if (requestCode == 0) {
            switch (resultCode) {
                case RESULT_OK:
                case RESULT_FIRST_USER:
                    // The picked image's address; it is used both for the upload and for showing
                    // the new avatar straight away.
                    final String imageUri = data.getStringExtra("uri");
                    // The progress dialog is shown in onStart and dismissed in both onComplete and
                    // onFail, so it is closed whether the upload succeeds or fails.
                    BusinessController.getInstance().saveUserInfoWithAvatar(mAccount, imageUri, new QNListener<Object>(mContext){
                        @Override
                        public void onStart(Object... params) {
                            mProgressDialog.setMessage(getString(R.string.uploading));
                            mProgressDialog.show();
                        }

                        @Override
                        public void onComplete(boolean isCache, Object result, Object... params) {
                            // Once the upload succeeds, the local image address is loaded into the
                            // avatar with the rounded icon display options.
                            ImageLoaderWrapper.getDefault().displayImage(imageUri, mItemAccountIcon, ImageUtils.getDisplayByIconRounded(R.drawable.icon));
                            mProgressDialog.dismiss();
                        }

                        @Override
                        public void onFail(String msg, Object... params) {
                            mProgressDialog.dismiss();
                            ToastUtils.show(UserInfoActivity.this.mContext, R.string.upload_failed);
                            super.onFail(msg, params);
                        }
                    });
                    break;

                default:
                    break;
            }
        }

    }
}
