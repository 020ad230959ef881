/*
 * Asks the server for the current app version. checkVersion posts a form whose only field, type,
 * is 0 to the getversion endpoint, and OkHttpManager hands the parsed APKVersion or the failure to
 * the caller's callback.
 */
package com.sollalor.lawyerliving.api;

import android.content.Context;

import com.sollalor.lawyerliving.update.APKVersion;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * APP版本更新接口
 */
public class AppVersionApi {

    private static AppVersionApi instance;

    public static synchronized AppVersionApi getInstance() {
        if (instance == null) {
            synchronized (AppVersionApi.class) {
                if (instance == null) {
                    instance = new AppVersionApi();
                }
            }
        }

        return instance;
    }

    /**
     * Evaluated when the single instance is built, so a later change to ApiConfig.baseUrl doesn't
     * reach it.
     */
    private final String versionUrl = ApiConfig.baseUrl + "Login/getversion";

    public void checkVersion(Context context, OkHttpCallback<APKVersion> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(0));

        OkHttpManager.newInstance().post(context, versionUrl, map, callback);
    }
}
