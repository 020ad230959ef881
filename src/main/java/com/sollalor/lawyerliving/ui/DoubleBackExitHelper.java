/*
 * Turns two back presses within 2000 ms into an app exit. The first press shows a toast and arms
 * exitPending, and a delayed reset on the main looper disarms it. A second press while armed
 * cancels the reset and the toast and calls ActivityStack.exitApp.
 */
package com.sollalor.lawyerliving.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollalor.lawyerliving.util.ActivityStack;

public class DoubleBackExitHelper {
    private final Activity activity;
    private boolean exitPending;
    private Toast toast;
    private Handler handler;

    public DoubleBackExitHelper(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }


    public void onBackPressed() {
        if (exitPending) {
            handler.removeCallbacks(resetExitRunnable);
            if (toast != null) {
                toast.cancel();
            }
            ActivityStack.getInstance().exitApp();
        } else {
            exitPending = true;
            // One Toast is made and reused for every first press.
            if (toast == null) {
                toast = Toast.makeText(activity, "双击退出律播", Toast.LENGTH_SHORT);
            }
            toast.show();
            handler.postDelayed(resetExitRunnable, 2000);
        }
    }


    private Runnable resetExitRunnable = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
            if (toast != null) {
                toast.cancel();
            }
        }
    };
}
