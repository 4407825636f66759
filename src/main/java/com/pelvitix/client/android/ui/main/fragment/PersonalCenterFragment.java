/*
 * Shows the logged-in account's name, masked number, avatar and authorization state, and opens one
 * of six screens from the items below them. onActivityCreated sets the clicks, fills the header
 * from AccountManager, then asks BusinessController for the authorization state, which arrives
 * later in a QNListener. freshAccountIcon lets callers repeat the request and redraw the name and
 * avatar. All six items share the fragment as their click listener, and onClick picks the screen
 * by view id.
 */
package com.pelvitix.client.android.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.AuthorizationBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNFragment;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.personal.MyMomentActivity;
import com.pelvitix.client.android.ui.personal.PatientServiceActivity;
import com.pelvitix.client.android.ui.personal.QrCodeActivity;
import com.pelvitix.client.android.ui.personal.UserCenterActivity;
import com.pelvitix.client.android.ui.personal.UserInfoActivity;
import com.pelvitix.client.android.ui.personal.WorkTimeActivity;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

public class PersonalCenterFragment extends QNFragment {

    @InjectView(R.id.personnal_fragment_icon)
    ImageView mAccountIcon;
    @InjectView(R.id.personnal_fragment_name)
    TextView mAccountName;
    @InjectView(R.id.personnal_fragment_account)
    TextView mAccountNum;
    @InjectView(R.id.personnal_fragment_user_info)
    PersonalItemView mItemUserInfo;
    @InjectView(R.id.personnal_fragment_qr_code)
    PersonalItemView mItemQrCode;
    @InjectView(R.id.personnal_fragment_mymoment)
    PersonalItemView mItemMyMoment;
    @InjectView(R.id.personnal_fragment_work_time)
    PersonalItemView mItemWorkTime;
    @InjectView(R.id.personnal_fragment_patient_service)
    PersonalItemView mItemPatientService;
    @InjectView(R.id.personnal_fragment_user_center)
    LinearLayout mItemUserCenter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personalcenter, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListener and initUi rely on the views injected in onCreateView; initData only starts
        // a request and fills the row when the answer comes.
        initListener();
        initUi();
		initData();
    }

	private void initData() {
		// The null check skips the request when the views are not bound.
		if (mItemUserInfo != null) {
			BusinessController.getInstance().getAuthronize(AccountManager
					.getInstance().getLoginAccount(),
					new QNListener<AuthorizationBean>(mContext) {
						@Override
						public void onFail(String msg, Object... params) {
							// A fragment that has left its activity has no resources to read.
							if (!isAdded()) return;
							mItemUserInfo.setRightText(getString(R.string.auth_never));
							super.onFail(msg, params);
						}

						@Override
						public void onComplete(boolean isCache,
											   AuthorizationBean result, Object... params) {

							if (!isAdded()) return;
							// authState values 1, 0 and -1 map to auth_ing, auth_ed and
							// auth_reject; any other value shows auth_never, as a failed request
							// does.
							if (result.authState == 1){
								mItemUserInfo.setRightText(getString(R.string.auth_ing));
							}else if (result.authState == 0){
								mItemUserInfo.setRightText(getString(R.string.auth_ed));
							}else if (result.authState == -1){
								mItemUserInfo.setRightText(getString(R.string.auth_reject));
							}else{
								mItemUserInfo.setRightText(getString(R.string.auth_never));
							}

						}

					});
		}
	}

	public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }



    private void initUi() {
        Account loginAccount = AccountManager.getInstance().getLoginAccount();
        mAccountName.setText(loginAccount.getFullName());
        // The number passes through maskMiddle, so only its first three characters and its tail
        // are visible.
        mAccountNum.setText("帐号 " + maskMiddle(loginAccount.getMobileNum()));
        ImageUtils.setDoctorIcon(mAccountIcon, loginAccount.getAvatar(), 1);
    }

    /**
     * Keeps characters 0 to 2 and everything from index 7 on, with four asterisks in between, so
     * 13812345678 becomes 138****5678. A number shorter than 7 characters makes substring throw,
     * and a null one throws as well.
     */
    private String maskMiddle(String mobileNum) {
        String head = mobileNum.substring(0, 3);
        String end = mobileNum.substring(7);
        return head + "****" + end;
    }

    private void initListener() {
        // Every item sends its clicks to onClick below, which overrides QNFragment's handler.
        mItemQrCode.setOnClickListener(this);
        mItemUserInfo.setOnClickListener(this);
        mItemWorkTime.setOnClickListener(this);
        mItemMyMoment.setOnClickListener(this);
        mItemUserCenter.setOnClickListener(this);
        mItemPatientService.setOnClickListener(this);
    }


    /**
     * Requests the authorization state again and redraws the name and avatar from the current
     * login account; the masked number is left unchanged.
     */
    public void freshAccountIcon() {
		initData();
        mAccountName.setText(AccountManager.getInstance().getLoginAccount().getFullName());
        ImageUtils.setDoctorIcon(mAccountIcon, AccountManager.getInstance().getLoginAccount().getAvatar(), 1);
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first, then the screen for the tapped id opens; ids not
        // listed here get only the base handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.personnal_fragment_user_center:
                // The user center item logs two analytics events before it opens.
                MobclickAgent.onEvent(mContext, "1055");
                MobclickAgent.onEvent(mContext, "1066");
                UserCenterActivity.display(getActivity());
                break;
            case R.id.personnal_fragment_user_info:
                MobclickAgent.onEvent(mContext, "1056");
                UserInfoActivity.launch(getActivity());
                break;
            case R.id.personnal_fragment_qr_code:
                MobclickAgent.onEvent(mContext, "1057");
                QrCodeActivity.launch(getActivity());
                break;
            case R.id.personnal_fragment_mymoment:
                MobclickAgent.onEvent(mContext, "1058");
                MyMomentActivity.launch(getActivity());
                break;
            case R.id.personnal_fragment_work_time:
                MobclickAgent.onEvent(mContext, "1059");
                WorkTimeActivity.launch(getActivity());
                break;
            case R.id.personnal_fragment_patient_service:
                MobclickAgent.onEvent(mContext, "1060");
                PatientServiceActivity.launch(getActivity());
                break;
        }
    }

}
