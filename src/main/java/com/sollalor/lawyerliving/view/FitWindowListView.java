/*
 * A ListView that measures itself to the full height of all its rows instead of the height its
 * parent offers.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部内容高度测量的ListView
 *
 */
public class FitWindowListView extends ListView {

    public FitWindowListView(Context context) {
        super(context);
    }

    public FitWindowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a measure spec's size bits, and
        // AT_MOST with it lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
