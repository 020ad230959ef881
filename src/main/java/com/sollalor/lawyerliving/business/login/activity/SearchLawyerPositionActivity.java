/*
 * Searches a paged list through UserApi.getRegFirm, shows the names in an AutoLoadListView, and
 * returns the item the user taps. Loads start from three places: submitting a search, pulling to
 * refresh, and reaching the end of the list. Search and refresh set pageIndex back to 1 and raise
 * isNewSearch, so the next page that arrives replaces the gathered items. Load-more adds the next
 * page reported by lawyerPage. A tap returns that item as "dataBean" with result code 200.
 */
package com.sollalor.lawyerliving.business.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.business.login.adapter.LawyerPositionAdapter;
import com.sollalor.lawyerliving.business.login.bean.LawyerPositionBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SearchView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

public class SearchLawyerPositionActivity extends TranslucentBarsActivity implements View.OnClickListener {

    private SearchView searchView;
    private SwipeRefresh refreshLayout;
    private AutoLoadListView listView;

    private LawyerPositionAdapter adapter;
    /**
     * Holds the latest response; its hasNexPage and getNexPage decide whether load-more requests
     * anything.
     */
    private LawyerPositionBean lawyerPage;
    /**
     * This same list object is given to the adapter, so changes made here show up after
     * notifyDataSetChanged.
     */
    private List<LawyerPositionBean.ListBean> positions = new ArrayList<>();

    private String keyword = "";
    private int pageIndex = 1;
    /**
     * Set by search and refresh, and cleared in updateList when a page with a non-null list
     * arrives.
     */
    private boolean isNewSearch = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initListeners();

        refreshLayout.showRefreshingIndicator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_lawyer_position;
    }

    private void initViews() {
        searchView = (SearchView) findViewById(R.id.search_view);
        refreshLayout = (SwipeRefresh) findViewById(R.id.refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.lv);
    }

    private void initListeners() {
        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onSearch(String search) {
                // The keyword is kept, so later refreshes and load-more pages repeat the last
                // search. The first value is an empty keyword.
                keyword = search;
                isNewSearch = true;
                pageIndex = 1;
                refreshLayout.setRefreshing(true);
                loadPage();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                isNewSearch = true;
                pageIndex = 1;
                loadPage();
            }
        });
        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing is requested before the first page arrives or after the last one. For
                // example, if page 1 reports a next page of 2, pageIndex becomes 2.
                if (lawyerPage != null && lawyerPage.hasNexPage()) {
                    pageIndex = lawyerPage.getNexPage();
                    loadPage();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnSelected(position);
            }
        });
    }

    private void returnSelected(int position) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // position indexes positions directly. The launching intent is reused, so its extras go
        // back along with dataBean.
        bundle.putSerializable("dataBean", positions.get(position));
        intent.putExtras(bundle);

        setResult(200, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void loadPage() {
        UserApi.getInstance().getRegFirm(this, keyword, pageIndex, new OkHttpCallback(this, LawyerPositionBean.class) {
            @Override
            public void onSuccess(Object data) {
                onPageLoaded((LawyerPositionBean) data);
            }

            public void onPageLoaded(LawyerPositionBean data) {
                // A null response keeps the previous page and list, while stopLoading runs in
                // every case.
                if (data != null) {
                    lawyerPage = data;
                    updateList();
                }
                stopLoading();
            }

            @Override
            protected void onError(int statusCode, String errorMsg) {
                // Unlike RegionActivity, super.onError is not called; failure only stops the
                // indicators and shows a toast.
                stopLoading();
                Toast.makeText(SearchLawyerPositionActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void stopLoading() {
        refreshLayout.setRefreshing(false);
        listView.setLoading(false);
    }

    private void updateList() {
        // The has-more flag is updated on every response, even one whose list is null.
        listView.setHasMore(lawyerPage.hasNexPage());

        List<LawyerPositionBean.ListBean> list = lawyerPage.getList();

        // When the list is null, positions stays as it is and isNewSearch stays true, so the next
        // good page still replaces the old items.
        if (list != null) {
            if (isNewSearch) {
                isNewSearch = false;
                // This empties the list in place, so the adapter keeps pointing at the same
                // object.
                positions.removeAll(positions);
            }
            positions.addAll(list);
        }

        // The adapter is created on the first result; later results only notify it.
        if (adapter == null) {
            adapter = new LawyerPositionAdapter(this, positions);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
