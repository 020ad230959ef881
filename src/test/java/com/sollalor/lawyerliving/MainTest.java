/*
 * Robolectric tests that drive MainActivity against the test server from Host.server(). They cover
 * the tab bar and its lawyer-status gate, screen recreation keeping a single home fragment, and
 * the two-press Back exit. They also cover how activity results 89, 90 and 67 and callback events
 * 0 and 1 reload the home list or the user tab. Accounts and shows are created through the app's
 * own UserApi and LiveApi calls, and call runs the main looper until each one is answered. setUp
 * clears the session, so every test starts logged out. Each test uses its own phone number, and
 * the last test stops the shows it created.
 */
package com.sollalor.lawyerliving;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalor.lawyerliving.api.LiveApi;
import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.business.home.activity.CreatePlayActivity;
import com.sollalor.lawyerliving.business.home.activity.OPlayerActivity;
import com.sollalor.lawyerliving.business.home.bean.HomePlayBean;
import com.sollalor.lawyerliving.business.login.activity.LoginActivity;
import com.sollalor.lawyerliving.business.user.activity.UserInfoActivity;
import com.sollalor.lawyerliving.server.ApiServer;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.MainActivity;
import com.sollalor.lawyerliving.ui.fragment.UserFragment;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the main screen's tabs, the double Back exit, and the refreshes after results and events. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * register and login both use this password, so a registered account can always log in.
     */
    private static final String PWD = "abc123";
    /**
     * Gives the tests the SMS code sent to a phone and lets them change a lawyer's approval status
     * directly.
     */
    private ApiServer server;
    private Context app;

    @Before
    public void setUp() {
        server = Host.server();
        // Resets Host's click guard so this test's clicks start from the same state whichever test
        // ran before.
        Host.resetClickGuard();
        app = RuntimeEnvironment.getApplication();
        // The results test depends on this: with no session, the user tab must start the login
        // screen instead of showing UserFragment.
        UserSession.clearSession();
    }

    @Test
    public void tabsCreateAndStartLiveForVerifiedLawyersUserTabWhenLoggedIn() {
        // Registered as a lawyer but not yet approved on the server, which is what makes the
        // create tab refuse below.
        register("13400000201", true);
        login("13400000201");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(checked(main, R.id.home_tab_icon));

        // a lawyer still under review sees the two lawyer tabs but is stopped with a toast
        main.findViewById(R.id.create_tab_ll).performClick();
        assertEquals("您的律师认证尚未通过, 不能进行此操作", ShadowToast.getTextOfLatestToast());
        // The refused click starts no activity, so the queue of started intents is still empty.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Approval happens on the server only; logging in again makes the session pick up the new
        // status before the next click.
        server.setLawyerStatus("13400000201", 1);
        login("13400000201");
        main.findViewById(R.id.create_tab_ll).performClick();
        assertEquals(CreatePlayActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.play_tab_ll).performClick();
        assertEquals(OPlayerActivity.class.getName(), next(main).getComponent().getClassName());
        // Launching the create and play screens leaves the home tab checked; only the user and
        // home tabs switch the selection.
        assertTrue(checked(main, R.id.home_tab_icon));

        main.findViewById(R.id.user_tab_ll).performClick();
        // A short idle lets the fragment transaction commit before the fragment and the check
        // marks are read.
        Host.idleFor(10);
        assertTrue(checked(main, R.id.user_tab_icon) && !checked(main, R.id.home_tab_icon));
        // The platform fragment manager, not a support one, holds the tab content.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.tab_content) instanceof UserFragment);
        main.findViewById(R.id.home_tab_ll).performClick();
        assertTrue(checked(main, R.id.home_tab_icon) && !checked(main, R.id.user_tab_icon));
    }

    @Test
    public void recreatedScreenShowsOneHomeTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreation restores the saved fragment; the assertions show MainActivity adds no second
        // home fragment on top of it.
        main.recreate();
        ViewGroup content = main.get().findViewById(R.id.tab_content);
        assertEquals(1, content.getChildCount());
        assertTrue(main.get().getFragmentManager().findFragmentById(R.id.tab_content).isVisible());
        // contentFrame also keeps a single child after recreation.
        assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.contentFrame)).getChildCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // The first press only shows the toast and does not finish the screen.
        assertEquals("双击退出律播", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and the screen stays open.
        Host.idleFor(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // ActivityStack.exitApp ends with System.exit: refuse that here, as the JVM runs the tests
        final List<Integer> exits = new ArrayList<>();
        // Records each exit status and throws instead, so System.exit hands control back to the
        // test rather than ending the JVM. checkPermission is left empty so every other permission
        // check passes while this manager is installed.
        SecurityManager refuseExit = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        };
        System.setSecurityManager(refuseExit);
        try {
            main.onBackPressed();
        } finally {
            // Removed in finally so later tests never run under this manager, even if
            // onBackPressed throws.
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Exactly one exit attempt was made, with status 0.
        assertEquals("[0]", exits.toString());
    }

    @Test
    public void resultsAndEventsRefreshHomeAndUserTab() {
        // Registered and approved, but deliberately not logged in before the screen is built.
        register("13400000202", true);
        server.setLawyerStatus("13400000202", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // logged out, the user tab starts the login; its result 89 returns to a reloaded home tab
        main.findViewById(R.id.user_tab_ll).performClick();
        Intent toLogin = next(main);
        // The login screen is built from the very intent MainActivity started, so its result can
        // be routed back to it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.phone_num_et)).setText("13400000202");
        ((TextView) login.findViewById(R.id.pwd_et)).setText(PWD);
        login.findViewById(R.id.login_tv).performClick();
        Host.waitUntil(login::isFinishing);
        // The id is read only after the login screen has finished, since the session is filled by
        // that login.
        int uid = UserSession.getLawyerId();
        addShow(uid, "结果89刷新", "1990-01-01 08:00");
        // Checking before the result is delivered proves that the reload, not an earlier load,
        // brings the new show to the top.
        assertFalse("结果89刷新".equals(firstShow(main)));
        // Hands MainActivity the login screen's own result code and data, which the earlier
        // comment gives as 89.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(checked(main, R.id.home_tab_icon));
        Host.waitUntil(() -> "结果89刷新".equals(firstShow(main)));

        // result 90 of the create screen reloads the home list
        main.findViewById(R.id.create_tab_ll).performClick();
        // The create screen is never built; its result is delivered straight to MainActivity with
        // the intent that started it.
        Intent toCreate = next(main);
        addShow(uid, "结果90刷新", "1989-01-01 08:00");
        assertFalse("结果90刷新".equals(firstShow(main)));
        shadowOf(main).receiveResult(toCreate, 90, new Intent());
        Host.waitUntil(() -> "结果90刷新".equals(firstShow(main)));

        // event 0 (CallbackManager) reloads it too
        addShow(uid, "事件0刷新", "1988-01-01 08:00");
        assertFalse("事件0刷新".equals(firstShow(main)));
        // Calls MainActivity's event method directly with 0, as its callback source would.
        main.call(0);
        Host.waitUntil(() -> "事件0刷新".equals(firstShow(main)));

        // result 67 of the profile screen and event 1 reload the user tab
        main.findViewById(R.id.user_tab_ll).performClick();
        Host.idleFor(10);
        // The registered name is "律师" plus phone.substring(7): "13400000202" gives "0202".
        Host.waitUntil(() -> "律师0202".equals(text(main, R.id.name_tv)));
        main.findViewById(R.id.user_rl).performClick();
        Intent toInfo = next(main);
        assertEquals(UserInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        // The name is changed on the server only; the tab shows it only after it reloads.
        rename("张律师");
        // The started intent itself serves as the result data for code 67.
        shadowOf(main).receiveResult(toInfo, 67, toInfo);
        Host.waitUntil(() -> "张律师".equals(text(main, R.id.name_tv)));
        rename("李律师");
        main.call(1);
        Host.waitUntil(() -> "李律师".equals(text(main, R.id.name_tv)));

        // the shows end, so other tests' home lists don't start with them
        for (HomePlayBean.ListBean show : shows(main)) {
            if (show.getCreatedby() == uid) {
                call(cb -> LiveApi.getInstance().stopLive(app, show.getShowid(), uid, cb));
            }
        }
    }

    // ---- helpers: accounts and shows through the app's own API calls ----

    private void register(String phone, boolean lawyer) {
        // Asking for the SMS makes the server issue a code, which lastCode then reads back for the
        // registration.
        call(cb -> UserApi.getInstance().resendSms(app, phone, cb));
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", server.lastCode(phone));
        params.put("type", lawyer ? "1" : "0");
        params.put("areaid", "1");
        params.put("cityid", "101");
        params.put("password", PWD);
        // The username is "律师" plus the last four digits, e.g. "13400000201" gives "0201".
        params.put("username", "律师" + phone.substring(7));
        params.put("lawyerNo", "L" + phone);
        params.put("imageUrl", "http://127.0.0.1/licence.png");
        call(cb -> UserApi.getInstance().register(app, params, cb));
    }

    private void login(String phone) {
        Host.login(phone, PWD);
    }

    private void addShow(int uid, String title, String start) {
        // The end time swaps 08:00 for 09:00, e.g. "1990-01-01 08:00" ends at "1990-01-01 09:00".
        // This relies on every caller passing a start at 08:00.
        call(cb -> LiveApi.getInstance().addLive(app, uid, title, "1", start, start.replace("08:00", "09:00"), cb));
    }

    private void rename(String name) {
        call(cb -> UserApi.getInstance().editUser(app, 0, name, null, cb));
    }

    /**
     * Lets each helper pass its API method as a lambda while call supplies the callback.
     */
    private interface Request {
        void send(OkHttpCallback<Object> callback);
    }

    /** Sends one request and runs the main looper until it is answered; an error fails the test. */
    private void call(Request request) {
        // A one-element array, because the anonymous callback cannot assign a local variable.
        final boolean[] done = {false};
        request.send(new OkHttpCallback<Object>(app, Object.class) {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            protected void onError(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        Host.waitUntil(() -> done[0]);
    }

    private static Intent next(Activity activity) {
        // Each call takes the next started intent off the shadow's queue, so two calls never
        // return the same intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckedTextView) activity.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<HomePlayBean.ListBean> shows(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.lv);
        List<HomePlayBean.ListBean> shows = new ArrayList<>();
        // The adapter is checked on every pass, so a list that has not loaded yet gives an empty
        // result instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            shows.add((HomePlayBean.ListBean) list.getAdapter().getItem(i));
        }
        return shows;
    }

    private static String firstShow(MainActivity main) {
        List<HomePlayBean.ListBean> shows = shows(main);
        // Gives null for an empty list, which the inequality checks above treat as "not the new
        // show".
        return shows.isEmpty() ? null : shows.get(0).getTitle();
    }
}
