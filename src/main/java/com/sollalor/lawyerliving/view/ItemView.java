/*
 * A settings-style row with a title, left and right icons and a bottom divider. The two-argument
 * constructor reads the feifan attributes from XML to set the title, left icon and divider, while
 * the one-argument constructor keeps the layout's defaults. The parts are public fields, so
 * callers can change them after construction.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;

public class ItemView extends RelativeLayout {

    public TextView nameTv;
    public ImageView leftIv;
    public ImageView rightIv;
    public View bottomView;

    private void initView(Context context) {
        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_view, this);
        nameTv = (TextView) rootView.findViewById(R.id.item_name_tv);
        rightIv = (ImageView) rootView.findViewById(R.id.item_right_iv);
        leftIv = (ImageView) rootView.findViewById(R.id.item_left_iv);
        bottomView = rootView.findViewById(R.id.item_bottom_view);
    }

    public ItemView(Context context) {
        super(context);
        initView(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Inflation must come first, since the attribute values are applied to the views it finds.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.feifan);
        String title = type.getString(R.styleable.feifan_fItemTitle);
        Drawable icon = type.getDrawable(R.styleable.feifan_fLeftDrawable);
        boolean hideBottom = type.getBoolean(R.styleable.feifan_fHideLine, false);
        // All three values are read before recycling, which returns the array for reuse.
        type.recycle();
        bottomView.setVisibility(hideBottom ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            // The plain float overload uses sp units, and the size is changed only when a title is
            // given.
            nameTv.setTextSize(14);
            nameTv.setText(title);
        }
        // Without a left drawable, the icon view is GONE rather than left empty.
        if (icon != null) {
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            leftIv.setImageDrawable(icon);
            leftIv.setVisibility(View.VISIBLE);
        } else {
            leftIv.setVisibility(View.GONE);
        }
    }
}
