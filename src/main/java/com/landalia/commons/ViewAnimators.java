package com.landalia.commons;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Short animations for tapped cards and rows. The caller starts them.
 */
public class ViewAnimators {

    /**
     * The card jumps up and back down, bounces times in all.
     */
    public static ObjectAnimator createCardAnimator(View card, int bounces) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(card, "translationY", 0f, -card.getHeight() / 8f, 0f);
        animator.setDuration(150);
        animator.setRepeatCount(bounces - 1);
        return animator;
    }

    /**
     * The row grows to scale and shrinks back to its normal size.
     */
    public static ObjectAnimator createItemAnimator(View row, float scale) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(row,
                PropertyValuesHolder.ofFloat("scaleX", 1f, scale, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, scale, 1f));
        animator.setDuration(300);
        return animator;
    }
}
