/*
 * Checks the first launch while logged out: the splash lasts at least 1.5 seconds, then
 * MainActivity opens on its home tab with only the logged-out tabs shown, and the user tab sends
 * the user to login. setUp prepares the server, resets the click guard and clears the session, so
 * nothing from another test changes the timing or the login state.
 */
package com.sollalor.lawyerliving;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sollalor.lawyerliving.business.login.activity.LoginActivity;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.LoadingActivity;
import com.sollalor.lawyerliving.ui.activity.MainActivity;
import com.sollalor.lawyerliving.ui.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the splash, then the main screen, logged out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Calls Host.server() first so the server is ready before any screen starts.
        Host.server();
        // Resets the guard against repeated navigation starts, so this test's first start is not
        // ignored because of an earlier test's clicks.
        Host.resetClickGuard();
        UserSession.clearSession();
    }

    @Test
    public void splashShowsAtLeastOneAndAHalfSecondsThenMainLoggedOut() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The login shortcut on the splash is hidden.
        assertEquals(View.GONE, loading.findViewById(R.id.show_login_tv).getVisibility());

        Host.idleFor(1400);
        // After 1400 ms nothing has started yet; after another 100 ms MainActivity has, which pins
        // the splash time at 1500 ms.
        assertNull(shadowOf(loading).peekNextStartedActivity());
        Host.idleFor(100);
        MainActivity main = Host.follow(loading, MainActivity.class);
        assertTrue(loading.isFinishing());

        // home tab with its notice and the three show tabs; create and start-live are lawyers' only
        Host.waitUntil(() -> !"暂无公告".equals(text(main, R.id.introduce_tv)));
        // The home tab is the selected tab on arrival.
        assertTrue(((CheckedTextView) main.findViewById(R.id.home_tab_icon)).isChecked());
        Fragment home = main.getFragmentManager().findFragmentById(R.id.tab_content);
        assertTrue(home instanceof HomeFragment && home.isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_banner).getVisibility());
        // Collects the visible text of the whole window, one view per line, so the three show tabs
        // appear as consecutive lines.
        String screen = Host.visibleText(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("大众直播\n专业直播\n历史直播"));
        assertEquals(View.GONE, main.findViewById(R.id.create_tab_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.play_tab_ll).getVisibility());

        // the user tab asks for login first
        main.findViewById(R.id.user_tab_ll).performClick();
        // While logged out, the user tab starts LoginActivity and does not become the selected
        // tab.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(((CheckedTextView) main.findViewById(R.id.user_tab_icon)).isChecked());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
