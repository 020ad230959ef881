/*
 * Lists entries fetched page by page from LawyerApi.getMyShow, with swipe refresh reloading page 1
 * and auto load-more asking for the page the last response names. pageBean, page and refreshing
 * are shared by the listeners, the request callback and showApplyList: a reload sets refreshing so
 * the next non-null item list replaces applyList, and otherwise items are appended. The adapter is
 * created over applyList on the first successful response and is only notified after that.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.business.user.adapter.MyApplyAdapter;
import com.sollalor.lawyerliving.business.user.bean.MyApplyBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的报名信息
 */
public class MyApplyActivity extends TranslucentBarsActivity {

    private SwipeRefresh swipeRefresh;
    private AutoLoadListView listView;

    private MyApplyAdapter adapter;
    /**
     * Handed to the adapter once and then changed in place; a new list assigned here would not
     * reach the adapter.
     */
    private List<MyApplyBean.ListBean> applyList = new ArrayList<>();

    /**
     * Last non-null response. Its hasNexPage and getNexPage drive load-more; it is null until the
     * first one arrives.
     */
    private MyApplyBean pageBean;

    /**
     * Page number sent by the next request. A refresh resets it to 1; load-more sets it from
     * pageBean.
     */
    private int page = 1;
    private boolean refreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        setListeners();

        // The refresh listener is registered before this runs; onCreate issues no request of its
        // own.
        swipeRefresh.showRefreshingIndicator();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_apply;
    }

    private void initViews() {
        swipeRefresh = (SwipeRefresh) findViewById(R.id.refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.lv);
    }

    private void setListeners() {

        // refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                refreshing = true;
                page = 1;
                loadApplyList();
            }
        });

        // load more
        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before the first response, or on the last page, this sends no request.
                if (pageBean != null && pageBean.hasNexPage()) {
                    page = pageBean.getNexPage();
                    loadApplyList();
                }
            }
        });

    }

    private void loadApplyList() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        // The Object overload casts the body to MyApplyBean and forwards it to the typed
        // onSuccess.
        LawyerApi.getInstance().getMyShow(MyApplyActivity.this, page, new OkHttpCallback(MyApplyActivity.this, MyApplyBean.class) {

            @Override
            public void onSuccess(Object o) {
                onSuccess((MyApplyBean) o);
            }

            public void onSuccess(MyApplyBean applyBean) {
                // A null body leaves the list as it was, but hideLoading still stops both
                // spinners.
                if (applyBean != null) {
                    pageBean = applyBean;
                    showApplyList();
                }
                hideLoading();
            }

            @Override
            protected void onError(int resultCode, String message) {
                // Only a request that began as a reload clears the flag, so a failed load-more
                // cannot cancel a pending refresh.
                if (reload) {
                    refreshing = false;
                }
                hideLoading();
                Toast.makeText(MyApplyActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void hideLoading() {
        swipeRefresh.setRefreshing(false);
        listView.setLoading(false);
    }

    private void showApplyList() {

        // Tells the list whether more pages exist, matching the guard in onLoadMore.
        listView.setHasMore(pageBean.hasNexPage());
        List<MyApplyBean.ListBean> items = pageBean.getList();
        if (items != null) {
            if (refreshing) {    // 刷新
                refreshing = false;
                // removeAll of the list with itself empties it, so the refreshed page replaces
                // every old row.
                applyList.removeAll(applyList);
            }
            applyList.addAll(items);

        }

        // The adapter is bound once, on the first response, and only notified on later ones.
        if (adapter == null) {
            adapter = new MyApplyAdapter(this, applyList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }
}
