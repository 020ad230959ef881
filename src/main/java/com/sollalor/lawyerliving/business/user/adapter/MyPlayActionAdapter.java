/*
 * Lists programs with a status badge and action buttons, and passes button taps to a Handler
 * supplied by the owner instead of acting on them itself. getView hides all five buttons, then
 * shows those allowed by the entry's status (and showtype for the audit button), and tags four of
 * them with the entry. The adapter is the shared click listener for those four: onClick reads the
 * tagged entry and the button id, sets a message code and sends the entry to the handler. The
 * audit button instead navigates straight to the audit screen.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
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

public class MyPlayActionAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private List<MyPlayBean.ListBean> items;
    /**
     * These codes are private, so the receiving Handler must match on the same numbers, 0x30 to
     * 0x33, to tell the actions apart.
     */
    private final int START_PLAY_WHAT = 0x30; //开始节目
    private final int REVISE_PLAY_WHAT = 0x31; //修改节目
    private final int LOOK_PLAY_WHAT = 0x32; //查看节目
    private final int STOP_PLAY_WHAT = 0x33; //关闭节目
    /**
     * Receives every message built in onClick, so it must not be null once a tagged button can be
     * tapped.
     */
    private Handler handler;

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public MyPlayActionAdapter(Activity activity, Handler handler) {
        this.activity = activity;
        items = new ArrayList<>();
        this.handler = handler;
    }

    /**
     * A null argument empties the held list in place, and any other argument is kept by reference,
     * not copied. Both paths call notifyDataSetChanged so the rows are rebound.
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
        MyPlayActionHolder myPlayHolder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_my_play, null);
            myPlayHolder = new MyPlayActionHolder();
            myPlayHolder.timeTv = convertView.findViewById(R.id.time_tv);
            myPlayHolder.stateLayout = convertView.findViewById(R.id.state_ll);
            myPlayHolder.stateIcon = convertView.findViewById(R.id.state_iv);
            myPlayHolder.stateTv = convertView.findViewById(R.id.state_tv);
            myPlayHolder.nameTv = convertView.findViewById(R.id.name_tv);
            myPlayHolder.stopPlayTv = convertView.findViewById(R.id.stop_play_tv);
            myPlayHolder.lookPlayTv = convertView.findViewById(R.id.look_play_tv);
            myPlayHolder.startPlayTv = convertView.findViewById(R.id.start_play_tv);
            myPlayHolder.revisePlayTv = convertView.findViewById(R.id.revise_play_tv);
            myPlayHolder.auditPlayTv = convertView.findViewById(R.id.audit_play_tv);
            convertView.setTag(myPlayHolder);
        } else {
            myPlayHolder = (MyPlayActionHolder) convertView.getTag();
        }
        final MyPlayBean.ListBean bean = getBean(position);
        myPlayHolder.nameTv.setText(bean.getTitle());
        myPlayHolder.timeTv.setText("开始时间：" + DateFormatUtils.formatDateTime(bean.getStarttime()));

        // All buttons start hidden because rows are recycled. Without this, a row reused from a
        // running program would keep its stop button when it shows an ended entry.
        myPlayHolder.stopPlayTv.setVisibility(View.GONE);
        myPlayHolder.lookPlayTv.setVisibility(View.GONE);
        myPlayHolder.startPlayTv.setVisibility(View.GONE);
        myPlayHolder.revisePlayTv.setVisibility(View.GONE);
        myPlayHolder.auditPlayTv.setVisibility(View.GONE);
        // Status 0 (not started) offers start and edit, 1 (in progress) offers close and view, and
        // 2 (ended) offers view only. In states 0 and 1, showtype 1 also shows the audit button.
        if (bean.getStatus() == 0) {
            myPlayHolder.stateLayout.setBackgroundResource(R.drawable.my_play_start_bg);
            myPlayHolder.stateIcon.setBackgroundResource(R.drawable.my_play_start_cir);
            myPlayHolder.stateTv.setText("未开始");
            myPlayHolder.stateTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_yee));
            myPlayHolder.startPlayTv.setVisibility(View.VISIBLE);
            myPlayHolder.revisePlayTv.setVisibility(View.VISIBLE);
            if (bean.getShowtype() == 1) {
                myPlayHolder.auditPlayTv.setVisibility(View.VISIBLE);
            }
        } else if (bean.getStatus() == 1) {
            myPlayHolder.stateLayout.setBackgroundResource(R.drawable.my_play_playing_bg);
            myPlayHolder.stateIcon.setBackgroundResource(R.drawable.my_play_playing_cir);
            myPlayHolder.stateTv.setText("进行中");
            myPlayHolder.stateTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_green));
            myPlayHolder.stopPlayTv.setVisibility(View.VISIBLE);
            myPlayHolder.lookPlayTv.setVisibility(View.VISIBLE);
            if (bean.getShowtype() == 1) {
                myPlayHolder.auditPlayTv.setVisibility(View.VISIBLE);
            }
        } else if (bean.getStatus() == 2) {
            myPlayHolder.stateLayout.setBackgroundResource(R.drawable.my_play_end_bg);
            myPlayHolder.stateIcon.setBackgroundResource(R.drawable.my_play_end_cir);
            myPlayHolder.stateTv.setText("已结束");
            myPlayHolder.stateTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_AAAAAA));
            myPlayHolder.lookPlayTv.setVisibility(View.VISIBLE);
        }
        //审核报名
        myPlayHolder.auditPlayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toAuditApply(activity, bean.getShowid() + "");
            }
        });
        // The bean is stored in each button's tag so the shared onClick can recover which entry
        // was tapped without knowing the row position.
        myPlayHolder.startPlayTv.setTag(bean);
        myPlayHolder.revisePlayTv.setTag(bean);
        myPlayHolder.lookPlayTv.setTag(bean);
        myPlayHolder.stopPlayTv.setTag(bean);
        // The adapter itself is the listener, so one onClick serves all four buttons of every row.
        myPlayHolder.startPlayTv.setOnClickListener(this);
        myPlayHolder.revisePlayTv.setOnClickListener(this);
        myPlayHolder.lookPlayTv.setOnClickListener(this);
        myPlayHolder.stopPlayTv.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        MyPlayBean.ListBean bean = (MyPlayBean.ListBean) v.getTag();
        if (bean != null) {
            Message message = Message.obtain();
            message.obj = bean;
            switch (v.getId()) {
                case R.id.stop_play_tv:
                    if (bean.getStatus() == 1) {
                        message.what = STOP_PLAY_WHAT;
                    }
                    break;
                case R.id.look_play_tv:
                    message.what = LOOK_PLAY_WHAT;
                    break;
                case R.id.start_play_tv:
                    message.what = START_PLAY_WHAT;
                    break;
                case R.id.revise_play_tv:
                    message.what = REVISE_PLAY_WHAT;
                    break;
                default:
                    break;
            }
            // sendMessage queues the message on the handler's looper, so the owner handles the
            // action after this click returns, not during it.
            handler.sendMessage(message);
        }
    }

    static class MyPlayActionHolder {
        private TextView timeTv;
        private LinearLayout stateLayout;
        private ImageView stateIcon;
        private TextView stateTv;
        private TextView nameTv;
        private TextView stopPlayTv;
        private TextView lookPlayTv;
        private TextView startPlayTv;
        private TextView revisePlayTv;
        private TextView auditPlayTv;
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
