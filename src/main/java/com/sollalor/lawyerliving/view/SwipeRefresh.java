/*
 * A SwipeRefreshLayout with a fixed four-colour spinner and a way to show the refresh spinner from
 * code. showRefreshingIndicator reaches private members of the base class by reflection: it makes
 * the spinner view visible and calls the private two-argument setRefreshing with true for both
 * arguments.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.sollalor.lawyerliving.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SwipeRefresh extends SwipeRefreshLayout {

    public SwipeRefresh(Context context) {
        super(context);
        initColors();
    }

    public SwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    private void initColors() {
        setColorSchemeResources(R.color.color_yee,
                R.color.colorPrimary,
                R.color.color_green,
                R.color.colorPrimaryDark);
    }

    public void showRefreshingIndicator() {
        try {
            Field imgField = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            imgField.setAccessible(true);
            ((View) imgField.get(this)).setVisibility(View.VISIBLE);
            Method method = SwipeRefreshLayout.class.getDeclaredMethod(
                    "setRefreshing",
                    boolean.class, boolean.class);
            method.setAccessible(true);
            method.invoke(this, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
