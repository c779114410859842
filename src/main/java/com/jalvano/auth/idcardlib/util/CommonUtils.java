/*
 * Converts between dp and px by display density, rounding by adding 0.5 before the int cast: 1080
 * px at density 3 is 360 dp, and 10 dp at density 2.75 is 28 px.
 */
package com.jalvano.auth.idcardlib.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class CommonUtils {

    /**
     * 屏幕宽度，isDp为true时以dp为单位，否则为px
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? (int) (dm.widthPixels / dm.density + 0.5f) : dm.widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
