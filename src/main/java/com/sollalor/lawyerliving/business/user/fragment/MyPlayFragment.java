/*
 * Shows a paged list of shows (MyPlayBean.ListBean items) and lets each row start, edit, open the
 * chat of, or stop a show. Pages come from LawyerApi.getMyLawyer. A swipe refresh or reload()
 * resets to page 1 and sets reloadPending, so the next page replaces playList, while scrolling to
 * the end asks for the next page named by the last response in playBean. Row actions reach
 * messageHandler as Messages; the handler is passed to MyPlayActionAdapter. Start and edit open
 * screens for REQUEST_EDIT, and a RESULT_REFRESH from either, or a successful stop, reloads the
 * list. showType, read from the arguments, picks the adapter and the type sent with each request.
 */
package com.sollalor.lawyerliving.business.user.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.api.LiveApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.business.home.activity.CreatePlayActivity;
import com.sollalor.lawyerliving.business.live.activity.TCLivePublisherActivity;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.business.user.adapter.MyAuditAdapter;
import com.sollalor.lawyerliving.business.user.adapter.MyPlayActionAdapter;
import com.sollalor.lawyerliving.business.user.bean.MyPlayBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import java.util.ArrayList;
import java.util.List;

public class MyPlayFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and kept, so coming back to this fragment reuses the same views and list
     * state.
     */
    private View rootView;
    private SwipeRefresh refreshView;
    private AutoLoadListView listView;

    private MyPlayActionAdapter listAdapter;
    private MyAuditAdapter cardAdapter;

    /**
     * msg.what codes that messageHandler maps to start, edit, chat and stop.
     */
    private final int MSG_START = 0x30;
    private final int MSG_EDIT = 0x31;
    private final int MSG_CHAT = 0x32;
    private final int MSG_STOP = 0x33;
    /**
     * Request code for both the edit screen and the live publisher; RESULT_REFRESH is the result
     * code from either that triggers a reload.
     */
    private final int REQUEST_EDIT = 0x40;
    private final int RESULT_REFRESH = 0x41;
    /**
     * Last page response. onLoadMore reads its next-page fields, so until the first response
     * arrives, load-more does nothing.
     */
    private MyPlayBean playBean;
    /**
     * Set before a page-1 load so the next page replaces playList instead of being appended to
     * it.
     */
    private boolean reloadPending = false;
    /**
     * 1-based page to request next; loadPlays sends it as is.
     */
    private int pageIndex = 1;
    /**
     * Stays -1 until onCreateView reads the "showType" argument; 2 selects the audit card adapter
     * and is requested as type 1.
     */
    private int showType = -1;
    /**
     * All items loaded so far, in page order; whichever adapter is used gets this same list.
     */
    private List<MyPlayBean.ListBean> playList = new ArrayList<>();

    public MyPlayFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built and listeners bound only on the first call; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_play, container, false);
            initViews(rootView);
            bindListeners();
        }

        // Read on every call, so getArguments() must not be null here.
        showType = getArguments().getInt("showType");


        // A reused rootView may still be attached to the container of an earlier view, and a view
        // can have only one parent, so it is removed before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        refreshView.showRefreshingIndicator();
        return rootView;
    }

    private void initViews(View view) {
        refreshView = (SwipeRefresh) view.findViewById(R.id.refresh_view);
        listView = (AutoLoadListView) view.findViewById(R.id.lv);

        // Both adapters are made up front; updateList attaches one of them according to showType.
        cardAdapter = new MyAuditAdapter(getActivity());
        listAdapter = new MyPlayActionAdapter(getActivity(), messageHandler);
    }

    private void bindListeners() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPending = true;
                pageIndex = 1;
                loadPlays();
            }
        });
        listView.setOnLoadMoreListener(new AutoLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No page has loaded yet, so there is nothing to continue from.
                if (playBean == null) {
                    return;
                }
                if (!playBean.hasNexPage()) {
                    return;
                }
                // reloadPending is not set here, so the next page is appended to playList.
                pageIndex = playBean.getNexPage();
                loadPlays();
            }
        });
    }

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shadows the playBean field. msg.obj must be a MyPlayBean.ListBean or the cast
            // throws; a null obj or an unknown what is ignored.
            MyPlayBean.ListBean playBean = (MyPlayBean.ListBean) msg.obj;
            if (null == playBean) {
                return;
            }
            switch (msg.what) {
                case MSG_START:
                    startLive(playBean);
                    break;
                case MSG_EDIT:
                    Intent intent = new Intent(getActivity(), CreatePlayActivity.class);
                    Bundle bundle = new Bundle();
                    // The edit screen gets the show under "live" and the current showType under
                    // "type".
                    bundle.putSerializable("live", playBean);
                    bundle.putInt("type", showType);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_EDIT);
                    break;
                case MSG_CHAT:
                    // Goes through Navigator's rapid-click guard, so a tap within 500 ms of the
                    // last guarded navigation is dropped.
                    Navigator.toChatDetail(MyPlayFragment.this.getActivity(), playBean.getShowid() + "");
                    break;
                case MSG_STOP:
                    stopLive(playBean);
                    break;
            }
        }
    };

    /**
     * Calls LiveApi.stopLive for the show. On success it shows a toast and reloads from page 1.
     */
    private void stopLive(MyPlayBean.ListBean playBean) {
        // With no login stored, UserSession.getLawyerId() sends 1 as the lawyer id.
        LiveApi.getInstance().stopLive(getActivity(), playBean.getShowid(), UserSession.getLawyerId()
                , new OkHttpCallback<BaseBean>(getActivity(), BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean response) {
                        handleStopResult(response);
                    }

                    public void handleStopResult(BaseBean result) {
                        Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                        reload();
                    }

                    @Override
                    protected void onError(int error, String statusMessage) {
                        // The screen was left while this ran (its calls are cancelled then).
                        if (getActivity() == null) {
                            return;
                        }
                        super.onError(error, statusMessage);
                        Toast.makeText(getActivity(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void startLive(MyPlayBean.ListBean playBean) {
        // Fetches the show's WatchLiveBean first and opens the publisher only on success.
        LiveApi.getInstance().getLawyerDetail(getActivity(), playBean.getShowid(), UserSession.getLawyerId().intValue(), new OkHttpCallback<WatchLiveBean>(getActivity(), WatchLiveBean.class) {

            @Override
            public void onSuccess(WatchLiveBean response) {
                handleStartResult(response);
            }

            public void handleStartResult(WatchLiveBean result) {
                // 打开直播推流页面
                Bundle bundle = new Bundle();
                bundle.putSerializable("WatchLive", result);
                Intent intent = new Intent(context, TCLivePublisherActivity.class);
                intent.putExtras(bundle);
                // Started for REQUEST_EDIT, so a RESULT_REFRESH when the publisher closes reloads
                // the list.
                startActivityForResult(intent, REQUEST_EDIT);
            }

            @Override
            protected void onError(int error, String statusMessage) {
                // The screen was left while this ran (its calls are cancelled then).
                if (getActivity() == null) {
                    return;
                }
                super.onError(error, statusMessage);
                Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Same reset as a swipe refresh: reloadPending makes the first returned page replace the list
     * instead of extending it.
     */
    private void reload() {
        reloadPending = true;
        pageIndex = 1;
        loadPlays();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_EDIT with RESULT_REFRESH reloads; any other code or result leaves the list
        // as it is.
        switch (requestCode) {
            case REQUEST_EDIT:
                if (resultCode == RESULT_REFRESH) {
                    reload();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_view:
                break;
            default:
                break;
        }
    }

    private void loadPlays() {
        // A reload that fails drops its flag, so a later page is still appended to the list.
        final boolean reload = reloadPending;
        // showType 2 is sent as 1 and every other value as it is; e.g. 2 gives 1, 0 gives 0, and
        // -1 before onCreateView gives -1.
        LawyerApi.getInstance().getMyLawyer(getActivity(), (showType == 2 ? 1 : showType), pageIndex, new OkHttpCallback<MyPlayBean>(getActivity(), MyPlayBean.class) {
            @Override
            public void onSuccess(MyPlayBean response) {
                handleLoadResult(response);
            }

            public void handleLoadResult(MyPlayBean response) {
                // A null body leaves playList untouched, but the indicators still stop.
                if (response != null) {
                    playBean = response;
                    updateList();
                }
                finishLoading();
            }

            @Override
            protected void onError(int error, String statusMessage) {
                // On error the list is left as it was, a failed reload drops its flag and the
                // loading indicators stop.
                if (reload) {
                    reloadPending = false;
                }
                finishLoading();
            }
        });
    }

    /**
     * Stops both indicators, since the same path serves a pull refresh and a load-more.
     */
    private void finishLoading() {
        refreshView.setRefreshing(false);
        listView.setLoading(false);
    }

    private void updateList() {
        // Taken from the newest page, so the list stops asking for more once a page reports no
        // next page.
        listView.setHasMore(playBean.hasNexPage());

        List<MyPlayBean.ListBean> curList = playBean.getList();
        // The first page after a reload replaces the old items, an empty page too.
        if (curList != null) {
            if (reloadPending) {
                reloadPending = false;
                playList.clear();
            }
            // New items go after the old ones; e.g. two pages of 10 give 20 rows, unless a reload
            // cleared the list first.
            playList.addAll(curList);
        }

        // The adapter is set at the first update only, so later pages keep the list's position.
        if (showType == 2) {
            if (listView.getAdapter() == null) {
                listView.setAdapter(cardAdapter);
            }
            // setItems gets the shared playList each time, after its contents have changed.
            cardAdapter.setItems(playList);
        } else {
            if (listView.getAdapter() == null) {
                listView.setAdapter(listAdapter);
            }
            listAdapter.setItems(playList);
        }

    }
}
