/*
 * Shows the current lawyer's gift summary: the number of gifts received and the number given. The
 * counts are fetched once in onCreate from GiftApi.getGifts, using UserSession.getLawyerId.
 * Tapping the received row opens GiftReceivedActivity and tapping the sent row opens
 * GiftPresentActivity. The received, sent and detail rows are all registered with the same
 * onClick.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.GiftApi;
import com.sollalor.lawyerliving.business.user.bean.GiftPandectBean;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;

/**
 * 我的 - 我的礼物
 */
public class GiftActivity extends TranslucentBarsActivity implements View.OnClickListener {

    private LinearLayout receivedLayout;
    private TextView receivedNum;

    private LinearLayout sendLayout;
    private TextView sendNum;

    private LinearLayout detailLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gift;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadPandect();
    }

    private void initViews() {
        receivedLayout = (LinearLayout) findViewById(R.id.gift_received_layout);
        receivedNum = (TextView) findViewById(R.id.gift_received_num);
        sendLayout = (LinearLayout) findViewById(R.id.gift_send_layout);
        sendNum = (TextView) findViewById(R.id.gift_send_num);

        detailLayout = (LinearLayout) findViewById(R.id.gift_detail_layout);

        // All three rows share this activity as their listener, and onClick tells them apart by
        // view id.
        receivedLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
    }

    private void loadPandect() {
        // Made only from onCreate, so the counts are not reloaded when returning from the list
        // screens.
        GiftApi.getInstance().getGifts(this, UserSession.getLawyerId(), new OkHttpCallback(this, GiftPandectBean.class) {
            @Override
            public void onSuccess(Object o) {
                onPandectLoaded((GiftPandectBean) o);
            }

            public void onPandectLoaded(GiftPandectBean bean) {
                showPandect(bean);
            }

            @Override
            protected void onError(int statusCode, String error) {
                // On failure only the base error handling runs, and both counts keep their layout
                // text.
                super.onError(statusCode, error);
            }
        });
    }

    private void showPandect(GiftPandectBean bean) {
        // getReceiv fills the received count and getGive the sent count. String.valueOf turns
        // each into text, so setText never reads a number as a string resource id.
        receivedNum.setText(String.valueOf(bean.getReceiv()));
        sendNum.setText(String.valueOf(bean.getGive()));
    }

    @Override
    public void onClick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.gift_received_layout:
                // A plain start with no extras; the received list screen loads its own data.
                it = new Intent(this, GiftReceivedActivity.class);
                startActivity(it);
                break;
            case R.id.gift_send_layout:
                // Opens the list of gifts the user has given, which requests type 1 from
                // GiftApi.getGiftDetail.
                it = new Intent(this, GiftPresentActivity.class);
                startActivity(it);
                break;
        }
    }
}
