/*
 * Supplies ListPopupDialog with two fixed live-stream types, ids "0" and "1" in that order;
 * instances come only from init, since the constructor is private.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.app.Activity;

import java.util.ArrayList;

public class LiveTypeDialog extends ListPopupDialog {
    private LiveTypeDialog(Activity activity) {
        super(activity);
    }

    public static LiveTypeDialog init(Activity activity) {
        return new LiveTypeDialog(activity);
    }

    @Override
    protected ArrayList<TypeBean> getData() {
        // A new list is built on each call, but it holds the same shared static TypeBean objects.
        ArrayList<TypeBean> data = new ArrayList<>();
        data.add(publicLiveType);
        data.add(professionalLiveType);
        return data;
    }

    public static TypeBean publicLiveType = new TypeBean("0", "大众直播");
    public static TypeBean professionalLiveType = new TypeBean("1", "专业直播");

}
