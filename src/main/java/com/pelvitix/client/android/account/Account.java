/*
 * Holds one user's identity, login token and profile fields, together with the four data stores
 * tied to that user. An instance starts from a user name alone. The rest is filled either from a
 * LoginBean through updateByLoginBean, which also persists the account through AccountManager, or
 * by AccountManager when it reloads the saved account. Whether the account counts as a visitor
 * depends only on mUid, never on the user name.
 */
package com.pelvitix.client.android.account;

import android.text.TextUtils;

import com.pelvitix.client.android.bean.LoginBean;
import com.pelvitix.client.android.store.HttpBusinessStore;
import com.pelvitix.client.android.store.HttpMessageStore;
import com.pelvitix.client.android.store.LocalBusinessStore;
import com.pelvitix.client.android.store.LocalMessageStore;
import com.pelvitix.client.android.utils.MD5;

import java.util.UUID;

public class Account {
	// 访客Account
	public static final String VISTOR = "vistor";
	
	// 基本信息
	private String mUuid; 
	private String mUserName; 
	
	// 网络
	private String mAvatar; 
	private String mPassWord;
	private String mMobileNum; 
	private String mToken; 
	private String mTokenExpireTime; 
	/**
	 * Server login id; isVistor tests it, and a value of 0 or less means visitor.
	 */
	private long mUid;
	private String mNickName;  
	private String mFullName;  
	private String mGender;  
	private String mIdNumber;     
	private String mIdentityNum;
	private String mUserId;
	
	// 当前额外属性
	private String mLoginName, mLicenceId, mHospitalName, mPersonalPageName, mGoodAt, 
						   mDescription, mScheduleFlag, mDepartment, mTitle;
	
	/**
	 * Each store is created by its getter on first request, given this account, and then reused
	 * for the life of this instance.
	 */
	private HttpBusinessStore mRemoteBusinessStore;
	private HttpMessageStore mRemoteMessageStore;
	private LocalBusinessStore mLocalBusinessStore;
	private LocalMessageStore mLocalMessageStore;	
	/**
	 * updateByLoginBean never sets this; it comes only through setQRCodeURL, which AccountManager
	 * calls when reloading the saved account.
	 */
	private String mQRCodeURL;
	private String mDeviceToken;
	
	/**
	 * mUuid is a name-based UUID built from the user name's bytes in the platform charset, so the
	 * same name always yields the same id. A null name throws NullPointerException.
	 */
	public Account(String userName) {
		mUuid = UUID.nameUUIDFromBytes(userName.getBytes()).toString();
		mUserName = userName;
	}
	
	public static Account newAccount(String userName) {
		return new Account(userName);
	}
	
	public String getUuid() {
		return mUuid;
	}
	
	public String getUserName() {
		return mUserName;
	}
	
	/**********************************************************/
	/*									Store
	/*********************************************************/
	
	public LocalBusinessStore getLocalBusinessStore() {
		if (mLocalBusinessStore == null) {
			mLocalBusinessStore = new LocalBusinessStore(this);
		}
		return mLocalBusinessStore;
	}
	
	public HttpBusinessStore getRemoteBusinessStore() {
		if (mRemoteBusinessStore == null) {
			mRemoteBusinessStore = new HttpBusinessStore(this);
		}
		return mRemoteBusinessStore;
	}
	
	public HttpMessageStore getRemoteMessageStore() {
		if (mRemoteMessageStore == null) {
			mRemoteMessageStore = new HttpMessageStore(this);
		}
		return mRemoteMessageStore;
	}
	
	public LocalMessageStore getLocalMessageStore() {
		if (mLocalMessageStore == null) {
			mLocalMessageStore = new LocalMessageStore(this);
		}
		return mLocalMessageStore;
	}
	
	/**********************************************************/
	/*                     网络相关
	/*********************************************************/
	public long getUid() {
		return mUid;
	}

	public void setUid(long uid) {
		this.mUid = uid;
	}
	
	public void setUserId(String userId) {
		mUserId = userId;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public String getPassWord() {
		return mPassWord;
	}

	public void setPassWord(String passWord) {
		mPassWord = passWord;
	}
	
	/**
	 * AccountManager loads -1 when no Uid is saved, so a fresh or cleared store yields a visitor
	 * even if a user name is present.
	 */
	public boolean isVistor() {
		return mUid <= 0;
	}
	
	/**
	 * Writes the whole current state of this account over the saved login account.
	 */
	public void updateToLoginAccount() {
		AccountManager.getInstance().saveLoginAccount(this);
	}
	
	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String avatar) {
		this.mAvatar = avatar;
	}
	
	public String getMobileNum() {
		return mMobileNum;
	}

	public void setMobileNum(String mobile) {
		this.mMobileNum = mobile;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		this.mToken = token;
	}

	public String getTokenExpireTime() {
		return mTokenExpireTime;
	}

	public void setTokenExpireTime(String expireTime) {
		this.mTokenExpireTime = expireTime;
	}
	
	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public String getFullName() {
		return mFullName;
	}

	public void setFullName(String fullName) {
		this.mFullName = fullName;
	}
	
	public void setGender(String gender) {
		this.mGender = gender;
	}
	
	public String getIdNumber() {
		return mIdNumber;
	}

	public void setIdNumber(String idNumber) {
		this.mIdNumber = idNumber;
	}

	/**
	 * Only the exact string "1" gives true; null, empty or any other value gives false. isGirl
	 * works the same way with "0".
	 */
	public boolean isBoy() {
		return !TextUtils.isEmpty(mGender) && "1".equals(mGender);
	}
	
	public boolean isGirl() {
		return !TextUtils.isEmpty(mGender) && "0".equals(mGender);
	}
	public String getIdentityNum() {
		return mIdentityNum;
	}

	public void setIdentityNum(String identityNum) {
		this.mIdentityNum = identityNum;
	}
	
	public String getLoginName() {
		return mLoginName;
	}
	
	public void setLoginName(String loginName) {
		mLoginName = loginName;
	}
	
	public String getLicenceId() {
		return mLicenceId;
	}

	public void setLicenceId(String licenceId) {
		mLicenceId = licenceId;
	}

	public String getPersonalPageName() {
		return mPersonalPageName;
	}

	public void setPersonalPageName(String personalPageName) {
		mPersonalPageName = personalPageName;
	}

	public String getHospitalName() {
		return mHospitalName;
	}

	public void setHospitalName(String hospitalName) {
		mHospitalName = hospitalName;
	}
	
	public String getGoodAt() {
		return mGoodAt;
	}

	public void setGoodAt(String goodAt) {
		mGoodAt = goodAt;
	}
	
	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getScheduleFlag() {
		return mScheduleFlag;
	}

	public void setScheduleFlag(String scheduleFlag) {
		mScheduleFlag = scheduleFlag;
	}

	public String getDepartment() {
		return mDepartment;
	}

	public void setDepartment(String department) {
		mDepartment = department;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public void setQRCodeURL(String qrCodeURL) {
		mQRCodeURL = qrCodeURL;
	}
	
	public String getQRCodeURL() {
		return mQRCodeURL;
	}
	
	public void setDeviceToken(String deviceToken) {
		mDeviceToken = deviceToken;
	}
	
	public String getDeviceToken() {
		return mDeviceToken;
	}
	
	/**
	 * Copies the login fields onto this account, keeping the user name and uuid it was built with.
	 * The token kept is MD5.md5 of the credential, not the credential itself.
	 */
	public void updateByLoginBean(LoginBean loginBean) {
		// mPassWord, mIdNumber, mIdentityNum, mQRCodeURL and mDeviceToken are not touched here, so
		// values loaded earlier survive the new login and are saved again below.
		setUid(loginBean.loginId);
		setMobileNum(loginBean.mobileNum);
		setToken(MD5.md5(loginBean.credential));
		setTokenExpireTime(loginBean.expireTime);
		setUserId(loginBean.userId);
		setNickName(loginBean.nickName);
		setFullName(loginBean.name);
		setGender(loginBean.gender);
		setLoginName(loginBean.loginName);
		setLicenceId(loginBean.licenceId);
		setHospitalName(loginBean.hospital);
		setPersonalPageName(loginBean.personalPage);
		setGoodAt(loginBean.goodAt);
		setDescription(loginBean.description);
		setScheduleFlag(loginBean.scheduleFlag); 
		setDepartment(loginBean.department);
		setAvatar(loginBean.avatarSmall);
		setTitle(loginBean.title);
		
		// The last-login name is written with a synchronous commit before the full account is
		// queued with apply.
		AccountManager.getInstance().saveLastLoginAccountUserName(getUserName());
		AccountManager.getInstance().saveLoginAccount(this);
	}
	
}
