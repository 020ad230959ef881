/*
 * Shared set-up for the show tests. It talks to the local server with a plain OkHttp client to
 * create accounts and shows outside the app, and offers helpers that poll, lay out and scroll
 * Robolectric screens. Every server call goes through post(); ok() checks the answer for code
 * 2000, which account, show and live all require. Tests call reset() before anything else and
 * restore() afterwards, because reset switches on device-like view animations and restore switches
 * them off. The screen helpers lean on relayout: rows only become child views once the window is
 * measured and laid out, which is why waitText and scrollUntil lay out on each poll.
 */
package com.sollalor.lawyerliving.shows;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sollalor.lawyerliving.Host;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.ui.UserSession;

import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

/**
 * Set-up for the show tests: accounts and shows made through the server's own API (as another
 * phone would), the app's login as LoginActivity does it, and small screen helpers.
 */
final class Fixture {
    static final String PASSWORD = "abc123";
    /**
     * One client serves all calls; each post is a blocking execute on the calling thread.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Fixture() {
    }

    /**
     * Starts the server, forgets the app's session and the 500 ms navigation guard of an earlier
     * test. View animations run as on a device, ending in a drawn frame: the refresh spinner calls
     * its listener (the first load of several screens) only then.
     */
    static void reset() throws Exception {
        Host.server();
        Host.realViews(true);
        UserSession.clearSession();
        Host.resetClickGuard();
        ShadowToast.reset();
    }

    /** Puts Robolectric's view animations back as other tests expect them. */
    static void restore() {
        Host.realViews(false);
    }

    /** Registers the phone once (an approved lawyer when asked), returns its user id. */
    static int account(String mobile, String lawyerName) {
        // A successful login means the phone is already registered, so an account made by an
        // earlier test is reused instead of being registered twice.
        JSONObject login = post("Login/index", "mobile", mobile, "password", PASSWORD);
        if (login.getIntValue("code") != 2000) {
            // Asks the server to send a code, then registers with the code the server recorded for
            // that phone.
            post("Register/resendSms", "mobile", mobile);
            boolean lawyer = lawyerName != null;
            // Lawyers register as type 1 with a licence number built from the phone; plain users
            // register as type 0 with an empty name.
            ok(post("Register/index", "mobile", mobile, "code", Host.server().lastCode(mobile), "password", PASSWORD,
                    "type", lawyer ? "1" : "0", "areaid", "1", "cityid", "101",
                    "username", lawyerName == null ? "" : lawyerName, "imageUrl", "http://127.0.0.1/licence.jpg",
                    "lawyerNo", "1101" + mobile, "firm", "1"));
            if (lawyer) {
                Host.server().setLawyerStatus(mobile, 1);
            }
            login = post("Login/index", "mobile", mobile, "password", PASSWORD);
        }
        // The id is read from data.lawyerid for plain users too, and callers use it as uid.
        return ok(login).getJSONObject("data").getIntValue("lawyerid");
    }

    /** Logs in inside the app as LoginActivity does: the login, then the user info it caches. */
    static void login(String mobile) {
        Host.login(mobile, PASSWORD);
    }

    /** A show made by the lawyer through Lawyer/newadd, starting in the given minutes, one hour long; returns its id. */
    static int show(int lawyer, String title, int showtype, int startInMinutes) {
        // The long multiplier keeps the product in long. For example, -600 minutes gives a start
        // 36,000,000 ms, ten hours, before now.
        long start = System.currentTimeMillis() + startInMinutes * 60000L;
        ok(post("Lawyer/newadd", "uid", "" + lawyer, "title", title, "showtype", "" + showtype,
                "starttime", time(start), "endtime", time(start + 3600000L)));
        // The id is found by title among up to 1000 rows of that type, so titles must be unique
        // per lawyer; with duplicates the first row listed wins.
        JSONObject page = ok(post("Lawyer/mylawyer", "uid", "" + lawyer, "showtype", "" + showtype, "pagesize", "1000"))
                .getJSONObject("data");
        for (Object row : page.getJSONArray("list")) {
            if (title.equals(((JSONObject) row).getString("title"))) {
                return ((JSONObject) row).getIntValue("showid");
            }
        }
        throw new AssertionError("no show " + title);
    }

    /** The owner starts the show (Lawyer/detail) and, when asked, ends it (Lawyer/stoplive). */
    static void live(int lawyer, int show, boolean end) {
        ok(post("Lawyer/detail", "uid", "" + lawyer, "sid", "" + show));
        if (end) {
            ok(post("Lawyer/stoplive", "uid", "" + lawyer, "sid", "" + show));
        }
    }

    /**
     * Minute precision: the seconds and milliseconds of the time are dropped, and a new formatter
     * is made on each call.
     */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Form-posts alternating key and value arguments to the server path and parses the body as
     * JSON; an odd number of arguments throws at the missing value.
     */
    static JSONObject post(String path, String... keysAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(Host.server().baseUrl() + path).post(form.build()).build();
        // try-with-resources closes the response; an I/O failure becomes an AssertionError, so
        // callers need not declare the checked exception.
        try (Response response = HTTP.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject ok(JSONObject answer) {
        // The failure message is the server's whole answer, so a failed call shows why it failed.
        assertEquals(answer.toJSONString(), 2000, answer.getIntValue("code"));
        return answer;
    }

    // ---------- screens ----------

    static void waitToast(String text) {
        Host.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list's rows, without its "loading" footer. */
    static int rows(ListView list) {
        // For example, ten rows plus the loading footer give getCount 11 and rows 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of the list whose text holds the given text, laid out on screen, or null. */
    static View row(ListView list, String text) {
        // Only rows laid out as child views are searched, so a row scrolled out of view or not yet
        // laid out yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.visibleText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks a row of the list as a tap would (the item click handler). */
    static void clickRow(ListView list, String text) {
        View row = row(list, text);
        if (row == null) {
            throw new AssertionError("no row " + text + " in " + Host.visibleText(list));
        }
        // getPositionForView counts headers, which matches the positions that performItemClick and
        // getItemIdAtPosition expect.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Scrolls the home screen to the bottom, page after page, until the text shows. */
    static void scrollUntil(Activity main, String text) {
        View root = main.getWindow().getDecorView();
        ScrollView scroll = (ScrollView) root.findViewById(R.id.sv);
        // Each poll lays out, checks for the text, and otherwise scrolls to the content's full
        // height; reaching the bottom is what lets the screen load another page.
        Host.waitUntil(() -> {
            relayout(main);
            if (Host.visibleText(root).contains(text)) {
                return true;
            }
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            return false;
        });
    }

    /** The view of the tab now shown in the screen's contentFrame (home, lawyer page, my shows, approvals). */
    static View homeTab(Activity main) {
        // Commits a tab switch made just before, so the visibility checked below is current.
        main.getFragmentManager().executePendingTransactions();
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.contentFrame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            // The first visible child wins; hidden tabs stay in the frame.
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return frame.getChildAt(i);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** The list of the tab now shown. */
    static ListView homeList(Activity main) {
        return (ListView) homeTab(main).findViewById(R.id.lv);
    }

    /** The home row of the show, once loaded (scrolling on as needed). */
    static View homeRow(Activity main, String title) {
        scrollUntil(main, title);
        return row(homeList(main), title);
    }

    static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /** Waits until the screen shows the text. */
    static void waitText(Activity activity, String text) {
        Host.waitUntil(() -> {
            relayout(activity);
            return Host.visibleText(activity.getWindow().getDecorView()).contains(text);
        });
    }

    /** Lays the screen out at once (the looper draws frames only as its clock moves on). */
    static void relayout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures at the current size with EXACTLY specs and lays out at the origin, so nothing
        // resizes, but new adapter rows get child views at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** A finger pulling the view down from its top, as for pull to refresh. */
    static void pullDown(ViewGroup view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Down at y 10, then 40 moves every 30 px down to 1200 with event times t plus y, and up
        // at t plus 1300.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1200; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // Lets the refresh animation run after the release.
        frames();
    }

    /** Lets the screen's animations run for half a second. */
    static void frames() {
        Host.idleFor(500);
    }
}
