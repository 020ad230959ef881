/*
 * Lists the gifts the user has received, from GiftApi.getGiftDetail with type 0, in pages with
 * pull-to-refresh and load-more. A swipe sets the refreshing flag and page 1, while load-more uses
 * the next page number from the last reply. Both run loadGifts. A non-null reply goes to
 * showGifts, which clears the accumulated list only when refreshing, appends the rows and passes
 * the list to the adapter. Replies and errors both end in finishLoading. Apart from the layout,
 * the adapter and the type argument, the flow matches GiftPresentActivity.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.GiftApi;
import com.sollalor.lawyerliving.business.user.adapter.GiftReceivedAdapter;
import com.sollalor.lawyerliving.business.user.bean.GiftReceivedBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;
import com.sollalor.lawyerliving.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class GiftReceivedActivity extends TranslucentBarsActivity {

    private TopBarView topBar;

    private SwipeRefresh refreshView;
    private AutoLoadListView listView;

    private GiftReceivedAdapter adapter;

    /**
     * Last page response. Its hasNexPage gates load-more, and its getNexPage gives the page to
     * request.
     */
    private GiftReceivedBean giftBean;

    /**
     * Set by a swipe and cleared once a refreshed page is shown or its request fails.
     */
    private boolean refreshing = false;

    /**
     * Page sent with the next request: 1 after a refresh, otherwise the server's next page.
     */
    private int page = 1;

    /**
     * Received gifts from every page loaded since the last refresh.
     */
    private ArrayList<GiftReceivedBean.GiftReceived> giftList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gift_received;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        refreshView = (SwipeRefresh) findViewById(R.id.gift_received_refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.gift_received_lv);

        adapter = new GiftReceivedAdapter(this, handler);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // Back to 1 so the refresh reloads from the first page.
                page = 1;
                loadGifts();
            }
        });
        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing happens before the first reply or once no further page is reported.
                if (giftBean != null && giftBean.hasNexPage()) {
                    // Takes the server's next-page value rather than incrementing the current
                    // page.
                    page = giftBean.getNexPage();
                    loadGifts();
                }
            }
        });

        refreshView.showRefreshingIndicator();
    }

    private void loadGifts() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        // Type 0 requests the received side; GiftPresentActivity passes 1 for the given side.
        GiftApi.getInstance().getGiftDetail(this, page, 0, new OkHttpCallback(this, GiftReceivedBean.class) {
            @Override
            public void onSuccess(Object o) {
                onGiftsLoaded((GiftReceivedBean) o);
            }

            public void onGiftsLoaded(GiftReceivedBean bean) {
                if (bean != null) {
                    showGifts(bean);
                }

                // Called whether or not the reply is null, so the indicators always stop.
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

    private void showGifts(GiftReceivedBean bean) {
        giftBean = bean;
        // The has-more state tracks the latest reply, including a refreshed first page.
        listView.setHasMore(giftBean.hasNexPage());

        List<GiftReceivedBean.GiftReceived> newList = bean.getList();
        if (newList != null) {
            // The old list is cleared only when a refreshed page arrives, an empty one too, so it
            // stays visible while the request is pending.
            if (refreshing) {
                refreshing = false;
                giftList.clear();
            }

            giftList.addAll(newList);
        }

        // The adapter always gets the full accumulated list. After pages of 10 and 10 rows, a
        // refresh returning 10 leaves 10 rows shown.
        adapter.setGifts(giftList);
    }

    private void finishLoading() {
        // Clears both the pull indicator and the footer loading state.
        refreshView.setRefreshing(false);
        listView.setLoading(false);
    }
}
