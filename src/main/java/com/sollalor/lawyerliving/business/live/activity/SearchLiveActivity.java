/*
 * Searches live shows by keyword and lists the results page by page. A search from the search
 * view, a pull-to-refresh or a click on search_tv sets page to 1 and raises isRefresh. Scrolling
 * to the end of the list asks for the page that playBean names as next. loadData sends the
 * request, and updateList either replaces or appends the rows in list, which the adapter displays.
 * Tapping a row sends a logged-out user to login and blocks the user's own show. Any other show
 * goes through watchLive, which fetches its details and opens TCLivePlayerActivity.
 */
package com.sollalor.lawyerliving.business.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LiveApi;
import com.sollalor.lawyerliving.business.home.adapter.HomePlayAdapter;
import com.sollalor.lawyerliving.business.home.bean.HomePlayBean;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SearchView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

public class SearchLiveActivity extends TranslucentBarsActivity implements View.OnClickListener {
    private SearchView searchView;
    private SwipeRefresh refreshView;
    private AutoLoadListView listView;
    private HomePlayAdapter adapter;
    /**
     * Last page response received; its next-page data drives load-more. It stays null until the
     * first success, so load-more does nothing before a search has returned.
     */
    private HomePlayBean playBean;
    /**
     * Given to the adapter once and never reassigned; updateList changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<HomePlayBean.ListBean> list = new ArrayList<>();
    /**
     * Empty until a search is made; pull-to-refresh refuses to load while it is empty.
     */
    private String keyword = "";
    /**
     * Page number sent by the next loadData; 1 for a new search, otherwise taken from
     * playBean.getNexPage().
     */
    private int page = 1;
    // Set when a new search starts so the next result replaces the current list
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Views must be looked up first, because initListener attaches listeners to them.
        initView();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_live;
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        refreshView = (SwipeRefresh) findViewById(R.id.refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.lv);
        adapter = new HomePlayAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onSearch(String text) {
                // Stored even when empty, so a later pull-to-refresh sees the empty keyword and
                // shows the prompt instead of loading.
                keyword = text;
                if (!TextUtils.isEmpty(text)) {
                    isRefresh = true;
                    page = 1;
                    // The spinner is started before the request; stopLoading in the callback turns
                    // it off on both success and error.
                    refreshView.setRefreshing(true);
                    loadData();
                } else {
                    Toast.makeText(SearchLiveActivity.this,
                            "\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u76f4\u64ad\u540d\u5b57", Toast.LENGTH_SHORT).show();
                }
            }
        });
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(keyword)) {
                    refreshView.setRefreshing(true);
                    isRefresh = true;
                    page = 1;
                    loadData();
                } else {
                    // The swipe gesture has already started the spinner, so it is stopped here
                    // because no request will follow.
                    stopLoading();
                    Toast.makeText(SearchLiveActivity.this,
                            "\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u76f4\u64ad\u540d\u5b57", Toast.LENGTH_SHORT).show();
                }
            }
        });
        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends without clearing because isRefresh stays false. For example, if the page
                // 2 response has a next page of 3, page becomes 3 and its rows are added after the
                // existing ones.
                if (playBean != null && playBean.hasNexPage()) {
                    page = playBean.getNexPage();
                    loadData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomePlayBean.ListBean bean = list.get(position);
                if (UserSession.getUser() != null) {
                    // The user's own live show cannot be watched from here
                    if (UserSession.getLawyerId().intValue() == bean.getCreatedby()) {
                        Toast.makeText(SearchLiveActivity.this, "\u76f4\u64ad\u5c1a\u672a\u5f00\u59cb", Toast.LENGTH_SHORT).show();
                    } else {
                        watchLive(bean);
                    }
                } else {
                    Navigator.toLogin(SearchLiveActivity.this);
                }
            }
        });
    }

    private void watchLive(final HomePlayBean.ListBean playItem) {
        // Sends the show id and the current lawyer id. The callback receives the response as a
        // WatchLiveBean.
        LiveApi.getInstance().getLawyerDetail(this, playItem.getShowid(), UserSession.getLawyerId().intValue(), new OkHttpCallback(this, WatchLiveBean.class) {
            @Override
            public void onSuccess(Object o) {
                handleResult((WatchLiveBean) o);
            }

            public void handleResult(WatchLiveBean bean) {
                Bundle bundle = new Bundle();
                // The tapped list item and the fetched detail go to the player as two Serializable
                // extras.
                bundle.putSerializable("play", playItem);
                bundle.putSerializable("WatchLive", bean);
                Intent intent = new Intent(context, TCLivePlayerActivity.class);
                intent.putExtras(bundle);
                SearchLiveActivity.this.startActivity(intent);
            }

            @Override
            protected void onError(int code, String message) {
                // The base handling runs first, then the server message is shown.
                super.onError(code, message);
                Toast.makeText(SearchLiveActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Resets exactly like a search from the search view, but does not check for an empty
            // keyword.
            case R.id.search_tv:
                isRefresh = true;
                page = 1;
                refreshView.setRefreshing(true);
                loadData();
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // Each call sends one request for the current keyword and page. The response is parsed
        // into HomePlayBean and handled in the callback.
        LiveApi.getInstance().searchLawyer(this, keyword, page, new OkHttpCallback(this, HomePlayBean.class) {
            @Override
            public void onSuccess(Object o) {
                handleResult((HomePlayBean) o);
            }

            public void handleResult(HomePlayBean bean) {
                // Runs before the null check, so the spinner and the load-more state are cleared
                // even when the response is null.
                stopLoading();
                if (bean != null) {
                    // Made visible again because an earlier error may have hidden it.
                    refreshView.setVisibility(View.VISIBLE);
                    playBean = bean;
                    updateList();
                }
            }

            @Override
            protected void onError(int code, String message) {
                // Hides the list on any failure, including a failed load-more. list and playBean
                // keep their old values, and isRefresh stays set, so the next successful response
                // still clears the list.
                refreshView.setVisibility(View.GONE);
                stopLoading();
                Toast.makeText(SearchLiveActivity.this, "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void stopLoading() {
        refreshView.setRefreshing(false);
        // Also resets the list's load-more state, whether this load came from a refresh or from
        // load-more.
        listView.setLoading(false);
    }

    private void updateList() {
        // Taken from the newest response, so the load-more trigger stops once a page reports no
        // next page.
        listView.setHasMore(playBean.hasNexPage());
        List<HomePlayBean.ListBean> result = playBean.getList();
        // Clears the list only once per new search. Example: a search returns 10 rows, giving a
        // list of 10; load-more adds 10 more for 20; a new search clears the list and then adds
        // its first page.
        if (isRefresh) {
            isRefresh = false;
            list.clear();
        }
        // When a page has no rows the adapter is still notified, so a new search with no matches
        // shows an empty list.
        if (result != null && result.size() > 0) {
            list.addAll(result);
        }
        adapter.notifyDataSetChanged();
    }
}
