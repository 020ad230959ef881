/*
 * Base activity for the live screens. From onCreate to onDestroy it listens for the in-process
 * EXIT_APP broadcast and then closes the app through ActivityStack. It also shows a single
 * non-cancelable error dialog with a given message.
 */
package com.sollalor.lawyerliving.business.live.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.sollalor.lawyerliving.util.ActivityStack;
import com.sollalor.lawyerliving.business.live.widget.ErrorDialogFragment;

public class TCBaseActivity extends Activity {
    private static final String TAG = TCBaseActivity.class.getSimpleName();
    private ErrorDialogFragment errorDialog;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver exitReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        exitReceiver = new ExitBroadcastRecevier();
        // Registered with LocalBroadcastManager, so only broadcasts sent through that same manager
        // in this process arrive here. onDestroy unregisters it.
        broadcastManager.registerReceiver(exitReceiver, new IntentFilter("EXIT_APP"));
        // One dialog instance is reused for the whole life of the activity.
        errorDialog = new ErrorDialogFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(exitReceiver);
    }

    public void exitApp() {
        ActivityStack.getInstance().exitApp();
    }

    protected void showErrorDialog(String message) {
        // isAdded keeps the same fragment from being added twice. The dialog is skipped while the
        // activity is finishing.
        if (!errorDialog.isAdded() && !isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putString("errorMsg", message);
            errorDialog.setArguments(bundle);
            errorDialog.setCancelable(false);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(errorDialog, "loading");
            // Allows the dialog to be shown after onSaveInstanceState, where a plain commit throws
            // IllegalStateException.
            transaction.commitAllowingStateLoss();
        }
    }

    public class ExitBroadcastRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, although the filter already limits delivery to EXIT_APP.
            if (intent.getAction().equals("EXIT_APP")) {
                TCBaseActivity.this.exitApp();
            }
        }
    }
}
