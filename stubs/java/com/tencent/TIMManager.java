/*
 * Stand-in for the Tencent IM SDK: the manager, written from its callers (business/live/login), with only the
 * members they use. It stands in for a sign-in service: settings are taken and not used, and a
 * login succeeds, reported on the main looper as the service would answer later.
 */
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TIMManager {

    private static final TIMManager instance = new TIMManager();

    private TIMUserStatusListener userStatusListener;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    public void disableAutoReport() {
    }

    public void init(Context context) {
    }

    public void initGroupSettings(TIMGroupSettings settings) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
    }

    /**
     * The sign-in values are never checked: any app ID, user or signature succeeds, and onError is
     * never called.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
