/*
 * Adapter that shows each ListBean's name in an item_lawyer_position row. It keeps the caller's
 * list by reference, so items the caller adds appear after notifyDataSetChanged. Rows are recycled
 * through a view holder kept in the view tag.
 */
package com.sollalor.lawyerliving.business.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.login.bean.LawyerPositionBean;

import java.util.List;

public class LawyerPositionAdapter extends BaseAdapter {
    private Context context;
    private List<LawyerPositionBean.ListBean> items;

    public LawyerPositionAdapter(Context context, List<LawyerPositionBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemBean(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LawyerViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lawyer_position, null);
            holder = new LawyerViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        } else {
            holder = (LawyerViewHolder) convertView.getTag();
        }
        LawyerPositionBean.ListBean bean = getItemBean(position);
        holder.nameView.setText(bean.getName());
        return convertView;
    }

    static class LawyerViewHolder {
        TextView nameView;
    }


    public LawyerPositionBean.ListBean getItemBean(int position) {
        // There is no bounds check; a position at or past the list size makes List.get throw.
        return items.get(position);
    }
}
