/*
 * A ListView that asks its listener for the next page as scrolling nears the end. The loading and
 * hasMore flags gate each request: one is made only while hasMore is true and no load is pending.
 * The owner calls setLoading(false) when a page arrives and setHasMore to show or hide the footer
 * spinner.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sollalor.lawyerliving.R;

public class AutoLoadListView extends ListView {
    private OnLoadMoreListener loadMoreListener;

    private View loadingView;

    private boolean loading = false;
    private boolean hasMore = false;

    public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoLoadListView(Context context) {
        super(context);
        initView(context);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    private void initView(Context context) {
        loadingView = View.inflate(context, R.layout.loading_view, null);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires within two rows of the end. With 20 items, first 12 and 6 visible, 18 >=
                // 18 triggers.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 2
                        && loadMoreListener != null && !loading) {
                    if (hasMore) {
                        // Set before calling out, so the many onScroll events during a load do not
                        // request the same page again.
                        loading = true;
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a large size that still fits the MeasureSpec size bits makes the list
        // measure all its rows and take their full height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Removing first keeps at most one footer however often this is called. Passing false
        // makes the footer unselectable.
        removeFooterView(loadingView);
        if (hasMore) {
            addFooterView(loadingView, null, false);
        }
    }
}
