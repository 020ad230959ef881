/*
 * Shows a paged, searchable list of appointments loaded through LawyerApi.getAppointment. A search
 * from the search view, a pull-to-refresh or a click on the search text resets page to 1, raises
 * refreshing and calls loadData. The list's load-more asks for the next page that the last
 * response names. updateList replaces the rows after a reload and appends them after a load-more,
 * and hideLoading stops both indicators after every answer.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.business.user.adapter.MyOrderAdapter;
import com.sollalor.lawyerliving.business.user.bean.MyOrderBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SearchView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约
 */

public class MyOrderActivity extends TranslucentBarsActivity implements View.OnClickListener {
    private SearchView searchView;
    private SwipeRefresh refreshLayout;
    private AutoLoadListView listView;
    private MyOrderAdapter adapter;
    /**
     * Latest successful response; load-more reads its next-page fields.
     */
    private MyOrderBean bean;
    /**
     * Rows for every page loaded since the last reload; updateList edits this list in place.
     */
    private List<MyOrderBean.ListBean> dataList = new ArrayList<>();
    private String keyword = ""; // 搜索关键字
    /**
     * Page for the next request: 1 on a reload, otherwise the response's next page.
     */
    private int page = 1;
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
        return R.layout.activity_my_order;
    }

    private void initViews() {
        searchView = (SearchView) findViewById(R.id.search_view);
        refreshLayout = (SwipeRefresh) findViewById(R.id.refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.lv);
    }

    private void setListeners() {
        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onSearch(String keyword) {
                // Kept in the field, so load-more requests use the keyword of the last search.
                MyOrderActivity.this.keyword = keyword;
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
                // Skips the request while no response has arrived yet or when the server says
                // there is no next page.
                if (bean != null && bean.hasNexPage()) {
                    page = bean.getNexPage();
                    loadData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reloads with the stored keyword rather than reading the search view again.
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
        LawyerApi.getInstance().getAppointment(this, keyword, page, new OkHttpCallback(this, MyOrderBean.class) {
            @Override
            public void onSuccess(Object o) {
                onResult((MyOrderBean) o);
            }

            public void onResult(MyOrderBean bean) {
                // On a null response only the indicators are hidden; the rows stay as they were.
                if (bean != null) {
                    MyOrderActivity.this.bean = bean;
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
                Toast.makeText(MyOrderActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        listView.setLoading(false);
    }



    private void updateList() {
        // Updated before the rows, so the list's load-more stops after the last page.
        listView.setHasMore(bean.hasNexPage());
        List<MyOrderBean.ListBean> list = bean.getList();
        if (list != null) {
            // The rows are cleared only when a non-null list has arrived, so a reload that returns
            // no list keeps the old rows.
            if (refreshing) {
                refreshing = false;
                dataList.removeAll(dataList);
            }
            dataList.addAll(list);
        }
        // First response builds the adapter over dataList; later ones only notify it.
        if (adapter == null) {
            adapter = new MyOrderAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
