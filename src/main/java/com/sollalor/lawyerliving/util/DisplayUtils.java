/*
 * Reads status bar and screen sizes in pixels from resources.
 */
package com.sollalor.lawyerliving.util;

import android.app.Activity;
import android.content.Context;

public class DisplayUtils {

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such dimen exists, so the method then returns 0 instead
        // of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
