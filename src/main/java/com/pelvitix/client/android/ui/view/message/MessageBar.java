/*
 * Provides a chat input bar that switches between a text field and a hold-to-talk label. One
 * button toggles the mode. The other sends the typed text to TextMessageCreateListener or, when
 * there is nothing to send, opens the picture picker, and its icon follows the text field's
 * content. setAudioRecordView hands the hold-to-talk label to an AudioRecordViewAdapter and stores
 * the Activity that the picker branch uses.
 */
package com.pelvitix.client.android.ui.view.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.ui.chat.picture.PicPickerActivity;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.qiannuo.client.android.ui.R;

public class MessageBar extends LinearLayout implements View.OnClickListener {
    private enum InputMode {
        Text, Voice
    }

    /**
     * Starts in text mode and only changeMode changes it. It decides both the button icons and
     * whether the field or the label is visible.
     */
    private InputMode mInputMode = InputMode.Text;
    private LayoutInflater mLayoutInflater;
    /**
     * Set only by setAudioRecordView, not by the constructors, so the picker branch of onClick
     * depends on that call having been made.
     */
    private Activity mContext;
    private TextMessageCreateListener mTextMessageCreateListener;

    @InjectView(R.id.message_bar_input_voice)
    ImageView mMessageBarInputVoice;

    @InjectView(R.id.message_bar_input)
    EditText mMessageBarInput;

    @InjectView(R.id.message_bar_voice)
    TextView mMessageBarVoice;

    @InjectView(R.id.message_bar_photo_send)
    ImageView mMessageBarPhotoSend;

    public MessageBar(Context context) {
        super(context);
        initView(context);
    }

    public MessageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public MessageBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnTextMessageCreateListener(TextMessageCreateListener textMessageCreateListener) {
        this.mTextMessageCreateListener = textMessageCreateListener;
    }

    public void setAudioRecordView(Activity context, AudioRecordView audioRecordView, int audioRecordViewSize) {
        this.mContext = context;
        // With a null panel no touch listener is installed, but the Activity is still kept for the
        // picker.
        if(audioRecordView!=null){
            new AudioRecordViewAdapter(context, mMessageBarVoice, audioRecordView, audioRecordViewSize).start();
        }
    }

    private void initView(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.message_bar, this);
        setOrientation(VERTICAL);
        // Injection comes after inflate because it looks up the children just added. The listeners
        // are then set on the injected fields.
        ButterKnife.inject(this, this);

        mMessageBarInputVoice.setOnClickListener(this);
        mMessageBarVoice.setOnClickListener(this);
        mMessageBarPhotoSend.setOnClickListener(this);

        mMessageBarInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the send icon whenever the field has text and the picture icon when it is
                // empty; for example, deleting the last character switches back to the picture.
                if(s.length()>0){
                    mMessageBarPhotoSend.setImageResource(R.drawable.message_bar_send);
                }else{
                    mMessageBarPhotoSend.setImageResource(R.drawable.message_bar_pic);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Flips between the two modes; the toggle button's click calls this.
     */
    private void changeMode() {
        if (mInputMode == InputMode.Text) {
            changeMode(InputMode.Voice);
        } else {
            changeMode(InputMode.Text);
        }
    }

    /**
     * Every mode change hides the keyboard and sets the button icon: send in text mode with text
     * in the field, the picture icon otherwise.
     */
    private void changeMode(InputMode inputMode) {
        mInputMode = inputMode;

        AndroidUtil.hideKeyBoard(getContext(), MessageBar.this);

        mMessageBarPhotoSend.setImageResource(mInputMode == InputMode.Text && mMessageBarInput.length() > 0 ? R.drawable.message_bar_send : R.drawable.message_bar_pic);

        // Text mode shows the field and puts the voice icon on the toggle. Voice mode shows the
        // hold-to-talk label and puts the keyboard icon on the toggle instead.
        if (mInputMode == InputMode.Text) {
            mMessageBarInputVoice.setImageResource(R.drawable.message_bar_voice);
            mMessageBarVoice.setVisibility(View.GONE);
            mMessageBarInput.setVisibility(View.VISIBLE);

        } else {
            mMessageBarInputVoice.setImageResource(R.drawable.message_bar_input);
            mMessageBarVoice.setVisibility(View.VISIBLE);
            mMessageBarInput.setVisibility(View.GONE);
        }
    }

    public interface TextMessageCreateListener {

        void onTextMessageCreate(String text);

        /**
         * Called before the picker opens; the picker is shown whatever this returns.
         */
        boolean onPicPickerButtonClicked();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the voice label are also routed here, but only the toggle and the photo/send
        // button have cases.
        switch (v.getId()) {
            case R.id.message_bar_input_voice://点击语音或键盘
                changeMode();
                break;
            case R.id.message_bar_photo_send://点击相册或发送
                // The text is read before the field is cleared, so the listener receives what was
                // typed. Empty input, or text hidden in voice mode, never reaches onTextMessageCreate.
                String string = mMessageBarInput.getText().toString();
                if(mInputMode == InputMode.Text && string.length()>0){
                    mMessageBarInput.setText("");
                    if (mTextMessageCreateListener != null) {
                        mTextMessageCreateListener.onTextMessageCreate(string);
                    }
                }else{
                    if (mTextMessageCreateListener != null && mTextMessageCreateListener.onPicPickerButtonClicked()) {

                    }
                    // Hides the keyboard and opens the picker with the Activity stored by
                    // setAudioRecordView.
                    AndroidUtil.hideKeyBoard(mContext, MessageBar.this);
                    PicPickerActivity.display(mContext);
                }
                break;
        }
    }

    public String getText(){
        return mMessageBarInput.getText().toString();
    }

    /**
     * Moves the cursor to the end of the new text so typing continues after it. The text watcher
     * also updates the button icon as a result of setText.
     */
    public void setText(String text){
        mMessageBarInput.setText(text);
        mMessageBarInput.setSelection(text.length());
    }
}
