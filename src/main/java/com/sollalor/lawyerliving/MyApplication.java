/*
 * Keeps the one Application object in a static field so code without a Context can reach it, and
 * runs the image loader and IM setup once at process start. getInstance and getContext return null
 * until onCreate has assigned the field.
 */
package com.sollalor.lawyerliving;

import android.app.Application;
import android.content.Context;

import com.sollalor.lawyerliving.business.live.login.ImInitializer;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // StoragePaths and AppInfoUtils read the instance when their classes load.
        instance = this;
        // These calls run after the field is assigned, so anything they reach through getInstance
        // already sees this object.
        ImageLoaderUtils.initConfig();
        ImInitializer.init(this);
    }

    /**
     * Read from the current display metrics on every call, so the value follows the screen as it
     * is at that moment.
     */
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
