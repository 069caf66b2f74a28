package com.nineoldandroids.animation;

/**
 * Empty implementations of the methods of {@link Animator.AnimatorListener}, so that a subclass
 * only needs to override the ones it cares about.
 */
public abstract class AnimatorListenerAdapter implements Animator.AnimatorListener {

    /**
     * A subclass that overrides none of these ignores every callback.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

}
