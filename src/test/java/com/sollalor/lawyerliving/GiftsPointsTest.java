/*
 * Checks gift totals, gift lists and the points log from both sides of one exchange. setUp
 * registers a lawyer and a viewer through MessagesTest's helpers and adds a show for the lawyer.
 * It reads the show's id back from the lawyer's show list and has the viewer reward the show twice
 * through MessageApi. Each test starts logged in as the viewer, as setUp leaves it, and logs in as
 * the lawyer halfway through to check the other side.
 */
package com.sollalor.lawyerliving;

import android.content.Context;

import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.api.LiveApi;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.business.home.bean.OPlayerBean;
import com.sollalor.lawyerliving.business.user.activity.GiftActivity;
import com.sollalor.lawyerliving.business.user.activity.GiftPresentActivity;
import com.sollalor.lawyerliving.business.user.activity.GiftReceivedActivity;
import com.sollalor.lawyerliving.business.user.activity.IntegralAnswerActivity;
import com.sollalor.lawyerliving.business.user.activity.IntegralDetailActivity;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.sollalor.lawyerliving.MessagesTest.account;
import static com.sollalor.lawyerliving.MessagesTest.login;
import static com.sollalor.lawyerliving.MessagesTest.request;
import static com.sollalor.lawyerliving.MessagesTest.rows;
import static com.sollalor.lawyerliving.MessagesTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J31 gifts (totals, received and given lists) and J32 points (log and its Q&A). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftsPointsTest {

    /**
     * Phones of the two accounts setUp creates, kept so the tests can log in again and match names
     * in the rows.
     */
    private String lawyerPhone;
    private String userPhone;

    /** A viewer gives the lawyer's show two flowers, through MessageApi.reward as the player screen does. */
    @Before
    public void setUp() {
        MessagesTest.host();
        lawyerPhone = account(true);
        userPhone = account(false);
        final Context app = RuntimeEnvironment.getApplication();
        final int lawyer = login(lawyerPhone);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        // The show starts one hour from now and ends two hours from now (3600000 ms and 7200000 ms
        // ahead).
        request(cb -> LiveApi.getInstance().addLive(app, lawyer, "合同纠纷答疑", "0",
                format.format(new Date(now + 3600000)), format.format(new Date(now + 7200000)), cb));
        // A one-element array lets the callback set the id. 0 means the list has not answered yet;
        // the first row of page 1 is taken as the new show.
        final int[] show = {0};
        LawyerApi.getInstance().getMyNoLawyer(app, 1, new OkHttpCallback<OPlayerBean>(app, OPlayerBean.class) {
            @Override
            public void onSuccess(OPlayerBean body) {
                show[0] = body.getList().get(0).getShowid();
            }
        });
        Host.waitUntil(() -> show[0] != 0);
        login(userPhone);
        for (int i = 0; i < 2; i++) {
            request(cb -> MessageApi.getInstance().reward(app, "" + show[0], cb));
        }
    }

    /** J31: both sides' totals, then the lists they open. */
    @Test
    public void gifts() {
        GiftActivity mine = start(GiftActivity.class);
        Host.waitUntil(() -> "2".equals(text(mine, R.id.gift_send_num)));
        assertEquals("0", text(mine, R.id.gift_received_num));
        mine.findViewById(R.id.gift_send_layout).performClick();
        String given = rows(Host.follow(mine, GiftPresentActivity.class), R.id.gift_present_lv, 2);
        // The lawyer should appear as 律师 plus the phone's characters from index 7 on, once in each
        // of the two rows. Each row should also show the 10-point price.
        assertEquals(2, count(given, "律师" + lawyerPhone.substring(7)));
        assertEquals(2, count(given, "10积分"));

        login(lawyerPhone);
        GiftActivity lawyers = start(GiftActivity.class);
        Host.waitUntil(() -> "2".equals(text(lawyers, R.id.gift_received_num)));
        assertEquals("0", text(lawyers, R.id.gift_send_num));
        lawyers.findViewById(R.id.gift_received_layout).performClick();
        String received = rows(Host.follow(lawyers, GiftReceivedActivity.class), R.id.gift_received_lv, 2);
        // The lawyer sees the giver only as the masked phone from Navigator.maskPhone, once per
        // flower.
        assertEquals(2, count(received, Navigator.maskPhone(userPhone)));
        assertEquals(2, count(received, "鲜花"));
    }

    /** J32: every points change with its reason, newest first, then the Q&A it links to. */
    @Test
    public void points() {
        IntegralDetailActivity log = start(IntegralDetailActivity.class);
        String mine = rows(log, R.id.lv, 3);
        // (?s) lets .* cross line breaks. The log reads newest first: two gifts of -10 each, then
        // the +100 sign-up grant, leaving the viewer at 80.
        assertTrue(mine, mine.matches("(?s)赠送礼物：鲜花\n.*\n-10\n赠送礼物：鲜花\n.*\n-10\n新用户注册赠送积分\n.*\n\\+100"));

        login(lawyerPhone);
        String lawyers = rows(start(IntegralDetailActivity.class), R.id.lv, 3);
        assertTrue(lawyers, lawyers.matches("(?s)收到礼物：鲜花\n.*\n\\+10\n收到礼物：鲜花\n.*\n\\+10\n新用户注册赠送积分\n.*\n\\+100"));

        // Advances the looper clock 600 ms, past the 500 ms window of Navigator's start guard,
        // before the tap on the viewer's earlier log screen asks for another screen.
        Host.idleFor(600);
        log.findViewById(R.id.common_question_tv).performClick();
        String answers = rows(Host.follow(log, IntegralAnswerActivity.class), R.id.lv, 3);
        assertTrue(answers, answers.startsWith("积分有什么用？\n积分可以在观看直播时给律师赠送礼物。"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(String text, String part) {
        // Counts literal occurrences. Pattern.quote stops part being read as a regex, and limit -1
        // keeps trailing empty strings. For example, "a鲜花b鲜花" splits into [a, b, ""], giving 3 - 1
        // = 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
