package com.sollalor.lawyerliving;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalor.lawyerliving.api.LiveApi;
import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.bean.UserBean;
import com.sollalor.lawyerliving.business.home.activity.OPlayerActivity;
import com.sollalor.lawyerliving.business.live.activity.SearchLiveActivity;
import com.sollalor.lawyerliving.business.live.activity.TCLivePlayerActivity;
import com.sollalor.lawyerliving.business.live.activity.TCLivePublisherActivity;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.business.live.login.DanmakuManager;
import com.sollalor.lawyerliving.business.live.login.RateLimiter;
import com.sollalor.lawyerliving.business.live.widget.DrawableSpanHolder;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.business.user.activity.MyPlayActivity;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;

import com.tencent.rtmp.LivePusher;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24 watch and J25 broadcast through the live screens and the server stand-in, then the rules
 * under them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest {
    /**
     * Every account these helpers register uses this password, so logIn needs only the phone.
     */
    static final String PWD = "123456";

    @Before
    public void setUp() {
        Host.server();
        UserSession.clearSession();
        Host.realViews(true);
    }

    @After
    public void tearDown() {
        Host.realViews(false);
    }

    @Test
    public void watch() throws Exception {
        LoginBean lawyer = signUp("13600000101", true, null);
        addShow(lawyer, "J24 劳动合同答疑");
        signUp("13600000102", false, "小王");
        TCLivePlayerActivity player = watch("J24 劳动合同答疑");
        assertEquals("直播中", text(player, R.id.live_status_tv));

        // 评论：空的被拒，两条以弹幕显示
        player.findViewById(R.id.live_send_btn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        comment(player, "加班费怎么算");
        comment(player, "试用期能辞退吗");
        DanmakuView danmakuView = (DanmakuView) player.findViewById(R.id.live_danmaku_view);
        // Each danmaku reads bitmap, then the sender's name, then the message, in sending order.
        Host.waitUntil(() -> danmaku(danmakuView).size() == 2);
        assertEquals("bitmap 小王 加班费怎么算", danmaku(danmakuView).get(0));
        assertEquals("bitmap 小王 试用期能辞退吗", danmaku(danmakuView).get(1));

        // 点赞：2 秒内最多 5 颗心
        ViewGroup hearts = (ViewGroup) player.findViewById(R.id.live_heart_layout);
        // Six quick taps leave five children: the sixth tap is dropped.
        for (int i = 0; i < 6; i++) {
            player.findViewById(R.id.live_heart_btn).performClick();
        }
        assertEquals(5, hearts.getChildCount());
        // 心走完整条轨迹：一次至少升高两倍 heart_anim_length
        Animation rise = hearts.getChildAt(0).getAnimation();
        Transformation at = new Transformation();
        float[] start = new float[9];
        float[] end = new float[9];
        // Samples the animation's matrix at its start and at its full duration. MTRANS_Y falls as
        // the heart rises, and 1 px of slack allows for rounding.
        rise.setStartTime(0);
        rise.getTransformation(0, at);
        at.getMatrix().getValues(start);
        rise.getTransformation(rise.getDuration(), at);
        at.getMatrix().getValues(end);
        assertTrue(start[Matrix.MTRANS_Y] - end[Matrix.MTRANS_Y]
                >= 2 * ctx().getResources().getDimension(R.dimen.heart_anim_length) - 1);

        // 礼物：积分从观众转给律师，积分不足时显示服务器的提示
        gift(player);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // Each gift moves 10 points. The viewer's 100 from sign-up drop to 90, nine more gifts
        // reach 0 and the eleventh is refused, leaving 0. The lawyer ends with 100 + 10 × 10 =
        // 200.
        assertEquals(90, user().getIntegral());
        for (int i = 0; i < 9; i++) {
            gift(player);
        }
        gift(player);
        assertEquals("积分不足，无法赠送", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user().getIntegral());
        logIn("13600000101");
        assertEquals(200, user().getIntegral());
    }

    @Test
    public void broadcastFromStartList() {
        LoginBean lawyer = signUp("13600000201", true, null);
        addShow(lawyer, "J25 开播列表");
        OPlayerActivity list = Robolectric.buildActivity(OPlayerActivity.class).setup().get();
        Host.idleFor(1000);
        ListView rows = (ListView) list.findViewById(R.id.lv);
        Host.waitUntil(() -> rows.getAdapter().getCount() == 1);
        rowView(rows, 0).findViewById(R.id.item_start_live_start).performClick();

        // The list starts the publisher for a result with request code 21, and stopping finishes
        // the publisher with result code 65.
        IntentForResult started = waitStarted(list);
        assertEquals(21, started.requestCode);
        TCLivePublisherActivity publisher = publish(started.intent);
        publisher.findViewById(R.id.live_stop_btn).performClick();
        Host.waitUntil(publisher::isFinishing);
        assertEquals(65, shadowOf(publisher).getResultCode());

        // 服务器已结束该直播，列表刷新后不再有它
        shadowOf(list).receiveResult(started.intent, 65, null);
        Host.waitUntil(() -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void broadcastFromMyShows() {
        LoginBean lawyer = signUp("13600000301", true, null);
        addShow(lawyer, "J25 我的直播");
        MyPlayActivity shows = Robolectric.buildActivity(MyPlayActivity.class).setup().get();
        Host.idleFor(1000);
        ListView rows = (ListView) shows.findViewById(R.id.lv);
        Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rowView(rows, 0).findViewById(R.id.start_play_tv).performClick();

        IntentForResult started = waitStarted(shows);
        // From My shows the request code is 0x40, and leaving with Back ends with the same result
        // code 65 as the stop button.
        assertEquals(0x40, started.requestCode);
        TCLivePublisherActivity publisher = publish(started.intent);
        publisher.onBackPressed();
        Host.waitUntil(publisher::isFinishing);
        assertEquals(65, shadowOf(publisher).getResultCode());

        shadowOf(shows).receiveResult(started.intent, 65, null);
        // The same row reads 已结束 once the list has reloaded.
        Host.waitUntil(() -> "已结束".equals(((TextView) rowView(rows, 0).findViewById(R.id.state_tv)).getText().toString()));
    }

    @Test
    public void rateLimiterWindow() throws Exception {
        RateLimiter limiter = new RateLimiter();
        // With configure(3, 1), three calls pass and the fourth fails; 1.1 s later a call passes
        // again. configure(0, 1) refuses even the first call.
        limiter.configure(3, 1);
        assertTrue(limiter.tryAcquire());
        assertTrue(limiter.tryAcquire());
        assertTrue(limiter.tryAcquire());
        assertFalse(limiter.tryAcquire());
        Thread.sleep(1100);
        assertTrue(limiter.tryAcquire());

        limiter.configure(0, 1);
        assertFalse(limiter.tryAcquire());
    }

    @Test
    public void danmakuSpans() throws Exception {
        DanmakuView view = new DanmakuView(ctx());
        DanmakuManager manager = new DanmakuManager(ctx());
        manager.setPlayer(view);
        // Name and message arrive padded with spaces and are trimmed; a null name is left out
        // along with its space.
        manager.postDanmaku(null, " Li ", " hello ");
        manager.postDanmaku(null, null, "hi");
        Host.waitUntil(() -> items(view).size() == 2);

        // "bitmap" carries the avatar, then " name", then " message" with the message colour
        Spanned named = (Spanned) items(view).get(0).text;
        assertEquals("bitmap Li hello", named.toString());
        // Offsets in "bitmap Li hello": bitmap is 0–6, " Li" is 6–9 and " hello" is 9–15, with the
        // colour covering only "hello" at 10–15. In "bitmap hi" the message sits at 7–9.
        assertSpan(named, DrawableSpanHolder.class, 0, 6);
        assertSpan(named, ForegroundColorSpan.class, 10, 15);
        assertEquals(ctx().getResources().getColor(R.color.colorDanmuMsg),
                named.getSpans(0, named.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        Spanned unnamed = (Spanned) items(view).get(1).text;
        assertEquals("bitmap hi", unnamed.toString());
        assertSpan(unnamed, ForegroundColorSpan.class, 7, 9);
        manager.release();
    }

    @Test
    public void pusherCallsInAnyOrder() throws Exception {
        // 没有配置就录屏：用默认配置
        LivePusher pusher = new LivePusher(ctx());
        // startScreenCapture must work with no setConfig call and leave a default config in place.
        pusher.startScreenCapture();
        assertNotNull(pusher.getConfig());

        // 配了硬件加速、还没预览就开闪光灯：没有美颜画面，开不了
        TXLivePushConfig hardware = new TXLivePushConfig();
        hardware.mHardwareAccel = true;
        pusher = new LivePusher(ctx());
        pusher.setConfig(hardware);
        assertFalse(pusher.setTorch(true));

        // 预览中打开硬件加速：预览按新配置在美颜画面上重开
        pusher = new LivePusher(ctx());
        TXCloudVideoView view = new TXCloudVideoView(ctx());
        pusher.setConfig(new TXLivePushConfig());
        pusher.startPreview(view);
        pusher.setConfig(hardware);
        Field beautyView = LivePusher.class.getDeclaredField("beautyView");
        beautyView.setAccessible(true);
        // After the config change during preview, the pusher's private beautyView must be the very
        // surface the video view offers.
        assertSame(view.getBeautySurfaceView(), beautyView.get(pusher));
    }

    @Test
    public void emptyPushUrlShowsError() {
        WatchLiveBean room = new WatchLiveBean();
        room.setShowid(1);
        room.setPushurl("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCLivePublisherActivity.class);
        intent.putExtra("WatchLive", room);
        TCLivePublisherActivity publisher = Robolectric.buildActivity(TCLivePublisherActivity.class, intent).setup().get();
        Host.waitUntil(() -> true);

        // The error dialog is shown in the DialogFragment tagged loading. The status text stays at
        // 连接中… because no push began.
        DialogFragment error = (DialogFragment) publisher.getFragmentManager().findFragmentByTag("loading");
        AlertDialog dialog = (AlertDialog) error.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("推流地址不正确", shadowOf(dialog).getMessage().toString());
        assertEquals("连接中…", text(publisher, R.id.live_status_tv));
    }

    // ---------- 帮手 ----------

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers an account as the register screens do (a lawyer is then approved) and logs in. */
    static LoginBean signUp(String mobile, boolean lawyer, String name) {
        call(BaseBean.class, cb -> UserApi.getInstance().resendSms(ctx(), mobile, cb));
        Map<String, String> p = new HashMap<>();
        p.put("mobile", mobile);
        p.put("code", Host.server().lastCode(mobile));
        p.put("password", PWD);
        // type 1 registers a lawyer and 0 a viewer; only lawyers send a name, licence image and
        // lawyer number.
        p.put("type", lawyer ? "1" : "0");
        p.put("areaid", "1");
        p.put("cityid", "101");
        if (lawyer) {
            // substring(7) keeps the last four digits of an 11-digit phone: 13600000101 gives
            // 律师0101.
            p.put("username", "律师" + mobile.substring(7));
            p.put("imageUrl", "http://127.0.0.1/licence.png");
            p.put("lawyerNo", "L" + mobile);
        }
        call(BaseBean.class, cb -> UserApi.getInstance().register(ctx(), p, cb));
        if (lawyer) {
            Host.server().setLawyerStatus(mobile, 1);
        }
        LoginBean login = logIn(mobile);
        if (name != null) {
            // Renames the account just logged in, then loads its details again so the new name is
            // fetched before the caller goes on.
            call(BaseBean.class, cb -> UserApi.getInstance().editUser(ctx(), 0, name, null, cb));
            user();
        }
        return login;
    }

    /** Logs in as LoginActivity does: the login task, then the user's details. */
    static LoginBean logIn(String mobile) {
        return Host.login(mobile, PWD);
    }

    /** The logged-in user's details, fresh from the server (Navigator.UserInfoLoader). */
    static UserBean user() {
        UserBean[] user = {null};
        new Navigator.UserInfoLoader(ctx(), true, bean -> user[0] = bean).load();
        Host.waitUntil(() -> user[0] != null);
        return user[0];
    }

    static void addShow(LoginBean lawyer, String title) {
        // The show belongs to the login bean's lawyerid and has fixed start and end times.
        call(BaseBean.class, cb -> LiveApi.getInstance().addLive(ctx(), lawyer.getLawyerid(), title, "0",
                "2030-01-01 10:00", "2030-01-01 12:00", cb));
    }

    /** Searches the show and taps it, as a viewer does; follows to the player. */
    static TCLivePlayerActivity watch(String title) {
        SearchLiveActivity search = Robolectric.buildActivity(SearchLiveActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText(title);
        search.findViewById(R.id.search_view).findViewById(R.id.search_tv).performClick();
        ListView rows = (ListView) search.findViewById(R.id.lv);
        Host.waitUntil(() -> rows.getAdapter().getCount() == 1);
        // Taps row 0 through the ListView so its item-click listener runs; the search screen then
        // asks for the player with a result request.
        rows.performItemClick(rowView(rows, 0), 0, 0);
        Intent started = waitStarted(search).intent;
        assertEquals(TCLivePlayerActivity.class.getName(), started.getComponent().getClassName());
        TCLivePlayerActivity player = Robolectric.buildActivity(TCLivePlayerActivity.class, started).setup().get();
        Host.waitUntil(() -> true);
        return player;
    }

    static void comment(TCLivePlayerActivity player, String text) {
        EditText edit = (EditText) player.findViewById(R.id.live_comment_et);
        edit.setText(text);
        player.findViewById(R.id.live_send_btn).performClick();
        // Returns only once the player has emptied the input after sending; a comment the screen
        // refuses would end in a timeout.
        Host.waitUntil(() -> edit.getText().length() == 0);
    }

    static void gift(TCLivePlayerActivity player) {
        // Clears earlier toasts so the wait ends on the toast this tap produces.
        ShadowToast.reset();
        player.findViewById(R.id.live_gift_btn).performClick();
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Starts the publisher the caller asked for; the push has begun when it returns. */
    static TCLivePublisherActivity publish(Intent started) {
        TCLivePublisherActivity publisher = Robolectric.buildActivity(TCLivePublisherActivity.class, started).setup().get();
        // The status text reads 直播中 once the push is running; until then the wait keeps pumping
        // the looper.
        Host.waitUntil(() -> "直播中".equals(text(publisher, R.id.live_status_tv)));
        return publisher;
    }

    /** Runs the looper until the activity has started another one (the server answered first). */
    static IntentForResult waitStarted(Activity from) {
        IntentForResult[] next = {null};
        // Assigns inside the condition, so the intent that ended the wait is the one returned. The
        // shadow hands out each start only once.
        Host.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    static View rowView(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view. It shows the adapter's
        // current data, and its clicks reach the adapter's listeners whether or not the row is on
        // screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T> T call(Class<T> type, Consumer<OkHttpCallback<T>> request) {
        // answer[0] holds the body and answer[1] the error message; done marks either outcome, so
        // the wait also ends on failure.
        Object[] answer = {null, null};
        boolean[] done = {false};
        request.accept(new OkHttpCallback<T>(ctx(), type) {
            @Override
            public void onSuccess(T body) {
                answer[0] = body;
                done[0] = true;
            }

            @Override
            protected void onError(int code, String msg) {
                answer[1] = msg;
                done[0] = true;
            }
        });
        Host.waitUntil(() -> done[0]);
        // A server error fails the test with its message instead of returning null.
        if (answer[1] != null) {
            throw new AssertionError(answer[1]);
        }
        return type.cast(answer[0]);
    }

    /** The comments the danmaku stand-in view holds (it keeps and draws them). */
    @SuppressWarnings("unchecked")
    static List<master.flame.danmaku.danmaku.model.BaseDanmaku> items(DanmakuView view) throws Exception {
        Field field = DanmakuView.class.getDeclaredField("items");
        field.setAccessible(true);
        List<master.flame.danmaku.danmaku.model.BaseDanmaku> items = (List<master.flame.danmaku.danmaku.model.BaseDanmaku>) field.get(view);
        // Copies the private list while holding its monitor, so callers iterate a snapshot that
        // later additions cannot change.
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    static List<String> danmaku(DanmakuView view) throws Exception {
        List<String> texts = new ArrayList<>();
        // Plain text of each danmaku, in the order the view holds them.
        for (master.flame.danmaku.danmaku.model.BaseDanmaku item : items(view)) {
            texts.add(item.text.toString());
        }
        return texts;
    }

    static void assertSpan(Spanned text, Class<?> type, int start, int end) {
        Object[] spans = text.getSpans(0, text.length(), type);
        // Exactly one span of the type must cover the text, starting and ending at the given
        // offsets.
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
    }
}
