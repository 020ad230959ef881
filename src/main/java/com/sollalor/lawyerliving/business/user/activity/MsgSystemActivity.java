/*
 * Lists system messages page by page with swipe refresh and auto load-more, and deletes a message
 * when onHandleMessage receives a request carrying that message. The adapter is created once in
 * initViews with the handler, and msgList is passed to it through setItems after every page. A
 * successful delete shows a toast and calls reload, which asks for page 1 and replaces the list
 * when the response arrives. page, refreshing and pageBean are shared by the listeners,
 * loadMsgList's callback and showMsgList: a reload sets refreshing so the next non-null item list
 * replaces msgList, while load-more appends.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.business.user.adapter.SystemMsgAdapter;
import com.sollalor.lawyerliving.business.user.bean.MsgSystemBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class MsgSystemActivity extends TranslucentBarsActivity implements View.OnClickListener {

    private SwipeRefresh swipeRefresh;
    private AutoLoadListView listView;


    /**
     * onHandleMessage deletes only when msg.what equals this value; messages with any other what
     * are ignored.
     */
    private final int deleteCode = 0x50;

    private SystemMsgAdapter adapter;
    private List<MsgSystemBean.ListBean> msgList = new ArrayList<>();
    /**
     * Last non-null page response. Load-more reads its hasNexPage and getNexPage; it is null until
     * the first response, which blocks load-more.
     */
    private MsgSystemBean pageBean;          // 显示信息

    private int page = 1;                   // 当前页
    /**
     * Set by every reload. The next response with a non-null list clears msgList first and resets
     * the flag; the reload's own failure also resets it.
     */
    private boolean refreshing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        setListeners();

        swipeRefresh.showRefreshingIndicator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_system;
    }

    private void initViews() {
        swipeRefresh = (SwipeRefresh) findViewById(R.id.refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.lv);

        // The adapter exists before any data arrives, so showMsgList can call setItems without a
        // null check; the handler is what lets rows send delete requests back to onHandleMessage.
        adapter = new SystemMsgAdapter(this, handler);
        listView.setAdapter(adapter);
    }

    private void setListeners() {

        // 刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                refreshing = true;
                page = 1;
                loadMsgList();
            }
        });

        // 加载更多
        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before the first response, or on the last page, this sends no request.
                if (pageBean != null && pageBean.hasNexPage()) {
                    page = pageBean.getNexPage();
                    loadMsgList();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                reload();
                break;

        }
    }

    /**
     * reload
     */
    private void reload() {
        // Shared by the search click and a successful delete; it always restarts from page 1 and
        // replaces the list.
        refreshing = true;
        page = 1;
        swipeRefresh.setRefreshing(true);
        loadMsgList();
    }

    /**
     * 加载数据
     */
    private void loadMsgList() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        // The Object overload casts the body to MsgSystemBean and forwards it to the typed
        // onSuccess.
        MessageApi.getInstance().getSystemMessages(this, page, new OkHttpCallback(this, MsgSystemBean.class) {

            @Override
            public void onSuccess(Object o) {
                onSuccess((MsgSystemBean) o);
            }

            public void onSuccess(MsgSystemBean msgSystemBean) {
                // A null body changes nothing but still stops the spinners.
                if (msgSystemBean != null) {
                    pageBean = msgSystemBean;
                    showMsgList();
                }
                hideLoading();
            }

            @Override
            protected void onError(int resultCode, String message) {
                // Only the request that began as a reload clears the flag, so a failed load-more
                // cannot cancel a pending reload.
                if (reload) {
                    refreshing = false;
                }
                hideLoading();
                Toast.makeText(MsgSystemActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {

        // The cast expects a ListBean in obj for every message; a null obj returns before any
        // switch.
        MsgSystemBean.ListBean lb = (MsgSystemBean.ListBean) msg.obj;
        if (lb == null) return;

        switch (msg.what) {

            case deleteCode:
                // The numeric id is sent as a String.
                deleteMessage(String.valueOf(lb.getId()));
                break;
        }
    }

    /**
     * 删除信息
     *
     */
    private void deleteMessage(String id) {
        MessageApi.getInstance().deleteSysMessage(this, id, new OkHttpCallback(this, BaseBean.class) {

            @Override
            public void onSuccess(Object o) {
                onSuccess((BaseBean) o);
            }

            public void onSuccess(BaseBean baseBean) {
                Toast.makeText(MsgSystemActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                // The list is fetched again from page 1 instead of removing the row locally.
                // Example: with 3 pages shown, deleting one row leaves only the new page 1 until
                // the user scrolls again.
                reload();
            }

            @Override
            protected void onError(int resultCode, String message) {
                // The base callback's error handling runs first, then this toast.
                super.onError(resultCode, message);
                Toast.makeText(MsgSystemActivity.this, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // --------------- 显示信息 -----------------


    public void hideLoading() {
        swipeRefresh.setRefreshing(false);
        listView.setLoading(false);
    }


    private void showMsgList() {

        // Tells the list whether to keep offering load-more, matching the guard in onLoadMore.
        listView.setHasMore(pageBean.hasNexPage());
        List<MsgSystemBean.ListBean> items = pageBean.getList();
        if (items != null) {
            if (refreshing) {    // 刷新
                refreshing = false;
                // removeAll of the list with itself empties it, the same as clear().
                msgList.removeAll(msgList);
            }
            msgList.addAll(items);
        }

        // The same list object is passed every time, so the adapter always sees the current
        // contents.
        adapter.setItems(msgList);
        adapter.notifyDataSetChanged();

    }
}
