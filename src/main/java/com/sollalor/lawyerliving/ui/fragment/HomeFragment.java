/*
 * Shows the home screen: a banner, a notice text, a message dot, two copies of a three-way tab bar
 * and a content frame that holds up to three play-list fragments, one per tab. showTab creates a
 * page fragment the first time its tab is chosen, hides the others and resets scrolling. The
 * shared swipe-refresh layout and the scroll view's bottom event go to whichever page currentTab
 * names. markDirty records which pages need reloading; only the visible page reloads at once, and
 * the rest reload when next shown. The inflated root view is kept and reused across onCreateView
 * calls.
 */
package com.sollalor.lawyerliving.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerListApi;
import com.sollalor.lawyerliving.business.home.bean.HomeNoticeBean;
import com.sollalor.lawyerliving.business.home.fragment.HomePlayFragment;
import com.sollalor.lawyerliving.business.live.activity.SearchLiveActivity;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.storage.SharedPrefsUtils;
import com.sollalor.lawyerliving.view.BottomScrollView;
import com.sollalor.lawyerliving.view.HomeTabView;
import com.sollalor.lawyerliving.view.SwipeRefresh;
import com.sollalor.lawyerliving.view.banner.AdView;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener, HomeTabView.OnTabItemClickListener {

    private View rootView;
    private BottomScrollView scrollView;
    private SwipeRefresh refreshLayout;
    private TextView introduceTitle;
    private TextView introduceContent;
    private HomeTabView topTabView;
    private HomeTabView floatingTabView;
    private ImageView msgIcon;
    private ImageView searchIcon;
    private RelativeLayout topBar;
    private AdView banner;
    private LinearLayout introduceLayout;
    private View msgDot;
    private FragmentManager fragmentManager;
    private HomePlayFragment firstPlayFragment;
    private HomePlayFragment secondPlayFragment;
    private HomePlayFragment thirdPlayFragment;
    /**
     * Index of the visible page, 0 to 2, as used by showTab and by the refresh and scroll
     * listeners; it starts at 1, the tab that onCreateView selects first.
     */
    private int currentTab = 1;
    /**
     * Each flag means its page must reload the next time it is visible; showTab and refreshIfDirty
     * clear it before calling refresh.
     */
    private boolean dirtyFirst = false;//标记脏位
    private boolean dirtySecond = false;
    private boolean dirtyThird = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree, listeners and notice request are built only once; later calls return the
        // same rootView without recreating any of them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_layout, container, false);
            fragmentManager = getActivity().getFragmentManager();
            initViews();
            bindListeners();
            // After a recreation the fragment manager has restored the play fragments: they are
            // reused, with the refresh layout that showTab gives new ones, instead of adding others
            // over them.
            firstPlayFragment = (HomePlayFragment) fragmentManager.findFragmentByTag("play0");
            secondPlayFragment = (HomePlayFragment) fragmentManager.findFragmentByTag("play1");
            thirdPlayFragment = (HomePlayFragment) fragmentManager.findFragmentByTag("play2");
            // Restored pages get the shared refresh layout again; a page that was not restored
            // stays null, and showTab creates it when its tab is first chosen.
            for (HomePlayFragment play : new HomePlayFragment[]{firstPlayFragment, secondPlayFragment, thirdPlayFragment}) {
                if (play != null) play.setSwipeRefresh(refreshLayout);
            }
            showTab(1);
        }
        // A reused rootView may still be attached to the container from an earlier call, and
        // Android lets a view have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Marks pages stale by a code of 1 to 3: 1 marks all three pages, 2 marks the first and third,
     * 3 marks the second and third, and any other value marks nothing. It then reloads the visible
     * page only if that page's flag is set. Example: with currentTab 1, markDirty(2) sets
     * dirtyFirst and dirtyThird, so the second page is not reloaded, and the first reloads when
     * showTab(0) next shows it.
     */
    public void markDirty(int tab) {
        switch (tab) {
            case 1:
                dirtyFirst = true;
                dirtySecond = true;
                dirtyThird = true;
                break;
            case 2:
                dirtyFirst = true;
                dirtyThird = true;
                break;
            case 3:
                dirtySecond = true;
                dirtyThird = true;
                break;
        }
        refreshIfDirty();
    }

    /**
     * Reloads only the page at currentTab, and only if it exists and is flagged; the flag is
     * cleared first so the page is not reloaded twice. Pages out of view keep their flags until
     * showTab shows them.
     */
    private void refreshIfDirty() {//刷新脏页面
        switch (currentTab) {
            case 0:
                if (firstPlayFragment != null && dirtyFirst) {
                    dirtyFirst = false;
                    firstPlayFragment.refresh();
                }
                break;
            case 1:
                if (secondPlayFragment != null && dirtySecond) {
                    dirtySecond = false;
                    secondPlayFragment.refresh();
                }
                break;
            case 2:
                if (thirdPlayFragment != null && dirtyThird) {
                    dirtyThird = false;
                    thirdPlayFragment.refresh();
                }
                break;
        }
    }

    private void initViews() {
        refreshLayout = (SwipeRefresh) rootView.findViewById(R.id.refresh_view);
        scrollView = (BottomScrollView) rootView.findViewById(R.id.sv);
        banner = (AdView) rootView.findViewById(R.id.fragment_home_banner);
        introduceLayout = (LinearLayout) rootView.findViewById(R.id.introduce_ll);
        introduceTitle = (TextView) rootView.findViewById(R.id.introduce_tv0);
        introduceContent = (TextView) rootView.findViewById(R.id.introduce_tv);
        topTabView = (HomeTabView) rootView.findViewById(R.id.home_tab_view0);
        topBar = (RelativeLayout) rootView.findViewById(R.id.top_bar_rl);
        msgIcon = (ImageView) rootView.findViewById(R.id.msg_iv);
        msgDot = rootView.findViewById(R.id.msg_dot);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_iv);
        floatingTabView = (HomeTabView) rootView.findViewById(R.id.home_tab_view1);
        // The banner gets a fixed list with a single image from resources.
        int[] banners = new int[]{
                R.drawable.home_banner
        };
        banner.setAdValue(banners);
        // The notice is requested here, so it is fetched once per built root view rather than on
        // every resume.
        loadNotice();
    }

    private void bindListeners() {
        // When the scroll view reports a change in tab visibility, one tab bar copy is shown and
        // the other set to INVISIBLE, so each keeps its layout space.
        scrollView.setScrollViewListener(new BottomScrollView.OnScrollViewListener() {
            @Override
            public void onTabVisibilityChanged(boolean isVisiable) {
                if (isVisiable) {//显示浮动Tab
                    floatingTabView.setVisibility(View.VISIBLE);
                    topTabView.setVisibility(View.INVISIBLE);
                } else {
                    topTabView.setVisibility(View.VISIBLE);
                    floatingTabView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Reaching the bottom asks only the visible page for more items; a page not yet created is
        // skipped.
        scrollView.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean isBottom) {
                if (isBottom) {
                    switch (currentTab) {
                        case 0:
                            if (firstPlayFragment != null) {
                                firstPlayFragment.loadMore();
                            }
                            break;
                        case 1:
                            if (secondPlayFragment != null) {
                                secondPlayFragment.loadMore();
                            }
                            break;
                        case 2:
                            if (thirdPlayFragment != null) {
                                thirdPlayFragment.loadMore();
                            }
                            break;
                    }
                }
            }
        });
        // One pull-to-refresh layout is shared by all pages, so the gesture reloads whichever page
        // currentTab names.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                switch (currentTab) {
                    case 0:
                        if (firstPlayFragment != null) {
                            firstPlayFragment.refresh();
                        }
                        break;
                    case 1:
                        if (secondPlayFragment != null) {
                            secondPlayFragment.refresh();
                        }
                        break;
                    case 2:
                        if (thirdPlayFragment != null) {
                            thirdPlayFragment.refresh();
                        }
                        break;
                }
            }
        });

        // Both tab bars report clicks to onTabItemClick, so either copy switches pages the same
        // way.
        floatingTabView.setOnTabItemClickListener(this);
        topTabView.setOnTabItemClickListener(this);
        msgIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is read from shared preferences on every resume and defaults to 0 when
        // unset, so the dot is GONE at 0 and visible for any positive count.
        int unreadCount = SharedPrefsUtils.getInt("UnreadMsgCount", 0, getActivity());
        if (unreadCount > 0)
            msgDot.setVisibility(View.VISIBLE);
        else
            msgDot.setVisibility(View.GONE);
    }

    private void loadNotice() {
        // The response is parsed as HomeNoticeBean and passed to onSuccess; errors are ignored,
        // which leaves the notice text as the layout set it.
        LawyerListApi.getInstance().getNotice(getActivity(), new OkHttpCallback(getActivity(), HomeNoticeBean.class) {
            @Override
            public void onSuccess(Object data) {
                showNotice((HomeNoticeBean) data);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
            }

            public void showNotice(HomeNoticeBean notice) {
                if (notice != null) {
                    introduceContent.setText(notice.getContent());
                    // The notice also drives msgDot: type 1 shows it, and any other type sets it
                    // INVISIBLE. Because onResume writes the same dot, whichever of the two runs
                    // last decides what is shown.
                    msgDot.setVisibility(notice.getType() == 1 ? View.VISIBLE : View.INVISIBLE);
                }
            }

        });
    }

    @Override
    public void onTabItemClick(int tab) {
        showTab(tab);
    }

    /**
     * Selects a page by index 0 to 2. Both tab bars are updated and every existing page is hidden
     * in one transaction; the chosen page is then added if new, or shown and reloaded if flagged.
     * An index outside 0 to 2 leaves all pages hidden. The transaction is committed before the
     * scroll is reset to the top.
     */
    public void showTab(int tab) {
        currentTab = tab;
        topTabView.setCurrentTab(tab);
        floatingTabView.setCurrentTab(tab);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (tab) {
            case 0:
                if (firstPlayFragment == null) {
                    // A new page starts with its flag cleared, so marks made before it existed do
                    // not reload it later; the tag play0 is the one onCreateView looks up after a
                    // recreation.
                    dirtyFirst = false;
                    Bundle args = new Bundle();
                    args.putInt("showType", 0);
                    // The three pages differ only by their showType argument, which equals the tab
                    // index, and they all receive the same refresh layout that the listeners
                    // control.
                    firstPlayFragment = (HomePlayFragment) Fragment.instantiate(getActivity(), HomePlayFragment.class.getName());
                    firstPlayFragment.setArguments(args);
                    firstPlayFragment.setSwipeRefresh(refreshLayout);
                    transaction.add(R.id.contentFrame, firstPlayFragment, "play0");
                } else {
                    // An existing page is reloaded here only if a markDirty call flagged it.
                    if (dirtyFirst) {
                        dirtyFirst = false;
                        firstPlayFragment.refresh();
                    }
                    transaction.show(firstPlayFragment);
                }
                break;
            case 1:
                if (secondPlayFragment == null) {
                    dirtySecond = false;
                    Bundle args = new Bundle();
                    args.putInt("showType", 1);
                    secondPlayFragment = (HomePlayFragment) Fragment.instantiate(getActivity(), HomePlayFragment.class.getName());
                    secondPlayFragment.setArguments(args);
                    secondPlayFragment.setSwipeRefresh(refreshLayout);
                    transaction.add(R.id.contentFrame, secondPlayFragment, "play1");
                } else {
                    if (dirtySecond) {
                        dirtySecond = false;
                        secondPlayFragment.refresh();
                    }
                    transaction.show(secondPlayFragment);
                }
                break;
            case 2:
                if (thirdPlayFragment == null) {
                    dirtyThird = false;
                    Bundle args = new Bundle();
                    args.putInt("showType", 2);
                    thirdPlayFragment = (HomePlayFragment) Fragment.instantiate(getActivity(), HomePlayFragment.class.getName());
                    thirdPlayFragment.setArguments(args);
                    thirdPlayFragment.setSwipeRefresh(refreshLayout);
                    transaction.add(R.id.contentFrame, thirdPlayFragment, "play2");
                } else {
                    if (dirtyThird) {
                        dirtyThird = false;
                        thirdPlayFragment.refresh();
                    }
                    transaction.show(thirdPlayFragment);
                }
                break;
        }
        transaction.commit();
        resetScroll();
    }

    /**
     * Puts the content back at the top with the in-content tab bar visible and the floating copy
     * hidden, so the bars match the new scroll position.
     */
    private void resetScroll() {
        scrollView.scrollTo(0, 0);
        topTabView.setVisibility(View.VISIBLE);
        floatingTabView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides every page that exists; null pages are skipped because they were never added.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (firstPlayFragment != null)
            transaction.hide(firstPlayFragment);
        if (secondPlayFragment != null)
            transaction.hide(secondPlayFragment);
        if (thirdPlayFragment != null)
            transaction.hide(thirdPlayFragment);
    }

    @Override
    public void onClick(View v) {
        // Only the message and search icons are registered here; tab clicks arrive through
        // onTabItemClick instead.
        switch (v.getId()) {
            case R.id.msg_iv://消息中心
                Navigator.toMsgCenter(getActivity());
                break;
            case R.id.search_iv://首页搜索
                Intent intent = new Intent(getActivity(), SearchLiveActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
