/*
 * Binds MessageBar's mode toggle, text field, hold-to-talk label and photo/send button to their
 * layout views; reset sets those four fields to null. The lookups rely on MessageBar inflating its
 * layout into itself before injecting.
 */
package com.pelvitix.client.android.ui.view.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qiannuo.client.android.ui.R;

public class MessageBar$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MessageBar target, Object source) {
        View view;
        // A missing id makes the lookup fail with the quoted field description.
        view = finder.findRequiredView(source, R.id.message_bar_input_voice, "field 'mMessageBarInputVoice'");
        target.mMessageBarInputVoice = (ImageView) view;
        view = finder.findRequiredView(source, R.id.message_bar_input, "field 'mMessageBarInput'");
        target.mMessageBarInput = (EditText) view;
        view = finder.findRequiredView(source, R.id.message_bar_voice, "field 'mMessageBarVoice'");
        target.mMessageBarVoice = (TextView) view;
        view = finder.findRequiredView(source, R.id.message_bar_photo_send, "field 'mMessageBarPhotoSend'");
        target.mMessageBarPhotoSend = (ImageView) view;
    }

    public static void reset(MessageBar target) {
        target.mMessageBarInputVoice = null;
        target.mMessageBarInput = null;
        target.mMessageBarVoice = null;
        target.mMessageBarPhotoSend = null;
    }
}
