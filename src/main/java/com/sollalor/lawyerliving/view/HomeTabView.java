/*
 * A three-tab header that turns taps into tab indexes and leaves highlighting to the caller. Each
 * tab is a layout holding a checkable label and an underline. A tap on the layout maps to 0, 1 or
 * 2 and goes to the registered listener, while only setCurrentTab checks a label and colours its
 * underline. A tap therefore changes nothing on screen unless the listener calls setCurrentTab
 * back. Default labels are set during construction and can be replaced with setTabTexts.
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

public class HomeTabView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout leftTab;
    private CheckedTextView leftText;
    private View leftLine;

    private RelativeLayout middleTab;
    private CheckedTextView middleText;
    private View middleLine;

    private RelativeLayout rightTab;
    private CheckedTextView rightText;
    private View rightLine;

    /**
     * Public, so it can be assigned directly as well as through setOnTabItemClickListener; when it
     * is null, taps are dropped.
     */
    public OnTabItemClickListener tabItemClickListener;

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search its own children.
        View root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.home_tab_view, this);
        findViews(root);
    }

    private void findViews(View root) {
        leftTab = (RelativeLayout) root.findViewById(R.id.left_rl);
        leftText = (CheckedTextView) root.findViewById(R.id.left_text);
        leftLine = root.findViewById(R.id.left_line);

        middleTab = (RelativeLayout) root.findViewById(R.id.middle_rl);
        middleText = (CheckedTextView) root.findViewById(R.id.middle_text);
        middleLine = root.findViewById(R.id.middle_line);

        rightTab = (RelativeLayout) root.findViewById(R.id.right_rl);
        rightText = (CheckedTextView) root.findViewById(R.id.right_text);
        rightLine = root.findViewById(R.id.right_line);

        leftTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        // This runs only after all label fields are assigned; called earlier, setTabTexts would
        // hit null fields.
        setTabTexts("大众直播", "专业直播", "历史直播");
    }

    /**
     * A null or empty argument keeps that tab's current label, so one tab can be renamed by
     * passing null for the others.
     */
    public void setTabTexts(String left, String middle, String right) {
        if (!TextUtils.isEmpty(left)) {
            leftText.setText(left);
        }
        if (!TextUtils.isEmpty(middle)) {
            middleText.setText(middle);
        }
        if (!TextUtils.isEmpty(right)) {
            rightText.setText(right);
        }
    }

    public HomeTabView(Context context) {
        super(context);
        initView(context);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_rl:
            dispatchTabClick(0);
            break;
        case R.id.middle_rl:
            dispatchTabClick(1);
            break;
        case R.id.right_rl:
            dispatchTabClick(2);
            break;
        default:
            break;
        }
    }

    /**
     * Public, so code can fire a tab event without a tap; the position is passed on unchecked.
     */
    public void dispatchTabClick(int position) {
        if (tabItemClickListener != null) {
            tabItemClickListener.onTabItemClick(position);
        }
    }

    public void setCurrentTab(int position) {
        // All three tabs are cleared first so that at most one stays highlighted; a position
        // outside 0 to 2 leaves none highlighted.
        leftText.setChecked(false);
        leftLine.setBackgroundResource(R.color.color_empty);
        middleText.setChecked(false);
        middleLine.setBackgroundResource(R.color.color_empty);
        rightText.setChecked(false);
        rightLine.setBackgroundResource(R.color.color_empty);

        switch (position) {
        case 0:
            leftText.setChecked(true);
            leftLine.setBackgroundResource(R.color.color_app_style);
            break;
        case 1:
            middleText.setChecked(true);
            middleLine.setBackgroundResource(R.color.color_app_style);
            break;
        case 2:
            rightText.setChecked(true);
            rightLine.setBackgroundResource(R.color.color_app_style);
            break;
        default:
            break;
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener tabItemClickListener) {
        this.tabItemClickListener = tabItemClickListener;
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int position);
    }
}
