/*
 * Binds a list of points-detail entries to rows of item_integral_detail, each showing the entry's
 * message, its created time formatted by DateFormatUtils and its integral value. getView reuses
 * recycled rows through the IntegralViewHolder kept in each view's tag. getItem and getBean read
 * straight from the list handed to the constructor, so the caller keeps owning that list and must
 * call notifyDataSetChanged after changing it.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.IntegralDetailBean;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.List;

/**
 * 积分明细 Adapter
 */
public class IntegralDetailAdapter extends BaseAdapter {

    private Activity activity;
    private List<IntegralDetailBean.ListBean> items;

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    public IntegralDetailAdapter(Activity activity, List<IntegralDetailBean.ListBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows rather than failing here.
        return (null == items) ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        IntegralViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled row takes the
        // holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_integral_detail, null);
            holder = new IntegralViewHolder();
            holder.nameTv = convertView.findViewById(R.id.name_tv);
            holder.timeTv = convertView.findViewById(R.id.time_tv);
            holder.integralTv = convertView.findViewById(R.id.integral_tv);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (IntegralViewHolder) convertView.getTag();
        }

        IntegralDetailBean.ListBean bean = getBean(position);
        holder.nameTv.setText(bean.getMsg());
        holder.timeTv.setText(DateFormatUtils.formatDateTime(bean.getCreatedtime()));
        holder.integralTv.setText(bean.getIntegral());
        return convertView;
    }

    public IntegralDetailBean.ListBean getBean(int position) {
        // The position must lie inside the list's range; the list is read directly with no check.
        return items.get(position);
    }

    static class IntegralViewHolder {
        private TextView nameTv;
        private TextView timeTv;
        private TextView integralTv;
        private View lineView;
    }

}
