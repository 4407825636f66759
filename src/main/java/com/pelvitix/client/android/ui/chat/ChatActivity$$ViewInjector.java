/*
 * Binds the chat screen's six view fields to their views in the layout and clears them again, for
 * ButterKnife. inject looks up each id through the finder, passing a text that names the field,
 * and casts the view it finds to that field's type. reset sets every one of those fields back to
 * null.
 */
package com.pelvitix.client.android.ui.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class ChatActivity$$ViewInjector {
  /**
   * Fields are looked up one after another in declaration order. findRequiredView reports a
   * missing id using the field text rather than handing back null, so once this returns, each
   * field holds a view of the cast type.
   */
  public static void inject(ButterKnife.Finder finder, final com.pelvitix.client.android.ui.chat.ChatActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_layout, "field 'mChatLayout'");
    target.mChatLayout = (com.pelvitix.client.android.ui.view.SoftInputView) view;
    view = finder.findRequiredView(source, R.id.chat_message_bar, "field 'mChatMessageBar'");
    target.mChatMessageBar = (com.pelvitix.client.android.ui.view.message.MessageBar) view;
    view = finder.findRequiredView(source, R.id.chat_message_list, "field 'mChatMessageList'");
    target.mChatMessageList = (ListView) view;
    view = finder.findRequiredView(source, R.id.chat_message_audio_record, "field 'mChatMessageAudioRecord'");
    target.mChatMessageAudioRecord = (com.pelvitix.client.android.ui.view.message.AudioRecordView) view;
    view = finder.findRequiredView(source, R.id.chat_message_voice_title, "field 'mChatMessageVoiceTitle'");
    target.mChatMessageVoiceTitle = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.chat_message_voice_mode, "field 'mChatMessageVoiceMode'");
    target.mChatMessageVoiceMode = (RelativeLayout) view;
  }

  /**
   * Clears only the six references held by the activity and leaves the views themselves untouched.
   */
  public static void reset(com.pelvitix.client.android.ui.chat.ChatActivity target) {
    target.mChatLayout = null;
    target.mChatMessageBar = null;
    target.mChatMessageList = null;
    target.mChatMessageAudioRecord = null;
    target.mChatMessageVoiceTitle = null;
    target.mChatMessageVoiceMode = null;
  }
}
