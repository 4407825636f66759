/*
 * Wraps each server call of UserHttpProtocol, obtained from HttpProtocolFactory for HOST, and
 * fills the identity arguments from the Account given to the constructor. The login, registration,
 * verify-code and verify-code password calls use the user name or mobile number, and
 * getActivityList uses the user id alone. The rest pass uid and token. Every synchronous method
 * returns the server's BaseBean, or null when a ClientException is thrown, so callers must check
 * for null; verifyCodeLogin reports through a Retrofit Callback instead.
 */
package com.pelvitix.client.android.store;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.ActivityBean;
import com.pelvitix.client.android.bean.AdditionalRegsBean;
import com.pelvitix.client.android.bean.AuthorizationBean;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.CheckVerifyCodeBean;
import com.pelvitix.client.android.bean.GetVerifyCodeBean;
import com.pelvitix.client.android.bean.LoginBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.PatientCaseBean;
import com.pelvitix.client.android.bean.PatientDataBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.bean.QRCodeBean;
import com.pelvitix.client.android.bean.SimpleBean;
import com.pelvitix.client.android.bean.UserBean;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.http.HttpProtocolFactory;
import com.pelvitix.client.android.http.protocol.UserHttpProtocol;
import com.pelvitix.client.android.utils.MD5;

import retrofit.Callback;
import retrofit.mime.TypedFile;

public class HttpBusinessStore {
	/**
	 * Held by reference and never replaced, so each call reads the account's current field values,
	 * such as a newly saved token or device token.
	 */
	private Account mAccount;

	public HttpBusinessStore(Account account) {
		mAccount = account;
	}

	/**
	 * Sends the user name, not the mobile number, together with the MD5.md5 hash of the stored
	 * password rather than the password itself.
	 */
	public BaseBean<LoginBean> passwordLogin() {
		BaseBean<LoginBean> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.passwordLogin(mAccount.getUserName(),
							MD5.md5(mAccount.getPassWord()));
		} catch (ClientException e) {

		}
		return data;
	}

	/**
	 * Asynchronous: the result arrives in callback. A ClientException from getProtocol or the call
	 * is swallowed here, and this method then does nothing with callback.
	 */
	public void verifyCodeLogin(String authCode, Callback<BaseBean<LoginBean>> callback) {
		try {
			HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.verifyCodeLogin(mAccount.getMobileNum(), authCode, callback);
		} catch (ClientException e) {

		}
	}

	/**
	 * Asks for a code for the account's mobile number; requestToken and type are passed through
	 * unchanged.
	 */
	public BaseBean<GetVerifyCodeBean> getVerifyCode(String requestToken,String type) {
		BaseBean<GetVerifyCodeBean> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getVerifyCode(mAccount.getMobileNum(), requestToken, type);
		} catch (ClientException e) {

		}
		return data;
	}

	/**
	 * Checks the code against the same mobile number, passing requestToken and verifyCode through
	 * unchanged.
	 */
	public BaseBean<CheckVerifyCodeBean> checkVerifyCode(String requestToken,
			String verifyCode) {
		BaseBean<CheckVerifyCodeBean> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.checkVerifyCode(mAccount.getMobileNum(), requestToken, verifyCode);
		} catch (ClientException e) {

		}
		return data;
	}

	/**
	 * The mobile number serves as the login name and the password is hashed with MD5.md5 as in
	 * passwordLogin, so the account must hold both before this call. The profile strings and file
	 * go through unchanged.
	 */
	public BaseBean<LoginBean> register(String regCode, String fullName,
			String gender, String hospitalName, String department, String title,
			TypedFile file) {
		BaseBean<LoginBean> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.register(mAccount.getMobileNum(),
									regCode,
									MD5.md5(mAccount.getPassWord()),
									fullName, gender,
									hospitalName, department, title, file);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Unlike passwordLogin and register, the new password is sent exactly as passed, without
	 * MD5.md5.
	 */
	public BaseBean<?> changePasswordByVerifyCode(String regCode,
			String password) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.changePasswordByVerifyCode(mAccount.getMobileNum(), regCode,
							password);
		} catch (ClientException e) {

		}
		return data;
	}

	/**
	 * Here the uid is converted with String.valueOf before sending, whereas the other calls pass
	 * it unconverted.
	 */
	public BaseBean<?> changePasswordByToken(String newPassword) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.changePasswordByToken(String.valueOf(mAccount.getUid()),
							mAccount.getToken(), newPassword);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Fetches the profile for the account's uid and token; the result is not copied back into
	 * mAccount here.
	 */
	public BaseBean<UserBean> getUserInfo() {
		BaseBean<UserBean> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getUserInfo(mAccount.getUid(), mAccount.getToken());
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Sends a snapshot of the profile fields, so callers set them on the Account first. Gender is
	 * encoded from isBoy: true becomes "1", false becomes "0".
	 */
	public BaseBean<?> saveUserInfo() {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.saveUserInfo(mAccount.getUid(), mAccount.getToken(),
							mAccount.getNickName(), mAccount.getFullName(),
							mAccount.isBoy() ? "1" : "0",
							mAccount.getHospitalName(),
							mAccount.getDepartment(), mAccount.getTitle(),
							mAccount.getGoodAt(), mAccount.getDescription(),
							mAccount.getPersonalPageName(),
							mAccount.getLicenceId());
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Updates only the schedule flag, read from the Account at call time.
	 */
	public BaseBean<?> saveUserInfoWithScheduleFlag() {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.saveUserInfoWithScheduleFlag(mAccount.getUid(),
							mAccount.getToken(), mAccount.getScheduleFlag());
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Uploads only the avatar file with uid and token; no other profile field is sent.
	 */
	public BaseBean<?> saveUserInfoWithAvatar(TypedFile file) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.saveUserInfoWithAvatar(mAccount.getUid(),
							mAccount.getToken(), file);
		} catch (ClientException e) {
		}
		return data;
	}

	public BaseBean<?> addActivity(String activityContent, TypedFile images) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.addActivity(mAccount.getUid(), mAccount.getToken(),
							activityContent, images);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Identifies the user by getUserId and sends no token, unlike the patient and schedule calls.
	 */
	public BaseBean<BaseDataBean<ActivityBean>> getActivityList(int pageIndex,
			int pageSize, int activityType) {
		BaseBean<BaseDataBean<ActivityBean>> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getActivityList(mAccount.getUserId(), pageIndex,
							pageSize, activityType);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Takes the id of the activity to praise; deleteActivity below has the same argument shape.
	 */
	public BaseBean<?> setPraise(long activityId) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.setPraise(mAccount.getUid(), mAccount.getToken(),
							activityId);
		} catch (ClientException e) {
		}
		return data;
	}

	public BaseBean<?> deleteActivity(long activityId) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.deleteActivity(mAccount.getUid(), mAccount.getToken(),
							activityId);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Requests the QR code data for the account's uid and token.
	 */
	public BaseBean<QRCodeBean> getQRCodeImage() {
		BaseBean<QRCodeBean> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getQRCodeImage(mAccount.getUid(), mAccount.getToken());
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * No values are checked here; for example, a pageIndex of 0 or a negative pageSize goes to the
	 * server as is.
	 */
	public BaseBean<BaseDataBean<PatientBean>> getPatientList(int pageIndex,
			int pageSize, int isBlackList, int pageType, int isNew) {
		BaseBean<BaseDataBean<PatientBean>> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getPatientList(mAccount.getUid(), mAccount.getToken(),
							pageIndex, pageSize, isBlackList, pageType, isNew);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * The only method that prints the ClientException's stack trace before returning null.
	 */
	public BaseBean<PatientDataBean> getPatientInfo(long patientUid) {
		BaseBean<PatientDataBean> patients = null;
		try {
			patients = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getPatientInfo(mAccount.getUid(), mAccount.getToken(),
							patientUid);

		} catch (ClientException e) {
			e.printStackTrace();
		}
		return patients;
	}

	public BaseBean<?> deletePatient(long patientUid) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.deletePatient(mAccount.getUid(), mAccount.getToken(),
							patientUid);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * patientUids is a single String passed through without parsing or validation.
	 */
	public BaseBean<?> deletePatients(String patientUids) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.deletePatients(mAccount.getUid(), mAccount.getToken(),
							patientUids);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * patientId is an int here, while deletePatient and getPatientInfo take a long patientUid.
	 */
	public BaseBean<BaseDataBean<PatientCaseBean>> getPatientCaseList(
			int patientId, int pageIndex, int pageSize, int pageType) {
		BaseBean<BaseDataBean<PatientCaseBean>> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getPatientCaseList(mAccount.getUid(), mAccount.getToken(),
							patientId, pageIndex, pageSize, pageType);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Always sends 0 as the last protocol argument, so callers cannot change it.
	 */
	public BaseBean<BaseDataBean<PatientScheduleBean>> getPatientScheduleList(
			long date, int patientId, int pageIndex, int pageSize) {
		BaseBean<BaseDataBean<PatientScheduleBean>> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getPatientScheduleList(mAccount.getUid(),
							mAccount.getToken(), date, patientId, pageIndex,
							pageSize, 0);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Sends null in the slot between pageSize and pageType.
	 */
	public BaseBean<BaseDataBean<PatientScheduleBean>> getScheduleList(
			long date, int pageIndex, int pageSize, int pageType) {
		BaseBean<BaseDataBean<PatientScheduleBean>> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getScheduleList(mAccount.getUid(), mAccount.getToken(),
							date, pageIndex, pageSize, null, pageType);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * patientId and scheduleId are boxed Long values, so null can be passed through to the
	 * protocol; isSchedule goes through unchanged.
	 */
	public BaseBean<SimpleBean> saveSchedule(Long patientId, String content,
			long date, long remindTime, String title, Long scheduleId,int isSchedule) {
		BaseBean<SimpleBean> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.saveSchedule(mAccount.getUid(), mAccount.getToken(), patientId,
							content, date, remindTime, title, scheduleId,isSchedule);
		} catch (ClientException e) {
		}
		return data;
	}

	public BaseBean<?> deleteSchedule(long scheduleId) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.deleteSchedule(mAccount.getUid(), mAccount.getToken(),
							scheduleId);
		} catch (ClientException e) {
		}
		return data;
	}

	public BaseBean<BaseDataBean<AdditionalRegsBean>> getAdditionalRegs(
			int patientId) {
		BaseBean<BaseDataBean<AdditionalRegsBean>> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getAdditionalRegs(mAccount.getUid(), mAccount.getToken(),
							patientId);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Passes time, patientId and regsType along with uid and token, keeping the protocol's
	 * capitalised method name.
	 */
	public BaseBean<?> AdditionalRegs(long time, int patientId, int regsType) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.AdditionalRegs(mAccount.getUid(), mAccount.getToken(),
							time, patientId, regsType);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Delegates to the protocol method spelled movePatientToblackList, passing isBlack through
	 * unchanged.
	 */
	public BaseBean<?> movePatientToBlackList(long patientUid, int isBlack) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.movePatientToblackList(mAccount.getUid(),
							mAccount.getToken(), patientUid, isBlack);
		} catch (ClientException e) {
		}
		return data;
	}

	/**
	 * Inserts the account's mobile number between qnVersion and systemVersion; the caller supplies
	 * email and content.
	 */
	public BaseBean<?> submitFeedBack(String qnVersion, String systemVersion,
			String email, String content) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.submitFeedBack(mAccount.getUid(), mAccount.getToken(),
							qnVersion, mAccount.getMobileNum(), systemVersion,
							email, content);
		} catch (ClientException e) {
		}
		return data;
	}

	public BaseBean<AuthorizationBean> getAuthronize() {
		BaseBean<AuthorizationBean> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.getAuthronize(mAccount.getUid(), mAccount.getToken());
		} catch (ClientException e) {
		}
		return data;
	}

	public BaseBean<AuthorizationBean> submitAuthronize(TypedFile file) {
		BaseBean<AuthorizationBean> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.submitAuthronize(mAccount.getUid(), mAccount.getToken(),
							file);
		} catch (ClientException e) {
		}
		return data;
	}
	
	/**
	 * Sends the device token saved on the account by MessageReceiver.onRegisterResult; before a
	 * successful registration it is whatever the account holds.
	 */
	public BaseBean<?> unRegisterPush(int pushType) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.unRegisterPush(mAccount.getUid(), mAccount.getToken(),pushType,mAccount.getDeviceToken());
		} catch (ClientException e) {
		}
		return data;
	}
	
	/**
	 * Takes the same arguments as unRegisterPush: uid, token, pushType and the account's stored
	 * device token.
	 */
	public BaseBean<?> registerPush(int pushType) {
		BaseBean<?> data = null;
		try {
			data = HttpProtocolFactory
					.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class)
					.registerPush(mAccount.getUid(), mAccount.getToken(),pushType,mAccount.getDeviceToken());
		} catch (ClientException e) {
		}
		return data;
	}
}
