/*
 * Abstract activity base that forces portrait, registers itself with ActivitysHelper until
 * destroyed, runs an update check through UmengUpdateAgent when created, and reports resume and
 * pause to MobclickAgent. Network state is sampled in onCreate and onResume. While the device is
 * offline, the mNetWorkReceiver field holds a registered receiver, and its being non-null marks an
 * open wait for connectivity. Subclasses learn of network state by overriding onNetWorkNormal,
 * onNetWorkNotNormal and netWorkRecover, which do nothing here.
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
import com.umeng.update.UmengUpdateAgent;

public abstract class BaseFragmentActivity extends ActionBarActivity {
	
	private WeakHandler mHandler;
	private BroadcastReceiver mNetWorkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		ActivitysHelper.getInstance().addActivity(this);
		
		// Only the online case calls a hook at creation; the offline case is left to onResume,
		// which always follows.
		if (NetworkUtils.isNetworkAvailable(BaseApplication.app)) {
			onNetWorkNormal(NetworkUtils.getNetworkType(BaseApplication.app));
			mNetWorkReceiver = null;
		}
		
		// The update check starts on every creation of such an activity.
		UmengUpdateAgent.update(this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.app)) {
			// The not-normal hook fires only when no receiver is remembered, so repeated offline
			// resumes report it once.
			if(mNetWorkReceiver == null) {
				onNetWorkNotNormal();
			}
			mNetWorkReceiver = new NetWorkBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mNetWorkReceiver, filter);
		} else {
			// A remembered receiver while online means connectivity came back during a pause, when
			// the receiver was unregistered. The normal hook is called here in its place.
			if (mNetWorkReceiver != null) {
				onNetWorkNormal(NetworkUtils.getNetworkType(BaseApplication.app));
				mNetWorkReceiver = null;
			} 
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mNetWorkReceiver != null) {
			unregisterReceiver(mNetWorkReceiver);
		}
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
	 * A null action is skipped. A negative delay is clamped to 0, so -200 posts at once. Failures
	 * while posting are caught and ignored.
	 */
	public void runOnUiThread(Runnable action, long delay) {
		if (action != null) {
			if (mHandler == null) {
				mHandler = new WeakHandler();
			}
			try {
				mHandler.postDelayed(action, Math.max(0, delay));
			} catch (Exception e) {
				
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
	/*                     内部类
	/*********************************************************/
	
	private class NetWorkBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (NetworkUtils.isNetworkAvailable(BaseApplication.app)) {
					// After netWorkRecover runs, the receiver unregisters itself and nulls the
					// field so onPause does not unregister it again.
					netWorkRecover(NetworkUtils.getNetworkType(BaseApplication.app));
					unregisterReceiver(this);
					mNetWorkReceiver = null;
				}
			}
		}
	}

}
