/*
 * Binds order entries to rows showing a user name, a title and the order's creation time. Rows
 * reuse a MyOrderHolder taken from the view's tag, and a null list gives zero rows.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.MyOrderBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    private Context context;
    private List<MyOrderBean.ListBean> items;

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public MyOrderAdapter(Context context, List<MyOrderBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyOrderHolder myOrderHolder = null;
        // Only a new row is inflated and has its three text views looked up. A recycled row gets
        // them back from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_order, null);
            myOrderHolder = new MyOrderHolder();
            myOrderHolder.userNameTv = convertView.findViewById(R.id.user_name_tv);
            myOrderHolder.playNameTv = convertView.findViewById(R.id.play_name_tv);
            myOrderHolder.timeTv = convertView.findViewById(R.id.time_tv);
            convertView.setTag(myOrderHolder);
        } else {
            myOrderHolder = (MyOrderHolder) convertView.getTag();
        }
        MyOrderBean.ListBean bean = getBean(position);
        // The maskPhone result is computed for every row, but it is shown only when username is
        // null or empty.
        String mobile = Navigator.maskPhone(bean.getMobile());
        String userName = "";
        if(!TextUtils.isEmpty(bean.getUsername())){
            userName =bean.getUsername();
        }else{
            userName = mobile;
        }
        myOrderHolder.userNameTv.setText(userName);
        myOrderHolder.playNameTv.setText(bean.getTitle());
        // The time shown is createdtime, not a start time.
        myOrderHolder.timeTv.setText(DateFormatUtils.formatDateTime(bean.getCreatedtime()));
        return convertView;
    }

    static class MyOrderHolder {
        private TextView userNameTv;
        private TextView playNameTv;
        private TextView timeTv;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
     */
    public MyOrderBean.ListBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }
}
