/*
 * A message row holding a checkable label whose checked state comes from FeatureFlags.isAllowed
 * when the view is built. The state is read once, so later flag changes show only in new
 * instances. setFromPage only stores its value in fromPage.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.util.FeatureFlags;

public class MsgView extends RelativeLayout {
    
    /**
     * Public, so callers can read or change the checked state directly.
     */
    public CheckedTextView sysMsgCheck;
    private RelativeLayout msgLayout;
    
    public final int msgTypeOne = 1;
    public final int msgTypeTwo = 2;
    public final int msgTypeThree = 3;
    public final int msgTypeFour = 4;
    public final int msgTypeFive = 5;
    public final int msgTypeSix = 6;
    
    
    private int fromPage = 0;
    
    public MsgView(Context context) {
        super(context);
        initView(context);
    }
    
    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_msg, this);
        sysMsgCheck = (CheckedTextView) rootView.findViewById(R.id.sys_msg_ctv);
        msgLayout = (RelativeLayout) rootView.findViewById(R.id.msg_rl);
        // The listener's body is empty; setting it makes the row clickable, so taps are consumed
        // here instead of reaching views behind it.
        msgLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        sysMsgCheck.setChecked(FeatureFlags.isAllowed());
    }
    
    public void setFromPage(int value) {
        fromPage = value;
    }
}
