/*
 * Stand-in for the Tencent live video SDK: its log, written from LivePusher, with only the members it uses;
 * it writes to the Android log.
 */
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
