/*
 * Hosts two MyPlayFragment tabs in one content frame and switches between them from a TopTabView.
 * Each fragment is created once, when its tab is first shown, with a "showType" argument of 0 or 1
 * and a tag of "tab0" or "tab1". Switching hides every existing fragment and then shows or adds
 * the chosen one in the same transaction, so each tab keeps its state while hidden.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.fragment.MyPlayFragment;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.view.TopTabView;

public class MyPlayActivity extends TranslucentBarsActivity {
    private FragmentManager fragmentManager;
    /**
     * Tab 0's fragment; null until first shown, unless restored by tag.
     */
    private MyPlayFragment publicFragment;
    /**
     * Tab 1's fragment; same life cycle as publicFragment.
     */
    private MyPlayFragment professionalFragment;
    private TopTabView tabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        // After a recreation the fragment manager restores the tabs' fragments: taken back by
        // tag, so showFragment adds no second copy.
        publicFragment = (MyPlayFragment) fragmentManager.findFragmentByTag("tab0");
        professionalFragment = (MyPlayFragment) fragmentManager.findFragmentByTag("tab1");
        initViews();
        setListeners();
        // The first tab is opened on every creation, including after a recreation.
        showFragment(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_play;
    }

    private void initViews() {
        tabView = (TopTabView) findViewById(R.id.top_tab_view);
        tabView.setTabTexts("大众直播", "专业直播");
    }

    private void setListeners() {
        tabView.setOnTabItemClickListener(new TopTabView.OnTabItemClickListener() {
            @Override
            public void onTabSelected(int position) {
                showFragment(position);
            }
        });
    }

    public void showFragment(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding both before showing one keeps at most one tab visible; a position other than 0 or
        // 1 leaves both hidden.
        hideFragments(fragmentTransaction);
        switch (position) {
            case 0:
                if (publicFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("showType", 0);
                    // The showType argument is set right after creation, before the fragment is
                    // added, so the fragment can read it.
                    publicFragment = (MyPlayFragment) Fragment.instantiate(this, MyPlayFragment.class.getName());
                    publicFragment.setArguments(bundle);
                    // The tag added here is the one onCreate looks up after a recreation.
                    fragmentTransaction.add(R.id.contentFrame, publicFragment, "tab0");
                } else {
                    fragmentTransaction.show(publicFragment);
                }
                break;
            case 1:
                if (professionalFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("showType", 1);
                    professionalFragment = (MyPlayFragment) Fragment.instantiate(this, MyPlayFragment.class.getName());
                    professionalFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.contentFrame, professionalFragment, "tab1");
                } else {
                    fragmentTransaction.show(professionalFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (publicFragment != null) transaction.hide(publicFragment);
        if (professionalFragment != null) transaction.hide(professionalFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the base handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
