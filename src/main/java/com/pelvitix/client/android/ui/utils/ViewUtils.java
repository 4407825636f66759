/*
 * Thin wrappers that set or test a View's enabled state and its three visibility values. Each call
 * goes straight to the view with no null check, so a null view throws NullPointerException.
 */
package com.pelvitix.client.android.ui.utils;

import android.view.View;

public class ViewUtils {

    /**
     * 设置View是否有效
     */
    public static void enable(View view,boolean enable){
        view.setEnabled(enable);
    }

    /**
     * 设置View可视化
     */
    public static void visibility(View view){
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 设置View不可视(但占位)
     */
    public static void invisibility(View view){
        // INVISIBLE hides the view but keeps its layout space, while GONE, used by gone(), also
        // removes the space.
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置View不可视(不占位)
     */
    public static void gone(View view){
        view.setVisibility(View.GONE);
    }

    /**
     * 判断View是否可视化
     */
    public static boolean isvisibility(View view){
        return view.getVisibility() == View.VISIBLE;
    }
    /**
     * 判断View是否不可视(但占位)
     */
    public static boolean isinvisibility(View view){
        return view.getVisibility() == View.INVISIBLE;
    }
    /**
     * 判断View是否不可视(不占位)
     */
    public static boolean isgone(View view){
        return view.getVisibility() == View.GONE;
    }
}
