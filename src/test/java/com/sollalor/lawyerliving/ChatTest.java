/*
 * Checks the chat history screen end to end. A viewer posts eleven comments from the player, and
 * the lawyer starts the show from the My shows list. The lawyer then reopens that list and opens
 * the chat from the running row. The screen loads ten comments first and one more page when
 * dragged to its top; a second drag must load nothing. Host.realViews stays on for the whole test
 * because the lists start loading only once real view animations end, and tearDown switches it off
 * again.
 */
package com.sollalor.lawyerliving;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalor.lawyerliving.business.live.activity.TCLivePlayerActivity;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.business.user.activity.ChatDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.MyPlayActivity;
import com.sollalor.lawyerliving.ui.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J26 a show's chat: the comments viewers sent from the player, paged, more when the list is
 * scrolled to its top.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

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
    public void showChat() {
        LoginBean lawyer = LiveTest.signUp("13600000401", true, null);
        LiveTest.addShow(lawyer, "J26 聊天记录");
        LiveTest.signUp("13600000402", false, "小李");
        TCLivePlayerActivity player = LiveTest.watch("J26 聊天记录");
        for (int i = 1; i <= 11; i++) {
            LiveTest.comment(player, "问题" + i);
        }

        // 律师开播后从“我的直播”查看
        LiveTest.logIn("13600000401");
        MyPlayActivity shows = Robolectric.buildActivity(MyPlayActivity.class).setup().get();
        Host.idleFor(1000);
        ListView rows = (ListView) shows.findViewById(R.id.lv);
        Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        LiveTest.rowView(rows, 0).findViewById(R.id.start_play_tv).performClick();
        LiveTest.publish(LiveTest.waitStarted(shows).intent);
        // Builds the list again after the push has begun; its single row is now tapped on
        // look_play_tv instead of start_play_tv.
        shows = Robolectric.buildActivity(MyPlayActivity.class).setup().get();
        Host.idleFor(1000);
        ListView playing = (ListView) shows.findViewById(R.id.lv);
        Host.waitUntil(() -> playing.getAdapter() != null && playing.getAdapter().getCount() == 1);
        LiveTest.rowView(playing, 0).findViewById(R.id.look_play_tv).performClick();
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, LiveTest.waitStarted(shows).intent).setup().get();

        // 第一页 10 条，停在最后一条
        ListView list = (ListView) chat.findViewById(R.id.lv);
        Host.waitUntil(() -> list.getAdapter() != null && list.getCount() == 10);
        Host.idleFor(100);
        // Ten rows on the first page: last visible position 9 is the tenth row. A first visible
        // position above 0 means the list sits scrolled to its end, not its top.
        assertEquals(9, list.getLastVisiblePosition());
        assertTrue(list.getFirstVisiblePosition() > 0);
        // 滑到顶部再取下一页
        dragDown(chat, list);
        Host.waitUntil(() -> list.getCount() == 11);
        // After the older page arrives, the list reads oldest first, 问题1 through 问题11.
        assertEquals(comments(11), messages(list));
        dragDown(chat, list);
        Host.idleFor(500);
        assertEquals(11, list.getCount());
    }

    /** A finger drags the list down until its first row shows, and lifts. */
    private static void dragDown(ChatDetailActivity chat, ListView list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The touch starts at the list's horizontal centre, 20 px below its top edge.
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 20;
        long down = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // && binds before ||, so at least five moves always happen, then up to thirty in all while
        // the first row is still hidden. Each move is 60 px lower after 16 ms, so five moves drag
        // 300 px.
        for (int i = 0; i < 30 && list.getFirstVisiblePosition() > 0 || i < 5; i++) {
            Host.idleFor(16);
            y += 60;
            chat.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Holds the finger still for 500 ms before lifting, then idles 500 ms so a load started by
        // reaching the top can be answered.
        Host.idleFor(500);
        chat.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Host.idleFor(500);
    }

    private static List<String> comments(int count) {
        List<String> texts = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            texts.add("问题" + i);
        }
        return texts;
    }

    private static List<String> messages(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((TextView) LiveTest.rowView(list, i).findViewById(R.id.leftMessage)).getText().toString());
        }
        return texts;
    }
}
