/*
 * Exercises the create-show screen and the start-live list end to end against the server. setUp
 * wipes state, registers an approved lawyer through Fixture and logs the app in as that lawyer;
 * tearDown puts view animations back. The create tests fill the form through real clicks, a popup
 * list and the date dialog handled by pickTime, then check the toast the commit gives for each
 * missing or wrong field. The list test seeds shows over the server's API, follows the start
 * button into the publisher intent, and hands a result back to watch the list reload.
 */
package com.sollalor.lawyerliving.shows;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sollalor.lawyerliving.Host;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.home.activity.CreatePlayActivity;
import com.sollalor.lawyerliving.business.home.activity.OPlayerActivity;
import com.sollalor.lawyerliving.business.live.activity.TCLivePublisherActivity;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 create a show (and the end-after-start rule), J17 the start-live list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real draw traversals: view animations end as on a device
public class CreatePlayTest {
    private static final String LAWYER = "13700003001";
    /**
     * User id the server returned at registration, sent as uid in every later post.
     */
    private int lawyer;

    @Before
    public void setUp() throws Exception {
        Fixture.reset();
        lawyer = Fixture.account(LAWYER, "创建律师");
        Fixture.login(LAWYER);
    }

    @After
    public void tearDown() {
        Fixture.restore();
    }

    @Test
    public void createAShowFromTheHomeScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.create_tab_ll).performClick();
        // Peeked, not taken, so the same request intent can later be handed back to the home
        // screen with receiveResult.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        CreatePlayActivity create = Host.follow(main, CreatePlayActivity.class);

        create.findViewById(R.id.play_type_tv).performClick();   // 类型弹窗: 专业直播
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) popup.getContentView().findViewById(R.id.dialog_listview);
        // The type popup offers two entries; position 1 is the one whose text the field must then
        // show.
        assertEquals(2, types.getAdapter().getCount());
        types.performItemClick(null, 1, 1);
        assertEquals("专业直播", Fixture.text(create.getWindow().getDecorView(), R.id.play_type_tv).getText().toString());
        assertFalse(popup.isShowing());

        Fixture.text(create.getWindow().getDecorView(), R.id.play_title_et).setText("新建的专业讲座");
        // Start one year ahead and end two years ahead, so the end comes after the start and the
        // commit goes through.
        pickTime(create, R.id.start_time_tv, 1);   // 一年后
        pickTime(create, R.id.end_time_tv, 2);     // 两年后
        create.findViewById(R.id.commit_tv).performClick();
        Fixture.waitToast("恭喜，创建成功！");
        // The screen answers with result code 90 and refreshType 3, and both are passed back to
        // the home screen below.
        assertEquals(90, shadowOf(create).getResultCode());
        Intent result = shadowOf(create).getResultIntent();
        assertEquals(3, result.getIntExtra("refreshType", 0));
        assertTrue(create.isFinishing());

        // the home screen refreshes its professional tab and shows the new show
        shadowOf(main).receiveResult(asked, 90, result);
        Fixture.scrollUntil(main, "新建的专业讲座");
    }

    @Test
    public void theEndMustComeAfterTheStartAndATitleIsNeeded() throws Exception {
        CreatePlayActivity create = Robolectric.buildActivity(CreatePlayActivity.class).setup().get();
        View root = create.getWindow().getDecorView();
        // Validation runs in a fixed order: with nothing filled in, the title is reported first,
        // and the missing type only comes up once a title is set.
        create.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入直播主题", ShadowToast.getTextOfLatestToast());
        Fixture.text(root, R.id.play_title_et).setText("时间不对的讲座");
        create.findViewById(R.id.commit_tv).performClick();
        assertEquals("请选择直播类型", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.play_type_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.dialog_listview)).performItemClick(null, 0, 0);   // 大众直播

        // Reversed years, start two ahead and end one ahead, which the commit must reject.
        pickTime(create, R.id.start_time_tv, 2);
        pickTime(create, R.id.end_time_tv, 1);
        create.findViewById(R.id.commit_tv).performClick();
        assertEquals("直播结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        // After the always-true wait the screen must still be open: a rejected commit does not
        // finish it.
        Host.waitUntil(() -> true);
        assertFalse(create.isFinishing());
    }

    @Test
    public void startLiveListOpensThePublisherAndReloadsOnItsResult() throws Exception {
        // Two future shows, a public one in 30 minutes and a professional one in 60, plus one
        // already started and ended, which the start-live list must leave out.
        int first = Fixture.show(lawyer, "待开播讲座", 0, 30);
        Fixture.show(lawyer, "另一场待开播", 1, 60);
        Fixture.live(lawyer, Fixture.show(lawyer, "已结束的讲座", 0, 10), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.play_tab_ll).performClick();
        OPlayerActivity list = Host.follow(main, OPlayerActivity.class);
        Fixture.waitText(list, "另一场待开播");
        assertFalse(Host.visibleText(list.getWindow().getDecorView()).contains("已结束的讲座"));

        // Each call removes one queued start, so the loop ends with the queue empty and the next
        // entry is the publisher.
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            // Robolectric keeps every start (the list's own too) in one queue
        }
        Fixture.row((ListView) list.findViewById(R.id.lv), "待开播讲座").findViewById(R.id.item_start_live_start).performClick();
        // The start follows the click asynchronously, so the test polls until something is queued.
        Host.waitUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(TCLivePublisherActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 21, with a WatchLive extra carrying the chosen show's id and an rtmp push
        // address.
        assertEquals(21, started.requestCode);
        WatchLiveBean watch = (WatchLiveBean) started.intent.getSerializableExtra("WatchLive");
        assertEquals(first, watch.getShowid());
        assertTrue(watch.getPushurl().startsWith("rtmp://"));
        assertEquals(1, showRow(first).getIntValue("status"));   // the owner asking starts the show

        // the publisher ends the show and answers 65: the list reloads without it
        Fixture.ok(Fixture.post("Lawyer/stoplive", "uid", "" + lawyer, "sid", "" + first));
        shadowOf(list).receiveResult(started.intent, 65, null);
        // Lays out again on each poll, because the reloaded rows only become child views once the
        // list is measured again.
        Host.waitUntil(() -> {
            Fixture.relayout(list);
            return !Host.visibleText(list.getWindow().getDecorView()).contains("待开播讲座");
        });
        assertTrue(Host.visibleText(list.getWindow().getDecorView()).contains("另一场待开播"));
    }

    // ---------- helpers ----------

    /** Opens the date/time dialog of the field, turns the year wheel on by the years, confirms. */
    static void pickTime(Activity activity, int field, int years) {
        activity.findViewById(field).performClick();
        DialogFragment dialog = ShowActionsTest.dialog(activity, "DataTime");
        // The year wheel is the first child of the first child group inside data_ll; a layout
        // change there breaks this chain of casts.
        NumberPicker yearWheel = (NumberPicker) ((ViewGroup) ((ViewGroup) dialog.getView().findViewById(R.id.data_ll)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < years; i++) {
            // One DPAD_DOWN press and release moves the picker on by one value, so the loop
            // advances the year by the given number of years.
            yearWheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            yearWheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            Fixture.frames();   // the wheel scrolls to the next year as it is drawn
        }
        dialog.getView().findViewById(R.id.commit_time).performClick();
        Host.waitUntil(() -> true);
        String text = ((TextView) activity.findViewById(field)).getText().toString();
        // Compares the year prefix against the current calendar year: with years 2, the text must
        // start with that year plus 2 followed by a dash. On failure the message shows the actual
        // text.
        assertTrue(text, text.startsWith((Calendar.getInstance().get(Calendar.YEAR) + years) + "-"));
    }

    /**
     * Looks the show up in both showtype lists, 0 and 1, with up to 100 rows each, and fails the
     * test if neither list holds it.
     */
    private JSONObject showRow(int show) {
        for (int type = 0; type < 2; type++) {
            for (Object row : Fixture.ok(Fixture.post("Lawyer/mylawyer", "uid", "" + lawyer, "showtype", "" + type, "pagesize", "100"))
                    .getJSONObject("data").getJSONArray("list")) {
                if (((JSONObject) row).getIntValue("showid") == show) {
                    return (JSONObject) row;
                }
            }
        }
        throw new AssertionError("no show " + show);
    }
}
