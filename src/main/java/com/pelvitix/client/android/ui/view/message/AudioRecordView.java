/*
 * Drives the panel shown during a hold-to-talk voice recording. onStart spins the ring, starts
 * recording through AudioController, and updates the volume meter and timer from the recorder
 * callbacks. AudioRecordViewAdapter's touch handler calls onMoveIn and onMoveOut as the finger
 * enters or leaves the cancel circle, and calls onComplete or onCancel on release. These calls and
 * the callbacks share isInCancel and isMax, which block volume updates and choose between meter
 * and countdown; both are cleared when recording ends. Finished recordings reach the caller
 * through AudioCompleteListener.
 */
package com.pelvitix.client.android.ui.view.message;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.controller.AudioController;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qiannuo.client.android.ui.R;
import com.syrozo.audio.AudioRecorder;
import com.umeng.analytics.MobclickAgent;

public class AudioRecordView extends RelativeLayout {
    @InjectView(R.id.chat_voice_process)
    ImageView mChatVoiceProcess;

    @InjectView(R.id.chat_voice_process_img)
    ImageView mChatVoiceVolumn;

    @InjectView(R.id.chat_voice_state)
    TextView mChatVoiceState;

    @InjectView(R.id.chat_voice_time)
    TextView mChatVoiceTime;

    @InjectView(R.id.chat_voice_max_time)
    TextView mChatMaxTime;

    private Context mContext;

    /**
     * Set while the finger is inside the cancel circle. While it is set, volume updates are
     * skipped and the countdown stays hidden.
     */
    private boolean isInCancel = false;
    /**
     * Set once the elapsed time reaches 49 seconds, which switches the panel from the volume meter
     * to the countdown. It is cleared below that time and when recording ends.
     */
    private boolean isMax = false;
    private ObjectAnimator mAnimator;
    private AudioCompleteListener mAudioCompleteListener;

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AudioRecordView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.chat_audio_record_view, this);
        ButterKnife.inject(this, this);

        // Makes one full turn every 850 ms and repeats until onComplete or onCancel cancels it.
        // The linear interpolator keeps the spin speed even instead of easing at each turn.
        mAnimator = ObjectAnimator.ofFloat(mChatVoiceProcess, "rotation", 0, 360);
        mAnimator.setDuration(850).setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    public void setOnAudioCompleteListener(AudioCompleteListener audioCompleteListener) {
        this.mAudioCompleteListener = audioCompleteListener;
    }

    /**
     * Called when the finger is outside the cancel circle. Restores the normal microphone and
     * shows either the volume meter or, past the time limit, the countdown, so the panel matches
     * the current isMax.
     */
    public void onMoveOut(){
        isInCancel = false;
        mChatVoiceProcess.setImageResource(R.drawable.view_microphone_light);
        if (!isMax) {
            mChatVoiceVolumn.setVisibility(VISIBLE);
            mChatMaxTime.setVisibility(GONE);
            mChatVoiceVolumn.setImageResource(R.drawable.volumn);

        }else{
            mChatVoiceVolumn.setVisibility(GONE);
            mChatMaxTime.setVisibility(VISIBLE);
        }

        mChatVoiceState.setText(R.string.cancel_send);
    }

    /**
     * Called when the finger is inside the cancel circle. Swaps in the delete icons and shows the
     * image instead of the countdown, even when isMax is set.
     */
    public void onMoveIn(){
        isInCancel = true;
        mChatVoiceProcess.setImageResource(R.drawable.animation_microphone_light_delete);
        mChatVoiceVolumn.setVisibility(VISIBLE);
        mChatMaxTime.setVisibility(GONE);
        mChatVoiceVolumn.setImageResource(R.drawable.animation_microphone_delete);
        mChatVoiceState.setText(R.string.cancel_close);
    }

    /**
     * Logs an analytics event, starts the ring and begins recording. All later panel updates come
     * from the recorder callbacks below.
     */
    public void onStart() {
        MobclickAgent.onEvent(mContext, "1012");
        mAnimator.start();

        AudioController.getInstance().startAudioRecord(new AudioRecorder.OnAudioRecorderListener() {
            @Override
            public void onStartRecord() {
                // The start of recording reaches the listener as onStopAnim; nothing is sent when
                // no listener is set.
                if (mAudioCompleteListener != null) {
                    mAudioCompleteListener.onStopAnim();
                }
            }

            @Override
            public void onRecordConverting() {

            }

            @Override
            public void onRecordComplete(Uri uri, int recordTime) {
                if (mAudioCompleteListener != null) {
                    mAudioCompleteListener.onAudioComplete(uri, recordTime);
                }
            }

            @Override
            public void onRecordFail(Throwable e, String message) {

            }

            @Override
            public void onRecordCancel() {

            }

            @Override
            public void onVolumnChange(final double volumnLevel) {
                if (isMax || isInCancel) {
                    return;
                }

                // Levels only apply to a LevelListDrawable, so updates are dropped while the
                // delete icon, or no drawable, is shown.
                if (mChatVoiceVolumn.getDrawable() == null || !(mChatVoiceVolumn.getDrawable() instanceof LevelListDrawable)) {
                    return;
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the volume to a level from 0 to 4 in steps of 10: 37 gives 3, 95 is
                        // capped at 4, and a negative value gives 0. post runs the change on the
                        // view's UI thread.
                        int level = Math.min(4, Math.max(0, (int) (volumnLevel / 10)));
                        mChatVoiceVolumn.setImageLevel(level);
                    }
                });
            }

            @Override
            public void onTimerChange(long time) {
                // time is in milliseconds, and integer division gives whole seconds, so 12500
                // shows 12".
                mChatVoiceTime.setText(time / 1000 + "\"");
                // From 49 seconds the meter becomes a countdown to 57. At 50 seconds the label
                // shows 7, at 57 it shows the max_voice text, and at 58 or later the panel hides
                // and onComplete stops recording.
                if ((time / 1000) >= 49) {
                    isMax = true;
                    if (!isInCancel) {
                        mChatVoiceVolumn.setVisibility(GONE);
                        mChatMaxTime.setVisibility(VISIBLE);

                        if ((time / 1000) < 57) {
                            mChatMaxTime.setTextSize(32);
                            mChatMaxTime.setText("" + (57 - (time / 1000)));

                        } else if ((time / 1000) < 58) {
                            mChatMaxTime.setTextSize(14);
                            mChatMaxTime.setText(R.string.max_voice);

                        } else {
                            setVisibility(INVISIBLE);
                            onComplete();
                        }

                    } else {
                        // Inside the cancel circle the countdown stays hidden, and only the
                        // 58-second tick ends recording.
                        if ((time / 1000) == 58) {
                            setVisibility(INVISIBLE);
                            onComplete();
                        }
                    }

                } else {
                    // Below 49 seconds the meter is shown again and the countdown is hidden.
                    isMax = false;
                    mChatVoiceVolumn.setVisibility(VISIBLE);
                    mChatMaxTime.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Resets the flags and icons, stops the spinning ring, then stops recording. onCancel differs
     * only in calling cancelAudioRecord.
     */
    public void onComplete(){
        isMax = false;
        isInCancel = false;
        mChatVoiceProcess.setImageResource(R.drawable.view_microphone_light);
        mChatVoiceVolumn.setImageResource(R.drawable.volumn);
        mAnimator.cancel();
        AudioController.getInstance().stopAudioRecord();
    }

    /**
     * The adapter calls this on a release inside the cancel circle, and calls onComplete on a
     * release outside it.
     */
    public void onCancel(){
        isMax = false;
        isInCancel = false;
        mChatVoiceProcess.setImageResource(R.drawable.view_microphone_light);
        mChatVoiceVolumn.setImageResource(R.drawable.volumn);
        mAnimator.cancel();
        AudioController.getInstance().cancelAudioRecord();
    }

    public interface AudioCompleteListener {
        void onAudioComplete(Uri uri, int recordTime);
        void onStopAnim();
    }

}
