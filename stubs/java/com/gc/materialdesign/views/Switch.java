// Stand-in for MaterialDesignLibrary's Switch (com.gc.materialdesign.views), written for this
// app: only what its callers use. A SwitchCompat that tells its OnCheckListener about changes the
// user makes by tapping or dragging, never about setChecked calls from code.
package com.gc.materialdesign.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

public class Switch extends SwitchCompat {

    public interface OnCheckListener {
        void onCheck(boolean check);
    }

    private OnCheckListener mOnCheckListener;
    private boolean mByUser;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mByUser && mOnCheckListener != null) {
                    mOnCheckListener.onCheck(isChecked);
                }
            }
        });
    }

    public void setOncheckListener(OnCheckListener onCheckListener) {
        mOnCheckListener = onCheckListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mByUser = true;
        try {
            return super.onTouchEvent(ev);
        } finally {
            mByUser = false;
        }
    }

    @Override
    public boolean performClick() {
        mByUser = true;
        try {
            return super.performClick();
        } finally {
            mByUser = false;
        }
    }
}
