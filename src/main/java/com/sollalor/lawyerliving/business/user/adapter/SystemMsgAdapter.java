/*
 * Lists system messages in swipeable rows whose revealed delete button does not remove anything
 * itself: it posts a Message carrying the row's bean to the Handler given to the constructor,
 * leaving the removal to whoever handles that message. Items are replaced through setItems, which
 * also redraws the list. The swipe listeners of all rows share openSwipeLayout, so opening a
 * second row first closes the row opened earlier.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.MsgSystemBean;
import com.sollalor.lawyerliving.util.RelativeTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息，系统消息
 */
public class SystemMsgAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    /**
     * The what code the owner's Handler must match to recognise a delete request from this
     * adapter.
     */
    private final int deleteWhat = 80;
    /**
     * The layout that last reported through onOpen. It is shared by all rows, so only one row
     * is meant to stay open.
     */
    private SwipeLayout openSwipeLayout;
    private List<MsgSystemBean.ListBean> items;

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    /**
     * Starts with an empty ArrayList so getCount and getView work before the first setItems call.
     */
    public SystemMsgAdapter(Context context, Handler handler) {
        this.context = context;
        this.items = new ArrayList<>();
        this.handler = handler;
    }

    public void setItems(List<MsgSystemBean.ListBean> items) {
        // A null argument empties the current list in place rather than storing null; a non-null
        // list is kept by reference, so later changes to it need another notifyDataSetChanged.
        if (items == null) {
            this.items.clear();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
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
        SystemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_msg_system, null);
            holder = new SystemViewHolder();
            holder.swipeLayout = convertView.findViewById(R.id.item_sys_message_swipeLayout);
            holder.deleteTv = convertView.findViewById(R.id.item_sys_message_delete);
            holder.timeTv = convertView.findViewById(R.id.time_tv);
            holder.msgTv = convertView.findViewById(R.id.sys_msg_tv);
            convertView.setTag(holder);
        } else {
            holder = (SystemViewHolder) convertView.getTag();
        }

        MsgSystemBean.ListBean bean = getBean(position);
        holder.msgTv.setText(bean.getMsg());
        holder.timeTv.setText(RelativeTimeUtils.formatRelativeTime(bean.getCreatedtime()));
        // Tapping the surface of an open row closes it again.
        holder.swipeLayout.setClickToClose(true);
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // 另一条已展开时先把它收起
                if (null != openSwipeLayout && openSwipeLayout != layout) {
                    openSwipeLayout.close(true);
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // Remembered so that onStartOpen on another row can act on this layout first.
                openSwipeLayout = layout;
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }


        });

        // The bean is stored on the button at every bind and read back in onClick, so a recycled
        // row's button always sends the bean it currently shows.
        holder.deleteTv.setTag(bean);
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MsgSystemBean.ListBean bean = (MsgSystemBean.ListBean) view.getTag();

                // 删除
                Message message = Message.obtain();
                message.what = deleteWhat;
                message.obj = bean;
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    /**
     * The position must lie inside the list's range; the list is read directly with no check.
     */
    public MsgSystemBean.ListBean getBean(int position) {
        return items.get(position);
    }

    static class SystemViewHolder {
        SwipeLayout swipeLayout;
        TextView deleteTv;
        private TextView timeTv;
        private TextView msgTv;
    }

}
