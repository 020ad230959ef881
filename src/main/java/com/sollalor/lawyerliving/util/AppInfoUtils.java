/*
 * Reads the app's version name and version code from the package manager. getVersionName uses a
 * package manager taken once from the application singleton when the class loads. getVersionCode
 * uses the context it is given.
 */
package com.sollalor.lawyerliving.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.sollalor.lawyerliving.MyApplication;

public class AppInfoUtils {

    public static String getVersionName() {
        String versionName;
        try {
            PackageInfo pinfo = packageManager.getPackageInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            versionName = String.valueOf(pinfo.versionName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the current epoch milliseconds are returned as the
            // name, so callers still get a non-null string.
            versionName = "" + System.currentTimeMillis();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            // A return of 0 signals that the lookup failed.
            return 0;
        }
    }

    private static PackageManager packageManager = MyApplication.getInstance().getPackageManager();
}
