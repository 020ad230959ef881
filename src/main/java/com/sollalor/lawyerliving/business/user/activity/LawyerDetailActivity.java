/*
 * Shows one lawyer's profile header above three tabs. Each tab is a LawyerDetailPlayFragment whose
 * showType argument is 0, 1 or 2, and all three share this screen's SwipeRefresh and
 * BottomScrollView. The activity sends pull-to-refresh and scroll-to-bottom only to the fragment
 * of currentTab. Fragments are created lazily in showTab, then hidden and shown in place. Other
 * code can set the public reloadPlay flags to have a tab refreshed the next time it is shown. The
 * followType extra gates leaving a message, and destroying the screen dispatches 0 to the callback
 * registered under MainActivity's name.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.business.user.bean.LawyerDetailBean;
import com.sollalor.lawyerliving.business.user.fragment.LawyerDetailPlayFragment;
import com.sollalor.lawyerliving.ui.CallbackManager;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.MainActivity;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.BottomScrollView;
import com.sollalor.lawyerliving.view.HomeTabView;
import com.sollalor.lawyerliving.view.SwipeRefresh;

public class LawyerDetailActivity extends TranslucentBarsActivity implements View.OnClickListener,
        HomeTabView.OnTabItemClickListener {

    private BottomScrollView scrollView;

    private SwipeRefresh refreshView;

    private ImageView headImage;
    private TextView nameText, lawyerNameText;

    private TextView leavingMsgText;

    private HomeTabView tabView;

    /**
     * Index of the visible tab, 0 to 2; the refresh and scroll listeners route by it.
     */
    private int currentTab = 0;

    private FragmentManager fragmentManager;
    /**
     * Each is null until its tab is first shown or restored by the fragment manager; the listeners
     * skip null ones.
     */
    private LawyerDetailPlayFragment playFragmentOne, playFragmentTwo, playFragmentThree;

    /**
     * 律师id
     */
    private String lawyerId;

    /**
     * Read only in showTab. If a flag is true and its fragment already exists, showing that tab
     * calls refresh once and clears the flag. Creating the fragment also clears it.
     */
    public boolean reloadPlayOne = false, reloadPlayTwo = false, reloadPlayThree = false;

    /**
     * Defaults to 0 when the extra is missing, which blocks leaving messages; it is public, so
     * other code can change it.
     */
    public int followType;//0：没关注，1：关注

    private String lawyerName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lawyer_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before the tag lookups below and before showTab.
        fragmentManager = getFragmentManager();
        findViews();
        // After a recreation the fragment manager restores the tabs' fragments: taken back by
        // tag, so showTab adds no second copy, and given the refresh view they report to.
        playFragmentOne = (LawyerDetailPlayFragment) fragmentManager.findFragmentByTag("tab0");
        playFragmentTwo = (LawyerDetailPlayFragment) fragmentManager.findFragmentByTag("tab1");
        playFragmentThree = (LawyerDetailPlayFragment) fragmentManager.findFragmentByTag("tab2");
        for (LawyerDetailPlayFragment restored : new LawyerDetailPlayFragment[]{playFragmentOne, playFragmentTwo, playFragmentThree}) {
            if (restored != null) {
                restored.setSwipeRefresh(refreshView);
            }
        }
        setListeners();
        // readIntent must run before loadLawyer and showTab, because both pass lawyerId on.
        readIntent();
        loadLawyer();
        // Always opens the first tab, including after a recreation.
        showTab(0);
    }

    private void findViews() {
        headImage = (ImageView) findViewById(R.id.head_iv);
        leavingMsgText = (TextView) findViewById(R.id.leaving_msg_tv);
        nameText = (TextView) findViewById(R.id.name_tv);
        lawyerNameText = (TextView) findViewById(R.id.lawyer_name_tv);
        refreshView = (SwipeRefresh) findViewById(R.id.refresh_view);
        scrollView = (BottomScrollView) findViewById(R.id.sv);
        tabView = (HomeTabView) findViewById(R.id.home_tab_view0);
    }

    private void setListeners() {
        scrollView.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean toBottom) {
                // A false flag is ignored; only the visible tab's fragment is asked for more, and
                // a null fragment is skipped.
                if (toBottom) {
                    switch (currentTab) {
                        case 0:
                            if (null != playFragmentOne) {
                                playFragmentOne.loadMore();
                            }
                            break;
                        case 1:
                            if (null != playFragmentTwo) {
                                playFragmentTwo.loadMore();
                            }
                            break;
                        case 2:
                            if (null != playFragmentThree) {
                                playFragmentThree.loadMore();
                            }
                            break;
                    }
                }
            }
        });
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the visible tab; the other tabs keep their content.
                switch (currentTab) {
                    case 0:
                        if (null != playFragmentOne) {
                            playFragmentOne.refresh();
                        }
                        break;
                    case 1:
                        if (null != playFragmentTwo) {
                            playFragmentTwo.refresh();
                        }
                        break;
                    case 2:
                        if (null != playFragmentThree) {
                            playFragmentThree.refresh();
                        }
                        break;
                }
            }
        });
        tabView.setOnTabItemClickListener(this);
        leavingMsgText.setOnClickListener(this);
    }

    private void readIntent() {
        // onClick parses this value as an integer, so it must be a numeric string.
        lawyerId = getIntent().getStringExtra("lawyerId");
        followType = getIntent().getIntExtra("followType", 0);
    }

    @Override
    public void onTabItemClick(int position) {
        showTab(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leaving_msg_tv:
                // The self check comes first, so the lawyer's own profile never reaches the follow
                // check.
                if (Integer.parseInt(lawyerId) == UserSession.getLawyerId()) {
                    Toast.makeText(LawyerDetailActivity.this, "无法给自己留言", Toast.LENGTH_SHORT).show();
                } else if (followType == 0) {
                    Toast.makeText(LawyerDetailActivity.this, "请先关注后再留言", Toast.LENGTH_SHORT).show();
                } else {
                    // lawyerName stays null until loadLawyer's reply has been bound.
                    Navigator.toMsgLeavingDetail(LawyerDetailActivity.this, lawyerId, lawyerName);
                }
                break;
        }
    }

    /**
     * Hides every existing tab fragment, then adds or shows only the chosen one, all in a single
     * transaction. Example: first tap on tab 1 hides tab0's fragment, creates a fragment with
     * showType 1 and adds it under tag "tab1"; a later tap on tab 0 hides both and shows tab0's
     * fragment, refreshing it first if reloadPlayOne is set. Any position outside 0 to 2 hides
     * everything and shows nothing.
     */
    public void showTab(int position) {
        currentTab = position;
        tabView.setCurrentTab(position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (null == playFragmentOne) {
                    reloadPlayOne = false;
                    Bundle args = new Bundle();
                    args.putInt("showType", 0);
                    args.putString("lawyerId", lawyerId);
                    playFragmentOne = (LawyerDetailPlayFragment) Fragment.instantiate(this,
                            LawyerDetailPlayFragment.class.getName());
                    playFragmentOne.setArguments(args);
                    playFragmentOne.setSwipeRefresh(refreshView);
                    // The tag must match the one onCreate looks up, or a recreation would add a
                    // second fragment for the tab.
                    transaction.add(R.id.contentFrame, playFragmentOne, "tab0");
                } else {
                    if (reloadPlayOne) {
                        reloadPlayOne = false;
                        playFragmentOne.refresh();
                    }
                    transaction.show(playFragmentOne);
                }
                break;
            case 1:
                if (null == playFragmentTwo) {
                    reloadPlayTwo = false;
                    Bundle args = new Bundle();
                    args.putInt("showType", 1);
                    args.putString("lawyerId", lawyerId);
                    playFragmentTwo = (LawyerDetailPlayFragment) Fragment.instantiate(this,
                            LawyerDetailPlayFragment.class.getName());
                    playFragmentTwo.setArguments(args);
                    playFragmentTwo.setSwipeRefresh(refreshView);
                    transaction.add(R.id.contentFrame, playFragmentTwo, "tab1");
                } else {
                    if (reloadPlayTwo) {
                        reloadPlayTwo = false;
                        playFragmentTwo.refresh();
                    }
                    transaction.show(playFragmentTwo);
                }
                break;
            case 2:
                if (null == playFragmentThree) {
                    reloadPlayThree = false;
                    Bundle args = new Bundle();
                    args.putInt("showType", 2);
                    args.putString("lawyerId", lawyerId);
                    playFragmentThree = (LawyerDetailPlayFragment) Fragment.instantiate(this,
                            LawyerDetailPlayFragment.class.getName());
                    playFragmentThree.setArguments(args);
                    playFragmentThree.setSwipeRefresh(refreshView);
                    transaction.add(R.id.contentFrame, playFragmentThree, "tab2");
                } else {
                    if (reloadPlayThree) {
                        reloadPlayThree = false;
                        playFragmentThree.refresh();
                    }
                    transaction.show(playFragmentThree);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * Also hides the fragment about to be shown; the show added later in the same transaction
     * keeps it visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (null != playFragmentOne) {
            transaction.hide(playFragmentOne);
        }
        if (null != playFragmentTwo) {
            transaction.hide(playFragmentTwo);
        }
        if (null != playFragmentThree) {
            transaction.hide(playFragmentThree);
        }
    }

    private void loadLawyer() {
        // The overlay stays up until either the success or the error path hides it.
        showLoadingView("加载中...", true);
        MessageApi.getInstance().getLawyerDetail(this, lawyerId, new OkHttpCallback(this, LawyerDetailBean.class) {
            @Override
            public void onSuccess(Object bean) {
                handleBean((LawyerDetailBean) bean);
            }

            @Override
            protected void onError(int code, String msg) {
                // Runs the base error handling first, then removes the overlay.
                super.onError(code, msg);
                hideLoadingView();
            }

            public void handleBean(LawyerDetailBean bean) {
                hideLoadingView();
                bindLawyer(bean);
            }
        });
    }

    /**
     * A null bean leaves the header empty. When the username is empty, the masked mobile number is
     * used both for display and as lawyerName, so the message screen gets the same label.
     */
    private void bindLawyer(LawyerDetailBean bean) {
        if (null != bean) {
            ImageLoaderUtils.displayAvatar(bean.getImageurl(), headImage);
            if (!TextUtils.isEmpty(bean.getUsername())) {
                lawyerName = bean.getUsername();
                nameText.setText(bean.getUsername());
            } else {
                nameText.setText((Navigator.maskPhone(bean.getMobile())));
                lawyerName = ((Navigator.maskPhone(bean.getMobile())));
            }
            lawyerNameText.setText("所在律所：" + bean.getFirmname());
        }
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, including one caused by a configuration change.
        CallbackManager.getInstance().dispatch(MainActivity.class.getSimpleName(), 0);
        super.onDestroy();
    }
}
