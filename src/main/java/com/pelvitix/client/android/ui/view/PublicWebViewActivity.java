/*
 * Shows a web page given by URL under a titled back action bar. launch puts the URL and the title
 * into the intent, and onCreate sets the layout, binds the WebView and reads both extras.
 * onPostCreate then builds a loading dialog and runs WebViewTask, whose onPostExecute configures
 * the WebView on the main thread and loads the URL. Page start, finish and error callbacks toggle
 * the dialog and the WebView's visibility, and downloads are handed to ActionUtil.openBrowser.
 */
package com.pelvitix.client.android.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.utils.ActionUtil;
import com.qiannuo.client.android.ui.R;

import java.lang.reflect.Method;

/**
 * 公用webview，显示网页的地方可用
 * 
 * 
 */
public class PublicWebViewActivity extends QNActivity {

	@InjectView(R.id.public_web_view)
	WebView mWebView;

	/**
	 * Read from the "url" extra. It is null if the activity was started without that extra.
	 */
	private String url;
	private String titleName;
	private ProgressDialog mProgressDialog;

	/**
	 * The extra keys here must match the ones read in initIntentData. No new-task flag is added,
	 * so context is expected to be an activity.
	 */
	public static void launch(Context context, String url, String titleName) {
		Intent intent = new Intent(context, PublicWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("titleName", titleName);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_webview);
		ButterKnife.inject(this);

		initIntentData();
		// titleName must already be read at this point, because the action bar takes it here.
		initBackActionbar(titleName);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This runs after onCreate has finished, so mWebView is bound and url is set when the task
		// starts.
		init();
	}

	private void initIntentData() {
		url = getIntent().getStringExtra("url");
		titleName = getIntent().getStringExtra("titleName");
	}

	private void init() {
		// The dialog is created once here and reused for every page load the WebViewClient
		// reports.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
		new WebViewTask().execute();
	}

	/**
	 * The task's work happens in onPreExecute and onPostExecute, which both run on the main
	 * thread, so the WebView calls there are allowed. The background step returns at once.
	 */
	private class WebViewTask extends AsyncTask<Void, Void, Void> {
		String sessionCookie;

		android.webkit.CookieManager cookieManager;

		@Override
		protected void onPreExecute() {
			// Creates the sync manager that CookieSyncManager.getInstance in onPostExecute relies
			// on.
			CookieSyncManager.createInstance(PublicWebViewActivity.this);
			cookieManager = CookieManager.getInstance();
			if (null != sessionCookie) {
				cookieManager.removeSessionCookie();
			}
		}

		@Override
		protected Void doInBackground(Void... param) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (null != sessionCookie) {
				cookieManager.removeAllCookie();
				cookieManager.setCookie(url, sessionCookie);
				CookieSyncManager.getInstance().sync();
			}

			final WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(false);
			mWebView.setVerticalScrollBarEnabled(false); // 不显示纵向滚动条
			mWebView.setHorizontalScrollBarEnabled(false);// 不显示横向滚动条

			// From API 11 the on-screen zoom buttons can be hidden directly. Older releases reach
			// the WebView's ZoomButtonsController by reflection and hide it.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				webSettings.setDisplayZoomControls(false); // 缩放控制条可以取出
			} else {
				try {
					Class<?> webview = Class.forName("android.webkit.WebView");
					Method method = webview.getMethod("getZoomButtonsController");
					ZoomButtonsController zcon = (ZoomButtonsController) method.invoke(mWebView);
					zcon.setVisible(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mWebView.setWebChromeClient(new WebChromeClient());

			mWebView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					// Downloads are not handled inside the app; the download URL goes to
					// ActionUtil.openBrowser.
					open(url);
				}

				/**
				 * OPEN URL
				 * 
				 * @param url
				 */
				protected void open(String url) {
					ActionUtil.openBrowser(url);
				}
			});

			// 进度条显示加载进度信息
			mWebView.setWebViewClient(new WebViewClient() {
				// The WebView is hidden while a page loads, so a partly drawn page does not show
				// behind the dialog.
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					mProgressDialog.show();
					mWebView.setVisibility(View.INVISIBLE);
				}

				public void onPageFinished(WebView view, String url) {
					mProgressDialog.dismiss();
					mWebView.setVisibility(View.VISIBLE);
				}

				// An error ends loading the same way onPageFinished does, so the dialog is not
				// left open.
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					mProgressDialog.dismiss();
					mWebView.setVisibility(View.VISIBLE);
				}
			});

			// The URL is loaded only after both clients are set, so the first page's callbacks
			// reach them.
			mWebView.loadUrl(url);

		}
	};

}
