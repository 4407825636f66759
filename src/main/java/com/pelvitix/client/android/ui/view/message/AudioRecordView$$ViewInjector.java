/*
 * Binds AudioRecordView's spinning ring, volume image, state label, elapsed-time label and
 * countdown label to their layout views; reset sets those five fields to null. The ids come from
 * the chat_audio_record_view layout, which AudioRecordView inflates into itself before injecting.
 */
package com.pelvitix.client.android.ui.view.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class AudioRecordView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AudioRecordView target, Object source) {
        View view;
        // Each lookup fails with the quoted field description if its id is missing, so all five
        // views must exist in the layout.
        view = finder.findRequiredView(source, R.id.chat_voice_process, "field 'mChatVoiceProcess'");
        target.mChatVoiceProcess = (ImageView) view;
        view = finder.findRequiredView(source, R.id.chat_voice_process_img, "field 'mChatVoiceVolumn'");
        target.mChatVoiceVolumn = (ImageView) view;
        view = finder.findRequiredView(source, R.id.chat_voice_state, "field 'mChatVoiceState'");
        target.mChatVoiceState = (TextView) view;
        view = finder.findRequiredView(source, R.id.chat_voice_time, "field 'mChatVoiceTime'");
        target.mChatVoiceTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.chat_voice_max_time, "field 'mChatMaxTime'");
        target.mChatMaxTime = (TextView) view;
    }

    public static void reset(AudioRecordView target) {
        target.mChatVoiceProcess = null;
        target.mChatVoiceVolumn = null;
        target.mChatVoiceState = null;
        target.mChatVoiceTime = null;
        target.mChatMaxTime = null;
    }
}
