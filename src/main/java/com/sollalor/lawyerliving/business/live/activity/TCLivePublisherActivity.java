/*
 * Runs the broadcaster screen. onCreate reads the room extra, starts IM auto-login, and then
 * starts the camera preview and publishing to the room's push URL. Stopping, whether by the stop
 * button or by Back, halts publishing and preview, tells the server the show has ended, and
 * finishes with the refresh result code whether that server call succeeds or fails. Publishing
 * pauses and resumes along with the activity.
 */
package com.sollalor.lawyerliving.business.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LiveApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.business.live.login.TlsLoginManager;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.DebugLog;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.LivePusher;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 开始直播：摄像头预览并推流，结束时通知服务器并返回 65 让列表刷新
 */
public class TCLivePublisherActivity extends TCBaseActivity implements View.OnClickListener,
        ITXLivePushListener, TlsLoginManager.LoginCallback {

    /**
     * Sent as the result code in place of RESULT_OK, so the caller has to check for 65 explicitly.
     */
    private final int refreshResultCode = 65;

    private TextView statusView;

    private WatchLiveBean watchLive;
    private LivePusher livePusher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_publisher);

        watchLive = (WatchLiveBean) getIntent().getSerializableExtra("WatchLive");

        statusView = (TextView) findViewById(R.id.live_status_tv);
        findViewById(R.id.live_stop_btn).setOnClickListener(this);

        // IM 登录
        TlsLoginManager loginManager = TlsLoginManager.getInstance(getApplicationContext());
        loginManager.setCallback(this);
        loginManager.tryAutoLogin();

        startPublish();
    }

    private void startPublish() {
        livePusher = new LivePusher(this);
        // Uses a default TXLivePushConfig; no settings are changed.
        livePusher.setConfig(new TXLivePushConfig());
        livePusher.setPushListener(this);
        // The preview starts before publishing, so the camera image shows even when the push URL
        // is rejected.
        livePusher.startPreview((TXCloudVideoView) findViewById(R.id.live_video_view));
        String url = watchLive != null ? watchLive.getPushurl() : null;
        // Only -1 is treated as a bad URL here; other return values pass silently.
        if (livePusher.startPublish(url) == -1) {
            showErrorDialog("推流地址不正确");
        }
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
            statusView.setText("直播中");
        } else if (event < 0) {
            showErrorDialog("推流失败，请检查网络后重试");
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    public void onLoginError(int code, String msg) {
        DebugLog.log("IM login error " + code + " " + msg);
    }

    @Override
    public void onLoginSuccess() {
        DebugLog.log("IM login success");
    }

    //结束直播：停止推流和预览，通知服务器结束，返回 65 让调用方刷新
    private void stopLive() {
        livePusher.stopPublish();
        livePusher.stopPreview();
        // Without a room, the server is sent show id 0.
        int showId = watchLive != null ? watchLive.getShowid() : 0;
        LiveApi.getInstance().stopLive(this, showId, UserSession.getLawyerId().intValue(), new OkHttpCallback(this, BaseBean.class) {
            @Override
            public void onSuccess(Object o) {
                close();
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                Toast.makeText(TCLivePublisherActivity.this, msg, Toast.LENGTH_SHORT).show();
                // The screen closes on failure too, after the toast, so the caller still receives
                // the refresh code.
                close();
            }
        });
    }

    private void close() {
        setResult(refreshResultCode);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_stop_btn:
                stopLive();
                break;
        }
    }

    /**
     * Back goes through stopLive instead of finishing directly, so leaving this way also ends the
     * show on the server.
     */
    @Override
    public void onBackPressed() {
        stopLive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pusher is created in onCreate, which always runs before onResume, so it exists here;
        // publishing resumes when the screen returns to the front.
        livePusher.resumePublish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        livePusher.pausePublish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TlsLoginManager.getInstance(getApplicationContext()).clearCallback();
    }
}
