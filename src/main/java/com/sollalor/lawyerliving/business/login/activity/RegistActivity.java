/*
 * Registration screen with two tabs, ordinary user (0) and lawyer (1), each backed by a fragment
 * swapped into contentFrame. Tab clicks from TopTabView go straight to showFragment, and the first
 * tab is shown when the activity is created. onImageLoaded is overridden so that loaded pictures
 * are handed to the lawyer fragment for upload.
 */
package com.sollalor.lawyerliving.business.login.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.login.fragment.RegistCommFragment;
import com.sollalor.lawyerliving.business.login.fragment.RegistLawyerFragment;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.view.TopTabView;

public class RegistActivity extends TranslucentBarsActivity {

    private TopTabView tabView;
    private FrameLayout contentLayout;
    private FragmentManager fragmentManager;
    private RegistCommFragment commFragment;
    private RegistLawyerFragment lawyerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();

        initViews();
        initListeners();

        // The fragments must be created before showFragment(0), which puts commFragment into the
        // frame.
        initFragments();
        showFragment(0);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    private void initViews() {
        tabView = (TopTabView) findViewById(R.id.top_tab_view);
        // The order of the tab texts matches the showFragment positions: the first tab is 0
        // (commFragment) and the second is 1 (lawyerFragment).
        tabView.setTabTexts("普通用户", "律师用户");
        contentLayout = (FrameLayout) findViewById(R.id.contentFrame);
    }

    private void initListeners() {
        tabView.setOnTabItemClickListener(new TopTabView.OnTabItemClickListener() {
            @Override
            public void onTabSelected(int position) {

                showFragment(position);

            }
        });
    }

    private void initFragments() {
        commFragment = (RegistCommFragment) Fragment.instantiate(this, RegistCommFragment.class.getName());
        lawyerFragment = (RegistLawyerFragment) Fragment.instantiate(this, RegistLawyerFragment.class.getName());
    }

    /**
     * 显示不同界面
     *
     * @param position 0：普通用户注册；1：律师用户注册
     */
    public void showFragment(int position) {

        // Any position other than 0 or 1 is ignored. replace without addToBackStack means
        // switching tabs adds no back-stack entries.
        switch (position) {
            case 0:
                fragmentManager.beginTransaction()
                        .replace(R.id.contentFrame, commFragment)
                        .commit();
                break;
            case 1:
                fragmentManager.beginTransaction()
                        .replace(R.id.contentFrame, lawyerFragment)
                        .commit();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onImageLoaded(String path, Bitmap bitmap, int index) {
        // The upload runs only when both a non-empty path and a bitmap are present. index is
        // passed through unchanged, and it always goes to lawyerFragment, whichever tab is
        // showing.
        if (!TextUtils.isEmpty(path) && bitmap != null) {
            lawyerFragment.uploadLawyerPic(path, bitmap, index);
        }
    }
}
