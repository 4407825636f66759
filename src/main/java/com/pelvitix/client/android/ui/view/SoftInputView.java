package com.pelvitix.client.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical root layout that reports when the soft keyboard resizes it (adjustResize), that is a
 * height change after the first layout.
 */
public class SoftInputView extends LinearLayout {

    private OnLayoutChangeListener mOnLayoutChangeListener;

    public SoftInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener l) {
        mOnLayoutChangeListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is no keyboard change.
        if (oldh != 0 && h != oldh && mOnLayoutChangeListener != null) {
            // Posted, so that the listener sees the children laid out at the new size.
            post(new Runnable() {
                @Override
                public void run() {
                    mOnLayoutChangeListener.layoutIsChanged();
                }
            });
        }
    }

    public interface OnLayoutChangeListener {
        void layoutIsChanged();
    }
}
