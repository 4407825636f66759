/*
 * Binds the five LinearLayout fields of ChatMoreOptionActivity. inject looks up each view by its
 * resource id through the ButterKnife finder and assigns it to the matching field. reset sets the
 * same five fields back to null.
 */
package com.pelvitix.client.android.ui.chat;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class ChatMoreOptionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.chat.ChatMoreOptionActivity target, Object source) {
    View view;
    // The quoted field description names the field in the error that findRequiredView raises when
    // the layout lacks that id.
    view = finder.findRequiredView(source, R.id.chat_more_forward, "field 'mChatMoreForward'");
    target.mChatMoreForward = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.chat_more_copy, "field 'mChatMoreCopy'");
    target.mChatMoreCopy = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.chat_more_del, "field 'mChatMoreDel'");
    target.mChatMoreDel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.chat_more_renovate, "field 'mChatMoreRenovate'");
    target.mChatMoreRenovate = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout, "field 'mLayout'");
    target.mLayout = (LinearLayout) view;
  }

  /**
   * After reset, the fields stay null until inject runs again on the same target.
   */
  public static void reset(com.pelvitix.client.android.ui.chat.ChatMoreOptionActivity target) {
    target.mChatMoreForward = null;
    target.mChatMoreCopy = null;
    target.mChatMoreDel = null;
    target.mChatMoreRenovate = null;
    target.mLayout = null;
  }
}
