/*
 * Lists the live shows for the lawyer id and show type given in the arguments, a page at a time.
 * Tapping a row lets a signed-in viewer join that live stream. refresh reloads from page 1 and
 * replaces the rows, and loadMore appends the page number the last response reported. The
 * refreshing, loadingMore and hasNextPage flags coordinate these calls. Joining fetches watch
 * details first, asks for confirmation on a mobile network, then starts the player activity with
 * both objects as extras. The swipe refresh view is injected from outside through setSwipeRefresh.
 */
package com.sollalor.lawyerliving.business.user.fragment;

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
import com.sollalor.lawyerliving.business.home.bean.HomePlayBean;
import com.sollalor.lawyerliving.business.live.DimenUtils;
import com.sollalor.lawyerliving.business.live.activity.TCLivePlayerActivity;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.business.user.adapter.LawyerPlayAdapter;
import com.sollalor.lawyerliving.ui.activity.BaseActivity;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.fragment.dialog.AlertDialogFragment;
import com.sollalor.lawyerliving.util.DebugLog;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

public class LawyerDetailPlayFragment extends Fragment implements View.OnClickListener {

    /**
     * Not found in this fragment's layout; setSwipeRefresh must be called before any load
     * finishes, since finishLoading uses it.
     */
    private SwipeRefresh swipeRefresh;
    private AutoLoadListView listView;
    private LawyerPlayAdapter adapter;

    /**
     * Last page response; loadMore takes the next page number from it.
     */
    private HomePlayBean playBean;
    private List<HomePlayBean.ListBean> playList = new ArrayList<>();
    /**
     * Set by refresh and cleared by the first successful response with a list, which then replaces
     * the rows instead of appending.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Stays false until a response says more pages exist, so loadMore does nothing before the
     * first load.
     */
    private boolean hasNextPage = false;
    private int page = 1;

    private View rootView; //缓存Fragment view
    private int showType = -1;
    private String lawyerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once, then reused on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_lawyer_detail_play, container, false);
            initViews(rootView);
            initData();
        }
        Bundle bundle = getArguments();
        showType = bundle.getInt("showType");
        lawyerId = bundle.getString("lawyerId");
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // A reload from page 1 runs each time the view is created, so a reused view's rows are
        // replaced, not appended a second time.
        refresh();
        return rootView;
    }

    private void initViews(View rootView) {
        listView = (AutoLoadListView) rootView.findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final HomePlayBean.ListBean play = playList.get(position);
                // A viewer who is not signed in goes to login. A signed-in user whose lawyer id
                // matches the show's creator gets a toast instead of joining.
                if (UserSession.getLogin() != null) {
                    if (UserSession.getLawyerId() == play.getCreatedby()) {
                        Toast.makeText(getActivity(), "直播尚未开始", Toast.LENGTH_SHORT).show();
                    } else {
                        joinLive(play);
                    }
                } else {
                    Navigator.toLogin(getActivity());
                }
            }
        });
    }

    private void joinLive(final HomePlayBean.ListBean item) {

        // Watch details are fetched with the show id and the current user's lawyer id before
        // anything plays.
        LiveApi.getInstance().getLawyerDetail(getActivity(), item.getShowid(), UserSession.getLawyerId(), new OkHttpCallback<WatchLiveBean>(getActivity(), WatchLiveBean.class) {
            @Override
            public void onSuccess(final WatchLiveBean watch) {
                boolean mobile = DimenUtils.isMobileNetwork(getActivity());
                // On a mobile network the player starts only after the user confirms the data-cost
                // warning; otherwise it starts straight away.
                if (mobile) {
                    showMobileWarning(item, watch);
                } else {
                    startPlayer(item, watch);
                }
            }

            @Override
            protected void onError(int code, String msg) {
                // The screen was left while this ran (its calls are cancelled then).
                if (getActivity() == null) {
                    return;
                }
                // The base callback's error handling runs first; the server message is then shown
                // as a toast.
                super.onError(code, msg);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showMobileWarning(final HomePlayBean.ListBean item, final WatchLiveBean watch) {
        ((BaseActivity) getActivity()).showAlertDialog("取消", "继续", "友情提示", "您正在使用移动网络，由此可能会产生流量费用", new AlertDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(boolean btnYes) {
                if (btnYes) {
                    startPlayer(item, watch);
                }
            }
        });
    }

    private void startPlayer(HomePlayBean.ListBean play, WatchLiveBean watchLiveBean) {
        Bundle bundle = new Bundle();
        // The player activity receives both objects as Serializable extras under the keys "play"
        // and "WatchLive".
        bundle.putSerializable("play", play);
        bundle.putSerializable("WatchLive", watchLiveBean);

        Intent intent = new Intent(getActivity(), TCLivePlayerActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    private void initData() {
    }

    public void setSwipeRefresh(SwipeRefresh swipeRefresh) {
        this.swipeRefresh = swipeRefresh;
    }

    public void loadMore() {
        // A second call while a page is loading, or after the last page, is ignored.
        if (!loadingMore && hasNextPage) {
            DebugLog.log("loadMore showType --" + showType);
            loadingMore = true;
            if (playBean != null) {
                page = playBean.getNexPage();
                loadData();
            }
        }
    }

    public void refresh() {
        refreshing = true;
        // Starting again at page 1 with refreshing set makes the next successful response replace
        // the rows.
        page = 1;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void loadData() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = refreshing;
        // Requests the current page for this lawyer id and show type.
        LawyerListApi.getInstance().getLawyerDirectShow(getActivity(), lawyerId, showType, page, new OkHttpCallback<HomePlayBean>(getActivity(), HomePlayBean.class) {
            @Override
            public void onSuccess(HomePlayBean ret) {
                // A null response leaves rows and paging state as they were, but the indicators
                // are still stopped.
                if (ret != null) {
                    playBean = ret;
                    updateList();
                }
                finishLoading();
            }

            @Override
            protected void onError(int i, String s) {
                // The screen was left while this ran (its calls are cancelled then).
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "加载失败,请重试", Toast.LENGTH_SHORT).show();
                if (reload) {
                    refreshing = false;
                }
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        swipeRefresh.setRefreshing(false);
        // Clearing loadingMore lets the next loadMore call go through.
        loadingMore = false;
    }

    private void updateList() {
        boolean hasNexPage = playBean.hasNexPage();
        // The list view's own paging state follows the response.
        listView.setHasMore(hasNexPage);
        List<HomePlayBean.ListBean> beanList = playBean.getList();
        if (beanList != null) {
            // Rows from a reload replace the list; later pages are appended. A refresh returning
            // 10 rows followed by page 2 with 10 more leaves 20 rows.
            if (refreshing) {
                refreshing = false;
                playList.clear();
            }
            playList.addAll(beanList);
        }
        if (adapter == null) {
            adapter = new LawyerPlayAdapter(getActivity(), playList, showType);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Set only after the rows are in place, so loadMore sees the paging state of the response
        // just shown.
        hasNextPage = playBean.hasNexPage();
    }
}
