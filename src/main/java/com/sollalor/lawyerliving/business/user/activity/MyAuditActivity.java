/*
 * Hosts a MyPlayFragment in the contentFrame container and creates it with showType 2 in its
 * arguments.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.fragment.MyPlayFragment;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;

/**
 * 我的审核
 */
public class MyAuditActivity extends TranslucentBarsActivity {

    private FragmentManager fragmentManager;
    /**
     * Assigned only when the fragment is added, so it stays null after the activity is recreated.
     */
    private MyPlayFragment playFragment;

    // ---------- views --------------
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before addPlayFragment, which uses it to run the transaction.
        fragmentManager = getFragmentManager();
        initViews();

        // After a recreation the fragment manager has put the restored fragment back already.
        if (savedInstanceState == null) {
            addPlayFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_audit;
    }

    private void initViews() {
        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
    }

    /**
     * 添加 我的直播的 fragment
     */
    private void addPlayFragment(){
        Bundle args = new Bundle();
        // Arguments are set before the transaction commits, so the fragment has them from its
        // first lifecycle callback.
        args.putInt("showType",2);
        playFragment = (MyPlayFragment) Fragment.instantiate(this, MyPlayFragment.class.getName());
        playFragment.setArguments(args);
        // The commit is asynchronous: the fragment is attached to contentFrame later, not when
        // this call returns.
        fragmentManager.beginTransaction().add(R.id.contentFrame,playFragment).commit();
    }
}
