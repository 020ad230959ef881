package com.sollalor.lawyerliving;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;
import com.sollalor.lawyerliving.api.LawyerActions;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.business.user.activity.LawyerDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.MsgCenterActivity;
import com.sollalor.lawyerliving.business.user.activity.MsgLeavingActivity;
import com.sollalor.lawyerliving.business.user.activity.MsgLeavingDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.MsgSystemActivity;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.MainActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.OkHttpManager;
import com.sollalor.lawyerliving.util.storage.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J27 message centre, J28 conversations and threads, J29 system messages; the unread rule.
 * The static helpers (accounts, requests, lists) serve the other tests of this issue too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    static final String PASSWORD = "abc123";
    private static int nextPhone = 1;

    @Before
    public void setUp() {
        host();
    }

    /**
     * The server, and a display that draws frames: the lists start loading when the pull-to-refresh
     * indicator's animation ends, and a view animation ends only where the window is drawn.
     */
    static void host() {
        Host.server();
        if (ShadowView.useRealGraphics()) {
            ShadowView.setUseRealDrawTraversals(true);
        }
        Host.resetClickGuard();
    }

    /** A new account of this phone range, registered with the server's SMS code; lawyers are approved. */
    static String account(boolean lawyer) {
        final String phone = String.format("1350000%04d", nextPhone++);
        final Context app = RuntimeEnvironment.getApplication();
        request(cb -> UserApi.getInstance().resendSms(app, phone, cb));
        final Map<String, String> p = new HashMap<>();
        p.put("mobile", phone);
        p.put("code", Host.server().lastCode(phone));
        p.put("type", lawyer ? "1" : "0");
        p.put("areaid", "1");
        p.put("cityid", "101");
        p.put("password", PASSWORD);
        if (lawyer) {
            p.put("username", "律师" + phone.substring(7));
            p.put("imageUrl", "licence.jpg");
            p.put("lawyerNo", "A" + phone);
        }
        request(cb -> UserApi.getInstance().register(app, p, cb));
        if (lawyer) {
            Host.server().setLawyerStatus(phone, 1);
        }
        return phone;
    }

    /** Logs in as the app's login screen does (UserSession.AutoLoginTask); gives the user id. */
    static int login(String phone) {
        return Host.login(phone, PASSWORD).getLawyerid();
    }

    /** One call of the app's API that must succeed. */
    static void request(Consumer<OkHttpCallback<BaseBean>> call) {
        final boolean[] done = {false};
        call.accept(new OkHttpCallback<BaseBean>(RuntimeEnvironment.getApplication(), BaseBean.class) {
            @Override
            public void onSuccess(BaseBean body) {
                done[0] = true;
            }

            @Override
            protected void onError(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        Host.waitUntil(() -> done[0]);
    }

    /** Lets the frames run, then waits until the list shows n rows (the "loading" footer is not one); gives their text. */
    static String rows(Activity activity, int listId, int n) {
        ListView list = (ListView) activity.findViewById(listId);
        Host.idleFor(1000);
        Host.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getFooterViewsCount() == n);
        Host.idleFor(100);
        return Host.visibleText(list);
    }

    /** Waits until the server has answered every call sent (a row's mark-read call shows nothing on screen). */
    static void network() {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpManager.newInstance(), "okHttpClient");
        Host.waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
    }

    static String text(Activity activity) {
        return Host.visibleText(activity.getWindow().getDecorView());
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void send(MsgLeavingDetailActivity thread, String message) {
        ((EditText) thread.findViewById(R.id.input_et)).setText(message);
        thread.findViewById(R.id.send_tv).performClick();
    }

    /** J28: a message left on a lawyer's page reaches the lawyer, who opens it (clearing its dot) and replies. */
    @Test
    public void conversations() {
        String lawyerPhone = account(true);
        String userPhone = account(false);
        int lawyer = login(lawyerPhone);
        login(userPhone);
        final boolean[] followed = {false};
        new LawyerActions.FollowAction(RuntimeEnvironment.getApplication(), "" + lawyer, new LawyerActions.ResultListener() {
            @Override
            public void onSuccess() {
                followed[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        }).follow();
        Host.waitUntil(() -> followed[0]);
        Host.idleFor(600);

        // the lawyer's page as the follows list opens it
        Intent page = new Intent(RuntimeEnvironment.getApplication(), LawyerDetailActivity.class);
        page.putExtra("lawyerId", "" + lawyer);
        page.putExtra("followType", 1);
        LawyerDetailActivity detail = Robolectric.buildActivity(LawyerDetailActivity.class, page).setup().get();
        Host.waitUntil(() -> text(detail).contains("律师" + lawyerPhone.substring(7)));
        detail.findViewById(R.id.leaving_msg_tv).performClick();
        MsgLeavingDetailActivity thread = Host.follow(detail, MsgLeavingDetailActivity.class);
        rows(thread, R.id.lv, 0);
        send(thread, "");
        assertEquals("留言内容不可为空", ShadowToast.getTextOfLatestToast());
        send(thread, "您好，想咨询合同问题");
        String sent = rows(thread, R.id.lv, 1);
        assertTrue(sent, sent.matches("(?s).*\\d\\d:\\d\\d\n您好，想咨询合同问题"));
        assertEquals("", ((EditText) thread.findViewById(R.id.input_et)).getText().toString());

        // the lawyer sees it unread, opens it: the dot goes, the history is there, the reply is appended
        login(lawyerPhone);
        MsgLeavingActivity inbox = start(MsgLeavingActivity.class);
        assertTrue(rows(inbox, R.id.lv, 1).contains("您好，想咨询合同问题"));
        ListView list = (ListView) inbox.findViewById(R.id.lv);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.unread_dot).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        network();
        MsgLeavingDetailActivity reply = Host.follow(inbox, MsgLeavingDetailActivity.class);
        assertTrue(rows(reply, R.id.lv, 1).contains("您好，想咨询合同问题"));
        send(reply, "请讲");
        assertTrue(rows(reply, R.id.lv, 2).endsWith("请讲"));
        reply.finish();
        shadowOf(inbox).receiveResult(reply.getIntent(), Activity.RESULT_CANCELED, null);
        Host.waitUntil(() -> text(inbox).contains("请讲"));
        Host.idleFor(100);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.unread_dot).getVisibility());

        // the user's side: the lawyer's reply, unread
        login(userPhone);
        MsgLeavingActivity mine = start(MsgLeavingActivity.class);
        String row = rows(mine, R.id.lv, 1);
        assertTrue(row, row.contains("律师" + lawyerPhone.substring(7)) && row.contains("请讲"));
        assertEquals(View.VISIBLE, ((ListView) mine.findViewById(R.id.lv)).getChildAt(0)
                .findViewById(R.id.unread_dot).getVisibility());
    }

    /** J27 and the unread rule: counts, the pref the home dot reads, and reading clears them. */
    @Test
    public void messageCentreCountsAndClears() {
        String lawyerPhone = account(true);
        String userPhone = account(false);
        int lawyer = login(lawyerPhone);
        login(userPhone);
        request(cb -> MessageApi.getInstance().addMessage(RuntimeEnvironment.getApplication(), "" + lawyer, "第一条", cb));
        request(cb -> MessageApi.getInstance().addMessage(RuntimeEnvironment.getApplication(), "" + lawyer, "第二条", cb));
        login(lawyerPhone);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View dot = home.get().findViewById(R.id.msg_dot);
        Host.idleFor(600);
        home.get().findViewById(R.id.msg_iv).performClick();
        home.pause();
        MsgCenterActivity centre = Host.follow(home.get(), MsgCenterActivity.class);
        // two unread messages; registration, submission and approval of the lawyer: three system messages
        Host.waitUntil(() -> text(centre).contains("留言（2）"));
        assertTrue(text(centre).contains("系统消息（3）"));
        assertEquals(5, SharedPrefsUtils.getInt("UnreadMsgCount", 0, centre));
        home.resume();
        assertEquals(View.VISIBLE, dot.getVisibility());

        // reading the system messages, then the conversation, brings the counts to 0
        centre.findViewById(R.id.sys_msg_rl).performClick();
        Intent sys = shadowOf(centre).getNextStartedActivity();
        MsgSystemActivity system = Robolectric.buildActivity(MsgSystemActivity.class, sys).setup().get();
        rows(system, R.id.lv, 3);
        shadowOf(centre).receiveResult(sys, Activity.RESULT_CANCELED, null);
        Host.waitUntil(() -> text(centre).contains("系统消息（0）"));
        assertTrue(text(centre).contains("留言（2）"));
        assertEquals(2, SharedPrefsUtils.getInt("UnreadMsgCount", 0, centre));

        centre.findViewById(R.id.Leaving_msg_rl).performClick();
        Intent msgs = shadowOf(centre).getNextStartedActivity();
        MsgLeavingActivity inbox = Robolectric.buildActivity(MsgLeavingActivity.class, msgs).setup().get();
        rows(inbox, R.id.lv, 1);
        ListView list = (ListView) inbox.findViewById(R.id.lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        network();
        shadowOf(centre).receiveResult(msgs, Activity.RESULT_CANCELED, null);
        Host.waitUntil(() -> text(centre).contains("留言（0）"));
        assertEquals(0, SharedPrefsUtils.getInt("UnreadMsgCount", 0, centre));

        home.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** J29: a dragged row shows its delete button, opening another row closes it, delete removes it on the server. */
    @Test
    public void systemMessages() {
        login(account(true));
        MsgSystemActivity system = start(MsgSystemActivity.class);
        assertTrue(rows(system, R.id.lv, 3).contains("恭喜，您的律师认证已通过审核"));
        ListView list = (ListView) system.findViewById(R.id.lv);
        SwipeLayout first = (SwipeLayout) list.getChildAt(0);
        SwipeLayout second = (SwipeLayout) list.getChildAt(1);
        View delete = second.findViewById(R.id.item_sys_message_delete);

        drag(system, first);
        assertEquals(-delete.getWidth(), surface(first).getLeft());
        drag(system, second);
        assertEquals(-delete.getWidth(), surface(second).getLeft());
        assertEquals(0, surface(first).getLeft());

        delete.performClick();
        Host.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        String left = rows(system, R.id.lv, 2);
        assertFalse(left, left.contains("您的律师认证资料已提交"));
        rows(start(MsgSystemActivity.class), R.id.lv, 2);
    }

    private static View surface(SwipeLayout row) {
        return row.getChildAt(row.getChildCount() - 1);
    }

    /** A finger drags the row's surface to the left across the screen, then lifts. */
    private static void drag(Activity activity, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() - 10, y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x - 400, y, 0));
        Host.idleFor(1000);
    }
}
