/*
 * Shows a paged list of left messages with swipe refresh and auto load-more, and opens one
 * conversation when a row is tapped. A swipe, a search_tv click and a return from the detail
 * screen each set refreshing and page 1 before calling loadMsgList; load-more takes its page from
 * the last response. A successful response is stored in msgBean and passed to showMsgList, which
 * replaces or extends msgList depending on refreshing and then binds or notifies the adapter.
 * hideLoading runs after every response, success or error, to stop both the swipe spinner and the
 * list's loading state.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.business.user.adapter.LeavingMsgAdapter;
import com.sollalor.lawyerliving.business.user.bean.MsgLeavingBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;
import com.sollalor.lawyerliving.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class MsgLeavingActivity extends TranslucentBarsActivity implements View.OnClickListener {

    private TopBarView topBar;
    private SwipeRefresh swipeRefresh;
    private AutoLoadListView listView;


    /**
     * onActivityResult matches this code and reloads whatever the result code is, so coming back
     * from the detail screen, even with Back, refreshes the list.
     */
    private final int requestCode = 0x30;

    private LeavingMsgAdapter adapter;
    /**
     * This one list object is handed to the adapter once and then changed in place, followed by
     * notifyDataSetChanged; a new list assigned here would not reach the adapter.
     */
    private List<MsgLeavingBean.ListBean> msgList = new ArrayList<>();
    /**
     * Holds the last non-null page response. It is null until the first one arrives, which keeps
     * onLoadMore from firing a request.
     */
    private MsgLeavingBean msgBean;          // 显示信息

    /**
     * Page number sent by the next loadMsgList. Each reload resets it to 1; load-more sets it from
     * msgBean.getNexPage().
     */
    private int page=1;                   // 当前页
    /**
     * Every reload path sets this. The next response with a non-null list clears msgList instead
     * of appending and resets the flag; the reload's own failure resets it too.
     */
    private boolean refreshing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        setListeners();

        // setListeners has already run, so the refresh listener is registered before the indicator
        // is shown; onCreate itself issues no request.
        swipeRefresh.showRefreshingIndicator();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_leaving;
    }

    private void initViews() {

        topBar = (TopBarView) findViewById(R.id.top_bar);
        swipeRefresh = (SwipeRefresh) findViewById(R.id.refresh_view);
        listView = (AutoLoadListView) findViewById(R.id.lv);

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
                // On the last page hasNexPage() is false, so scrolling to the end again sends
                // nothing.
                if (msgBean != null && msgBean.hasNexPage()) {
                    page = msgBean.getNexPage();
                    loadMsgList();
                }
            }
        });

        // 消息详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes msgList directly, because the adapter was built on that list.
                MsgLeavingBean.ListBean lb = msgList.get(i);
                // mark read
                if(lb.getType()==0)
                    markAsRead(lb.getId());

                String username = lb.getUsername();
                // isEmpty covers both null and "", so either case shows the masked mobile number
                // instead.
                if(TextUtils.isEmpty(username)){
                    username = Navigator.maskPhone(lb.getMobile());
                }
                Intent intent = new Intent(MsgLeavingActivity.this, MsgLeavingDetailActivity.class);
                // lawyerid is sent as a String under "fid" because the detail screen reads it back
                // with getStringExtra.
                intent.putExtra("fid", String.valueOf(lb.getLawyerid()));
                intent.putExtra("userName",username);
                startActivityForResult(intent,requestCode);
            }
        });

        topBar.rightText.setOnClickListener(this);

    }

    /**
     * mark as read
     */
    private void markAsRead(int id){
        // On success this only logs; errors go to OkHttpCallback's own handling through
        // super.onError.
        MessageApi.getInstance().getMyLocal(MyApplication.getContext(), id, new OkHttpCallback(MyApplication.getContext(), BaseBean.class) {
            @Override
            public void onSuccess(Object o) {
                onSuccess((BaseBean) o);
            }

            public void onSuccess(BaseBean baseBean) {
                Log.e("","mark msg ok.");
            }

            @Override
            protected void onError(int i, String message) {
                super.onError(i,message);
            }
        });
    }

    /**
     * listener implements
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search repeats the swipe-refresh steps: replace the list starting from page 1.
            case R.id.search_tv:
                // 搜索
                refreshing = true;
                page = 1;
                swipeRefresh.setRefreshing(true);
                loadMsgList();
                break;
            case R.id.topbar_right_tv:
                Toast.makeText(this, "跳转", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadMsgList() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        // The base callback calls the Object overload, which casts to MsgLeavingBean and forwards
        // to the typed onSuccess below.
        MessageApi.getInstance().getMessages(this, page, new OkHttpCallback(this, MsgLeavingBean.class) {

            @Override
            public void onSuccess(Object o) {
                onSuccess((MsgLeavingBean) o);
            }

            public void onSuccess(MsgLeavingBean messagesBean) {
                // A null body leaves msgBean and msgList untouched, but hideLoading still runs so
                // the spinners stop.
                if (messagesBean != null) {
                    msgBean = messagesBean;
                    showMsgList();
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
                Toast.makeText(MsgLeavingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void hideLoading() {
        swipeRefresh.setRefreshing(false);
        listView.setLoading(false);
    }

    private void showMsgList() {

        // Tells the list whether more pages exist, matching the hasNexPage guard in onLoadMore.
        listView.setHasMore(msgBean.hasNexPage());
        List<MsgLeavingBean.ListBean> items = msgBean.getList();
        if (items != null) {
            // Example: with 20 rows shown, a refresh that returns 10 items leaves 10 rows; a
            // page-2 load-more that returns 10 leaves 30.
            if (refreshing) {    // 刷新
                refreshing = false;
                msgList.clear();
            }
            msgList.addAll(items);
        }

        // The adapter is created on the first successful response; later responses only notify it,
        // because it already holds msgList.
        if (adapter == null) {
            adapter = new LeavingMsgAdapter(this, msgList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode){
            // Any result from the detail screen reloads page 1 and replaces the list.
            case requestCode:
                //刷新
                refreshing = true;
                page = 1;
                swipeRefresh.setRefreshing(true);
                loadMsgList();
                break;
        }

    }
}
