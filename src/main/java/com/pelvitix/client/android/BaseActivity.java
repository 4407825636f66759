/*
 * Base class for the app's activities. Each one is locked to portrait and tracked in the
 * ActivitysHelper singleton from onCreate to onDestroy, and it reports resume and pause to
 * MobclickAgent. Connectivity is checked on create and on every resume. While the device is
 * offline, a NetWorkBroadcastReceiver is kept in mNetWorkReceiver, and a non-null field is how
 * later lifecycle calls know the activity is still waiting for the network. Subclasses react by
 * overriding the three empty network hooks.
 */
package com.pelvitix.client.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.utils.ActivitysHelper;
import com.pelvitix.client.android.utils.WeakHandler;
import com.pelvitix.client.android.utils.android.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends ActionBarActivity {
	private WeakHandler mHandler;
	private BroadcastReceiver mNetWorkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		ActivitysHelper.getInstance().addActivity(this);
		
		if (NetworkUtils.isNetworkAvailable(BaseApplication.app)) {
			onNetWorkNormal(NetworkUtils.getNetworkType(BaseApplication.app));
			mNetWorkReceiver = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Offline: onNetWorkNotNormal fires only when no receiver is remembered, so a later
		// offline resume does not repeat it. A fresh receiver is then registered for connectivity
		// changes.
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.app)) {
			if(mNetWorkReceiver == null) {
				onNetWorkNotNormal();
			}
			mNetWorkReceiver = new NetWorkBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mNetWorkReceiver, filter);
		} else {
			// Online with a receiver still remembered means the network returned while the
			// activity was paused. The receiver was unregistered then and missed the broadcast, so
			// the normal hook runs here and the wait ends.
			if (mNetWorkReceiver != null) {
				onNetWorkNormal(NetworkUtils.getNetworkType(BaseApplication.app));
				mNetWorkReceiver = null;
			}
		}
		
		// Page timing is reported under the name SplashScreen and is closed again in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mNetWorkReceiver != null) {
			unregisterReceiver(mNetWorkReceiver);
		}
		
		MobclickAgent.onPageEnd("SplashScreen");
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivitysHelper.getInstance().removeActivity(this);
	}

	public Context getContext() {
		return this;
	}
	
	public Activity getActivity() {
		return this;
	}
	
	/**
	 * Posts action after delay milliseconds through a WeakHandler made on first use. A null action
	 * is ignored, a delay of -500 becomes 0, and any exception from posting is swallowed.
	 */
	public void runOnUiThread(Runnable action, long delay) {
		if (action != null) {
			if (mHandler == null) {
				mHandler = new WeakHandler();
			}
			try {
				mHandler.postDelayed(action, Math.max(0, delay));
			} catch(Exception e) {
				
			}
		}
	}
	
	public Account getLoginAccount() {
		return AccountManager.getInstance().getLoginAccount();
	}
	
	public void onNetWorkNormal(int networkType) {}
	public void onNetWorkNotNormal() {}
	public void netWorkRecover(int networkType) {}
	
	/**********************************************************/
	/*                    内部类
	/*********************************************************/
	private class NetWorkBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On reconnect the receiver calls netWorkRecover, unregisters itself and clears the
			// field, so onPause will not unregister it a second time.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (NetworkUtils.isNetworkAvailable(BaseApplication.app)) {
					netWorkRecover(NetworkUtils.getNetworkType(BaseApplication.app));
					unregisterReceiver(this);
					mNetWorkReceiver = null;
				}
			}
		}
	}
}
