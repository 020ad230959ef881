/*
 * Lists a lawyer's live shows and drives three actions per row: following the show's creator,
 * collecting the show, and either booking it (mode 0) or applying to watch it (mode 1). getView
 * fills each recycled row from its HomePlayBean.ListBean and attaches new click listeners bound to
 * that bean. Every action first needs UserSession.checkLoggedIn to return true and refuses shows
 * created by the logged-in lawyer. After a successful server call the listener changes the bean in
 * place and calls notifyDataSetChanged, so the rows redraw from the edited beans instead of a
 * reload. Following also writes back into the host activity, which must be a LawyerDetailActivity.
 */
package com.sollalor.lawyerliving.business.user.adapter;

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
import com.sollalor.lawyerliving.api.LawyerActions.AppointmentAction;
import com.sollalor.lawyerliving.api.LawyerActions.CollectionAction;
import com.sollalor.lawyerliving.api.LawyerActions.FollowAction;
import com.sollalor.lawyerliving.api.LawyerActions.ResultListener;
import com.sollalor.lawyerliving.business.home.bean.HomePlayBean;
import com.sollalor.lawyerliving.business.user.activity.LawyerDetailActivity;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.fragment.dialog.ToastDialogFragment;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.List;

/**
 * 律师详情，直播列表 (mode 0 预约，mode 1 申请)
 */
public class LawyerPlayAdapter extends BaseAdapter {

    private Activity activity;
    private List<HomePlayBean.ListBean> items;

    /**
     * Fixed at construction: 0 books shows and 1 applies to watch them; it picks the button texts
     * in getView and is passed on to AppointmentAction.
     */
    private int mode;

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    public LawyerPlayAdapter(Activity activity, List<HomePlayBean.ListBean> items, int mode) {
        this.activity = activity;
        this.mode = mode;
        this.items = items;
    }

    @Override
    public int getCount() {
        return (null == items) ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PlayViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_lawyer_detail_play, null);
            holder = new PlayViewHolder();
            holder.userNameTv = convertView.findViewById(R.id.user_name_tv);
            holder.timeTv = convertView.findViewById(R.id.time_tv);
            holder.lawyerNameTv = convertView.findViewById(R.id.lawyer_name_tv);
            holder.orderTv = convertView.findViewById(R.id.order_tv);
            holder.collectLayout = convertView.findViewById(R.id.collect_ll);
            holder.collectIcon = convertView.findViewById(R.id.collect_iv);
            holder.collectText = convertView.findViewById(R.id.collect_tv);
            holder.followTv = convertView.findViewById(R.id.follow_tv);
            convertView.setTag(holder);
        } else {
            holder = (PlayViewHolder) convertView.getTag();
        }

        // Final so the anonymous listeners below can capture it; each bind creates new listeners
        // tied to the bean this row now shows.
        final HomePlayBean.ListBean bean = getBean(position);

        String username = bean.getUsername();
        if (!TextUtils.isEmpty(username)) {
            holder.userNameTv.setText("主讲律师：" + username);
        } else { // 无昵称时显示用 * 遮挡的电话
            String mobile = bean.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                holder.userNameTv.setText("主讲律师：" + Navigator.maskPhone(mobile));
            } else {
                // Neither: cleared, so a recycled row keeps no earlier item's name.
                holder.userNameTv.setText("");
            }
        }
        holder.timeTv.setText(DateFormatUtils.formatMonthDayTime(bean.getStarttime()));
        holder.lawyerNameTv.setText(bean.getTitle());
        // A follow value of 1 shows the unfollow text; any other value, including 0, shows the
        // follow text. Collection below works the same way.
        holder.followTv.setText(bean.getFollow() == 1 ? "取消关注" : "+关注");

        if (bean.getCollection() == 1) {
            holder.collectIcon.setImageResource(R.drawable.home_collected);
            holder.collectText.setText("已收藏");
        } else {
            holder.collectIcon.setImageResource(R.drawable.home_collect);
            holder.collectText.setText("收藏");
        }

        // The colour is reset on every bind because the ended and under-review branches turn it
        // grey, and a recycled row would otherwise keep that grey.
        holder.orderTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_app_style));
        // Live and ended status take precedence over mode, so such rows get no click handler
        // whatever their booking or application state. Each branch without an action sets the
        // listener to null so a recycled row cannot fire an earlier item's action.
        if (bean.getStatus() == 1) { // 直播中
            holder.orderTv.setText("直播中");
            holder.orderTv.setOnClickListener(null);
        } else if (bean.getStatus() == 2) { // 已结束
            holder.orderTv.setText("已结束");
            holder.orderTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_999999));
            holder.orderTv.setOnClickListener(null);
        } else if (mode == 0) { // 预约
            if (bean.getAppointment() == 1) { // 已预约，再点无效果
                holder.orderTv.setText("已预约");
                holder.orderTv.setOnClickListener(null);
            } else {
                holder.orderTv.setText("立即预约");
                holder.orderTv.setOnClickListener(new AppointmentClickListener(bean));
            }
        } else if (mode == 1) { // 申请
            // userapply 0 reads as under review, 1 as applied, and any other value leaves the
            // apply button active.
            if (bean.getUserapply() == 0) {
                holder.orderTv.setText("审核中");
                holder.orderTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_999999));
                holder.orderTv.setOnClickListener(null);
            } else if (bean.getUserapply() == 1) { // 已申请，再点无效果
                holder.orderTv.setText("已申请");
                holder.orderTv.setOnClickListener(null);
            } else {
                holder.orderTv.setText("申请");
                holder.orderTv.setOnClickListener(new AppointmentClickListener(bean));
            }
        }

        // 关注 / 取消关注
        holder.followTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on the tap unless checkLoggedIn returns true.
                if (UserSession.checkLoggedIn(activity)) {
                    if (bean.getCreatedby() == UserSession.getLawyerId()) { // 不可以关注自己
                        Toast.makeText(activity, "您不能关注自己", Toast.LENGTH_SHORT).show();
                    } else {
                        // The creator id is sent as a string built by concatenation.
                        new FollowAction(activity, bean.getCreatedby() + "", new ResultListener() {
                            @Override
                            public void onSuccess() { // 更新当前页所有的关注状态
                                // The bean flips only after the server confirms: follow 0 becomes
                                // 1 and the toast reads 关注成功; then every row and the activity are
                                // updated through updateFollowState.
                                bean.setFollow(bean.getFollow() == 0 ? 1 : 0);
                                Toast.makeText(activity, bean.getFollow() == 0 ? "取消关注成功" : "关注成功", Toast.LENGTH_SHORT).show();
                                updateFollowState(bean.getFollow());
                            }

                            @Override
                            public void onFailure(int status, String msg) {
                                // On failure the bean is unchanged, so its current value names the
                                // attempted action: follow 0 means a follow was tried and failed,
                                // giving 关注失败.
                                Toast.makeText(activity, bean.getFollow() == 0 ? "关注失败，请重试" : "取消关注失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }).follow();
                    }
                }
            }
        });

        // 收藏
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.checkLoggedIn(activity)) {
                    if (bean.getCreatedby() == UserSession.getLawyerId()) { // 不可操作自己的直播
                        Toast.makeText(activity, "不可操作自己的直播", Toast.LENGTH_SHORT).show();
                    } else {
                        new CollectionAction(activity, bean.getShowid() + "", new ResultListener() {
                            @Override
                            public void onSuccess() {
                                // Collection changes only this one bean, unlike follow, so a plain
                                // notifyDataSetChanged is enough to redraw the row.
                                bean.setCollection(bean.getCollection() == 0 ? 1 : 0);
                                Toast.makeText(activity, bean.getCollection() == 0 ? "取消收藏成功" : "收藏成功", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int status, String msg) {
                                Toast.makeText(activity, bean.getCollection() == 0 ? "收藏失败，请重试" : "取消收藏失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }).collect();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * The position must lie inside the list's range; the list is read directly with no check.
     */
    public HomePlayBean.ListBean getBean(int position) {
        return items.get(position);
    }

    static class PlayViewHolder {
        private TextView userNameTv; // 主讲律师
        private TextView timeTv; // 时间
        private TextView lawyerNameTv; // 标题
        private TextView orderTv; // 预约
        private LinearLayout collectLayout; // 收藏布局
        private ImageView collectIcon;
        private TextView collectText;
        private TextView followTv; // 关注
    }

    // 预约
    private class AppointmentClickListener implements View.OnClickListener {

        /**
         * Captured when the row is bound, so the listener acts on the bean that row showed at that
         * bind.
         */
        private HomePlayBean.ListBean bean;

        public AppointmentClickListener(HomePlayBean.ListBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (UserSession.checkLoggedIn(activity)) {
                if (bean.getCreatedby() == UserSession.getLawyerId()) { // 不可以操作自己
                    Toast.makeText(activity, "不可操作自己的直播", Toast.LENGTH_SHORT).show();
                } else if (mode == 0) { // 预约
                    submitAppointment();
                } else { // 申请
                    ToastDialogFragment df = new ToastDialogFragment();
                    df.setTitleAndContent(null, "即将发送您的申请，通过审核后观看直播");
                    df.setOnConfirmListener(new ToastDialogFragment.ToastConfirmListener() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            submitAppointment(); // 申请
                        }
                    });
                    df.show(activity.getFragmentManager(), "toast");
                }
            }
        }

        // 预约 / 申请
        private void submitAppointment() {
            // One action class serves both flows: mode is passed through together with the show id
            // as a string.
            new AppointmentAction(activity, mode, bean.getShowid() + "", new ResultListener() {
                @Override
                public void onSuccess() { // 当前页面刷新
                    // Success sets the state the next bind reads: appointment 1 renders 已预约, and
                    // userapply 0 renders 审核中 in grey, both with no click handler, so a second tap
                    // cannot resubmit.
                    if (mode == 0) {
                        bean.setAppointment(1);
                        Toast.makeText(activity, "预约成功", Toast.LENGTH_SHORT).show();
                    } else {
                        bean.setUserapply(0);
                        Toast.makeText(activity, "申请成功", Toast.LENGTH_SHORT).show();
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(int status, String msg) {
                    if (mode == 0) {
                        Toast.makeText(activity, "预约失败，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "申请提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }).submit();
        }
    }

    // 更新当前页所有的关注状态
    private void updateFollowState(int followType) {
        // Every bean in the list takes the new value, not only the tapped one, and the list is
        // redrawn once afterwards.
        for (HomePlayBean.ListBean bean : items) {
            bean.setFollow(followType);
        }
        notifyDataSetChanged();

        ((LawyerDetailActivity) activity).followType = followType;
        ((LawyerDetailActivity) activity).reloadPlayOne = true;
        ((LawyerDetailActivity) activity).reloadPlayTwo = true;
        ((LawyerDetailActivity) activity).reloadPlayThree = true;
    }

}
