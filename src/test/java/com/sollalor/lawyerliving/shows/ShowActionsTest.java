/*
 * Robolectric tests for what a viewer can do from the home list: follow, collect, book or apply,
 * and open a show to watch. They also cover the rules that block these actions when logged out, on
 * one's own show, on mobile data, or without approval. Each test seeds accounts and shows through
 * Fixture, clicks home rows, and checks the row's new text together with the server's list read
 * back through Fixture.post. The helpers confirm and dialog wait for a dialog fragment by tag and
 * are also called from MyShowsTest.
 */
package com.sollalor.lawyerliving.shows;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sollalor.lawyerliving.Host;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.home.bean.HomePlayBean;
import com.sollalor.lawyerliving.business.live.activity.TCLivePlayerActivity;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.business.login.activity.LoginActivity;
import com.sollalor.lawyerliving.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 follow, collect, book, apply; J14 open a show to watch; the rules under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real draw traversals: view animations end as on a device
public class ShowActionsTest {
    /**
     * Owner of every show these tests create; setUp makes this account with a name, so it is a
     * lawyer.
     */
    private static final String LAWYER = "13700002001";
    private static final String USER = "13700002002";
    private int lawyer;

    @Before
    public void setUp() throws Exception {
        Fixture.reset();
        lawyer = Fixture.account(LAWYER, "动作律师");
    }

    @After
    public void tearDown() {
        Fixture.restore();
    }

    @Test
    public void rowActionsChangeTheRowAndTheServer() throws Exception {
        Fixture.account(USER, null);
        Fixture.show(lawyer, "动作专业讲座", 1, 120);
        Fixture.show(lawyer, "动作大众讲座", 0, -800);
        // Built before any login, so the first click below meets the logged-out rule.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // logged out: an action asks for the login first
        Fixture.homeRow(main, "动作专业讲座").findViewById(R.id.follow_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Fixture.login(USER);
        // Rebuilt after the login so that the home list loads for the logged-in user.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // apply for the professional show, after its confirm dialog
        Fixture.homeRow(main, "动作专业讲座").findViewById(R.id.order_tv).performClick();
        confirm(main, "toast", R.id.back_tv);
        Fixture.waitToast("申请成功");
        assertRow(main, "动作专业讲座", "审核中");
        // Status 0 in the server's own list corresponds to the "审核中" shown on the row.
        assertEquals(0, rowOf(list(USER, "Lawyer/myshow"), "动作专业讲座").getIntValue("status"));

        Fixture.homeRow(main, "动作专业讲座").findViewById(R.id.follow_tv).performClick();
        Fixture.waitToast("关注成功");
        assertRow(main, "动作专业讲座", "取消关注");
        assertEquals(1, list(USER, "Lawyer/myfollow").size());

        Fixture.homeRow(main, "动作专业讲座").findViewById(R.id.collect_ll).performClick();
        Fixture.waitToast("收藏成功");
        assertRow(main, "动作专业讲座", "已收藏");
        rowOf(list(USER, "Lawyer/getcollection"), "动作专业讲座");

        // book the public show
        main.findViewById(R.id.home_tab_view0).findViewById(R.id.left_rl).performClick();
        Fixture.homeRow(main, "动作大众讲座").findViewById(R.id.order_tv).performClick();
        Fixture.waitToast("预约成功");
        assertRow(main, "动作大众讲座", "已预约");
        rowOf(list(USER, "Lawyer/appointment"), "动作大众讲座");
    }

    @Test
    public void followAndCollectToggle() throws Exception {
        String user = "13700002003";
        Fixture.account(user, null);
        Fixture.show(lawyer, "开关讲座", 1, 130);
        Fixture.login(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each toggle is clicked twice, so both rows and both server lists must end as they began.
        for (String toast : new String[]{"关注成功", "取消关注成功"}) {
            Fixture.homeRow(main, "开关讲座").findViewById(R.id.follow_tv).performClick();
            Fixture.waitToast(toast);
        }
        for (String toast : new String[]{"收藏成功", "取消收藏成功"}) {
            Fixture.homeRow(main, "开关讲座").findViewById(R.id.collect_ll).performClick();
            Fixture.waitToast(toast);
        }
        assertRow(main, "开关讲座", "+关注");
        assertRow(main, "开关讲座", "收藏");
        assertEquals(0, list(user, "Lawyer/myfollow").size());
        assertEquals(0, list(user, "Lawyer/getcollection").size());
    }

    @Test
    public void noActionOnOnesOwnShow() throws Exception {
        Fixture.show(lawyer, "自己的讲座", 1, 140);
        Fixture.login(LAWYER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = Fixture.homeRow(main, "自己的讲座");
        row.findViewById(R.id.follow_tv).performClick();
        assertEquals("您不能关注自己", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.collect_ll).performClick();
        assertEquals("您不能收藏自己的直播", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.order_tv).performClick();
        assertEquals("您不能申请自己的直播", ShadowToast.getTextOfLatestToast());
        Fixture.clickRow(Fixture.homeList(main), "自己的讲座");
        assertEquals("直播尚未开始", ShadowToast.getTextOfLatestToast());
        // A wait that ends at once gives work queued by the clicks one pass before checking that
        // nothing was started.
        Host.waitUntil(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void openAShowToWatchAfterTheMobileDataWarning() throws Exception {
        int show = Fixture.show(lawyer, "观看讲座", 0, -900);
        Fixture.account("13700002004", null);
        Fixture.login("13700002004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_tab_view0).findViewById(R.id.left_rl).performClick();

        mobileData(true);
        Fixture.homeRow(main, "观看讲座");
        Fixture.clickRow(Fixture.homeList(main), "观看讲座");
        // A click on mobile data does not start the player; it only shows this dialog.
        DialogFragment warning = dialog(main, "configDialog");
        assertTrue(Host.visibleText(warning.getView()).contains("您正在使用移动网络"));
        warning.getView().findViewById(R.id.cancle_tv).performClick();   // 取消: nothing starts
        assertNull(shadowOf(main).getNextStartedActivity());

        Fixture.clickRow(Fixture.homeList(main), "观看讲座");
        confirm(main, "configDialog", R.id.true_tv);                     // 继续
        assertPlayer(shadowOf(main).getNextStartedActivity(), show);

        mobileData(false);                                                 // Wi-Fi: no warning
        Fixture.clickRow(Fixture.homeList(main), "观看讲座");
        // On Wi-Fi no dialog appears, so the start itself is awaited.
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertPlayer(shadowOf(main).getNextStartedActivity(), show);
    }

    @Test
    public void aProfessionalShowIsWatchedOnlyAfterItsOwnerAgreed() throws Exception {
        int show = Fixture.show(lawyer, "审核后观看", 1, -950);
        Fixture.account("13700002005", null);
        Fixture.login("13700002005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mobileData(false);
        Fixture.homeRow(main, "审核后观看");
        Fixture.clickRow(Fixture.homeList(main), "审核后观看");
        Fixture.waitToast("专业直播需申请并通过审核后才能观看");

        Fixture.homeRow(main, "审核后观看").findViewById(R.id.order_tv).performClick();
        confirm(main, "toast", R.id.back_tv);
        Fixture.waitToast("申请成功");
        // The same refusal toast appeared before the application; clearing toasts makes the next
        // wait see a new one.
        ShadowToast.reset();
        Fixture.clickRow(Fixture.homeList(main), "审核后观看");                // still waiting for the owner
        Fixture.waitToast("专业直播需申请并通过审核后才能观看");

        // Type 0 on the owner's pending list is used here, and its first row is this viewer's
        // application.
        JSONObject pending = Fixture.ok(Fixture.post("Lawyer/toexaminelist", "uid", "" + lawyer, "sid", "" + show, "type", "0"));
        String apply = pending.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("applyid");
        // result 1 approves it, after which the same click opens the player.
        Fixture.ok(Fixture.post("Lawyer/checkexamine", "uid", "" + lawyer, "sid", "" + show, "aid", apply, "result", "1"));
        Fixture.clickRow(Fixture.homeList(main), "审核后观看");
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertPlayer(shadowOf(main).getNextStartedActivity(), show);
    }

    // ---------- helpers ----------

    /** Clicks the button of the dialog fragment shown under the tag. */
    static void confirm(android.app.Activity activity, String tag, int button) {
        // Throws if the dialog has no view with that id, so a wrong button fails the test at once.
        dialog(activity, tag).getView().findViewById(button).performClick();
    }

    static DialogFragment dialog(android.app.Activity activity, String tag) {
        Host.waitUntil(() -> {
            // Pending transactions are run on every poll, because a dialog shown through a
            // transaction is not found by tag until it is committed.
            activity.getFragmentManager().executePendingTransactions();
            return activity.getFragmentManager().findFragmentByTag(tag) != null;
        });
        Host.idleFor(50);   // a frame: the dialog's window is laid out
        // The cast fails if another kind of fragment holds the tag.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void assertPlayer(Intent intent, int show) {
        assertEquals(TCLivePlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player receives the show twice, as the list bean under "play" and as WatchLiveBean
        // under "WatchLive", and both must carry the same id.
        assertEquals(show, ((HomePlayBean.ListBean) intent.getSerializableExtra("play")).getShowid());
        WatchLiveBean watch = (WatchLiveBean) intent.getSerializableExtra("WatchLive");
        assertEquals(show, watch.getShowid());
        assertTrue(watch.getPlayurl().startsWith("rtmp://"));
    }

    private static void assertRow(MainActivity main, String title, String text) {
        Host.waitUntil(() -> {
            Fixture.relayout(main);
            return Host.visibleText(Fixture.homeRow(main, title)).contains(text);
        });
    }

    /** The active network: mobile data, or Wi-Fi. */
    private static void mobileData(boolean mobile) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network's type differs between the two cases; it is always connected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                mobile ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The user's list rows from one of the "my …" endpoints. */
    private static com.alibaba.fastjson.JSONArray list(String mobile, String path) {
        int uid = Fixture.account(mobile, null);
        // A page size of 100 keeps every row on one page, so size() counts them all.
        return Fixture.ok(Fixture.post(path, "uid", "" + uid, "pagesize", "100")).getJSONObject("data").getJSONArray("list");
    }

    private static JSONObject rowOf(com.alibaba.fastjson.JSONArray rows, String title) {
        for (int i = 0; i < rows.size(); i++) {
            if (title.equals(rows.getJSONObject(i).getString("title"))) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + title + " in " + rows);
    }
}
