/*
 * Sets up the IM SDK once per process: it disables auto reporting, initialises the SDK and default
 * group settings, and installs a user-status listener before initialising LoginManager. A forced
 * offline sends a local "EXIT_APP" broadcast, and an expired signature asks LoginManager to
 * refresh it. The static flag makes repeat calls return early, but it is set only after every step
 * has run.
 */
package com.sollalor.lawyerliving.business.live.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.TIMGroupSettings;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

/**
 * IM SDK 初始化
 */
public class ImInitializer {

    private static boolean initialized = false;

    public static void init(final Context context) {
        if (initialized) {
            return;
        }

        TIMManager.getInstance().disableAutoReport();
        TIMManager.getInstance().init(context);
        TIMManager.getInstance().initGroupSettings(new TIMGroupSettings());
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // The application context is used because the listener lives for the whole SDK
                // session, longer than the caller's context may.
                LocalBroadcastManager.getInstance(context.getApplicationContext())
                        .sendBroadcast(new Intent("EXIT_APP"));
            }

            @Override
            public void onUserSigExpired() {
                LoginManager.getInstance().refreshUserSig();
            }
        });

        LoginManager.getInstance().init(context);
        initialized = true;
    }
}
