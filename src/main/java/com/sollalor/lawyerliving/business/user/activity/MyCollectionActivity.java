/*
 * Lists collected items page by page from LawyerApi.getCollection, filtered by the current
 * keyword, with auto load-more. A search, a swipe refresh and a search_tv click in onClick each
 * reset page to 1 and set refreshing, so showCollections replaces collectionList on the next
 * non-null item list; load-more leaves the flag off and appends. Every request sends the keyword
 * field, so the last search term also applies to later refreshes and load-more. The adapter is
 * created over collectionList on the first successful response and only notified after that.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.business.user.adapter.MyCollectionAdapter;
import com.sollalor.lawyerliving.business.user.bean.MyCollectionBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SearchView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends TranslucentBarsActivity implements View.OnClickListener {

    private SearchView searchView;
    private SwipeRefresh swipeRefresh;
    private AutoLoadListView listView;


    private MyCollectionAdapter adapter;
    private MyCollectionBean pageBean;
    /**
     * Handed to the adapter once and then changed in place; a new list assigned here would not
     * reach the adapter.
     */
    private List<MyCollectionBean.ListBean> collectionList = new ArrayList<>();

    /**
     * Empty at first, so the first load and any refresh before a search send "". A search sets it
     * for every later request, swipe refreshes included.
     */
    private String keyword = "";
    /**
     * Page number sent by the next request: 1 after any reload, otherwise the value
     * pageBean.getNexPage() returned.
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
        return R.layout.activity_my_collection;
    }

    private void initViews() {
        searchView = (SearchView) findViewById(R.id.search_view);
        swipeRefresh = (SwipeRefresh) findViewById(R.id.refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.lv);

    }

    private void setListeners() {

        // search clicked
        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {

            @Override
            public void onSearch(String kw) {
                // The term is stored as given and sent with this reload and with each request
                // after it.
                keyword = kw;
                refreshing = true;
                page = 1;
                swipeRefresh.setRefreshing(true);
                loadCollections();
            }
        });

        // refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                refreshing = true;
                page = 1;
                loadCollections();
            }
        });

        // load more
        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before the first response, or on the last page, this sends no request.
                if (pageBean != null && pageBean.hasNexPage()) {
                    page = pageBean.getNexPage();
                    loadCollections();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

    }

    /**
     * listener implements
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                // 搜索
                refreshing = true;
                page = 1;
                swipeRefresh.setRefreshing(true);
                loadCollections();
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadCollections() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        // The Object overload casts the body to MyCollectionBean and forwards it to the typed
        // onSuccess.
        LawyerApi.getInstance().getCollection(this, keyword, page, new OkHttpCallback(this, MyCollectionBean.class) {

            @Override
            public void onSuccess(Object o) {
                onSuccess((MyCollectionBean) o);
            }

            public void onSuccess(MyCollectionBean myCollectionBean) {
                // A null body leaves the list as it was, but hideLoading still stops both
                // spinners.
                if (myCollectionBean != null) {
                    pageBean = myCollectionBean;
                    showCollections();
                }
                hideLoading();
            }

            @Override
            protected void onError(int resultCode, String message) {
                // Only a request that began as a reload clears the flag, so a failed load-more
                // cannot cancel a pending reload.
                if (reload) {
                    refreshing = false;
                }
                hideLoading();
                Toast.makeText(MyCollectionActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void hideLoading() {
        swipeRefresh.setRefreshing(false);
        listView.setLoading(false);
    }

    private void showCollections() {

        // Tells the list whether more pages exist, matching the guard in onLoadMore.
        listView.setHasMore(pageBean.hasNexPage());
        List<MyCollectionBean.ListBean> items = pageBean.getList();
        if (items != null) {
            if (refreshing) {    // 刷新
                refreshing = false;
                // removeAll of the list with itself empties it. Example: after searching a new
                // keyword, the 30 rows from the old keyword are dropped and only page 1 of the new
                // results is shown.
                collectionList.removeAll(collectionList);
            }
            collectionList.addAll(items);
        }

        // The adapter is bound once, on the first response, and only notified on later ones.
        if (adapter == null) {
            adapter = new MyCollectionAdapter(this, collectionList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }
}
