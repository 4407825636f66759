// Stand-in for the vendored slidelistview library, written for this app: the row container that
// SlideBaseAdapter.createConvertView makes. The back views lie under the front view and are shown
// only while the front is slid aside.
package slidelistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

class SlideItemView extends FrameLayout {

    private final View mFront;
    private final View mLeftBack;
    private final View mRightBack;
    // How far the front may now move right (showing the left back) and left (the right back).
    private int mMaxRight;
    private int mMaxLeft;
    private ValueAnimator mAnimator;

    SlideItemView(Context context, int frontId, int leftBackId, int rightBackId) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        mLeftBack = leftBackId == 0 ? null : addBack(inflater.inflate(leftBackId, this, false), Gravity.LEFT);
        mRightBack = rightBackId == 0 ? null : addBack(inflater.inflate(rightBackId, this, false), Gravity.RIGHT);
        mFront = inflater.inflate(frontId, this, false);
        mFront.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        addView(mFront);
        applyOffset(0);
    }

    private View addBack(View back, int gravity) {
        LayoutParams params = (LayoutParams) back.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.gravity = gravity | Gravity.CENTER_VERTICAL;
        addView(back);
        return back;
    }

    /**
     * Lets the front slide toward the allowed back views; false when neither is allowed.
     */
    boolean allowSlide(boolean left, boolean right) {
        mMaxRight = left && mLeftBack != null ? mLeftBack.getWidth() : 0;
        mMaxLeft = right && mRightBack != null ? mRightBack.getWidth() : 0;
        return mMaxRight > 0 || mMaxLeft > 0;
    }

    float getOffset() {
        return mFront.getTranslationX();
    }

    boolean frontContains(float x) {
        return x >= getOffset() && x < getWidth() + getOffset();
    }

    void setOffset(float offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        applyOffset(offset);
    }

    /**
     * Slides the rest of the way open, or back closed when less than half a back view shows.
     * Returns whether the row ends open.
     */
    boolean settle() {
        float offset = getOffset();
        int open = offset < 0 ? -mMaxLeft : mMaxRight;
        boolean opened = open != 0 && Math.abs(offset) > Math.abs(open) / 2f;
        slideTo(opened ? open : 0);
        return opened;
    }

    void slideTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(getOffset(), target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void applyOffset(float offset) {
        offset = Math.max(-mMaxLeft, Math.min(mMaxRight, offset));
        mFront.setTranslationX(offset);
        if (mLeftBack != null) {
            mLeftBack.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (mRightBack != null) {
            mRightBack.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }
}
