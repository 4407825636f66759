/*
 * Sets up a layout animation that makes each child of a ViewGroup fade in while sliding down into
 * place from one of its own heights above.
 */
package com.pelvitix.client.android.utils.android;

import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * 动画效果类
 *
 */
public final class AnimationUtils {

    /**
     * The private constructor prevents instances, since the class holds only static methods.
     */
    private AnimationUtils() {
    }

    /**
     * 让一个视图以动画的形式显示
     *
     * @param viewGroup
     */
    public static void makeViewGroupAnimation(ViewGroup viewGroup) {
        // 组合动画
        AnimationSet animationSet = new AnimationSet(true);
        // 渐变动画
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(50);
        animationSet.addAnimation(alphaAnimation);

        // 平移动画
        float fromY = -1, toY = 0;
        // The Y offsets are fractions of the view's own height, so -1 starts the child exactly one
        // height above its final position.
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF,
                toY);
        translateAnimation.setDuration(150);
        animationSet.addAnimation(translateAnimation);

        // The 0.5 delay staggers the children so that each starts half an animation duration after
        // the previous one. The animation runs the next time the group lays out its children.
        LayoutAnimationController controller = new LayoutAnimationController(
                animationSet, 0.5f);

        viewGroup.setLayoutAnimation(controller);
    }

}
