/*
 * Describes a two-sided side menu that the host can open, close and query without knowing which
 * widget backs it. Implementations report openings and closings to one DrawerListener through the
 * on...Showed and onMenuHided methods.
 */
package com.pelvitix.client.android.ui.menu;

import android.view.View;

public abstract class AbsMenu {

    public interface DrawerListener {
        void onLeftOpened();

        void onRightOpened();

        void onClosed();
    }

    public abstract void setLeftMenu(View view);

    public abstract void setRightMenu(View view);

    public abstract boolean isMenuShowing();

    public abstract void hideMenu();

    public abstract void showLeftMenu();

    public abstract void showRightMenu();

    public abstract void onLeftMenuShowed();

    public abstract void onRightMenuShowed();

    public abstract void onMenuHided();

    public abstract void setDrawerListener(DrawerListener drawerListener);

}
