/*
 * Binds collection entries to rows showing a user name, a title and a formatted start time. Rows
 * are recycled through a MyCollectionHolder stored as the view's tag, and a null list counts as
 * zero rows.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.MyCollectionBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, held by reference, and may be null.
     */
    private List<MyCollectionBean.ListBean> items;

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public MyCollectionAdapter(Context context, List<MyCollectionBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCollectionHolder myCollectionHolder = null;
        // The three text views are inflated and looked up only for a new row. A recycled row takes
        // its holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_collection, null);
            myCollectionHolder = new MyCollectionHolder();
            myCollectionHolder.userNameTv = convertView.findViewById(R.id.user_name_tv);
            myCollectionHolder.playNameTv = convertView.findViewById(R.id.play_name_tv);
            myCollectionHolder.timeTv = convertView.findViewById(R.id.time_tv);
            convertView.setTag(myCollectionHolder);
        } else {
            myCollectionHolder = (MyCollectionHolder) convertView.getTag();
        }
        MyCollectionBean.ListBean bean = getBean(position);
        String userName = bean.getUsername();
        // TextUtils.isEmpty is true for both null and "". In either case the row shows the result
        // of Navigator.maskPhone on the mobile value instead.
        if (!TextUtils.isEmpty(userName)){
            myCollectionHolder.userNameTv.setText(userName);
        } else {
            myCollectionHolder.userNameTv.setText(Navigator.maskPhone(bean.getMobile()));
        }
        myCollectionHolder.playNameTv.setText(bean.getTitle());
        myCollectionHolder.timeTv.setText(DateFormatUtils.formatDateTime(bean.getStarttime()));
        return convertView;
    }

    static class MyCollectionHolder {
        private TextView userNameTv;
        private TextView playNameTv;
        private TextView timeTv;
    }

    /**
     * The position must be within 0..getCount()-1, otherwise the list throws.
     */
    public MyCollectionBean.ListBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }
}
