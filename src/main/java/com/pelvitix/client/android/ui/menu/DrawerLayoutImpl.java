/*
 * Implements the two-sided menu with a support DrawerLayout. The constructor replaces the
 * activity's content with the drawer layout, puts the given layout into its content frame and
 * sizes the left and right drawer frames. Menu views go into those frames, and the layout's open
 * and close events become DrawerListener calls through onLeftMenuShowed, onRightMenuShowed and
 * onMenuHided. Every member uses views found in the constructor, so construction must come first.
 */
package com.pelvitix.client.android.ui.menu;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.qiannuo.client.android.ui.R;

public class DrawerLayoutImpl extends AbsMenu {

    private DrawerLayout mDrawerLayout;
    private FrameLayout mLeftFrameLayout;
    private FrameLayout mRightFrameLayout;
    private DrawerListener mDrawerListener;

    public DrawerLayoutImpl(Activity activity, int contentLayoutId) {
        activity.setContentView(R.layout.drawerlayout);
        ViewGroup contentFrame = (ViewGroup) activity.findViewById(R.id.content_frame);
        // Inflated without a parent and then added, so the content layout's root attributes are
        // not resolved against the frame.
        contentFrame.addView(LayoutInflater.from(activity).inflate(contentLayoutId, null));
        mLeftFrameLayout = (FrameLayout) activity.findViewById(R.id.left_drawer);
        mRightFrameLayout = (FrameLayout) activity.findViewById(R.id.right_drawer);
        // Each drawer is the screen width minus 72 dp. On a 720 px-wide screen at density 2 that
        // is 720 - 144 = 576 px.
        int menuWidth = AndroidUtil.getScreenWidth(activity) - AndroidUtil.dp2px(activity, 72);
        mLeftFrameLayout.getLayoutParams().width = menuWidth;
        mRightFrameLayout.getLayoutParams().width = menuWidth;
        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        mDrawerLayout.setFocusableInTouchMode(false);
        // Locked closed, so the user cannot swipe a drawer open. The drawers still open through
        // openDrawer in showLeftMenu and showRightMenu.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The side is decided by identity against the two frames; any other drawer view
                // reports nothing.
                if (drawerView == mLeftFrameLayout) {
                    onLeftMenuShowed();
                } else if (drawerView == mRightFrameLayout) {
                    onRightMenuShowed();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // A close on either side reports the same onClosed.
                onMenuHided();
            }
        });
    }

    @Override
    public void setLeftMenu(View view) {
        // addView appends, so a second call stacks another view in the same frame.
        mLeftFrameLayout.addView(view);
    }

    @Override
    public void setRightMenu(View view) {
        mRightFrameLayout.addView(view);
    }

    @Override
    public boolean isMenuShowing() {
        // isDrawerVisible is also true while a drawer is only partly slid out.
        return mDrawerLayout.isDrawerVisible(mLeftFrameLayout) || mDrawerLayout.isDrawerVisible(mRightFrameLayout);
    }

    @Override
    public void hideMenu() {
        // Closes both drawers, whichever one is open.
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void showLeftMenu() {
        mDrawerLayout.openDrawer(mLeftFrameLayout);
    }

    @Override
    public void showRightMenu() {
        mDrawerLayout.openDrawer(mRightFrameLayout);
    }

    @Override
    public void onLeftMenuShowed() {
        if (mDrawerListener != null) {
            mDrawerListener.onLeftOpened();
        }
    }

    @Override
    public void onMenuHided() {
        if (mDrawerListener != null) {
            mDrawerListener.onClosed();
        }
    }

    @Override
    public void onRightMenuShowed() {
        if (mDrawerListener != null) {
            mDrawerListener.onRightOpened();
        }
    }

    @Override
    public void setDrawerListener(DrawerListener drawerListener) {
        // Only one listener is kept; a new call replaces it, and null stops the callbacks.
        this.mDrawerListener = drawerListener;
    }
}
