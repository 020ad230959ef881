/*
 * A bottom bar with four tabs: home, create, play and user. Home and user taps go through
 * setCurrentTab, which checks that tab's icon and name and notifies the listener. Create and play
 * taps never change the selection; they open another screen through Navigator when the logged-in
 * account's status is 1. updateTabVisibility shows or hides create and play based on
 * UserSession.isLawyer, and the owner must call it again whenever that may change. The casts to
 * Activity mean the view needs an Activity context.
 */
package com.sollalor.lawyerliving.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;

public class TabView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout homeTabLayout;
    private CheckedTextView homeTabIcon;
    private CheckedTextView homeTabName;

    private LinearLayout createTabLayout;
    private CheckedTextView createTabIcon;
    private CheckedTextView createTabName;

    private LinearLayout playTabLayout;
    private CheckedTextView playTabIcon;
    private CheckedTextView playTabName;

    private LinearLayout userTabLayout;
    private CheckedTextView userTabIcon;
    private CheckedTextView userTabName;

    /**
     * Public, so it can be assigned directly; setOnTabItemClickListener sets this same field.
     */
    public OnTabSelectListener tabSelectListener;

    /**
     * Kept for the Activity casts and the Toasts in the click handling.
     */
    private Context context;

    private void initView(Context context) {
        this.context = context;
        View root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.tab_view, this);
        findViews(root);
    }

    private void findViews(View root) {
        homeTabLayout = (LinearLayout) root.findViewById(R.id.home_tab_ll);
        homeTabIcon = (CheckedTextView) root.findViewById(R.id.home_tab_icon);
        homeTabName = (CheckedTextView) root.findViewById(R.id.home_tab_name);

        createTabLayout = (LinearLayout) root.findViewById(R.id.create_tab_ll);
        createTabIcon = (CheckedTextView) root
                .findViewById(R.id.create_tab_icon);
        createTabName = (CheckedTextView) root
                .findViewById(R.id.create_tab_name);

        playTabLayout = (LinearLayout) root.findViewById(R.id.play_tab_ll);
        playTabIcon = (CheckedTextView) root.findViewById(R.id.play_tab_icon);
        playTabName = (CheckedTextView) root.findViewById(R.id.play_tab_name);

        userTabLayout = (LinearLayout) root.findViewById(R.id.user_tab_ll);
        userTabIcon = (CheckedTextView) root.findViewById(R.id.user_tab_icon);
        userTabName = (CheckedTextView) root.findViewById(R.id.user_tab_name);

        homeTabLayout.setOnClickListener(this);
        createTabLayout.setOnClickListener(this);
        playTabLayout.setOnClickListener(this);
        userTabLayout.setOnClickListener(this);
    }

    public TabView(Context context) {
        super(context);
        initView(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void updateTabVisibility() {
        // Both tabs are shown or hidden together; the home and user tabs are never hidden here.
        if (UserSession.isLawyer()) {
            createTabLayout.setVisibility(VISIBLE);
            playTabLayout.setVisibility(VISIBLE);
        } else {
            createTabLayout.setVisibility(GONE);
            playTabLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.home_tab_ll:
            // A tap on the already checked tab is ignored, so the listener is not told again.
            if (!homeTabIcon.isChecked()) {
                setCurrentTab(0);
            }
            break;
        // Positions 1 and 2 can only be selected by calling setCurrentTab from code, since these
        // taps navigate instead.
        case R.id.create_tab_ll:
            // isLawyerVerified shows any message itself, so this branch only has to navigate.
            if (isLawyerVerified()) {
                Navigator.toCreatePlay((Activity) context);
            }
            break;
        case R.id.play_tab_ll:
            if (isLawyerVerified()) {
                Navigator.toOPlayer((Activity) context);
            }
            break;
        case R.id.user_tab_ll:
            if (!userTabIcon.isChecked()) {
                // The user tab is selected only when UserSession.checkLoggedIn, given the
                // activity, returns true.
                if (UserSession.checkLoggedIn((Activity) context)) {
                    setCurrentTab(3);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns true only for status 1. Status 0 and status 2 show a Toast saying the lawyer
     * certification is still pending or was rejected. A null login or any other status returns
     * false with no message.
     */
    private boolean isLawyerVerified() {
        boolean flag = false;
        LoginBean login = UserSession.getLogin();
        if (login != null) {
            // 审核中
            if (login.getStatus() == 0) {
                Toast.makeText(context, "您的律师认证尚未通过, 不能进行此操作", Toast.LENGTH_SHORT).show();
            } else if (login.getStatus() == 2) {
                Toast.makeText(context, "您的律师认证已拒绝, 请重新提交材料认证",
                        Toast.LENGTH_SHORT).show();
            } else if (login.getStatus() == 1) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Any position is accepted: every tab is cleared first, only 0 to 3 re-check one, and the
     * listener is told the position even when it matched none. Calls from code notify the listener
     * too.
     */
    public void setCurrentTab(int position) {
        // 重置所有选项
        homeTabIcon.setChecked(false);
        homeTabName.setChecked(false);

        createTabIcon.setChecked(false);
        createTabName.setChecked(false);

        playTabIcon.setChecked(false);
        playTabName.setChecked(false);

        userTabIcon.setChecked(false);
        userTabName.setChecked(false);

        // 选择当前选中项
        switch (position) {
        case 0:
            homeTabIcon.setChecked(true);
            homeTabName.setChecked(true);
            break;
        case 1:
            createTabIcon.setChecked(true);
            createTabName.setChecked(true);
            break;
        case 2:
            playTabIcon.setChecked(true);
            playTabName.setChecked(true);
            break;
        case 3:
            userTabIcon.setChecked(true);
            userTabName.setChecked(true);
            break;
        default:
            break;
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(position);
        }

    }

    public void setOnTabItemClickListener(
            OnTabSelectListener tabClickListener) {
        tabSelectListener = tabClickListener;
    }

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }
}
