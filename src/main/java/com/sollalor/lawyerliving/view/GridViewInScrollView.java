/*
 * A GridView for use inside a ScrollView: it measures to the full height of all its rows, so the
 * outer view does the scrolling.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放置在ScrollView中的GridView
 *
 */
public class GridViewInScrollView extends GridView {
    
    public GridViewInScrollView(Context context) {
        super(context);
    }
    
    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public GridViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped, and a near-unbounded AT_MOST limit makes the grid
        // report its whole content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
