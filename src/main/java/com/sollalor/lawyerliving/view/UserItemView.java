/*
 * Builds a profile menu row with an icon, a name, an optional number, a right-hand arrow and two
 * alternative divider lines. Every constructor routes through initAttrs, which inflates the row
 * first and then applies the icon, name and number-visibility attributes. After that, callers can
 * update the number or switch to the full-width divider.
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

public class UserItemView extends RelativeLayout {

    private ImageView icon;
    private TextView nameText;
    private TextView numText;
    private ImageView rightIcon;
    private View paddingLine;
    private View fullLine;

    public UserItemView(Context context) {
        super(context);
        // With null attributes, every attribute takes its fallback, so the number stays visible
        // and the name and icon come from the layout.
        initAttrs(context, null, 0);
    }

    public UserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public UserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {

        this.initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserItem);

        String nameString = typedArray.getString(R.styleable.UserItem_uiName);

        Drawable iconDrawable = typedArray.getDrawable(R.styleable.UserItem_uiIcon);

        // The uiShowNumber attribute, true by default, decides whether numText is visible or GONE.
        boolean isFullLine = typedArray.getBoolean(R.styleable.UserItem_uiShowNumber, true);
        typedArray.recycle();

        // An empty or missing name leaves the layout's text in place.
        if (!TextUtils.isEmpty(nameString)) {
            nameText.setText(nameString);
        }

        numText.setVisibility(isFullLine ? VISIBLE : GONE);
        if (iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
        }

    }

    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.user_item_view, this);
        this.icon = (ImageView) itemView.findViewById(R.id.user_item_iv);
        this.nameText = (TextView) itemView.findViewById(R.id.user_name_tv);
        this.numText = (TextView) itemView.findViewById(R.id.user_num_tv);
        this.rightIcon = (ImageView) itemView.findViewById(R.id.user_right_iv);
        this.paddingLine = itemView.findViewById(R.id.padding_line);
        this.fullLine = itemView.findViewById(R.id.full_line);
    }

    /**
     * Swaps the padded divider for the full-width one; nothing in this view switches back.
     */
    public void showFullLine() {
        this.paddingLine.setVisibility(GONE);
        this.fullLine.setVisibility(VISIBLE);
    }

    /**
     * The text is set even when the number row is hidden, so it appears only if numText is
     * VISIBLE.
     */
    public void setNum(String num) {
        this.numText.setText(num);
    }
}
