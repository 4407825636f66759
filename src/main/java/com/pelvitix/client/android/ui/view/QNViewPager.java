/*
 * A ViewPager that reports horizontal scroll progress to an optional listener. onPageScrolled
 * compares each offset with the last reported one and calls onScrollChange only when, within the
 * same page, the offset has moved by more than MAX_STEP. When the position changes, that event
 * only updates the tracked page and reports nothing.
 */
package com.pelvitix.client.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class QNViewPager extends ViewPager {

	private OnHorizontalScrollListener mListener;

	public void setOnHorizentalScrollListener(OnHorizontalScrollListener listener) {
		mListener = listener;
	}

	private int mCurrentPage = 0;
	private float mLastPercent = 0;
	private static final float MAX_STEP = 0.01f;

	public QNViewPager(Context context) {
		super(context);
	}

	public QNViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		if (position == mCurrentPage) {
			// For example, with 0.30 last reported, an offset of 0.305 is dropped, while 0.32 is
			// reported and stored.
			if (Math.abs(positionOffset - mLastPercent) > MAX_STEP) {
				mLastPercent = positionOffset;
				if (null != mListener) {
					mListener.onScrollChange(positionOffset);
				}
			}
		} else {
			mCurrentPage = position;
		}
	}

	public interface OnHorizontalScrollListener {
		public void onScrollChange(float percent);
	}
}
