/*
 * Shows a paged, searchable list of followed entries loaded through LawyerApi.getMyFollow. A
 * search, a pull-to-refresh, a click on the search text and a return with request code 22 each
 * start a reload: they set page to 1 and raise refreshing before calling loadData. Reaching the
 * list's end instead asks for the page that the last response names as next. updateList empties
 * dataList on a reload and appends to it otherwise. Leaving through back or the top bar's left
 * text returns result code 67.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.business.user.adapter.MyFollowAdapter;
import com.sollalor.lawyerliving.business.user.bean.MyFollowBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SearchView;
import com.sollalor.lawyerliving.view.SwipeRefresh;
import com.sollalor.lawyerliving.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class MyFollowActivity extends TranslucentBarsActivity implements View.OnClickListener {
    private TopBarView topBar;
    private SearchView searchView;
    private SwipeRefresh refreshLayout;
    private AutoLoadListView listView;
    private MyFollowAdapter adapter;
    /**
     * Last successful response, kept so load-more can ask it whether a next page exists and which
     * one.
     */
    private MyFollowBean bean;
    /**
     * Changed only in place by updateList, which then notifies the adapter that was built from
     * this list.
     */
    private List<MyFollowBean.ListBean> dataList = new ArrayList<>();
    private String keyword = ""; // 搜索关键字
    /**
     * One-based page to request next: 1 for any reload, otherwise taken from bean.getNexPage().
     */
    private int page = 1;
    /**
     * Raised before a reload's request; cleared by updateList once a non-null list arrives, or by
     * a failing reload.
     */
    private boolean refreshing = false; // 标记是否正在刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
        refreshLayout.showRefreshingIndicator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_follow;
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        searchView = (SearchView) findViewById(R.id.search_view);
        refreshLayout = (SwipeRefresh) findViewById(R.id.refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.lv);
    }

    private void setListeners() {
        topBar.leftText.setOnClickListener(this);
        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onSearch(String keyword) {
                // Stored in the field so later load-more pages keep asking with the same keyword.
                MyFollowActivity.this.keyword = keyword;
                refreshing = true;
                page = 1;
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                refreshing = true;
                page = 1;
                loadData();
            }
        });
        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No request before the first response arrives or once the server reports no next
                // page.
                if (bean != null && bean.hasNexPage()) {
                    page = bean.getNexPage();
                    loadData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only this request code starts a reload; results for any other code are ignored.
            case 22:
                refreshing = true;
                page = 1;
                refreshLayout.setRefreshing(true);
                loadData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_tv:
                finishWithResult();
                break;
            case R.id.search_tv:
                refreshing = true;
                page = 1;
                refreshLayout.setRefreshing(true);
                loadData();
                break;
        }
    }

    private void loadData() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        // The callback keeps `reload` from call time, so onError can tell a reload from a
        // load-more.
        LawyerApi.getInstance().getMyFollow(this, keyword, page, new OkHttpCallback(this, MyFollowBean.class) {
            @Override
            public void onSuccess(Object o) {
                onResult((MyFollowBean) o);
            }

            public void onResult(MyFollowBean bean) {
                // A null response leaves bean and the list unchanged, but the indicators are still
                // hidden below.
                if (bean != null) {
                    MyFollowActivity.this.bean = bean;
                    updateList();
                }
                hideLoading();
            }

            @Override
            protected void onError(int code, String error) {
                if (reload) {
                    refreshing = false;
                }
                hideLoading();
                Toast.makeText(MyFollowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        listView.setLoading(false);
    }

    private void updateList() {
        // Set from every response, so the list stops asking for more after the last page.
        listView.setHasMore(bean.hasNexPage());
        List<MyFollowBean.ListBean> list = bean.getList();
        // A null list also leaves refreshing raised, so the next list that does arrive still
        // replaces the old rows.
        if (list != null) {
            // Example: page 1 gives 10 rows and load-more's page 2 gives 10 more, for 20 rows; a
            // pull-to-refresh then clears them and leaves page 1's 10.
            if (refreshing) {
                refreshing = false;
                dataList.removeAll(dataList);
            }
            dataList.addAll(list);
        }
        // The adapter is built on the first response; after that it is only notified.
        if (adapter == null) {
            adapter = new MyFollowAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        // Hands back the Intent this screen was started with, unchanged, under result code 67.
        setResult(67, getIntent());
        finish();
    }
}
