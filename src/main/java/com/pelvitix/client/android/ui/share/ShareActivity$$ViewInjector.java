/*
 * Binds the five share icons of ShareActivity to their fields and connects each icon to its click
 * method, then clears those fields again. inject looks up each view by id in source, casts it to
 * ImageView, stores it on target and attaches a DebouncingOnClickListener whose doClick calls the
 * matching method on target. reset nulls the same five fields and does not remove the listeners.
 */
package com.pelvitix.client.android.ui.share;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qiannuo.client.android.ui.R;

public class ShareActivity$$ViewInjector {
  /**
   * target is final because each anonymous listener below captures it and calls back into it on
   * every click.
   */
  public static void inject(ButterKnife.Finder finder, final ShareActivity target, Object source) {
    View view;
    // findRequiredView throws, naming this field and method, if the id is missing from source, so
    // a layout without one of the five icons stops injection at that view.
    view = finder.findRequiredView(source, R.id.share_we_chat, "field 'mShareWeChat' and method 'shareWeChatClick'");
    target.mShareWeChat = (ImageView) view;
    // DebouncingOnClickListener filters rapid repeat taps, so a quick double tap does not start
    // the same share twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.shareWeChatClick();
        }
      });
    view = finder.findRequiredView(source, R.id.share_we_chat_moment, "field 'mShareWeChatMoment' and method 'shareWeChatMomentClick'");
    target.mShareWeChatMoment = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.shareWeChatMomentClick();
        }
      });
    view = finder.findRequiredView(source, R.id.share_qq, "field 'mShareQq' and method 'shareQqClick'");
    target.mShareQq = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.shareQqClick();
        }
      });
    view = finder.findRequiredView(source, R.id.share_qzone, "field 'mShareQzone' and method 'shareQzoneClick'");
    target.mShareQzone = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.shareQzoneClick();
        }
      });
    view = finder.findRequiredView(source, R.id.share_sina_weibo, "field 'mShareSinaWeibo' and method 'shareSinaWeiboClick'");
    target.mShareSinaWeibo = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.shareSinaWeiboClick();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views.
   */
  public static void reset(ShareActivity target) {
    target.mShareWeChat = null;
    target.mShareWeChatMoment = null;
    target.mShareQq = null;
    target.mShareQzone = null;
    target.mShareSinaWeibo = null;
  }
}
