/*
 * Binds followed-lawyer entries to rows with an avatar, a user name and a lawyer name, and tapping
 * a row opens that lawyer's detail screen. Rows reuse a MyFollowHolder kept in the view's tag, and
 * a null list gives zero rows.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.MyFollowBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;

import java.util.List;

public class MyFollowAdapter extends BaseAdapter {
    /**
     * Must be an Activity. The row click casts it to Activity, so a plain Context would throw
     * ClassCastException on tap.
     */
    private Context context;
    private List<MyFollowBean.ListBean> items;

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public MyFollowAdapter(Context context, List<MyFollowBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyFollowHolder myFollowHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_follow, null);
            myFollowHolder = new MyFollowHolder();
            myFollowHolder.headIcon = convertView.findViewById(R.id.head_iv);
            myFollowHolder.userNameTv = convertView.findViewById(R.id.user_name_tv);
            myFollowHolder.lawyerNameTv = convertView.findViewById(R.id.lawyer_name_tv);
            convertView.setTag(myFollowHolder);
        } else {
            myFollowHolder = (MyFollowHolder) convertView.getTag();
        }
        final MyFollowBean.ListBean bean = getBean(position);
        // Image loading is handed to ImageLoaderUtils with the current entry's image URL and the
        // holder's avatar view on every bind.
        ImageLoaderUtils.display(bean.getImageurl(), myFollowHolder.headIcon);
        String userName = bean.getUsername();
        // If username is null or empty, the row shows Navigator.maskPhone applied to the mobile
        // value.
        if (!TextUtils.isEmpty(userName)) {
            myFollowHolder.userNameTv.setText(userName);
        } else {
            myFollowHolder.userNameTv.setText(Navigator.maskPhone(bean.getMobile()));
        }
        myFollowHolder.lawyerNameTv.setText(bean.getName());
        // The listener is reset on each bind and captures the final bean, so a recycled row opens
        // the lawyer of its current entry. Lawyerid becomes a String by appending "".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toLawyerDetail((Activity) context, bean.getLawyerid() + "", 1);
            }
        });
        return convertView;
    }

    static class MyFollowHolder {
        private ImageView headIcon;
        private TextView userNameTv;
        private TextView lawyerNameTv;
    }

    /**
     * Throws for a position outside 0..getCount()-1.
     */
    public MyFollowBean.ListBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }
}
