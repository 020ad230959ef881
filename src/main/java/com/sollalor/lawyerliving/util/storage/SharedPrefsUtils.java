/*
 * Wraps one private SharedPreferences file, named "ffan_pref", with typed getters and setters that
 * each take the context used to open it.
 */
package com.sollalor.lawyerliving.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ffan_pref", android.content.Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean b, Context context) {
        // commit writes synchronously and blocks the calling thread, and its success result is
        // discarded.
        getPrefs(context).edit()
                .putBoolean(key, b)
                .commit();
    }

    public static boolean getBoolean(String key, Context context) {
        // A missing key reads as false here, while the int and long getters return the caller's
        // default.
        return getPrefs(context)
                .getBoolean(key, false);
    }

    public static void putInt(String key, int value, Context context) {
        getPrefs(context).edit()
                .putInt(key, value)
                .commit();
    }

    public static int getInt(String key, int defaultValue, Context context) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void putLong(String key, long value, Context context) {
        getPrefs(context).edit()
                .putLong(key, value)
                .commit();
    }

    public static long getLong(String key, long defaultValue, Context context) {
        return getPrefs(context).getLong(key, defaultValue);
    }
}
