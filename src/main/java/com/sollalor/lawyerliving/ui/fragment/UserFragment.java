/*
 * Shows the user's profile page: a header, four counters and a list of menu items, each of which
 * opens a screen through Navigator. Each onCreateView inflates a fresh layout, binds clicks and
 * starts a user load whose callback stores the UserBean and fills the views; refresh repeats that
 * load on the current views. The number line and the items for published and pending shows appear
 * only for users of type 1.
 */
package com.sollalor.lawyerliving.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.bean.UserBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;
import com.sollalor.lawyerliving.view.UserItemView;

/**
 * 我的
 */
public class UserFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private RelativeLayout userLayout;
    private ImageView headImage;
    private TextView nameText;
    private TextView lawyerNumText;
    private LinearLayout followLayout;
    private TextView followNumText;
    private LinearLayout integralLayout;
    private TextView integralNumText;
    private LinearLayout collectionLayout;
    private TextView collectionNumText;
    private LinearLayout flowerLayout;
    private TextView flowerNumText;
    private UserItemView playItem;
    private UserItemView applyItem;
    private UserItemView auditItem;
    private UserItemView orderItem;
    private UserItemView complainItem;
    private UserItemView newsItem;
    private UserItemView setItem;
    /**
     * Set by the load callback before showUser reads it; while it is null, showUser changes no
     * user text.
     */
    private UserBean user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new layout is inflated on each call, so the counters and names stay as the layout sets
        // them until the loadUser callback fills them.
        rootView = inflater.inflate(R.layout.fragment_user_layout, container, false);
        initViews();
        bindListeners();
        loadUser();
        return rootView;
    }

    private void initViews() {
        userLayout = (RelativeLayout) rootView.findViewById(R.id.user_rl);
        headImage = (ImageView) rootView.findViewById(R.id.head_iv);
        nameText = (TextView) rootView.findViewById(R.id.name_tv);
        lawyerNumText = (TextView) rootView.findViewById(R.id.lawyer_num_tv);
        followLayout = (LinearLayout) rootView.findViewById(R.id.follow_ll);
        followNumText = (TextView) rootView.findViewById(R.id.follow_num_tv);
        integralLayout = (LinearLayout) rootView.findViewById(R.id.integral_ll);
        integralNumText = (TextView) rootView.findViewById(R.id.integral_num_tv);
        collectionLayout = (LinearLayout) rootView.findViewById(R.id.collection_ll);
        collectionNumText = (TextView) rootView.findViewById(R.id.collection_num_tv);
        flowerLayout = (LinearLayout) rootView.findViewById(R.id.flower_ll);
        flowerNumText = (TextView) rootView.findViewById(R.id.flower_num_tv);
        playItem = (UserItemView) rootView.findViewById(R.id.play_item);
        applyItem = (UserItemView) rootView.findViewById(R.id.apply_item);
        auditItem = (UserItemView) rootView.findViewById(R.id.audit_item);
        orderItem = (UserItemView) rootView.findViewById(R.id.order_item);
        complainItem = (UserItemView) rootView.findViewById(R.id.complain_item);
        newsItem = (UserItemView) rootView.findViewById(R.id.news_item);
        setItem = (UserItemView) rootView.findViewById(R.id.set_item);
    }

    private void bindListeners() {
        userLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        flowerLayout.setOnClickListener(this);
        playItem.setOnClickListener(this);
        applyItem.setOnClickListener(this);
        auditItem.setOnClickListener(this);
        orderItem.setOnClickListener(this);
        complainItem.setOnClickListener(this);
        newsItem.setOnClickListener(this);
        setItem.setOnClickListener(this);
    }

    /**
     * Reloads the user and redraws the current views; it needs onCreateView to have run first,
     * because showUser writes into the views found there.
     */
    public void refresh() {
        loadUser();
    }

    private void loadUser() {
        // The callback stores the user in the field before redrawing, because showUser reads the
        // field rather than an argument.
        new Navigator.UserInfoLoader(getActivity(), true, new Navigator.UserInfoLoader.UserInfoCallback() {
            @Override
            public void onUserLoaded(UserBean user) {
                UserFragment.this.user = user;
                showUser();
            }
        }).load();
    }

    private void showUser() {
        // The full lines are set before the null check, so they appear even when no user arrived.
        complainItem.showFullLine();//显示item横线
        setItem.showFullLine();
        playItem.showFullLine();
        if (user != null) {
            ImageLoaderUtils.display(user.getImageurl(), headImage);
            // TextUtils.isEmpty treats a null name and an empty name alike, and in both cases the
            // mobile number is shown through Navigator.maskPhone instead.
            if (!TextUtils.isEmpty(user.getUsername()))
                nameText.setText(user.getUsername());
            else
                nameText.setText(Navigator.maskPhone(user.getMobile()));
            followNumText.setText(String.valueOf(user.getFollowcount()));
            integralNumText.setText(String.valueOf(user.getIntegral()));
            collectionNumText.setText(String.valueOf(user.getCollectioncount()));
            flowerNumText.setText(String.valueOf(user.getFlower()));

            // Appending an empty string turns each count into its decimal text, just as
            // String.valueOf does above.
            applyItem.setNum(user.getTopiccount() + "");
            orderItem.setNum(user.getAppointmentcount() + "");
            complainItem.setNum(user.getComplaint() + "");
            newsItem.setNum(user.getSystemmsgcount() + "");

            // Type 1 shows the number line, built from getAreaid, and the published and pending
            // items with their counts; any other type sets all three to GONE so they take no
            // space.
            if (1 == user.getType()) {//律播
                lawyerNumText.setText("律播号: " + user.getAreaid());
                lawyerNumText.setVisibility(View.VISIBLE);
                playItem.setVisibility(View.VISIBLE);
                auditItem.setVisibility(View.VISIBLE);
                playItem.setNum(user.getDirectshowcount() + "");
                auditItem.setNum(user.getShowcount() + "");
            } else {
                playItem.setVisibility(View.GONE);
                auditItem.setVisibility(View.GONE);
                lawyerNumText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each click target maps to one Navigator screen by view id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.user_rl:// 个人信息
                Navigator.toUserInfo(getActivity());
                break;
            case R.id.follow_ll:// 我的关注
                Navigator.toMyFollow(getActivity());
                break;
            case R.id.integral_ll:// 积分明细
                Navigator.toIntegralDetail(getActivity());
                break;
            case R.id.collection_ll:// 我的收藏
                Navigator.toMyCollection(getActivity());
                break;
            case R.id.flower_ll:// 我的礼物
                Navigator.toGift(getActivity());
                break;
            case R.id.play_item:// 已审核
                Navigator.toMyPlayChecked(getActivity());
                break;
            case R.id.apply_item:// 我的申请
                Navigator.toMyApply(getActivity());
                break;
            case R.id.audit_item:// 未审核
                Navigator.toMyAudit(getActivity());
                break;
            case R.id.order_item:// 我的预约
                Navigator.toMyOrder(getActivity());
                break;
            case R.id.complain_item:// 我的投诉
                Navigator.toComplain(getActivity());
                break;
            case R.id.news_item:// 消息中心
                Navigator.toMsgCenter(getActivity());
                break;
            case R.id.set_item:// 设置
                Navigator.toSetting(getActivity());
                break;
            default:
                break;
        }
    }
}
