/*
 * Builds a title bar inside a RelativeLayout: it inflates a layout, then styles it from XML
 * attributes, with left, middle, right and far-right slots. Text is applied only when the
 * attribute is non-empty, so the inflated layout keeps its own defaults otherwise. Each drawable
 * is sized to its minimum bounds before it is attached. The left slot falls back to a back icon
 * when it has neither text nor drawable. Tapping the left slot calls onBackPressed on the host
 * Activity.
 */
package com.sollalor.lawyerliving.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;

/**
 * Top Bar
 *
 */
public class TopBarView extends RelativeLayout {

    public RelativeLayout topBarLayout;
    public TextView leftText;
    public TextView leftText2;
    public TextView middleText;
    public TextView rightText;
    public TextView rightRightText;
    /**
     * Public fields so callers can change text, visibility or listeners after construction; they
     * are set only once initView has run.
     */
    public MsgView msgView;

    /**
     * Without an AttributeSet no styling runs, so colours, texts and icons come only from the
     * inflated layout, though the left slot still goes back on tap.
     */
    public TopBarView(Context context) {
        super(context);
        initView(context);
    }

    public TopBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come first, because every step below writes to the views that initView
        // looks up.
        this.initView(context);

        // Colours default to color_app_style for the background and white for the text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.feifan);

        String leftString = typedArray.getString(R.styleable.feifan_fLeftText);

        String middleString = typedArray.getString(R.styleable.feifan_fMiddleText);

        String rightString = typedArray.getString(R.styleable.feifan_fRightText);

        Drawable leftStringDrawable = typedArray.getDrawable(R.styleable.feifan_fLeftDrawable);

        Drawable rightStringDrawable = typedArray.getDrawable(R.styleable.feifan_fRightDrawable);

        Drawable middleStringDrawable = typedArray.getDrawable(R.styleable.feifan_fMiddleDrawable);

        Drawable rightRightPic = typedArray.getDrawable(R.styleable.feifan_fFarRightDrawable);

        int backgroundColor = typedArray.getColor(R.styleable.feifan_fBackgroundColor, context.getResources().getColor(R.color
                .color_app_style));

        int leftTextColor = typedArray.getColor(R.styleable.feifan_fLeftTextColor, context.getResources().getColor(R.color
                .colorWhite));

        int middleTextColor = typedArray.getColor(R.styleable.feifan_fMiddleTextColor, context.getResources().getColor(R.color
                .colorWhite));

        int rightTextColor = typedArray.getColor(R.styleable.feifan_fRightTextColor, context.getResources().getColor(R.color
                .colorWhite));

        // Every value is read into a local before the TypedArray is recycled, since it must not be
        // used after recycle.
        typedArray.recycle();

        topBarLayout.setBackgroundColor(backgroundColor);
        leftText.setTextColor(leftTextColor);
        middleText.setTextColor(middleTextColor);
        rightText.setTextColor(rightTextColor);

        // An empty or missing attribute leaves the text from the layout unchanged instead of
        // clearing it.
        if (!TextUtils.isEmpty(leftString)) {
            leftText.setText(leftString);
        }
        if (!TextUtils.isEmpty(rightString)) {
            rightText.setText(rightString);
        }
        if (!TextUtils.isEmpty(middleString)) {
            middleText.setText(middleString);
        }

        if (leftStringDrawable != null) {
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to its minimum size first.
            leftStringDrawable.setBounds(0, 0, leftStringDrawable.getMinimumWidth(), leftStringDrawable.getMinimumHeight());// 设置边界
            leftText.setCompoundDrawables(leftStringDrawable, null, null, null);
        } else {
            // The default back icon is used only when there is neither a left drawable nor left
            // text, so a text-only left slot shows just its text.
            if (TextUtils.isEmpty(leftString)) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_back);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
                leftText.setCompoundDrawables(drawable, null, null, null);
            }
        }

        if (middleStringDrawable != null) {
            middleStringDrawable.setBounds(0, 0, middleStringDrawable.getMinimumWidth(), middleStringDrawable.getMinimumHeight());// 设置边界
            middleText.setCompoundDrawables(middleStringDrawable, null, null, null);
        }

        if (rightStringDrawable != null) {
            rightStringDrawable.setBounds(0, 0, rightStringDrawable.getMinimumWidth(), rightStringDrawable.getMinimumHeight());// 设置边界
            rightText.setCompoundDrawables(rightStringDrawable, null, null, null);
        }

        // The far-right view is made visible only when its drawable is supplied; otherwise it
        // keeps the visibility from the layout.
        if (rightRightPic != null) {
            rightRightPic.setBounds(0, 0, rightRightPic.getMinimumWidth(), rightRightPic.getMinimumHeight());// 设置边界
            rightRightText.setCompoundDrawables(rightRightPic, null, null, null);
            rightRightText.setVisibility(View.VISIBLE);
        }
    }

    private void initView(final Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views to this layout, so the returned
        // view is this view itself.
        View topBarView = inflater.inflate(R.layout.view_topbar, this);
        this.topBarLayout = (RelativeLayout) topBarView.findViewById(R.id.topbar_rl);
        this.leftText = (TextView) topBarView.findViewById(R.id.topbar_left_tv);
        this.leftText2 = (TextView) topBarView.findViewById(R.id.topbar_left_tv2);
        this.middleText = (TextView) topBarView.findViewById(R.id.topbar_middle_tv);
        this.rightText = (TextView) topBarView.findViewById(R.id.topbar_right_tv);
        this.rightRightText = (TextView) topBarView.findViewById(R.id.topbar_right_tv_right);
        this.msgView = (MsgView) topBarView.findViewById(R.id.msg_view);

        this.leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor's context must be an Activity; any other context makes this cast
                // throw ClassCastException when the left slot is tapped.
                Activity activity = (Activity) context;
                activity.onBackPressed();
            }
        });
    }
}
