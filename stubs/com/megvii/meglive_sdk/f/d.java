package com.megvii.meglive_sdk.f;

import android.graphics.Color;

/**
 * Stand-in for the face-liveness SDK's colour table: the colours its screen flashes.
 */
public class d {
    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.BLUE};

    public static int a(int index) {
        return COLORS[index];
    }
}
