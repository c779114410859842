package com.chaychan.library;

import android.content.Context;

/**
 * Stand-in for UIUtils of the chaychan bottom-bar library (com.chaychan.library): dp to pixels.
 */
public class UIUtils {

    public static int dip2Px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
