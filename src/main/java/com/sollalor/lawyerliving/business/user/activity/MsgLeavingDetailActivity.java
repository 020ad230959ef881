/*
 * Shows the conversation with the id passed as "fid" and lets the user send a new message to it.
 * onCreate runs initViews and setListeners before initIntentData, which writes the title into
 * topBar; loadMessages runs after it because it needs lawyerId. Fetched history and locally built
 * sent messages share msgList, which refreshAdapter binds on first use and then notifies,
 * scrolling to the last row each time. A sent message is not fetched again: it is built from the
 * send response's timestamp and the text that was submitted.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.business.user.adapter.LeavingDetailAdapter;
import com.sollalor.lawyerliving.business.user.bean.MsgLeavingDetailBean;
import com.sollalor.lawyerliving.business.user.bean.SendMsgBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.AutoLoadListView;
import com.sollalor.lawyerliving.view.EmojiEditTextForSingleLine;
import com.sollalor.lawyerliving.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class MsgLeavingDetailActivity extends TranslucentBarsActivity implements View.OnClickListener{

    private TopBarView topBar;
    private LinearLayout inputLayout;
    private EmojiEditTextForSingleLine inputEdit;
    private TextView sendView;
    private AutoLoadListView listView;


    private LeavingDetailAdapter adapter;
    /**
     * msgList is only ever appended to here, by the history load and by each successful send; it
     * is never cleared.
     */
    private List<MsgLeavingDetailBean> msgList = new ArrayList<>();

    // intent
    private String userName;
    /**
     * Read from the "fid" extra and passed unchanged to getChat and addMessage; it is null if the
     * extra is missing.
     */
    private String lawyerId;

    /**
     * Overwritten by every send; the callbacks use their own captured copy instead of this field.
     */
    private String inputText;       // 输入框内容



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        setListeners();

        // Must come before loadMessages, which sends lawyerId, and after initViews, because it
        // writes into topBar.
        initIntentData();
        loadMessages();
    }

    /**
     * 处理意图数据
     */
    private void initIntentData(){
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        lawyerId = intent.getStringExtra("fid");
        topBar.middleText.setText(userName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_leaving_detail;
    }

    private void initViews() {

        topBar = (TopBarView) findViewById(R.id.top_bar);
        inputLayout = (LinearLayout) findViewById(R.id.input_ll);
        inputEdit = (EmojiEditTextForSingleLine) findViewById(R.id.input_et);
        sendView = (TextView) findViewById(R.id.send_tv);
        listView = (AutoLoadListView) findViewById(R.id.lv);


    }

    private void setListeners() {
        sendView.setOnClickListener(this);
        topBar.rightText.setOnClickListener(this);
    }

    /**
     * listener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_tv:
                sendMessage();
                break;
        }
    }

    /**
     * 发送信息
     *
     */
    private void sendMessage() {

        inputText = inputEdit.getText().toString();

        // isEmpty rejects only null and "". Whitespace such as "  " is still sent.
        if(TextUtils.isEmpty(inputText)){
            Toast.makeText(this, "留言内容不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The success callback appends this send's own text: the field holds the latest send's.
        final String sentText = inputText;
        MessageApi.getInstance().addMessage(this, lawyerId, inputText, new OkHttpCallback(this, SendMsgBean.class) {

            @Override
            public void onSuccess(Object o) {
                onSuccess((SendMsgBean) o);
            }

            public void onSuccess(SendMsgBean msgBean) {

                // Uses the text captured when this request started, not whatever is in the input
                // box now.
                appendSentMessage(msgBean, sentText);
            }

            @Override
            protected void onError(int resultCode, String message) {
                Toast.makeText(MsgLeavingDetailActivity.this, "留言失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * append sent message
     */
    private void appendSentMessage(SendMsgBean msgBean,String msg){
        // The input is cleared only on success, so after a failed send the typed text stays in the
        // box for another try.
        inputEdit.setText("");
        MsgLeavingDetailBean detailBean = new MsgLeavingDetailBean();
        // The timestamp comes from the server's send response, not from the device clock.
        detailBean.setCreatedtime(msgBean.getCreatedtime());
        detailBean.setIsor(1);
        detailBean.setMsg(msg);
        msgList.add(detailBean);
        // the adapter is still missing when loading the chat failed
        refreshAdapter();
    }

    /**
     * 加载信息
     */
    private void loadMessages(){
        // The history arrives through onListSuccess; the typed onSuccess below is left empty.
        MessageApi.getInstance().getChat(this, lawyerId, new OkHttpCallback(this, MsgLeavingDetailBean.class) {

            @Override
            public void onSuccess(Object o) {
                onSuccess((MsgLeavingDetailBean) o);
            }

            public void onSuccess(MsgLeavingDetailBean msgLeavingDetailBean) {
            }

            @Override
            public void onListSuccess(List list) {

                // A null or empty list adds nothing, but refreshAdapter still runs so the list
                // view gets its adapter.
                if(list!=null && list.size()>0){
                    msgList.addAll(list);
                }
                refreshAdapter();
                onMessagesLoaded();


            }

            @Override
            protected void onError(int resultCode, String message) {

                Toast.makeText(MsgLeavingDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onMessagesLoaded(){

    }

    /**
     * 刷新list
     */
    private void refreshAdapter(){
        // The first call creates the adapter over msgList; every later call, from a load or a
        // send, only notifies it.
        if(adapter==null){
            adapter = new LeavingDetailAdapter(this, msgList);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

        // Scrolls to the newest row: with 5 rows, getCount()-1 selects position 4.
        listView.setSelection(listView.getCount()-1);
    }
}
