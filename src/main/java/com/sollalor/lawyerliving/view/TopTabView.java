/*
 * Provides a two-tab switcher whose two clickable halves each hold a checkable label and an
 * underline. A click maps the tapped half to index 0 or 1 and calls selectTab. selectTab unchecks
 * both tabs and clears both lines, highlights the chosen one and then notifies the listener. Tab 0
 * is selected during construction.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.sollalor.lawyerliving.R;

/**
 * Top tab
 *
 */
public class TopTabView extends RelativeLayout implements View.OnClickListener {
    /**
     * Set through setOnTabItemClickListener; while it is null, selections change only the look.
     */
    public OnTabItemClickListener listener;
    private RelativeLayout leftLayout;
    private CheckedTextView leftText;
    private View leftLine;
    private RelativeLayout rightLayout;
    private CheckedTextView rightText;
    private View rightLine;

    public TopTabView(Context context) {
        super(context);
        initView(context);
    }

    public TopTabView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initView(context);
    }

    private void initView(final Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.top_tab_view, this);

        bindViews(itemView);
        // This runs before any listener can be attached, so the first selection of tab 0 is never
        // reported.
        selectTab(0);
    }

    private void bindViews(View view) {
        leftLayout = (RelativeLayout) view.findViewById(R.id.left_rl);
        leftText = (CheckedTextView) view.findViewById(R.id.left_text);
        leftLine = view.findViewById(R.id.left_line);
        rightLayout = (RelativeLayout) view.findViewById(R.id.right_rl);
        rightText = (CheckedTextView) view.findViewById(R.id.right_text);
        rightLine = view.findViewById(R.id.right_line);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    /**
     * Set the text of the two tabs
     *
     * @param leftTitle
     * @param rightTitle
     */
    public void setTabTexts(String leftTitle, String rightTitle) {

        if (!TextUtils.isEmpty(leftTitle)) {
            leftText.setText(leftTitle);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            rightText.setText(rightTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two tab containers have this view as their click listener, so other ids fall
        // through without any effect.
        switch (v.getId()) {
            case R.id.left_rl:
                selectTab(0);
                break;
            case R.id.right_rl:
                selectTab(1);
                break;
        }
    }

    /**
     * An index other than 0 or 1 leaves both tabs cleared, yet the listener is still told that
     * index. Selecting the tab that is already selected notifies the listener again.
     */
    public void selectTab(int index) {
        leftText.setChecked(false);
        leftLine.setBackgroundResource(R.color.color_empty);

        rightText.setChecked(false);
        rightLine.setBackgroundResource(R.color.color_empty);

        switch (index) {
            case 0:
                leftText.setChecked(true);
                leftLine.setBackgroundResource(R.color.color_app_style);
                break;
            case 1:
                rightText.setChecked(true);
                rightLine.setBackgroundResource(R.color.color_app_style);
                break;
        }

        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabItemClickListener {
        void onTabSelected(int position);
    }

}
