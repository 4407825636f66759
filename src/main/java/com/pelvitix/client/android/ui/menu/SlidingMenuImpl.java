/*
 * Implements the two-sided menu with the SlidingMenu library in LEFT_RIGHT mode. The left side
 * maps to the primary menu and the right to the secondary menu. The constructor sets the
 * activity's content, turns off touch opening, applies the shadow, offset and fade, and hooks the
 * open and close listeners. It attaches the menu last. Open and close events reach the
 * DrawerListener through onLeftMenuShowed, onRightMenuShowed and onMenuHided.
 */
package com.pelvitix.client.android.ui.menu;

import android.app.Activity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.qiannuo.client.android.ui.R;

public class SlidingMenuImpl extends AbsMenu {

    private SlidingMenu mSlidingMenu;
    private DrawerListener mDrawerListener;

    public SlidingMenuImpl(Activity activity, int contentViewId) {
        activity.setContentView(contentViewId);
        mSlidingMenu = new SlidingMenu(activity);
        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        // With TOUCHMODE_NONE, swiping over the content never opens a menu; only showLeftMenu and
        // showRightMenu do.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        // The offset is the strip of content that stays visible beside an open menu.
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                onMenuHided();
            }
        });
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // The open callback carries no side, so the side is read from the menu, checking
                // isSecondaryMenuShowing first: isMenuShowing is true for either side.
                if (mSlidingMenu.isSecondaryMenuShowing()) {
                    onRightMenuShowed();
                } else if (mSlidingMenu.isMenuShowing()) {
                    onLeftMenuShowed();
                }
            }
        });
        // Attached after setContentView, so the content set above is what slides aside.
        mSlidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
    }

    @Override
    public boolean isMenuShowing() {
        // True for either side, so callers cannot tell the sides apart from this value.
        return mSlidingMenu.isMenuShowing();
    }

    @Override
    public void setLeftMenu(View view) {
        // Becomes the primary menu, which showLeftMenu opens.
        mSlidingMenu.setMenu(view);
    }

    @Override
    public void setRightMenu(View view) {
        mSlidingMenu.setSecondaryMenu(view);
    }

    @Override
    public void hideMenu() {
        // showContent closes whichever menu is open.
        mSlidingMenu.showContent();
    }

    @Override
    public void showLeftMenu() {
        mSlidingMenu.showMenu();
    }

    @Override
    public void showRightMenu() {
        mSlidingMenu.showSecondaryMenu();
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
        // Only one listener is kept, and null stops the callbacks.
        this.mDrawerListener = drawerListener;
    }
}
