/*
 * Two static helpers: one converts scaled pixels to pixels, and one checks whether the active
 * network is mobile data.
 */
package com.sollalor.lawyerliving.business.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DimenUtils {

    /**
     * Adds 0.5 before the cast truncates, which rounds to the nearest pixel. For example, 15sp at
     * scaledDensity 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * True when the active network is mobile data.
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null and the method returns false instead of throwing.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
