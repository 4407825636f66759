/*
 * Persists the single logged-in account in SharedPreferences and rebuilds it on demand, through a
 * singleton created lazily. Three preference files are used: LastLoginAccount keeps only the last
 * user name, LoginedAccount is read as a boolean flag per name, and LoginAccount holds each
 * Account field under its own key. saveLoginAccount and getLoginAccount must use the same key
 * names, since a value written under one key is never found under another.
 */
package com.pelvitix.client.android.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.pelvitix.client.android.BaseApplication;

public class AccountManager {
	
	/**
	 * Holder idiom: INSTANCE is built the first time SingletonHolder is touched, and JVM class
	 * initialisation guarantees that happens once.
	 */
	public static AccountManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private AccountManager() {}
	
	public String getLastLoginAccountUserName() {
		SharedPreferences sp = BaseApplication.app.getSharedPreferences("LastLoginAccount", Context.MODE_PRIVATE);
		// An empty string comes back when no name was ever saved.
		return sp.getString("LastLoginUserName", "");
	}
	
	public void saveLastLoginAccountUserName(String username) {
		SharedPreferences sp = BaseApplication.app.getSharedPreferences("LastLoginAccount", Context.MODE_PRIVATE);
		// commit writes synchronously, so the name is stored by the time this returns.
		sp.edit().putString("LastLoginUserName", username).commit();
	}
	
	public boolean isLoginedAccount(String username) {
		SharedPreferences sp = BaseApplication.app.getSharedPreferences("LoginedAccount", Context.MODE_PRIVATE);
		// Any name never stored under this file reads as false.
		return sp.getBoolean(username, false);
	}
	
	/**
	 * Builds a new Account on every call, so edits to the returned object are lost unless
	 * saveLoginAccount runs, and its stores are new instances. With nothing saved, the name is
	 * VISTOR and Uid is -1, which isVistor reports as a visitor. Missing strings load as empty.
	 */
	public Account getLoginAccount() {
        Account account = null;
        
        SharedPreferences sp = BaseApplication.app.getSharedPreferences("LoginAccount", Context.MODE_PRIVATE);
		String userName = sp.getString("UserName", "");
        
        if (TextUtils.isEmpty(userName)) {
	        account = Account.newAccount(Account.VISTOR);
        } else {
        	account = Account.newAccount(userName);
        }
       	account.setUid(sp.getLong("Uid", -1)); 
		account.setPassWord(sp.getString("Password", ""));
		account.setMobileNum(sp.getString("MobileNum", "")); 
		account.setToken(sp.getString("Token", ""));
		account.setTokenExpireTime(sp.getString("TokenExpireTime", ""));
		account.setNickName(sp.getString("NickName", ""));
		account.setFullName(sp.getString("FullName", ""));
		account.setGender(sp.getString("Gender", ""));
		account.setIdNumber(sp.getString("IdNumber", ""));
		account.setIdentityNum(sp.getString("IdentityNum", ""));
		account.setUserId(sp.getString("UserId", ""));
		account.setLoginName(sp.getString("LoginName", ""));
		account.setLicenceId(sp.getString("LicenceId", ""));
		account.setHospitalName(sp.getString("HospitalName", ""));
		account.setPersonalPageName(sp.getString("PersonalPageName", ""));
		account.setGoodAt(sp.getString("GoodAt", ""));
		account.setDescription(sp.getString("Description", ""));
		account.setScheduleFlag(sp.getString("ScheduleFlag", ""));
		account.setDepartment(sp.getString("Department", ""));
		account.setAvatar(sp.getString("Avatar", ""));
		account.setTitle(sp.getString("Title", ""));
		account.setQRCodeURL(sp.getString("QRCodeURL", ""));
		account.setDeviceToken(sp.getString("DeviceToken", ""));
        return account;
	}
	
	public void saveLoginAccount(Account account) {
        // A null account is silently ignored.
        if (account != null) {
        	SharedPreferences sp = BaseApplication.app.getSharedPreferences("LoginAccount", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putLong("Uid", account.getUid());
			editor.putString("UserName", account.getUserName());
			editor.putString("Password", account.getPassWord());
			editor.putString("Avatar", account.getAvatar());
			editor.putString("MobileNum", account.getMobileNum()); 
			editor.putString("Token", account.getToken());				
			editor.putString("TokenExpireTime", account.getTokenExpireTime());
			editor.putString("NickName", account.getNickName());
			editor.putString("FullName", account.getFullName());
			// Gender is saved as "1" only when isBoy holds. Anything else, including an empty
			// gender, is saved as "0" and so reads back with isGirl true.
			editor.putString("Gender", account.isBoy() ? "1" : "0");
			editor.putString("IdNumber", account.getIdNumber());
			editor.putString("IdentityNum", account.getIdentityNum());
			editor.putString("UserId", account.getUserId());
			editor.putString("LoginName", account.getLoginName());
			editor.putString("LicenceId", account.getLicenceId());
			editor.putString("HospitalName", account.getHospitalName());
			editor.putString("PersonalPageName", account.getPersonalPageName());
			editor.putString("GoodAt", account.getGoodAt());
			editor.putString("Description", account.getDescription());
			editor.putString("ScheduleFlag", account.getScheduleFlag());
			editor.putString("Department", account.getDepartment());
			editor.putString("Avatar", account.getAvatar());
			editor.putString("Title", account.getTitle());
			editor.putString("QRCodeURL", account.getQRCodeURL());
			editor.putString("DeviceToken", account.getDeviceToken());
			
			// apply updates the in-memory preferences at once and writes to disk in the
			// background.
			editor.apply();
		}
	}
	
	public void clearLoginAccount() {
        	SharedPreferences sp = BaseApplication.app.getSharedPreferences("LoginAccount", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// Removing every key makes the next getLoginAccount return a visitor account with Uid
			// -1. The LastLoginAccount file is left as it was.
			editor.clear();
			
			editor.apply();
	}
	
	/**********************************************************/
	/*                      单例
	/*********************************************************/
	
	private static class SingletonHolder {
		public static final AccountManager INSTANCE = new AccountManager();
	}
}
