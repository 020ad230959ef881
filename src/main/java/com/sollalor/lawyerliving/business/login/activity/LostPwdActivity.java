/*
 * Hosts password recovery in one content frame, swapping a LostPwdFragment (position 0) and a
 * ConfirmPwdFragment (position 1). Both fragments are created once in onCreate and the first is
 * shown right away. phone, confirmPwdFragment and showFragment are public, so other code can read
 * them and move the flow to the confirmation step.
 */
package com.sollalor.lawyerliving.business.login.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.login.fragment.ConfirmPwdFragment;
import com.sollalor.lawyerliving.business.login.fragment.LostPwdFragment;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;

public class LostPwdActivity extends TranslucentBarsActivity {

    public String phone;
    private FragmentManager fragmentManager;

    private LostPwdFragment lostPwdFragment;
    public ConfirmPwdFragment confirmPwdFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lost_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.fragmentManager = getFragmentManager();

        // initFragments must run before initViews, because showFragment(0) puts lostPwdFragment
        // into the frame and would fail while it is still null.
        initListeners();
        initFragments();
        initViews();
    }

    private void initViews() {

        showFragment(0);

    }

    private void initListeners() {
    }

    private void initFragments() {
        lostPwdFragment = (LostPwdFragment) Fragment.instantiate(this, LostPwdFragment.class.getName());
        confirmPwdFragment = (ConfirmPwdFragment) Fragment.instantiate(this, ConfirmPwdFragment.class.getName());
    }

    /**
     * 显示不同界面
     *
     * @param position 0：找回密码；1：确认密码
     */
    public void showFragment(int position) {

        // Positions other than 0 and 1 leave the current fragment in place. replace is used
        // without addToBackStack, so no back-stack entry is added for either step.
        switch (position) {
            case 0:
                fragmentManager.beginTransaction()
                        .replace(R.id.contentFrame, lostPwdFragment)
                        .commit();
                break;
            case 1:
                fragmentManager.beginTransaction()
                        .replace(R.id.contentFrame, confirmPwdFragment)
                        .commit();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
