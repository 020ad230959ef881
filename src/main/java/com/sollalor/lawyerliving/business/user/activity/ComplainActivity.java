/*
 * Lists the user's complaints from MessageApi.getMyComplaints in pages, with pull-to-refresh and
 * load-more. A swipe sets the refreshing flag and page 1. Load-more takes the next page number
 * from the last response. Both call loadComplains. On a non-null response it calls showComplains,
 * which records the response, clears the accumulated list only for a refresh, appends the new rows
 * and passes the list to the adapter. Success and error both end in finishLoading, which stops
 * both indicators. Only the two listeners call loadComplains; onCreate makes no request itself.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.business.user.adapter.ComplainAdapter;
import com.sollalor.lawyerliving.business.user.bean.ComplainBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;
import com.sollalor.lawyerliving.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 - 我的投诉
 */
public class ComplainActivity extends TranslucentBarsActivity {

    private TopBarView topBar;

    private SwipeRefresh refreshView;
    private AutoLoadListView listView;

    private ComplainAdapter adapter;

    /**
     * Last page response. It feeds the list's has-more state and the next page number used by
     * load-more.
     */
    private ComplainBean complainBean;

    /**
     * Set by a swipe and cleared once a refreshed page is applied or its request fails.
     */
    private boolean refreshing = false;

    /**
     * Page sent with the next request: 1 after a swipe, otherwise the server's next-page value.
     */
    private int page = 1;

    /**
     * Complaints from every page loaded since the last refresh. The whole list goes to the adapter
     * after each response.
     */
    private ArrayList<ComplainBean.Complain> complainList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        refreshView = (SwipeRefresh) findViewById(R.id.complain_refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.complain_lv);

        adapter = new ComplainAdapter(this, handler);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // Resetting to 1 makes the refresh fetch the first page again, whatever page
                // load-more had reached.
                page = 1;
                loadComplains();
            }
        });
        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no response yet, or no next page, the callback does nothing.
                if (complainBean != null && complainBean.hasNexPage()) {
                    // The page number comes from the server's getNexPage rather than page + 1.
                    page = complainBean.getNexPage();
                    loadComplains();
                }
            }
        });

        refreshView.showRefreshingIndicator();
    }

    private void loadComplains() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        MessageApi.getInstance().getMyComplaints(this, page, new OkHttpCallback(this, ComplainBean.class) {
            @Override
            public void onSuccess(Object o) {
                onComplainsLoaded((ComplainBean) o);
            }

            public void onComplainsLoaded(ComplainBean bean) {
                if (bean != null) {
                    showComplains(bean);
                }

                // Runs even when the response is null, so the indicators never stay spinning after
                // a reply.
                finishLoading();
            }

            @Override
            protected void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                if (reload) {
                    refreshing = false;
                }
                finishLoading();
            }
        });
    }

    private void showComplains(ComplainBean bean) {
        complainBean = bean;
        // The has-more state always follows the newest response, including a refreshed first page.
        listView.setHasMore(complainBean.hasNexPage());

        List<ComplainBean.Complain> newComplains = bean.getList();
        if (newComplains != null) {
            // The old list is cleared only when a refreshed page arrives, an empty one too, so it
            // stays on screen while the request is pending.
            if (refreshing) {
                refreshing = false;
                complainList.clear();
            }

            complainList.addAll(newComplains);
        }

        // After pages 1 and 2 of 10 rows each, a refresh returning 10 rows leaves 10 in the
        // adapter, not 30.
        adapter.setComplains(complainList);
    }

    private void finishLoading() {
        // Stops both the pull indicator and the footer loading state, whichever of the two started
        // the request.
        refreshView.setRefreshing(false);
        listView.setLoading(false);
    }
}
