/*
 * Turns a text view into a hold-to-talk button for an AudioRecordView. A press vibrates, and 100
 * ms later, through a main-thread Handler, the panel is shown, the window position of its
 * voice_layout is recorded and recording starts. Move and release events compare the finger's
 * window position with a circle centred on that layout: inside means cancel, outside means send.
 * start installs the touch listener and release removes it.
 */
package com.pelvitix.client.android.ui.view.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qiannuo.client.android.ui.R;

public class AudioRecordViewAdapter {
    private Context mContext;
    private TextView mTrigger;
    private AudioRecordView mRecordView;
    private int mAudioRecordViewSize;
    private Handler mMainHandler;
    /**
     * Window position of voice_layout's top-left corner, captured when the panel is shown. It
     * stays (0, 0) until the first delayed show runs.
     */
    private int[] mLocation = new int[2];

    public AudioRecordViewAdapter(Context context, TextView trigger, AudioRecordView recordView, int audioRecordViewSize) {
        mContext = context;
        mTrigger = trigger;
        mRecordView = recordView;
        mAudioRecordViewSize = audioRecordViewSize;

        // Message 1 carries the panel as obj. The location is read after the panel is made
        // visible, and then recording starts.
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1) {
                    View audioRecordView = (View) msg.obj;
                    audioRecordView.setVisibility(View.VISIBLE);
                    mRecordView.findViewById(R.id.voice_layout).getLocationInWindow(mLocation);
                    mRecordView.onStart();
                }
            }
        };
    }

    public void start() {
        init(mContext, mTrigger, mRecordView, mAudioRecordViewSize);
    }

    public void release() {
        mTrigger.setOnTouchListener(null);
    }

    /**
     * The parameters repeat the fields; the listener closes over them.
     */
    private void init(final Context context, final TextView trigger, final AudioRecordView recordView, final int audioRecordViewSize) {
        trigger.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int[] location = new int[2];
                trigger.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

                // event.getX and getY are relative to the trigger. Adding the trigger's window
                // position to them puts the finger in window coordinates, the same frame as
                // mLocation.
                int buttonX = location[0];
                int buttonY = location[1];

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    trigger.setText(R.string.cancel_text_send);
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    long[] pattern = {50, 50};
                    // The two 50 ms values give a short pause and then a short buzz; -1 means the
                    // pattern plays once.
                    vibrator.vibrate(pattern, -1);
                    // A release within 100 ms removes this message, so a quick tap never shows the
                    // panel or starts recording.
                    mMainHandler.sendMessageDelayed(mMainHandler.obtainMessage(1, recordView), 100);

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    trigger.setText(R.string.touch_text_speak);
                    mMainHandler.removeMessages(1);
                    recordView.setVisibility(View.INVISIBLE);
                    // The circle's centre is the layout's corner plus half the size. For example,
                    // size 200 at (100, 300) gives centre (200, 400) and radius 100; a release at
                    // (250, 450) lies about 71 away, so it cancels.
                    if (contains(mLocation[0] + audioRecordViewSize / 2, mLocation[1] + audioRecordViewSize / 2, event.getX() + buttonX, event.getY() + buttonY)) {
                        recordView.onCancel();

                    } else {
                        recordView.onComplete();
                    }

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (contains(mLocation[0] + audioRecordViewSize / 2, mLocation[1] + audioRecordViewSize / 2, event.getX() + buttonX, event.getY() + buttonY)) {
                        trigger.setText(R.string.cancel_text_close);
                        recordView.onMoveIn();

                    } else {
                        trigger.setText(R.string.cancel_text_send);
                        recordView.onMoveOut();
                    }
                }

                // Returning true consumes every event, so the move and up events keep arriving at
                // this listener.
                return true;
            }
        });

    }

    /**
     * The radius is the stored mAudioRecordViewSize halved by integer division, so an odd size
     * such as 201 gives 100. Points exactly on the edge count as inside.
     */
    public boolean contains(int centerX, int centerY, float x, float y) {
        if (Math.sqrt((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y)) <= mAudioRecordViewSize / 2) {
            return true;
        }

        return false;
    }
}
