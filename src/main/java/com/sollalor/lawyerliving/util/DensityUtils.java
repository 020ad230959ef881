/*
 * Converts dp to pixels using the application's display density.
 */
package com.sollalor.lawyerliving.util;

import com.sollalor.lawyerliving.MyApplication;

public class DensityUtils {

    public static int dp2px(float dpValue) {
        final float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
