/*
 * Starts 500 ms property animations on a View through the nineoldandroids ObjectAnimator: vertical
 * slides on translationY and fades on alpha. Each call attaches the optional listener before
 * starting, so the listener also receives the start callback.
 */
package com.pelverix.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class ViewAnimations {
  /**
   * Moves the view from offset back to its resting position at 0. The returned duration lets
   * callers schedule work for when the slide ends.
   */
  public static int slideIn(View v, final float offset,
      Animator.AnimatorListener listener) {
    ValueAnimator anim = ObjectAnimator.ofFloat(v, "translationY", offset, 0);
    int mShortAnimationDuration = 500;
    anim.setDuration(mShortAnimationDuration);
    if (listener != null) {
      anim.addListener(listener);
    }
    anim.start();
    return mShortAnimationDuration;
  }

  public static int slideOut(View v, final float offset,
      Animator.AnimatorListener listener) {
    ValueAnimator anim = ObjectAnimator.ofFloat(v, "translationY", 0, offset);
    int mShortAnimationDuration = 500;
    anim.setDuration(mShortAnimationDuration);
    if (listener != null) {
      anim.addListener(listener);
    }
    anim.start();
    return mShortAnimationDuration;
  }

  public static void fadeIn(View v, Animator.AnimatorListener listener) {
    // Only alpha changes here; visibility is left to the caller or the listener.
    ValueAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1.0f);
    anim.setDuration(500);
    if (listener != null) {
      anim.addListener(listener);
    }
    anim.start();
  }

  public static void fadeOut(View v, Animator.AnimatorListener listener) {
    ValueAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
    anim.setDuration(500);
    if (listener != null) {
      anim.addListener(listener);
    }
    anim.start();
  }
}
