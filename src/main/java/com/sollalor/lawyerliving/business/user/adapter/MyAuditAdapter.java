/*
 * Shows program entries for review, each row with a title, a start time, a status badge and a
 * check button that opens the audit screen for that program. The adapter starts with its own empty
 * list and is filled through setItems, which swaps or clears the list and then refreshes the view.
 * getView reuses recycled rows through a MyAuditHolder kept in the row's tag. It hides the check
 * button, shows it again only for status 0 or 1, and rebinds the button's click listener to the
 * current entry.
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
import com.sollalor.lawyerliving.business.user.bean.MyPlayBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAuditAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Starts as an empty ArrayList from the constructor and may later be the very list passed to
     * setItems.
     */
    private List<MyPlayBean.ListBean> items;

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public MyAuditAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    /**
     * A null argument empties the held list in place, and any other argument is kept by reference,
     * not copied. Either way, notifyDataSetChanged makes the list view rebind its rows.
     */
    public void setItems(List<MyPlayBean.ListBean> items) {
        if (items == null) {
            this.items.clear();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyAuditHolder myAuditHolder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_my_audit, null);
            myAuditHolder = new MyAuditHolder();
            myAuditHolder.timeTv = convertView.findViewById(R.id.time_tv);
            myAuditHolder.stateLayout = convertView.findViewById(R.id.state_ll);
            myAuditHolder.stateIcon = convertView.findViewById(R.id.state_iv);
            myAuditHolder.stateTv = convertView.findViewById(R.id.state_tv);
            myAuditHolder.nameTv = convertView.findViewById(R.id.name_tv);
            myAuditHolder.checkTv = convertView.findViewById(R.id.check_tv);
            convertView.setTag(myAuditHolder);
        } else {
            myAuditHolder = (MyAuditHolder) convertView.getTag();
        }
        final MyPlayBean.ListBean bean = getBean(position);
        myAuditHolder.nameTv.setText(bean.getTitle());
        myAuditHolder.timeTv.setText("开始时间：" + DateFormatUtils.formatDateTime(bean.getStarttime()));
        // Hidden first because the row may be recycled from an entry that showed the button.
        // Status 0 and 1 turn it back on, and status 2 leaves it hidden.
        myAuditHolder.checkTv.setVisibility(View.GONE);
        // Status 0 is "未开始" (not started), 1 is "进行中" (in progress) and 2 is "已结束" (ended).
        if (bean.getStatus() == 0) {
            myAuditHolder.stateLayout.setBackgroundResource(R.drawable.my_play_start_bg);
            myAuditHolder.stateIcon.setBackgroundResource(R.drawable.my_play_start_cir);
            myAuditHolder.stateTv.setText("未开始");
            myAuditHolder.stateTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_yee));
            myAuditHolder.checkTv.setVisibility(View.VISIBLE);
        } else if (bean.getStatus() == 1) {
            myAuditHolder.stateLayout.setBackgroundResource(R.drawable.my_play_playing_bg);
            myAuditHolder.stateIcon.setBackgroundResource(R.drawable.my_play_playing_cir);
            myAuditHolder.stateTv.setText("进行中");
            myAuditHolder.stateTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_green));
            myAuditHolder.checkTv.setVisibility(View.VISIBLE);
        } else if (bean.getStatus() == 2) {
            myAuditHolder.stateLayout.setBackgroundResource(R.drawable.my_play_end_bg);
            myAuditHolder.stateIcon.setBackgroundResource(R.drawable.my_play_end_cir);
            myAuditHolder.stateTv.setText("已结束");
            myAuditHolder.stateTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_AAAAAA));
        }
        // A new listener is set on every bind and replaces the one from the row's previous entry,
        // so a click uses this row's bean. Showid is appended to "" to pass it as a String, so 42
        // becomes "42".
        myAuditHolder.checkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toAuditApply(activity, bean.getShowid()+"");
            }
        });
        return convertView;
    }

    static class MyAuditHolder {
        private TextView timeTv;
        private LinearLayout stateLayout;
        private ImageView stateIcon;
        private TextView stateTv;
        private TextView nameTv;
        private TextView checkTv;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public MyPlayBean.ListBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }
}
