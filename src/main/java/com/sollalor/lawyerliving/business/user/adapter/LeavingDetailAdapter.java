/*
 * Shows one message conversation as chat bubbles: each MsgLeavingDetailBean becomes a row with a
 * relative timestamp and either a right-hand panel for a message sent by the logged-in user or a
 * left-hand panel for the other party. The right side takes its avatar from the current login in
 * UserSession, the left side from the bean's own image URL, both loaded through ImageLoaderUtils.
 * Rows are recycled through the LeavingDetailViewHolder kept in each view's tag, and the list
 * passed to the constructor is read directly.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.MsgLeavingDetailBean;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.RelativeTimeUtils;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;

import java.util.List;

/**
 * 消息，留言详情
 */
public class LeavingDetailAdapter extends BaseAdapter {

    private Context context;
    private List<MsgLeavingDetailBean> items;

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    public LeavingDetailAdapter(Context context, List<MsgLeavingDetailBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return (null == items) ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LeavingDetailViewHolder holder;
        if (convertView == null) {
            // Only a fresh row is inflated and has its seven views looked up; a recycled row
            // reuses the holder from its tag.
            convertView = View.inflate(context, R.layout.item_msg_leaving_detail, null);
            holder = new LeavingDetailViewHolder();
            holder.timeTv = convertView.findViewById(R.id.time_tv);
            holder.leftPanel = convertView.findViewById(R.id.leftPanel);
            holder.leftHead = convertView.findViewById(R.id.leftHead);
            holder.leftMessage = convertView.findViewById(R.id.leftMessage);
            holder.rightPanel = convertView.findViewById(R.id.rightPanel);
            holder.rightHead = convertView.findViewById(R.id.rightHead);
            holder.rightMessage = convertView.findViewById(R.id.rightMessage);
            convertView.setTag(holder);
        } else {
            holder = (LeavingDetailViewHolder) convertView.getTag();
        }

        MsgLeavingDetailBean bean = getBean(position);
        holder.timeTv.setText(RelativeTimeUtils.formatRelativeTime(bean.getCreatedtime()));

        // Both panels are hidden first and exactly one is shown again, so a recycled row never
        // keeps the other side's bubble visible.
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);

        // isor 1 puts the message on the right; any other value, including 0, puts it on the left.
        if (1 == bean.getIsor()) { // 当前登录用户发的消息
            holder.rightPanel.setVisibility(View.VISIBLE);
            // Needs a logged-in session, since the avatar is read from UserSession.getLogin() on
            // every bind of an own message.
            ImageLoaderUtils.display(UserSession.getLogin().getImageurl(), holder.rightHead);
            holder.rightMessage.setText(bean.getMsg());
        } else {
            holder.leftPanel.setVisibility(View.VISIBLE);
            ImageLoaderUtils.display(bean.getImageurl(), holder.leftHead);
            holder.leftMessage.setText(bean.getMsg());
        }

        return convertView;
    }

    /**
     * The position must lie inside the list's range; the list is read directly with no check.
     */
    public MsgLeavingDetailBean getBean(int position) {
        return items.get(position);
    }

    static class LeavingDetailViewHolder {
        private TextView timeTv;
        private RelativeLayout leftPanel;
        private ImageView leftHead;
        private TextView leftMessage;
        private RelativeLayout rightPanel;
        private ImageView rightHead;
        private TextView rightMessage;
    }

}
