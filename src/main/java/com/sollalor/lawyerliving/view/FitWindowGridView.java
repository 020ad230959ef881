/*
 * A GridView that takes the height of all its rows rather than the height its parent offers.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class FitWindowGridView extends GridView {
    public FitWindowGridView(Context context) {
        super(context);
    }

    public FitWindowGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FitWindowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is replaced, and AT_MOST with a large bound lets the grid grow
        // to fit its content.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
