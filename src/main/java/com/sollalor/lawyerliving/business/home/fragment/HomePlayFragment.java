/*
 * Shows a paged list of live shows for the showType given in the fragment's arguments, and opens
 * the player when a show is tapped. refresh() and loadMore() each set page and call requestData();
 * its reply is kept in data and merged into items by updateList(). The refreshing flag decides
 * whether that merge clears the list first. After every reply, finishRefresh() stops the spinner
 * and clears loadingMore. A tap checks login, fetches room details in enterRoom(), may ask before
 * using mobile data, then starts TCLivePlayerActivity with both beans.
 */
package com.sollalor.lawyerliving.business.home.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerListApi;
import com.sollalor.lawyerliving.api.LiveApi;
import com.sollalor.lawyerliving.business.home.adapter.HomePlayAdapter;
import com.sollalor.lawyerliving.business.home.bean.HomePlayBean;
import com.sollalor.lawyerliving.business.live.DimenUtils;
import com.sollalor.lawyerliving.business.live.activity.TCLivePlayerActivity;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.BaseActivity;
import com.sollalor.lawyerliving.ui.fragment.dialog.AlertDialogFragment;
import com.sollalor.lawyerliving.util.DebugLog;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

public class HomePlayFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and kept, so the list, adapter and items survive when the fragment's view is
     * created again.
     */
    private View rootView;
    private HomePlayAdapter adapter;

    private SwipeRefresh swipeRefresh;
    private AutoLoadListView listView;
    /**
     * True from refresh() until a reply replaces the list or the reload fails; while it is true,
     * the next non-null reply clears items before adding rows.
     */
    private boolean refreshing = false;
    /**
     * Stops loadMore() calls from overlapping; finishRefresh() clears it on every reply.
     */
    private boolean loadingMore = false;

    /**
     * Copied from the last successful reply; it stays false until then, so loadMore() does nothing
     * before the first page arrives.
     */
    private boolean hasMore = false;
    /**
     * Page number the next request sends: 1 on refresh, otherwise the next page given by the last
     * reply.
     */
    private int page = 1;

    private List<HomePlayBean.ListBean> items = new ArrayList<>();
    /**
     * Holds -1 only until onCreateView reads the real value, which happens before the first
     * request is sent.
     */
    private int showType = -1;
    /**
     * Last successful reply; loadMore() takes the next page from it, and updateList() takes the
     * rows and the more-flag.
     */
    private HomePlayBean data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_play, container, false);
            initViews(rootView);
            initData();
        }
        // The arguments must be set, or getInt is called on null; a missing key reads as 0.
        Bundle bundle = this.getArguments();
        showType = bundle.getInt("showType");
        // The kept view may still be attached to an earlier container, and Android refuses to add
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // This runs on every view creation as a reload from page 1, so a reused view's items are
        // replaced, not appended a second time.
        refresh();

        return rootView;
    }

    private void initViews(View rootView) {
        listView = (AutoLoadListView) rootView.findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly; items is the same list the adapter was built
                // on.
                final HomePlayBean.ListBean play = items.get(position);
                //判断用户是否已经登录
                if (UserSession.getLogin() != null) {
                    //判断是不是主播自己
                    if (UserSession.getLawyerId() == play.getCreatedby()) {
                        Toast.makeText(getActivity(), "直播尚未开始", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    enterRoom(play);
                } else {
                    Navigator.toLogin(getActivity());
                }
            }
        });

    }

    private void enterRoom(final HomePlayBean.ListBean play) {
        //获取直播间信息
        int showId = play.getShowid();
        // The room is requested with this show's id and the current user's lawyer id; the callback
        // is built with WatchLiveBean.class, and onSuccess casts its result to that type.
        LiveApi.getInstance().getLawyerDetail(getActivity(), showId, UserSession.getLawyerId(), new OkHttpCallback(getActivity(), WatchLiveBean.class) {

            @Override
            protected void onError(int code, String error) {
                // The screen was left while this ran (its calls are cancelled then).
                if (getActivity() == null) {
                    return;
                }
                super.onError(code, error);
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object obj) {
                final WatchLiveBean watchLive = (WatchLiveBean) obj;
                //判断是否是移动网络
                if (!DimenUtils.isMobileNetwork(getActivity())) {
                    startPlayerActivity(play, watchLive);
                } else {
                    showMobileNetworkWarning(play, watchLive);
                }

            }
        });
    }

    private void showMobileNetworkWarning(final HomePlayBean.ListBean play, final WatchLiveBean watchLive) {
        // The host activity must be a BaseActivity, or this cast throws.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.showAlertDialog("取消", "继续", "友情提示", "您正在使用移动网络，由此可能会产生流量费用", new AlertDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                // Cancelling starts nothing, so the user stays on the list.
                if (confirm == true) {
                    //开始播放
                    startPlayerActivity(play, watchLive);
                }
            }
        });
    }

    private void startPlayerActivity(HomePlayBean.ListBean play, WatchLiveBean watchLive) {
        //开始播放视频
        Bundle bundle = new Bundle();
        // Bundle keys are case-sensitive, so "play" and "WatchLive" must be read back exactly as
        // written here.
        bundle.putSerializable("play",play);
        bundle.putSerializable("WatchLive",watchLive);

        Intent intent = new Intent(getActivity(), TCLivePlayerActivity.class);
        //bundle 为要传送的bundle
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    private void initData() {

    }

    /**
     * Must be called before any reply arrives, because finishRefresh() uses this spinner after
     * every success and failure.
     */
    public void setSwipeRefresh(SwipeRefresh swipeRefresh) {
        this.swipeRefresh = swipeRefresh;
    }

    //加载更多
    public void loadMore() {
        // Example: with hasMore false after the last page, or with a load already running, the
        // call returns without touching page.
        if (loadingMore || !hasMore) {
            return;
        }
        DebugLog.log("loadMore showType --" + showType);
        loadingMore = true;
        if (data != null) {
            page = data.getNexPage();
            requestData();
        }
    }

    /**
     * Restarts from page 1 and marks the reply to replace the list; it does not wait for a running
     * loadMore().
     */
    public void refresh() {
        refreshing = true;
        page = 1;
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Sends the current showType and page. Every reply ends in finishRefresh(), but only a
     * non-null successful reply changes data and the list.
     */
    private void requestData() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        //获取直播或直播列表信息
        LawyerListApi.getInstance().getLawyerList(getActivity(), showType, page, new OkHttpCallback(getActivity(), HomePlayBean.class) {
            @Override
            public void onSuccess(Object obj) {
                final HomePlayBean data = (HomePlayBean) obj;
                // A null reply leaves data and items as they were, but the spinner still stops.
                if (data != null) {
                    HomePlayFragment.this.data = data;
                    updateList();
                }
                finishRefresh();
            }

            @Override
            protected void onError(int code, String error) {
                // The screen was left while this ran (its calls are cancelled then).
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "加载失败,请重试", Toast.LENGTH_SHORT).show();
                // Only a request that was sent as a reload clears the flag, so a failed loadMore
                // leaves a newer refresh() still marked.
                if (reload) {
                    refreshing = false;
                }
                finishRefresh();
            }
        });
    }

    /**
     * Runs after every reply; clearing loadingMore here is what lets loadMore() run again.
     */
    private void finishRefresh() {
        swipeRefresh.setRefreshing(false);
        loadingMore = false;
    }

    /**
     * Example: after refresh(), the page-1 reply clears items and adds its rows. A later page-2
     * reply finds refreshing false and appends, giving page 1 then page 2 in order.
     */
    private void updateList() {
        listView.setHasMore(data.hasNexPage());
        List<HomePlayBean.ListBean> pageItems = data.getList();
        if (pageItems != null && data != null) {
            if (refreshing) {
                refreshing = false;
                items.clear();
            }
            items.addAll(pageItems);
        }
        // The adapter is built once, around the items list itself, so later changes only need
        // notifyDataSetChanged().
        if (adapter == null) {
            adapter = new HomePlayAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // loadMore() checks this copy; the list view was given the same value above.
        hasMore = data.hasNexPage();
    }
}
