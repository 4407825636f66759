/*
 * Binds the single WebView of the public web page screen to mWebView, and nulls it on reset. The
 * id must exist in the activity's content view.
 */
package com.pelvitix.client.android.ui.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class PublicWebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PublicWebViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_web_view, "field 'mWebView'");
    target.mWebView = (WebView) view;
  }

  public static void reset(PublicWebViewActivity target) {
    target.mWebView = null;
  }
}
