/*
 * A ScrollView that reports two things to optional listeners as the user scrolls. One is whether
 * the first HomeTabView in its LinearLayout content sits within half its own height of the screen
 * top. The other is when the content's bottom is near the visible area.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class BottomScrollView extends ScrollView {

    private OnScrollViewListener scrollViewListener = null;
    private OnScrollToBottomListener scrollToBottomListener;

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Only a LinearLayout as the direct child is searched. The first HomeTabView found is
        // checked, and the loop stops there.
        View v = getChildAt(0);
        if (v instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) v;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof HomeTabView) {
                    int[] location = new int[2];
                    child.getLocationOnScreen(location);
                    // A 100 px tab at screen y 40 gives true, and at y 60 gives false.
                    boolean isTop = location[1] <= child.getHeight() / 2 ? true : false;
                    if (null != scrollViewListener) {
                        scrollViewListener.onTabVisibilityChanged(isTop);
                    }
                    break;
                }
            }
        }
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        scrollToBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View view = getChildAt(getChildCount() - 1);
        int d = view.getBottom();
        // d is the content height still below the visible area. For example, bottom 2000, height
        // 1000 and scrollY 850 give 150.
        d -= (getHeight() + getScrollY());
        // Under 200 px the listener fires on every scroll event.
        if (d < 200) {
            if (scrollToBottomListener != null) {
                scrollToBottomListener.onScrollToBottom(true);
            }

        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollViewListener(OnScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface OnScrollViewListener {
        public void onTabVisibilityChanged(boolean visible);
    }

    public interface OnScrollToBottomListener {
        public void onScrollToBottom(boolean bottom);
    }


}
