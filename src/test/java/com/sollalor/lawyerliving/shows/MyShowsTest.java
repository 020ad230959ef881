/*
 * Robolectric tests that run the lawyer's own screens and a viewer's personal lists end to end.
 * Each test seeds accounts, shows, follows or applications through Fixture, logs someone in,
 * builds the activity, clicks real views, and then checks visible text, toasts, started intents or
 * a server answer. Robolectric does not launch an activity that another one starts. So each
 * started intent is read from the shadow activity, and where the next screen matters it is built
 * by hand from that intent or taken over through Host.follow. Lists fill only after network
 * answers, so every check waits through Fixture.waitText, Fixture.waitToast or Host.waitUntil. The
 * private helpers at the end hold checks that several tests share.
 */
package com.sollalor.lawyerliving.shows;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sollalor.lawyerliving.Host;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.home.activity.CreatePlayActivity;
import com.sollalor.lawyerliving.business.live.activity.TCLivePublisherActivity;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.business.user.activity.AuditApplyActivity;
import com.sollalor.lawyerliving.business.user.activity.ChatDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.LawyerDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.MsgLeavingDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.MyApplyActivity;
import com.sollalor.lawyerliving.business.user.activity.MyAuditActivity;
import com.sollalor.lawyerliving.business.user.activity.MyCollectionActivity;
import com.sollalor.lawyerliving.business.user.activity.MyFollowActivity;
import com.sollalor.lawyerliving.business.user.activity.MyOrderActivity;
import com.sollalor.lawyerliving.business.user.activity.MyPlayActivity;
import com.sollalor.lawyerliving.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 lawyer page, J19 my shows (and J16's edit), J20 approvals, J21 applications, J22 collections, J23 follows, J23b bookings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real draw traversals: view animations end as on a device
public class MyShowsTest {
    /**
     * The mobile number is the key for this account, and later tests log in with it to act as the
     * show owner.
     */
    private static final String LAWYER = "13700004001";
    /**
     * Holds the id returned by Fixture.account; tests send it as text ("" + lawyer) wherever a
     * request or extra wants uid, fid or lawyerId.
     */
    private int lawyer;

    @Before
    public void setUp() throws Exception {
        Fixture.reset();
        // A non-null name is given only to lawyer accounts here; plain users get null and are
        // later listed under a masked phone number such as 137****4013.
        lawyer = Fixture.account(LAWYER, "主页律师");
    }

    @After
    public void tearDown() {
        Fixture.restore();
    }

    /**
     * A second, unnamed account views the lawyer's page, so the follow-before-message rule
     * applies; the last step switches to the lawyer to check the own-page rule.
     */
    @Test
    public void lawyerPageWithItsThreeTabsAndLeaveAMessage() throws Exception {
        // The third argument is 0 for a public show and 1 for a professional one, as the tabs
        // below bear out; a negative fourth argument gives a show already under way, a positive
        // one a show still to come.
        Fixture.show(lawyer, "主页大众讲座", 0, -1000);
        Fixture.show(lawyer, "主页专业讲座", 1, 70);
        Fixture.live(lawyer, Fixture.show(lawyer, "主页往期讲座", 0, 20), true);
        Fixture.account("13700004002", null);
        Fixture.login("13700004002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The left tab is picked first so that the public show's row is the one on screen when its
        // lawyer name is tapped.
        main.findViewById(R.id.home_tab_view0).findViewById(R.id.left_rl).performClick();
        Fixture.homeRow(main, "主页大众讲座").findViewById(R.id.user_name_tv).performClick();   // 主讲律师
        LawyerDetailActivity page = Host.follow(main, LawyerDetailActivity.class);

        Fixture.waitText(page, "所在律所：北京明正律师事务所");
        Fixture.waitText(page, "主页大众讲座");
        assertTrue(Host.visibleText(page.findViewById(R.id.name_tv)).contains("主页律师"));
        page.findViewById(R.id.home_tab_view0).findViewById(R.id.middle_rl).performClick();
        Fixture.waitText(page, "主页专业讲座");
        page.findViewById(R.id.home_tab_view0).findViewById(R.id.right_rl).performClick();
        Fixture.waitText(page, "主页往期讲座");
        // Checks that switching to the right tab replaced the professional list instead of adding
        // to it.
        assertFalse(Host.visibleText(page.getWindow().getDecorView()).contains("主页专业讲座"));

        page.findViewById(R.id.leaving_msg_tv).performClick();
        // The toast is read at once, with no wait, so the follow check must happen during the
        // click itself.
        assertEquals("请先关注后再留言", ShadowToast.getTextOfLatestToast());
        // Following through a row on the page is what unlocks the message button on the second
        // tap.
        Fixture.row(Fixture.homeList(page), "主页往期讲座").findViewById(R.id.follow_tv).performClick();
        Fixture.waitToast("关注成功");
        page.findViewById(R.id.leaving_msg_tv).performClick();
        Intent leave = shadowOf(page).getNextStartedActivity();
        assertEquals(MsgLeavingDetailActivity.class.getName(), leave.getComponent().getClassName());
        // fid carries the lawyer's id as a string, not as an int extra.
        assertEquals("" + lawyer, leave.getStringExtra("fid"));
        assertEquals("主页律师", leave.getStringExtra("userName"));

        // on one's own page
        Fixture.login(LAWYER);
        // The page is built directly with the extras the app passes, because Robolectric would not
        // open it from a start.
        LawyerDetailActivity own = Robolectric.buildActivity(LawyerDetailActivity.class,
                new Intent().putExtra("lawyerId", "" + lawyer).putExtra("followType", 0)).setup().get();
        own.findViewById(R.id.leaving_msg_tv).performClick();
        assertEquals("无法给自己留言", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The test covers one screen with three shows: one not yet started, one live and one
     * professional. Each row button is checked by the intent it starts or by the change it makes
     * on the server.
     */
    @Test
    public void myShowsStartReviseLookStopAndAudit() throws Exception {
        int waiting = Fixture.show(lawyer, "我的未开始", 0, 100);
        int live = Fixture.show(lawyer, "我的进行中", 0, -30);
        Fixture.live(lawyer, live, false);
        int professional = Fixture.show(lawyer, "我的专业场", 1, 110);
        Fixture.login(LAWYER);
        MyPlayActivity mine = Robolectric.buildActivity(MyPlayActivity.class).setup().get();
        Fixture.waitText(mine, "我的进行中");
        ListView list = Fixture.homeList(mine);
        assertTrue(Host.visibleText(Fixture.row(list, "我的未开始")).contains("未开始"));
        assertTrue(Host.visibleText(Fixture.row(list, "我的进行中")).contains("进行中"));
        // Empties the queue of started activities, so that each later peek for a start sees only
        // the one made by the next click.
        drain(mine);

        // look: the show's chat
        Fixture.row(list, "我的进行中").findViewById(R.id.look_play_tv).performClick();
        // The look button uses startActivityForResult, so only the for-result side of the shadow
        // is polled.
        Host.waitUntil(() -> shadowOf(mine).peekNextStartedActivityForResult() != null);
        Intent chat = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("" + live, chat.getStringExtra("sid"));

        // stop: the show ends on the server and the row says so
        Fixture.row(list, "我的进行中").findViewById(R.id.stop_play_tv).performClick();
        Fixture.waitToast("操作成功");
        // Fixture.relayout runs on every pass, so each check reads the row as redrawn after the
        // stop request returned, not as it was first bound.
        Host.waitUntil(() -> {
            Fixture.relayout(mine);
            return Host.visibleText(Fixture.row(list, "我的进行中")).contains("已结束");
        });

        // start: Lawyer/detail, then the publisher
        Fixture.row(list, "我的未开始").findViewById(R.id.start_play_tv).performClick();
        Host.waitUntil(() -> shadowOf(mine).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult publisher = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(TCLivePublisherActivity.class.getName(), publisher.intent.getComponent().getClassName());
        // The publisher receives the show as a serialized WatchLiveBean under "WatchLive", so the
        // show id is compared through that bean.
        assertEquals(waiting, ((WatchLiveBean) publisher.intent.getSerializableExtra("WatchLive")).getShowid());

        // revise: the edit screen, confirmed with the end picker untouched, answers 65 and the list reloads
        Fixture.row(list, "我的未开始").findViewById(R.id.revise_play_tv).performClick();
        Host.waitUntil(() -> shadowOf(mine).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult revise = shadowOf(mine).getNextStartedActivityForResult();
        // The edit screen is built from the captured intent because Robolectric will not open it;
        // the intent's extras make it load the existing show.
        CreatePlayActivity edit = Robolectric.buildActivity(CreatePlayActivity.class, revise.intent).setup().get();
        View form = edit.getWindow().getDecorView();
        String end = Fixture.text(form, R.id.end_time_tv).getText().toString();   // the show's end, hours ahead
        assertEquals("大众直播", Fixture.text(form, R.id.play_type_tv).getText().toString());
        // On an existing show the type field is filled but disabled, so only the title and the
        // times can change.
        assertFalse(form.findViewById(R.id.play_type_tv).isEnabled());
        edit.findViewById(R.id.end_time_tv).performClick();
        ShowActionsTest.confirm(edit, "DataTime", R.id.commit_time);
        // Confirming the picker without moving a wheel must give back the same end time, not the
        // picker's own default date.
        assertEquals(end, Fixture.text(form, R.id.end_time_tv).getText().toString());
        Fixture.text(form, R.id.play_title_et).setText("我的改过的讲座");
        edit.findViewById(R.id.commit_tv).performClick();
        Fixture.waitToast("恭喜，修改成功！");
        // 65 is the result code this screen sets on success; feeding it back by hand with
        // receiveResult is what makes MyPlayActivity reload its list.
        assertEquals(65, shadowOf(edit).getResultCode());
        shadowOf(mine).receiveResult(revise.intent, 65, null);
        Fixture.waitText(mine, "我的改过的讲座");

        // the professional tab: audit opens the approvals of that show
        mine.findViewById(R.id.top_tab_view).findViewById(R.id.right_rl).performClick();
        Fixture.waitText(mine, "我的专业场");
        Fixture.row(Fixture.homeList(mine), "我的专业场").findViewById(R.id.audit_play_tv).performClick();
        // Audit uses a plain start, not a for-result start; both are read from the same queue.
        Intent audit = shadowOf(mine).getNextStartedActivity();
        assertEquals(AuditApplyActivity.class.getName(), audit.getComponent().getClassName());
        assertEquals("" + professional, audit.getStringExtra("sid"));
    }

    /**
     * Four people apply to one professional show: three plain users and one lawyer. The owner
     * refuses one user, then approves the rest through check-all, and each applicant's list is
     * then checked.
     */
    @Test
    public void approveAndRefuseApplicationsThenTheApplicantsSeeTheirState() throws Exception {
        int show = Fixture.show(lawyer, "待审核的专业场", 1, 120);
        String[] users = {"13700004011", "13700004012", "13700004013"};
        for (String user : users) {
            // Fixture.ok returns the parsed response, and the system message check at the end
            // reads its data.
            Fixture.ok(Fixture.post("Lawyer/addmyshow", "uid", "" + Fixture.account(user, null), "sid", "" + show));
        }
        String other = "13700004014";   // a lawyer applying too: listed on the first tab
        Fixture.ok(Fixture.post("Lawyer/addmyshow", "uid", "" + Fixture.account(other, "旁听律师"), "sid", "" + show));
        Fixture.login(LAWYER);

        MyAuditActivity audits = Robolectric.buildActivity(MyAuditActivity.class).setup().get();
        Fixture.waitText(audits, "待审核的专业场");
        Fixture.row(Fixture.homeList(audits), "待审核的专业场").findViewById(R.id.check_tv).performClick();
        AuditApplyActivity apply = Host.follow(audits, AuditApplyActivity.class);
        Fixture.waitText(apply, "旁听律师");
        apply.findViewById(R.id.top_tab_view).findViewById(R.id.right_rl).performClick();   // 普通用户
        Fixture.waitText(apply, "137****4013");
        // The right tab holds only the three plain users; the lawyer applicant stays on the left
        // tab throughout.
        Host.waitUntil(() -> Fixture.rows(Fixture.homeList(apply)) == 3);
        View tab = Fixture.homeTab(apply);

        tab.findViewById(R.id.agree_all_tv).performClick();   // nothing checked yet
        assertEquals("请选择要审核的条目", ShadowToast.getTextOfLatestToast());
        // Tapping a row toggles its checkbox; the refresh before the check makes the tick visible
        // on the redrawn row.
        Fixture.clickRow(Fixture.homeList(apply), "137****4013");   // one row: refuse it
        Fixture.relayout(apply);
        assertTrue(((CheckBox) Fixture.row(Fixture.homeList(apply), "137****4013").findViewById(R.id.check_cb)).isChecked());
        tab.findViewById(R.id.refuse_all_tv).performClick();
        assertTrue(Host.visibleText(ShowActionsTest.dialog(apply, "audit").getView()).contains("确认拒绝所选中审核吗？"));
        ShowActionsTest.confirm(apply, "audit", R.id.true_tv);
        Fixture.waitToast("审核成功");
        // A refused application leaves the pending list, so 3 rows become 2.
        Host.waitUntil(() -> Fixture.rows(Fixture.homeList(apply)) == 2);

        tab.findViewById(R.id.check_ll).performClick();   // check all, agree all
        assertTrue(((CheckBox) tab.findViewById(R.id.check_ll).findViewById(R.id.check_cb)).isChecked());
        tab.findViewById(R.id.agree_all_tv).performClick();
        ShowActionsTest.confirm(apply, "audit", R.id.true_tv);
        Fixture.waitToast("审核成功");
        Host.waitUntil(() -> Fixture.rows(Fixture.homeList(apply)) == 0);
        Fixture.relayout(apply);
        // Once nothing is left to review, the select-all bar is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.check_rl).getVisibility());

        // J21: each applicant's list shows the result, and a system message told them
        assertApplyState(users[0], "同意");
        assertApplyState(users[2], "拒绝");
        assertApplyState(other, "待审核");
        // Calling Fixture.account again for an existing mobile is used here only to get that
        // account's id.
        assertTrue(Fixture.ok(Fixture.post("Msg/systemmsg", "uid", "" + Fixture.account(users[2], null)))
                .getJSONObject("data").toJSONString().contains("《待审核的专业场》未通过审核"));
    }

    /**
     * Check-all is tapped while the first load is still held back. Rows that arrive afterwards
     * must still toggle one by one.
     */
    @Test
    public void checkAllTappedBeforeTheListLoadsLeavesRowsToTick() throws Exception {
        int show = Fixture.show(lawyer, "先点全选的专业场", 1, 140);
        Fixture.ok(Fixture.post("Lawyer/addmyshow", "uid", "" + Fixture.account("13700004015", "先到的律师"), "sid", "" + show));
        Fixture.login(LAWYER);
        Host.realViews(false);   // the first load waits until the test ends the spinner's animation
        AuditApplyActivity apply = Robolectric.buildActivity(AuditApplyActivity.class, new Intent().putExtra("sid", "" + show)).setup().get();
        View tab = Fixture.homeTab(apply);
        tab.findViewById(R.id.check_ll).performClick();
        // The first load is released only here, after the early check-all tap.
        Host.endRefreshAnimation((SwipeRefreshLayout) tab.findViewById(R.id.refresh_view));
        Fixture.waitText(apply, "先到的律师");
        Fixture.clickRow(Fixture.homeList(apply), "先到的律师");
        Fixture.relayout(apply);
        assertTrue(((CheckBox) Fixture.row(Fixture.homeList(apply), "先到的律师").findViewById(R.id.check_cb)).isChecked());
    }

    /** A rotation makes each tabbed screen again from its saved state. */
    @Test
    public void recreatedScreensShowOneCopyOfTheirTab() throws Exception {
        Fixture.show(lawyer, "重建后的大众讲座", 0, 150);
        int professional = Fixture.show(lawyer, "重建后的专业讲座", 1, 150);
        Fixture.login(LAWYER);
        oneTabWhenRecreated(Robolectric.buildActivity(MyPlayActivity.class).setup());
        oneTabWhenRecreated(Robolectric.buildActivity(MyAuditActivity.class).setup());
        oneTabWhenRecreated(Robolectric.buildActivity(AuditApplyActivity.class, new Intent().putExtra("sid", "" + professional)).setup());
        LawyerDetailActivity page = oneTabWhenRecreated(Robolectric.buildActivity(LawyerDetailActivity.class,
                new Intent().putExtra("lawyerId", "" + lawyer)).setup());
        // For the lawyer page, the text also proves that the restored tab loaded its data.
        Fixture.waitText(page, "重建后的大众讲座");   // the restored tab loads and stops the spinner
    }

    /** Back on the lawyer page while its tab loads: the cancelled load finds the screen gone. */
    @Test
    public void lawyerPageLeftWhileItsTabLoads() throws Exception {
        Fixture.show(lawyer, "离开时仍在加载", 0, 150);
        // The OkHttpClient field is read by reflection so that its Dispatcher can count calls
        // still in flight.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) org.robolectric.util.ReflectionHelpers.getField(
                com.sollalor.lawyerliving.util.net.OkHttpManager.newInstance(), "okHttpClient")).dispatcher();
        synchronized (Host.server()) {   // the stand-in answers only after the screen is gone
            ActivityController<LawyerDetailActivity> page = Robolectric.buildActivity(LawyerDetailActivity.class,
                    new Intent().putExtra("lawyerId", "" + lawyer)).setup();
            // Waiting for a running call ensures the tab's request is already out before the page
            // is torn down.
            Host.waitUntil(() -> calls.runningCallsCount() > 0);
            // Lifecycle steps run in the order Android uses when a screen is left.
            page.pause().stop().destroy();
        }
        // The lock has been released, so the request can finish; the short idle lets its callback
        // run against the destroyed page.
        Host.waitUntil(() -> calls.runningCallsCount() == 0);
        Host.idleFor(100);
    }

    @Test
    public void collectionsWithTheirSearch() throws Exception {
        String user = "13700004021";
        int uid = Fixture.account(user, null);
        for (String title : new String[]{"收藏的合同法", "收藏的物权法"}) {
            Fixture.ok(Fixture.post("Lawyer/addcollection", "uid", "" + uid, "sid", "" + Fixture.show(lawyer, title, 0, 200)));
        }
        Fixture.login(user);
        searchList(Robolectric.buildActivity(MyCollectionActivity.class).setup().get(), "收藏的合同法", "收藏的物权法", "物权");
    }

    @Test
    public void bookingsWithTheirSearch() throws Exception {
        String user = "13700004022";
        int uid = Fixture.account(user, null);
        for (String title : new String[]{"预约的刑法课", "预约的民法课"}) {
            // Bookings take the show id under "showid", while collections and applications use
            // "sid".
            Fixture.ok(Fixture.post("Lawyer/addappointment", "uid", "" + uid, "showid", "" + Fixture.show(lawyer, title, 0, 210)));
        }
        Fixture.login(user);
        searchList(Robolectric.buildActivity(MyOrderActivity.class).setup().get(), "预约的刑法课", "预约的民法课", "民法");
    }

    @Test
    public void followsWithTheirSearchOpenTheLawyerPage() throws Exception {
        String user = "13700004023";
        int uid = Fixture.account(user, null);
        int second = Fixture.account("13700004024", "关注的第二位律师");
        Fixture.ok(Fixture.post("Lawyer/addfollow", "uid", "" + uid, "fid", "" + lawyer));
        Fixture.ok(Fixture.post("Lawyer/addfollow", "uid", "" + uid, "fid", "" + second));
        Fixture.login(user);
        MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        searchList(follows, "主页律师", "关注的第二位律师", "第二位");

        // Clicking a followed lawyer's row opens the page with followType 1; the default in
        // getIntExtra is 0, so this assertion proves the extra was set.
        Fixture.row((ListView) follows.findViewById(R.id.lv), "关注的第二位律师").performClick();
        Intent page = shadowOf(follows).getNextStartedActivity();
        assertEquals(LawyerDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("" + second, page.getStringExtra("lawyerId"));
        assertEquals(1, page.getIntExtra("followType", 0));
    }

    // ---------- helpers ----------

    /** The list shows both items; a search for the keyword keeps only the second. */
    private static void searchList(Activity screen, String first, String second, String keyword) {
        // Each caller's keyword occurs only in the second title, for example "物权" in "收藏的物权法" but
        // not in "收藏的合同法"; that is why exactly one row must remain.
        Fixture.waitText(screen, first);
        Fixture.waitText(screen, second);
        ListView list = (ListView) screen.findViewById(R.id.lv);
        assertEquals(2, Fixture.rows(list));
        Fixture.text(screen.getWindow().getDecorView(), R.id.search_et).setText(keyword);
        screen.findViewById(R.id.search_tv).performClick();
        Host.waitUntil(() -> Fixture.rows(list) == 1);
        Fixture.waitText(screen, second);
        assertFalse(Host.visibleText(list).contains(first));
    }

    /** The restored tab is kept, and no new copy is laid over it. */
    private static <T extends Activity> T oneTabWhenRecreated(ActivityController<T> screen) {
        // recreate() replaces the activity, so get() below returns the new instance, not the one
        // built by setup().
        screen.recreate();
        // Runs any fragment add still queued, so that a duplicate tab would already be counted.
        screen.get().getFragmentManager().executePendingTransactions();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.contentFrame)).getChildCount());
        return screen.get();
    }

    /**
     * The show used by that test is still to come, so every row must also read "未开始" beside its
     * review state; the row text is given as the failure message.
     */
    private static void assertApplyState(String user, String state) {
        Fixture.login(user);
        MyApplyActivity applies = Robolectric.buildActivity(MyApplyActivity.class).setup().get();
        Fixture.waitText(applies, "待审核的专业场");
        String row = Host.visibleText(Fixture.row((ListView) applies.findViewById(R.id.lv), "待审核的专业场"));
        assertTrue(row, row.contains(state) && row.contains("未开始"));
    }

    /**
     * Each call removes one queued start, so the loop ends when the queue is empty.
     */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // Robolectric keeps every start in one queue
        }
    }
}
