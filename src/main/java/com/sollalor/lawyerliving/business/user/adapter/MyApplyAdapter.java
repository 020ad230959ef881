/*
 * Binds a list of application entries to list rows, each showing a title, a formatted start time,
 * a colored state badge and a review result. getView inflates the row layout only when no recycled
 * view is offered, caches the child views in a MyApplyHolder stored as the view's tag, then fills
 * them from the entry at that position. The list is taken as given in the constructor and read
 * through getBean, and getCount treats a null list as zero rows.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.MyApplyBean;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.List;

public class MyApplyAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference as passed, not copied, and may be null.
     */
    private List<MyApplyBean.ListBean> items;

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    /**
     * Changes the caller later makes to the list appear only after notifyDataSetChanged is called
     * on this adapter.
     */
    public MyApplyAdapter(Activity activity, List<MyApplyBean.ListBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyApplyHolder myApplyHolder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // children are looked up once. A recycled row reuses the holder from its tag instead of
        // calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_my_apply, null);
            myApplyHolder = new MyApplyHolder();
            myApplyHolder.nameTv = convertView.findViewById(R.id.name_tv);
            myApplyHolder.stateLayout = convertView.findViewById(R.id.state_ll);
            myApplyHolder.stateIcon = convertView.findViewById(R.id.state_iv);
            myApplyHolder.stateTv = convertView.findViewById(R.id.state_tv);
            myApplyHolder.timeTv = convertView.findViewById(R.id.time_tv);
            myApplyHolder.typeTv = convertView.findViewById(R.id.type_tv);
            convertView.setTag(myApplyHolder);
        } else {
            myApplyHolder = (MyApplyHolder) convertView.getTag();
        }
        MyApplyBean.ListBean bean = getBean(position);
        myApplyHolder.nameTv.setText(bean.getTitle());
        myApplyHolder.timeTv.setText("开始时间：" + DateFormatUtils.formatDateTime(bean.getStarttime()));
        // Lstatus picks the state badge: 0 shows "未开始" (not started), 1 "进行中" (in progress) and 2
        // "已结束" (ended), each with its own background, icon and text color.
        if (bean.getLstatus() == 0) {
            myApplyHolder.stateLayout.setBackgroundResource(R.drawable.my_play_start_bg);
            myApplyHolder.stateIcon.setBackgroundResource(R.drawable.my_play_start_cir);
            myApplyHolder.stateTv.setText("未开始");
            myApplyHolder.stateTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_yee));
        } else if (bean.getLstatus() == 1) {
            myApplyHolder.stateLayout.setBackgroundResource(R.drawable.my_play_playing_bg);
            myApplyHolder.stateIcon.setBackgroundResource(R.drawable.my_play_playing_cir);
            myApplyHolder.stateTv.setText("进行中");
            myApplyHolder.stateTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_green));
        } else if (bean.getLstatus() == 2) {
            myApplyHolder.stateLayout.setBackgroundResource(R.drawable.my_play_end_bg);
            myApplyHolder.stateIcon.setBackgroundResource(R.drawable.my_play_end_cir);
            myApplyHolder.stateTv.setText("已结束");
            myApplyHolder.stateTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_AAAAAA));
        }
        // Status is a separate field for the review result: 1 shows "同意" (approved), 0 "待审核"
        // (awaiting review) and 2 "拒绝" (rejected). The colors are read through the application
        // instance's resources.
        if (bean.getStatus() == 1) {
            myApplyHolder.typeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_green));
            myApplyHolder.typeTv.setText("同意");
        } else if (bean.getStatus() == 0) {
            myApplyHolder.typeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_app_style));
            myApplyHolder.typeTv.setText("待审核");
        } else if (bean.getStatus() == 2) {
            myApplyHolder.typeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.btn_red_hover));
            myApplyHolder.typeTv.setText("拒绝");
        }
        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row is bound without looking them up again.
     */
    static class MyApplyHolder {
        private TextView nameTv;
        private LinearLayout stateLayout;
        private ImageView stateIcon;
        private TextView stateTv;
        private TextView timeTv;
        private TextView typeTv;
    }

    /**
     * Indexes straight into the list, so a position outside 0..getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public MyApplyBean.ListBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }
}
