/*
 * Animation-end listener that runs access$16200 after each end, then counts ends in the activity's
 * aH field to pick which d.a value goes to access$14200.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.megvii.meglive_sdk.f.d;

final class FmpColorfulActivity$13 extends AnimatorListenerAdapter {
	final FmpColorfulActivity activity;

	FmpColorfulActivity$13(FmpColorfulActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onAnimationEnd(Animator animator) {
		super.onAnimationEnd(animator);
		FmpColorfulActivity.access$16200(this.activity);
		++this.activity.aH;
		// Only the first two ends do extra work; from the third on, just access$16200 runs and aH
		// keeps growing.
		if (this.activity.aH == 1) {
			FmpColorfulActivity.access$14200(this.activity, d.a(2));
		} else if (this.activity.aH == 2) {
			// The second end also calls access$16500 after passing d.a(1).
			FmpColorfulActivity.access$14200(this.activity, d.a(1));
			FmpColorfulActivity.access$16500(this.activity);
		}

	}
}
