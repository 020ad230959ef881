/*
 * Binds the home page's live-show list into rows and turns row taps into server actions. getView
 * reuses each row through a HomePlayHolder and fills in the presenter label, the date, and the
 * follow and collect states. It also sets a status button whose text, colour and click handler
 * depend on status, showtype, appointment and userapply. Follow, collect and reserve taps go
 * through the LawyerActions classes; on success they flip the matching field on the shared list
 * item and call notifyDataSetChanged, so getView redraws from the changed bean. Every action first
 * requires a logged-in session and refuses the user's own show.
 */
package com.sollalor.lawyerliving.business.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerActions;
import com.sollalor.lawyerliving.business.home.bean.HomePlayBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.fragment.dialog.ToastDialogFragment;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.List;

/**
 * 首页直播列表的数据源
 */

public class HomePlayAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Held by reference: the click handlers change these beans in place, and the caller's list is
     * what the adapter draws.
     */
    private List<HomePlayBean.ListBean> items;

    public HomePlayAdapter(Activity activity, List<HomePlayBean.ListBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows, so getView and getItemAt are not called for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public HomePlayBean.ListBean getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers can't tell rows apart by id and must use the
        // position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomePlayHolder holder;
        // Inflates and looks up the views only for a new row; a recycled row brings its holder in
        // the tag, so every field below must be set on every call to overwrite the previous item's
        // values.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_home_play, null);
            holder = new HomePlayHolder();
            holder.userNameView = convertView.findViewById(R.id.user_name_tv);
            holder.timeView = convertView.findViewById(R.id.time_tv);
            holder.lawyerNameView = convertView.findViewById(R.id.lawyer_name_tv);
            holder.orderView = convertView.findViewById(R.id.order_tv);
            holder.collectLayout = convertView.findViewById(R.id.collect_ll);
            holder.collectIcon = convertView.findViewById(R.id.collect_iv);
            holder.collectText = convertView.findViewById(R.id.collect_tv);
            holder.followView = convertView.findViewById(R.id.follow_tv);
            convertView.setTag(holder);
        } else {
            holder = (HomePlayHolder) convertView.getTag();
        }

        // Final so the listeners created below can capture it; each listener therefore acts on the
        // bean for this position at bind time.
        final HomePlayBean.ListBean item = getItemAt(position);

        // Label precedence: username, else the masked mobile number, else blank.
        String userName = item.getUsername();
        if (!TextUtils.isEmpty(userName)) {
            holder.userNameView.setText("主讲律师：" + userName);
        } else {
            String phone = item.getMobile();
            if (!TextUtils.isEmpty(phone)) {
                holder.userNameView.setText("主讲律师：" + Navigator.maskPhone(phone));
            } else {
                // Neither: cleared, so a recycled row keeps no earlier item's name.
                holder.userNameView.setText("");
            }
        }

        holder.timeView.setText(DateFormatUtils.formatMonthDayTime(item.getStarttime()));
        holder.lawyerNameView.setText(item.getTitle());

        // Only follow == 1 shows the unfollow label; any other value shows the follow label.
        holder.followView.setText(item.getFollow() == 1 ? "取消关注" : "+关注");

        // 收藏状态
        if (item.getCollection() == 1) {
            holder.collectIcon.setImageResource(R.drawable.home_collected);
            holder.collectText.setText("已收藏");
        } else {
            holder.collectIcon.setImageResource(R.drawable.home_collect);
            holder.collectText.setText("收藏");
        }

        // Reset to the app colour first because only the ended and pending branches switch to
        // grey; without this a recycled grey row would stay grey.
        holder.orderView.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_app_style));

        // status takes precedence over showtype: 1 (live) and 2 (ended) are shown whatever the
        // reservation state, and only other statuses reach the reserve or apply branches. Labels
        // that can't be pressed get a null listener, so a recycled row doesn't keep an earlier
        // ReserveClickListener.
        if (item.getStatus() == 1) {
            holder.orderView.setText("直播中");
            holder.orderView.setOnClickListener(null);
        } else if (item.getStatus() == 2) {
            holder.orderView.setText("已结束");
            holder.orderView.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_999999));
            holder.orderView.setOnClickListener(null);
        } else if (item.getShowtype() == 0) {
            if (item.getAppointment() == 1) {
                holder.orderView.setText("已预约");
                holder.orderView.setOnClickListener(null);
            } else {
                holder.orderView.setText("立即预约");
                holder.orderView.setOnClickListener(new ReserveClickListener(item));
            }
        } else if (item.getShowtype() == 1) {
            // For showtype 1, userapply 0 means pending review and 1 means applied; any other
            // value leaves the apply button active.
            if (item.getUserapply() == 0) {
                holder.orderView.setText("审核中");
                holder.orderView.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_999999));
                holder.orderView.setOnClickListener(null);
            } else if (item.getUserapply() == 1) {
                holder.orderView.setText("已申请");
                holder.orderView.setOnClickListener(null);
            } else {
                holder.orderView.setText("申请");
                holder.orderView.setOnClickListener(new ReserveClickListener(item));
            }
        }

        // 关注
        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.checkLoggedIn(activity)) return;
                // Compares the show's creator with the session lawyer id, so the user can't follow
                // themselves.
                if (item.getCreatedby() == UserSession.getLawyerId()) {
                    Toast.makeText(activity, "您不能关注自己", Toast.LENGTH_SHORT).show();
                } else {
                    new LawyerActions.FollowAction(activity, "" + item.getCreatedby(), new LawyerActions.ResultListener() {
                        @Override
                        public void onSuccess() {
                            // Toggles the flag locally only after the server confirms; with follow
                            // 0 before the tap it becomes 1, and the toast reads the new value,
                            // showing follow success.
                            item.setFollow(item.getFollow() == 0 ? 1 : 0);
                            Toast.makeText(activity, item.getFollow() == 0 ? "取消关注成功" : "关注成功", Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The flag is unchanged on failure, so follow 0 means a follow attempt
                            // failed and 1 means an unfollow attempt failed.
                            Toast.makeText(activity, item.getFollow() == 0 ? "关注失败，请重试" : "取消关注失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }).follow();
                }
            }
        });

        // 收藏
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.checkLoggedIn(activity)) return;
                if (item.getCreatedby() == UserSession.getLawyerId()) {
                    Toast.makeText(activity, "您不能收藏自己的直播", Toast.LENGTH_SHORT).show();
                } else {
                    // Keyed by showid, not the creator id that the follow action uses.
                    new LawyerActions.CollectionAction(activity, "" + item.getShowid(), new LawyerActions.ResultListener() {
                        @Override
                        public void onSuccess() {
                            item.setCollection(item.getCollection() == 0 ? 1 : 0);
                            Toast.makeText(activity, item.getCollection() == 0 ? "取消收藏成功" : "收藏成功", Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Toast.makeText(activity, item.getCollection() == 0 ? "收藏失败，请重试" : "取消收藏失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }).collect();
                }
            }
        });

        holder.userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the creator's detail page, passing the row's current follow flag.
                Navigator.toLawyerDetail(activity, String.valueOf(item.getCreatedby()), item.getFollow());
            }
        });

        return convertView;
    }

    /**
     * Bound only to rows whose button can be pressed: showtype 0 not yet reserved, or showtype 1
     * with userapply neither 0 nor 1.
     */
    private class ReserveClickListener implements View.OnClickListener {

        private HomePlayBean.ListBean listBean;

        public ReserveClickListener(HomePlayBean.ListBean listBean) {
            this.listBean = listBean;
        }

        @Override
        public void onClick(View v) {
            if (!UserSession.checkLoggedIn(activity)) return;
            if (listBean.getCreatedby() == UserSession.getLawyerId()) {
                Toast.makeText(activity, "您不能申请自己的直播", Toast.LENGTH_SHORT).show();
            } else if (listBean.getShowtype() == 0) {
                reserveOrApply();
            } else {
                ToastDialogFragment fragment = new ToastDialogFragment();
                fragment.setTitleAndContent(null, "即将发送您的申请，通过审核后观看直播");
                fragment.setOnConfirmListener(new ToastDialogFragment.ToastConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        reserveOrApply();
                    }
                });
                fragment.show(activity.getFragmentManager(), "toast");
            }
        }

        /**
         * Submits with the bean's showtype, so one AppointmentAction covers both reserving and
         * applying.
         */
        private void reserveOrApply() {
            new LawyerActions.AppointmentAction(activity, listBean.getShowtype(), "" + listBean.getShowid(), new LawyerActions.ResultListener() {
                @Override
                public void onSuccess() {
                    if (listBean.getShowtype() == 0) {
                        listBean.setAppointment(1);
                        Toast.makeText(activity, "预约成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Setting userapply to 0 makes getView show the pending-review label in
                        // grey with no listener, so the button can't be pressed twice.
                        listBean.setUserapply(0);
                        Toast.makeText(activity, "申请成功", Toast.LENGTH_SHORT).show();
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (listBean.getShowtype() == 0) {
                        Toast.makeText(activity, "预约失败，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "申请提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }).submit();
        }
    }

    static class HomePlayHolder {

        //昵称
        private TextView userNameView;
        //时间
        private TextView timeView;
        //直播主题
        private TextView lawyerNameView;
        private TextView orderView;
        private LinearLayout collectLayout;
        //收藏
        private ImageView collectIcon;
        private TextView collectText;
        private TextView followView;
    }
}
