package com.tortelin.util;

/**
 * dp to pixel conversion on the screen's density.
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel: 1.5dp on a density of 3 gives 5 (4.5 rounded up).
     */
    public static int dp2px(float dp) {
        float density = UtilsInit.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
