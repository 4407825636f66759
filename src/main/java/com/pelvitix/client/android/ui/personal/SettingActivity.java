/*
 * Shows the settings list, where each row click opens its own settings screen and one row runs an
 * update check. An update check starts on open and again on each tap of the check-update row. A
 * shared progress dialog is shown by the tap and dismissed by the global update listener, which
 * also writes the outcome onto the check-update row. Logging out only ends this screen with
 * RESULT_OK after a confirmation dialog, leaving the caller to act on it.
 */
package com.pelvitix.client.android.ui.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.Alignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.setting.activity.AboutMeActivity;
import com.pelvitix.client.android.ui.setting.activity.BlacklistActivity;
import com.pelvitix.client.android.ui.setting.activity.ChangPswActivity;
import com.pelvitix.client.android.ui.setting.activity.DisturbActivity;
import com.pelvitix.client.android.ui.setting.activity.FeedbackActivity;
import com.pelvitix.client.android.ui.setting.activity.FunctionActivity;
import com.pelvitix.client.android.ui.setting.activity.RemindActivity;
import com.pelvitix.client.android.ui.setting.activity.VoiceTypeActivity;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends QNActivity {
	@InjectView(R.id.setting_ringtone)
	PersonalItemView mItemRingtone;
	@InjectView(R.id.setting_disturd)
	PersonalItemView mItemDisturd;
	@InjectView(R.id.setting_blacklist)
	PersonalItemView mItemBlacklist;
	@InjectView(R.id.setting_changepsw)
	PersonalItemView mItemChangepsw;
	@InjectView(R.id.setting_aboutme)
	PersonalItemView mItemAboutme;
	@InjectView(R.id.setting_function_recommend)
	PersonalItemView mItemFunctionRecommend;
	@InjectView(R.id.setting_feedback)
	PersonalItemView mItemFeedback;
	@InjectView(R.id.setting_check_update)
	PersonalItemView mItemCheckUpdate;
	@InjectView(R.id.setting_logout)
	TextView mItemLogout;
	@InjectView(R.id.setting_voice_type)
	PersonalItemView mItemVoiceType;
	
	/**
	 * This is created once in initView and reused for every check; the update callback dismisses
	 * it whether or not a tap showed it.
	 */
	ProgressDialog mProgressDialog;

	/**
	 * The caller needs an Activity because the result is delivered to it under reqCode; RESULT_OK
	 * comes back only from a confirmed logout.
	 */
	public static void launch(Activity fromContext, int reqCode) {
        Intent it = QNActivity.getLaunchIntent(fromContext, SettingActivity.class);
		fromContext.startActivityForResult(it, reqCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		ButterKnife.inject(this);

		initBackActionbar(getString(R.string.title_setting));
		initView();
		// This first check shows no progress dialog; any result still updates the check-update row
		// through the listener.
		setUmengUpdateListener();
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(this);
	}

	@OnClick(R.id.setting_ringtone)
	void remindSettingClick() {
		RemindActivity.launch(this);
	}

	@OnClick(R.id.setting_disturd)
	void disturbSettingClick() {
		DisturbActivity.launch(this);
	}
	@OnClick(R.id.setting_voice_type)
	void voiceTypeClick(){
		VoiceTypeActivity.launch(this);
	}
	@OnClick(R.id.setting_blacklist)
	void blackListClick() {
        // An analytics event is recorded before opening the blacklist screen.
        MobclickAgent.onEvent(mContext, "1086");
		BlacklistActivity.launch(this);
	}

	@OnClick(R.id.setting_aboutme)
	void aboutMeClick() {
		AboutMeActivity.launch(this);
	}

	@OnClick(R.id.setting_changepsw)
	void changePswClick() {
		ChangPswActivity.launch(this);
	}

	@OnClick(R.id.setting_function_recommend)
	void FunctionRecommended() {
		FunctionActivity.launch(this);
	}

	@OnClick(R.id.setting_feedback)
	void feedbackClick() {
		FeedbackActivity.launch(this);
	}

	@OnClick(R.id.setting_check_update)
	void checkUpdateClick() {
		// Each tap shows the dialog and starts a fresh check, and the listener installed again
		// below dismisses it when the result arrives.
		mProgressDialog.setMessage(getString(R.string.check_update));
		mProgressDialog.show();
		setUmengUpdateListener();
	}

	private void setUmengUpdateListener() {
		// This starts a check and then replaces the global update listener with one bound to this
		// screen.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateResponse) {
				mProgressDialog.dismiss();
				// A status outside the four listed cases only dismisses the progress dialog.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext,
							updateResponse);
					// The row is marked as having an update, as well as the update dialog being
					// shown.
					mItemCheckUpdate.setRightNewIconVisible();
					break;
				case 1: // has no update
					mItemCheckUpdate.setRightText(getString(R.string.version_is_new));
					break;
				case 2: // none wifi
					ToastUtils.show(mContext,
							getString(R.string.check_setting));
					break;
				case 3: // time out
					ToastUtils.show(mContext,getString(R.string.timeout));
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The update listener is global: it must not keep this screen once it is gone.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	@OnClick(R.id.setting_logout)
	void logoutClick() {
        MobclickAgent.onEvent(mContext, "1082");

		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
		builder.title("提醒");
		builder.contentAlignment(Alignment.CENTER);
		builder.content("确定退出帐号登录");
		builder.positiveText("确定");
		builder.negativeText("取消");
		builder.callback(new MaterialDialog.SimpleCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				// RESULT_OK is the only result this screen sets, so the caller can read it as a
				// confirmed logout.
				setResult(RESULT_OK);
				finish();
			}
		});
		builder.build().show();

	}
}
