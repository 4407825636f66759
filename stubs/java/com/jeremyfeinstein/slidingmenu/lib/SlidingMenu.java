// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), written for this app: only the
// members its caller uses. A two-panel slider: the activity's content slides aside to show the
// menu (left) or the secondary menu (right) underneath. It opens and closes from code only, as
// the caller turns touch dragging off; both sides are always available.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

    /**
     * These constants keep the library's values. In this stub, however, setMode and
     * setTouchModeAbove ignore their argument, so any other mode or touch mode has no effect,
     * unlike the library.
     */
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private static final int CLOSED = 0;
    private static final int MENU = 1;
    private static final int SECONDARY = -1;

    private final FrameLayout mMenu;
    private final FrameLayout mSecondaryMenu;
    private final FrameLayout mContent;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadow;
    private float mFadeDegree;
    private int mState = CLOSED;
    private ValueAnimator mAnimator;
    private OnOpenedListener mOnOpenedListener;
    private OnClosedListener mOnClosedListener;

    public SlidingMenu(Activity activity) {
        super(activity);
        mMenu = new FrameLayout(activity);
        mSecondaryMenu = new FrameLayout(activity);
        mContent = new FrameLayout(activity);
        // The content is opaque, so a menu shows only beside it, never through it.
        TypedArray background = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        mContent.setBackground(background.getDrawable(0));
        background.recycle();
        addView(mMenu);
        addView(mSecondaryMenu);
        addView(mContent);
        setOffset(0);
    }

    /**
     * Both menus are always available; LEFT_RIGHT is the only mode.
     */
    public void setMode(int mode) {
    }

    /**
     * Dragging is never used; TOUCHMODE_NONE is the only touch mode.
     */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadow = getContext().getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /**
     * The width of content that stays visible beside an open menu.
     */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /**
     * How far a menu fades out while it is still mostly covered, 0 to 1.
     */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    public void setMenu(View view) {
        mMenu.removeAllViews();
        mMenu.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setSecondaryMenu(View view) {
        mSecondaryMenu.removeAllViews();
        mSecondaryMenu.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Moves the activity's content into this slider and puts the slider in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The slideStyle argument is ignored here, and the content is always moved as with
        // SLIDING_CONTENT. The library, given SLIDING_WINDOW, moves the window's decor content
        // instead.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            mContent.addView(child);
        }
        contentParent.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public boolean isMenuShowing() {
        return mState == MENU;
    }

    public boolean isSecondaryMenuShowing() {
        return mState == SECONDARY;
    }

    public void showMenu() {
        slideTo(MENU);
    }

    public void showSecondaryMenu() {
        slideTo(SECONDARY);
    }

    public void showContent() {
        slideTo(CLOSED);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void slideTo(final int state) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final boolean changed = state != mState;
        mState = state;
        mAnimator = ValueAnimator.ofFloat(mContent.getTranslationX(), state * menuWidth());
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled || !changed) {
                    return;
                }
                if (state == CLOSED) {
                    if (mOnClosedListener != null) {
                        mOnClosedListener.onClosed();
                    }
                } else if (mOnOpenedListener != null) {
                    mOnOpenedListener.onOpened();
                }
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mContent.setTranslationX(offset);
        mMenu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mSecondaryMenu.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        int width = menuWidth();
        float shown = width == 0 ? 1f : Math.abs(offset) / width;
        float alpha = 1f - mFadeDegree * (1f - shown);
        mMenu.setAlpha(alpha);
        mSecondaryMenu.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuWidth = Math.max(0, width - mBehindOffset);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), exactHeight);
        mSecondaryMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), exactHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int menuWidth = mMenu.getMeasuredWidth();
        mMenu.layout(0, 0, menuWidth, height);
        mSecondaryMenu.layout(width - menuWidth, 0, width, height);
        mContent.layout(0, 0, width, height);
        if (mAnimator == null || !mAnimator.isRunning()) {
            setOffset(mState * menuWidth);
        }
    }

    /**
     * Draws the shadow along the content's edge beside an open menu, mirrored for the right side.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float offset = mContent.getTranslationX();
        if (mShadow == null || offset == 0) {
            return;
        }
        int edge = (int) (offset > 0 ? offset : getWidth() + offset);
        canvas.save();
        if (offset < 0) {
            canvas.scale(-1, 1, edge, 0);
        }
        mShadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
        mShadow.draw(canvas);
        canvas.restore();
    }
}
