/*
 * Shows one conversation, chosen by the sid extra, as a list filled page by page from
 * MessageApi.getChat. loadDetail requests the current page and is guarded by the loading flag, so
 * only one request is in flight at a time. On a non-null response it stores the bean, advances the
 * page counter and calls showDetail. showDetail appends that page's items to the list behind the
 * adapter. Further pages load when scrolling comes to rest with the first row visible and the last
 * response reports a next page. Only the first load moves the selection, to the last row.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.business.user.adapter.ChatDetailAdapter;
import com.sollalor.lawyerliving.business.user.bean.ChatDetailBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailActivity extends TranslucentBarsActivity implements View.OnClickListener {
    private TopBarView topBar;

    private AutoLoadListView listView;

    private ChatDetailAdapter adapter;

    // 会话ID
    private String sid;

    /**
     * Last page response received. Its hasNexPage decides whether stopping at the top fetches
     * another page; while it is null, nothing more loads.
     */
    private ChatDetailBean detailBean;
    /**
     * Rows from every loaded page in arrival order. The list is passed once to the adapter, which
     * is afterwards only notified of changes, so it is appended to and never replaced.
     */
    private List<ChatDetailBean.ListBean> items = new ArrayList<>();

    /**
     * Next page to request. It starts at 1 and goes up by one only after a successful non-null
     * response, so a failed request retries the same page.
     */
    private int page = 1;

    /**
     * True until the first page is shown, so the jump to the last row happens once.
     */
    private boolean firstLoad = true;
    /**
     * Set while a request is pending. Both the success and error paths clear it.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initScrollListener();

        // sid has to be set before loadDetail, because the request sends it.
        initSid();
        loadDetail();
    }

    private void initSid() {
        sid = getIntent().getStringExtra("sid");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_detail;
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        listView = (AutoLoadListView) findViewById(R.id.lv);
    }

    private void initScrollListener() {
        // Load more when scrolling stops at the top of the list
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last first-visible position reported by onScroll, read once the scroll comes to
            // rest.
            private int firstVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads only when the top row is in view at rest. The next check also needs a
                    // previous response that reports another page.
                    if (firstVisible == 0) {
                        if (detailBean != null && detailBean.hasNexPage()) {
                            loadDetail();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisible = firstVisibleItem;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    private void loadDetail() {
        // Calls made while a request is pending are dropped, not queued.
        if (!loading) {
            loading = true;
            MessageApi.getInstance().getChat(this, sid, page, new OkHttpCallback(this, ChatDetailBean.class) {
                @Override
                public void onSuccess(Object o) {
                    onDetailLoaded((ChatDetailBean) o);
                }

                public void onDetailLoaded(ChatDetailBean bean) {
                    // The flag is cleared before the null check, so a null response does not block
                    // later loads.
                    loading = false;
                    if (bean != null) {
                        detailBean = bean;
                        page++;
                        showDetail();
                    }
                }

                @Override
                protected void onError(int statusCode, String error) {
                    loading = false;
                    Toast.makeText(ChatDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void showDetail() {
        List<ChatDetailBean.ListBean> newItems = detailBean.getList();
        if (newItems != null) {
            items.addAll(newItems);
        }

        if (adapter == null) {
            adapter = new ChatDetailAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (firstLoad) {
            firstLoad = false;
            // Selects the last row; with 20 rows, getCount() - 1 gives position 19.
            listView.setSelection(listView.getCount() - 1);
        }
    }
}
