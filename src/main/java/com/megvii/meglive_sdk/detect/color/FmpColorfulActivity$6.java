/*
 * Animation-end listener that, once the animation finishes and the adapter's own handling has run,
 * only calls the activity's access$16100 helper, with no state of its own.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FmpColorfulActivity$6 extends AnimatorListenerAdapter {
    final FmpColorfulActivity activity;

    FmpColorfulActivity$6(FmpColorfulActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        FmpColorfulActivity.access$16100(this.activity);
    }
}
