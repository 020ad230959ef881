/*
 * Lists lives the user can start and forwards a start tap to the owning screen instead of acting
 * itself. Each row's start button sends a Message to the Handler passed in at construction, with
 * what set to clickWhat and obj set to the row's StartLive. setLives replaces the data and
 * redraws.
 */
package com.sollalor.lawyerliving.business.home.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.home.bean.OPlayerBean;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始直播列表的数据源
 */

public class StartLiveAdapter extends BaseAdapter {

    /**
     * The receiving Handler must test what against this same value to tell start taps apart from
     * its other messages.
     */
    private final int clickWhat = 0x10;
    private Activity activity;
    private List<OPlayerBean.StartLive> liveList;
    private Handler handler;

    public StartLiveAdapter(Activity activity, Handler handler) {
        this.activity = activity;
        liveList = new ArrayList<>();
        this.handler = handler;
    }

    public void setLives(List<OPlayerBean.StartLive> lives) {
        if (lives == null) {
            // A null argument clears the current list in place; if that list came from an earlier
            // setLives call, the caller's own list is emptied too.
            liveList.clear();
        } else {
            // Adopts the caller's list by reference, so later edits to it change what the adapter
            // shows.
            liveList = lives;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return liveList == null ? 0 : liveList.size();
    }

    @Override
    public Object getItem(int position) {
        return getLive(position);
    }

    public OPlayerBean.StartLive getLive(int position) {
        return liveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StartLiveHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_main_live, null);
            holder = new StartLiveHolder();
            holder.titleView = convertView.findViewById(R.id.item_start_live_title);
            holder.timeView = convertView.findViewById(R.id.item_start_live_time);
            holder.startView = convertView.findViewById(R.id.item_start_live_start);
            convertView.setTag(holder);
        } else {
            holder = (StartLiveHolder) convertView.getTag();
        }

        final OPlayerBean.StartLive startLive = getLive(position);

        holder.titleView.setText(startLive.getTitle());
        holder.timeView.setText(DateFormatUtils.formatDateTime(startLive.getStarttime()));

        holder.startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Message.obtain takes a pooled message. startLive is the final bean captured at
                // bind time, so a recycled row's new listener carries its new item.
                final Message msg = Message.obtain();
                msg.what = clickWhat;
                msg.obj = startLive;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    static class StartLiveHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView startView;
    }
}
