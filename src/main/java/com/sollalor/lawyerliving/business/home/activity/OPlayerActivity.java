/*
 * Shows a paged, pull-to-refresh list of shows and opens the publisher screen for a chosen one.
 * Pages come from LawyerApi.getMyNoLawyer. A refresh resets page to 1 and sets refreshing, so
 * bindPage replaces liveList; load-more requests the next page the last response reported and
 * appends to the list. Messages from the adapter, which is given the activity's handler, reach
 * onHandleMessage. That path fetches the show's details and starts TCLivePublisherActivity for a
 * result, and a returned refreshResultCode reloads from page one.
 */
package com.sollalor.lawyerliving.business.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.api.LiveApi;
import com.sollalor.lawyerliving.business.home.adapter.StartLiveAdapter;
import com.sollalor.lawyerliving.business.home.bean.OPlayerBean;
import com.sollalor.lawyerliving.business.live.activity.TCLivePublisherActivity;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;

public class OPlayerActivity extends TranslucentBarsActivity {
    private SwipeRefresh refreshView;
    private AutoLoadListView listView;
    private StartLiveAdapter adapter;

    /**
     * Last page response received; its next-page data drives both load-more and setHasMore.
     */
    private OPlayerBean pageData;

    private final int startLiveMsg = 16;
    private final int watchLiveRequestCode = 21;
    private final int refreshResultCode = 65;

    /**
     * Set by a pull-to-refresh or by a returned refreshResultCode; bindPage clears liveList only
     * while it is set.
     */
    private boolean refreshing = false;
    /**
     * Page number the next loadPage call requests, starting at 1.
     */
    private int page = 1;

    /**
     * Accumulates rows across pages; the adapter is always handed this same list.
     */
    private ArrayList<OPlayerBean.StartLive> liveList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_play;
    }

    private void initViews() {
        refreshView = (SwipeRefresh) findViewById(R.id.oplayer_refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.lv);
        adapter = new StartLiveAdapter(this, handler);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // msg.obj is cast to StartLive for every message before what is checked; only startLiveMsg
        // opens a show.
        OPlayerBean.StartLive live = (OPlayerBean.StartLive) msg.obj;
        switch (msg.what) {
            case startLiveMsg:
                enterLive(live);
                break;
        }
    }

    private void enterLive(OPlayerBean.StartLive live) {
        // Fetches the show's details, using the current lawyer id, before the publisher screen
        // opens.
        LiveApi.getInstance().getLawyerDetail(this, live.getShowid(), UserSession.getLawyerId(), new OkHttpCallback(OPlayerActivity.this, WatchLiveBean.class) {
            @Override
            public void onSuccess(Object o) {
                handleWatchLive((WatchLiveBean) o);
            }

            public void handleWatchLive(WatchLiveBean bean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("WatchLive", bean);
                Intent intent = new Intent(context, TCLivePublisherActivity.class);
                intent.putExtras(bundle);
                // Started for a result, so onActivityResult can match it by watchLiveRequestCode.
                startActivityForResult(intent, watchLiveRequestCode);
            }

            @Override
            protected void onError(int errCode, String errorMsg) {
                super.onError(errCode, errorMsg);
                Toast.makeText(OPlayerActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initListeners() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                page = 1;
                loadPage();
            }
        });
        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No request is made before the first page arrives, or once the last page reports
                // no next page.
                if (pageData != null && pageData.hasNexPage()) {
                    page = pageData.getNexPage();
                    loadPage();
                }
            }
        });
        refreshView.showRefreshingIndicator();
    }

    private void loadPage() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        LawyerApi.getInstance().getMyNoLawyer(this, page, new OkHttpCallback(this, OPlayerBean.class) {
            @Override
            public void onSuccess(Object o) {
                handlePage((OPlayerBean) o);
            }

            public void handlePage(OPlayerBean bean) {
                // A null body adds no rows, but the indicators are still stopped.
                if (bean != null) {
                    bindPage(bean);
                }
                finishLoading();
            }

            @Override
            protected void onError(int errCode, String errorMsg) {
                super.onError(errCode, errorMsg);
                if (reload) {
                    refreshing = false;
                }
                finishLoading();
            }
        });
    }

    private void bindPage(OPlayerBean data) {
        pageData = data;
        listView.setHasMore(pageData.hasNexPage());
        ArrayList<OPlayerBean.StartLive> lives = pageData.getList();
        // When a page has no list, refreshing stays set and liveList is unchanged, so the next
        // page that does carry a list replaces the rows rather than appending.
        if (lives != null) {
            if (refreshing) {
                refreshing = false;
                liveList.clear();
            }
            liveList.addAll(lives);
        }
        adapter.setLives(liveList);
    }

    /**
     * Stops both indicators, whichever one started the load.
     */
    private void finishLoading() {
        refreshView.setRefreshing(false);
        listView.setLoading(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case watchLiveRequestCode:
                // Any other result code leaves the list as it is.
                if (resultCode == refreshResultCode) {
                    refreshing = true;
                    page = 1;
                    loadPage();
                }
                break;
        }
    }
}
