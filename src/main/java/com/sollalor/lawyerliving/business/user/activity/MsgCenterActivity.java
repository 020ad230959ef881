/*
 * Shows the counts of leaving messages and system messages from MessageApi.getMyNum. The counts
 * are fetched on create and again whenever either message list screen returns. Each reply updates
 * both labels and stores their sum under "UnreadMsgCount" in shared prefs. Destroying the screen
 * dispatches 1 to the callback registered under MainActivity's name.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.business.user.bean.MsgCenterBean;
import com.sollalor.lawyerliving.ui.CallbackManager;
import com.sollalor.lawyerliving.ui.activity.MainActivity;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.storage.SharedPrefsUtils;
import com.sollalor.lawyerliving.view.TopBarView;

public class MsgCenterActivity extends TranslucentBarsActivity implements View.OnClickListener {

    private TopBarView topBar;

    private RelativeLayout leavingMsgLayout;
    private TextView leavingMsgText;

    private RelativeLayout sysMsgLayout;
    private TextView sysMsgText;

    private int messageCount;
    private int systemMsgCount;

    /**
     * Used for both child screens. onActivityResult matches the literal 32, so changing this value
     * needs that case changed too.
     */
    private final int requestCode = 32;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        setListeners();
        loadCounts();
    }

    private void findViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        leavingMsgLayout = (RelativeLayout) findViewById(R.id.Leaving_msg_rl);
        leavingMsgText = (TextView) findViewById(R.id.Leaving_msg_tv);
        sysMsgLayout = (RelativeLayout) findViewById(R.id.sys_msg_rl);
        sysMsgText = (TextView) findViewById(R.id.sys_msg_tv);
    }

    private void setListeners() {
        leavingMsgLayout.setOnClickListener(this);
        sysMsgLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Leaving_msg_rl:
                // Started for a result only so that returning triggers a fresh count.
                startActivityForResult(new Intent(this, MsgLeavingActivity.class), requestCode);
                break;
            case R.id.sys_msg_rl:
                startActivityForResult(new Intent(this, MsgSystemActivity.class), requestCode);
                break;
        }
    }

    private void loadCounts() {
        MessageApi.getInstance().getMyNum(this, new OkHttpCallback(this, MsgCenterBean.class) {
            @Override
            public void onSuccess(Object bean) {
                handleCounts((MsgCenterBean) bean);
            }

            @Override
            protected void onError(int code, String msg) {
            }

            public void handleCounts(MsgCenterBean bean) {
                // A null reply leaves the labels and the stored total as they were.
                if (null != bean) {
                    bindCounts(bean);
                }
            }
        });
    }

    private void bindCounts(MsgCenterBean bean) {
        messageCount = bean.getMessage();
        systemMsgCount = bean.getSystemmsg();
        // Example: 3 messages and 2 system messages store 5, and the labels show 3 and 2.
        SharedPrefsUtils.putInt("UnreadMsgCount",messageCount+systemMsgCount,this);
        leavingMsgText.setText("留言（" + messageCount + "）");
        sysMsgText.setText("系统消息（" + systemMsgCount + "）");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so any return, including back, reloads the counts.
        switch (requestCode) {
            case 32:
                loadCounts();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, so whatever is registered under MainActivity's name is notified
        // each time this screen closes.
        CallbackManager.getInstance().dispatch(MainActivity.class.getSimpleName(), 1);
        super.onDestroy();
    }
}
