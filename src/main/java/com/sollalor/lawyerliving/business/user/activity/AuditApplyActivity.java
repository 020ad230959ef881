/*
 * Shows a two-tab screen, with tabs labelled for lawyer users and ordinary users, where each tab
 * is an AuditApplyFragment placed in the same content frame. onCreate reads the sid extra, wires
 * the tab view, then opens tab 0. showTab passes sid to each fragment through its arguments. Tab 0
 * builds its fragment with showType 1 and tab 1 with showType 0. A tab's fragment is created on
 * its first selection and added under tag tab0 or tab1; after that it is only shown again. Each
 * switch runs in one transaction that first hides whichever fragments exist, so only the chosen
 * one stays visible.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.fragment.AuditApplyFragment;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.view.TopTabView;

/**
 * 我的 - 认证申请
 */
public class AuditApplyActivity extends TranslucentBarsActivity {
    private TopTabView tabView;

    private FrameLayout contentFrame;

    private FragmentManager fragmentManager;

    /**
     * Null until tab 1 is first shown or restored by tag. When non-null, it is already in the
     * fragment manager, so showTab only shows it.
     */
    private AuditApplyFragment normalFragment;

    /**
     * Null until tab 0 is first shown or restored by tag. The same rule as for normalFragment
     * applies.
     */
    private AuditApplyFragment lawyerFragment;

    /**
     * Session id from the launching intent. It is null if the extra is absent, and it is passed
     * unchanged to both fragments.
     */
    private String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        // After a recreation the fragment manager restores the tabs' fragments: taken back by
        // tag, so showTab adds no second copy.
        lawyerFragment = (AuditApplyFragment) fragmentManager.findFragmentByTag("tab0");
        normalFragment = (AuditApplyFragment) fragmentManager.findFragmentByTag("tab1");

        // Must be read before showTab(0), because fragment arguments capture sid when the fragment
        // is created and never pick up a later value.
        sid = getIntent().getStringExtra("sid");

        initViews();
        initTabListener();
        showTab(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audit_apply;
    }

    private void initViews() {
        tabView = (TopTabView) findViewById(R.id.top_tab_view);
        // The text order fixes the positions: position 0 is the lawyer tab and 1 the ordinary one,
        // matching the cases in showTab.
        tabView.setTabTexts("律师用户", "普通用户");

        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
    }

    private void initTabListener() {
        tabView.setOnTabItemClickListener(new TopTabView.OnTabItemClickListener() {
            @Override
            public void onTabSelected(int position) {
                showTab(position);
            }
        });
    }

    /**
     * Any index other than 0 or 1 falls through the switch, so the transaction only hides both
     * fragments and leaves the frame blank.
     */
    public void showTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both first means the add or show below leaves exactly one fragment visible,
        // whichever tab was showing before.
        hideFragments(transaction);

        switch (index) {
            case 0:
                if (lawyerFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("showType", 1);
                    bundle.putString("sid", sid);
                    lawyerFragment = (AuditApplyFragment) Fragment.instantiate(this, AuditApplyFragment.class.getName());
                    lawyerFragment.setArguments(bundle);
                    // The tag must match the one looked up in onCreate, or a recreated activity
                    // would add a second copy over the restored one.
                    transaction.add(R.id.contentFrame, lawyerFragment, "tab0");
                } else {
                    transaction.show(lawyerFragment);
                }

                break;
            case 1:
                if (normalFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("showType", 0);
                    bundle.putString("sid", sid);
                    normalFragment = (AuditApplyFragment) Fragment.instantiate(this, AuditApplyFragment.class.getName());
                    normalFragment.setArguments(bundle);
                    // Tag tab1 pairs with the lookup in onCreate, in the same way as tab0 above.
                    transaction.add(R.id.contentFrame, normalFragment, "tab1");
                } else {
                    transaction.show(normalFragment);
                }

                break;
        }

        // commit schedules the transaction rather than running it at once, so the fragment is
        // attached on a later pass of the main thread.
        transaction.commit();

    }

    private void hideFragments(FragmentTransaction transaction) {
        if (normalFragment != null) {
            transaction.hide(normalFragment);
        }
        if (lawyerFragment != null) {
            transaction.hide(lawyerFragment);
        }
    }
}
