/*
 * Renders the list of message threads, each row showing an avatar, a display name, the message
 * text, a relative time and a dot driven by the bean's type. The name is the username when
 * present, otherwise the mobile number masked by Navigator.maskPhone. Rows reuse their views
 * through the LeavingViewHolder stored in the tag, and items are read straight from the caller's
 * list, so the caller must call notifyDataSetChanged after changing it.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.MsgLeavingBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.RelativeTimeUtils;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;

import java.util.List;

/**
 * 消息，留言列表
 */
public class LeavingMsgAdapter extends BaseAdapter {

    private Context context;
    private List<MsgLeavingBean.ListBean> items;

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    public LeavingMsgAdapter(Context context, List<MsgLeavingBean.ListBean> items) {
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
        LeavingViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_msg_leaving, null);
            holder = new LeavingViewHolder();
            holder.unreadDot = convertView.findViewById(R.id.unread_dot);
            holder.headIv = convertView.findViewById(R.id.head_iv);
            holder.nameTv = convertView.findViewById(R.id.name_tv);
            holder.timeTv = convertView.findViewById(R.id.time_tv);
            holder.contentTv = convertView.findViewById(R.id.content_tv);
            convertView.setTag(holder);
        } else {
            holder = (LeavingViewHolder) convertView.getTag();
        }

        MsgLeavingBean.ListBean bean = getBean(position);
        ImageLoaderUtils.display(bean.getImageurl(), holder.headIv);

        // 无昵称时显示打码后的电话
        String maskPhone = Navigator.maskPhone(bean.getMobile());

        String name = "";
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the masked phone.
        if (!TextUtils.isEmpty(bean.getUsername())) {
            name = bean.getUsername();
        } else {
            name = maskPhone;
        }
        holder.nameTv.setText(name);
        holder.contentTv.setText(bean.getMsg());
        holder.timeTv.setText(RelativeTimeUtils.formatRelativeTime(bean.getCreatedtime()));

        // Type 0 shows the dot and any other value hides it; both branches set visibility so a
        // recycled row cannot keep a stale dot.
        if (bean.getType() == 0) {
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The position must lie inside the list's range; the list is read directly with no check.
     */
    public MsgLeavingBean.ListBean getBean(int position) {
        return items.get(position);
    }

    static class LeavingViewHolder {
        View unreadDot;
        private ImageView headIv;
        private TextView nameTv;
        private TextView timeTv;
        private TextView contentTv;
    }

}
