/*
 * Runs the viewer screen for one show. onCreate reads the show and room extras, builds the views,
 * starts IM auto-login with this activity as the callback, and then pulls the RTMP stream into the
 * video view. Comments and gifts go to the server through MessageApi, and a comment appears
 * locally as a danmaku only after the server accepts it. Hearts are throttled by a RateLimiter and
 * floated by an animator that is built lazily from the container's measured width. onDestroy stops
 * the player, releases the danmaku view and detaches this activity from the login manager.
 */
package com.sollalor.lawyerliving.business.live.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.bean.UserBean;
import com.sollalor.lawyerliving.business.home.bean.HomePlayBean;
import com.sollalor.lawyerliving.business.live.HeartAnimator.HeartAnimConfig;
import com.sollalor.lawyerliving.business.live.HeartFloatAnimator;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.business.live.login.DanmakuManager;
import com.sollalor.lawyerliving.business.live.login.RateLimiter;
import com.sollalor.lawyerliving.business.live.login.TlsLoginManager;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.DebugLog;
import com.sollalor.lawyerliving.util.DensityUtils;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 观看直播：拉流播放、弹幕评论、点赞飘心、送礼物
 */
public class TCLivePlayerActivity extends TCBaseActivity implements View.OnClickListener,
        ITXLivePlayListener, TlsLoginManager.LoginCallback {

    // rtmp 直播流
    private static final int PLAY_TYPE_LIVE_RTMP = 0;
    // 点赞频率：每 2 秒最多 5 颗心
    private static final int HEART_MAX_COUNT = 5;
    private static final int HEART_PERIOD_SECONDS = 2;

    private TextView statusView;
    private EditText commentEdit;
    private FrameLayout heartLayout;

    /**
     * watchLive supplies the stream URL and the show id used for comments and gifts; play only
     * sets the title.
     */
    private HomePlayBean.ListBean play;
    private WatchLiveBean watchLive;

    private TXLivePlayer livePlayer;
    private DanmakuManager danmakuManager;
    /**
     * Created along with the field, so configure in onCreate runs before any tap can reach
     * sendHeart.
     */
    private RateLimiter heartLimiter = new RateLimiter();
    /**
     * Built on the first heart tap rather than in onCreate, because its start point depends on the
     * heart container's measured width.
     */
    private HeartFloatAnimator heartAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);

        // Both extras are read before initViews, which needs play for the title.
        play = (HomePlayBean.ListBean) getIntent().getSerializableExtra("play");
        watchLive = (WatchLiveBean) getIntent().getSerializableExtra("WatchLive");

        initViews();
        // Allows at most HEART_MAX_COUNT hearts in each HEART_PERIOD_SECONDS. Taps beyond that are
        // dropped, not queued.
        heartLimiter.configure(HEART_MAX_COUNT, HEART_PERIOD_SECONDS);

        // IM 登录
        TlsLoginManager loginManager = TlsLoginManager.getInstance(getApplicationContext());
        // The callback is set before tryAutoLogin, so a result that arrives right away still
        // reaches this activity.
        loginManager.setCallback(this);
        loginManager.tryAutoLogin();

        // Playback does not wait for the IM login; the two proceed independently.
        startPlay();
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.live_title_tv);
        statusView = (TextView) findViewById(R.id.live_status_tv);
        commentEdit = (EditText) findViewById(R.id.live_comment_et);
        heartLayout = (FrameLayout) findViewById(R.id.live_heart_layout);

        // Without the play extra, the title keeps whatever text the layout gives it.
        if (play != null) {
            titleView.setText(play.getTitle());
        }

        danmakuManager = new DanmakuManager(this);
        danmakuManager.setPlayer((DanmakuView) findViewById(R.id.live_danmaku_view));

        findViewById(R.id.live_send_btn).setOnClickListener(this);
        findViewById(R.id.live_heart_btn).setOnClickListener(this);
        findViewById(R.id.live_gift_btn).setOnClickListener(this);
        findViewById(R.id.live_close_btn).setOnClickListener(this);
    }

    private void startPlay() {
        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView((TXCloudVideoView) findViewById(R.id.live_video_view));
        livePlayer.setPlayListener(this);
        // A missing room passes a null URL. Any non-zero return from startPlay shows the error
        // dialog.
        String url = watchLive != null ? watchLive.getPlayurl() : null;
        if (livePlayer.startPlay(url, PLAY_TYPE_LIVE_RTMP) != 0) {
            showErrorDialog("播放地址不正确");
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Negative event codes are errors; they and the normal end event all lead to the same
        // dialog.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            statusView.setText("直播中");
        } else if (event < 0 || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            showErrorDialog("直播已结束或网络连接断开");
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    public void onLoginError(int code, String msg) {
        // A failed IM login is only logged, and playback carries on.
        DebugLog.log("IM login error " + code + " " + msg);
    }

    @Override
    public void onLoginSuccess() {
        DebugLog.log("IM login success");
    }

    /**
     * Uses the room's id, not play's, for the comment and gift requests.
     */
    private String getShowId() {
        return String.valueOf(watchLive.getShowid());
    }

    //发送评论，成功后以弹幕显示
    private void sendComment() {
        // Trimmed so that input made only of spaces counts as empty.
        final String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        MessageApi.getInstance().sendComment(this, getShowId(), content, new OkHttpCallback(this, BaseBean.class) {
            @Override
            public void onSuccess(Object o) {
                // Cleared only on success, so a failed send keeps the text for another try.
                commentEdit.setText("");
                // The avatar comes from the login record and the name from the profile. When
                // either is not cached, postDanmaku receives null in its place.
                LoginBean login = UserSession.getLogin();
                UserBean user = UserSession.getUser();
                danmakuManager.postDanmaku(login != null ? login.getImageurl() : null,
                        user != null ? user.getUsername() : null, content);
            }

            @Override
            protected void onError(int code, String msg) {
                // The base handling runs first; the toast then shows the server's message.
                super.onError(code, msg);
                Toast.makeText(TCLivePlayerActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //点赞，超出频率的不飘心
    private void sendHeart() {
        if (!heartLimiter.tryAcquire()) {
            return;
        }
        // The heart is a 30dp square, and the same size is used to centre its start point.
        int size = DensityUtils.dp2px(30);
        if (heartAnimator == null) {
            // 容器量好尺寸后再生成动画配置：心从容器底部中间飘起
            TypedArray typedArray = obtainStyledAttributes(R.styleable.HeartLayout);
            // (width - size) / 2 centres the heart horizontally. For example, a 1080px container
            // with a 90px heart gives a startX of 495.
            HeartAnimConfig config = HeartAnimConfig.fromTypedArray(typedArray,
                    (heartLayout.getWidth() - size) / 2, DensityUtils.dp2px(10), 0, size, size);
            // Recycled straight after reading, as TypedArray requires.
            typedArray.recycle();
            // Moves the curve's base left by half its random horizontal range so the sway stays
            // centred on startX. With startX 495 and bezierXRand 200, xOffset is 395.
            config.xOffset = config.startX - config.bezierXRand / 2;
            heartAnimator = new HeartFloatAnimator(config);
        }
        // A new TextView is made for each tap, so several hearts can float at the same time.
        TextView heart = new TextView(this);
        heart.setText("♥");
        heart.setTextColor(Color.RED);
        heart.setTextSize(20);
        heart.setGravity(Gravity.CENTER);
        heartAnimator.animate(heart, heartLayout);
    }

    //送礼物，积分不足等错误显示服务器的提示
    private void sendGift() {
        MessageApi.getInstance().reward(this, getShowId(), new OkHttpCallback(this, BaseBean.class) {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(TCLivePlayerActivity.this, "赠送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                Toast.makeText(TCLivePlayerActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.live_send_btn:
                sendComment();
                break;
            case R.id.live_heart_btn:
                sendHeart();
                break;
            case R.id.live_gift_btn:
                sendGift();
                break;
            case R.id.live_close_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The danmaku view follows the activity lifecycle: it is resumed here and paused in
        // onPause.
        danmakuManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        danmakuManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        livePlayer.stopPlay(true);
        danmakuManager.release();
        // Detaches this activity so the login manager keeps no callback to it after destruction.
        TlsLoginManager.getInstance(getApplicationContext()).clearCallback();
    }
}
