/*
 * Drives WebViewActivity under Robolectric through intents that carry a title and a URL, then
 * plays the web engine's part by hand. The shadow WebView's clients get the page-finished and
 * title callbacks, its history is filled directly, and the page's script bridge is invoked by
 * reflection. Each test builds a fresh screen with open() and reads the top bar through title().
 * setUp starts the server and clears the click guard first, so a guard left by an earlier test
 * cannot swallow this test's navigation.
 */
package com.sollalor.lawyerliving;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.sollalor.lawyerliving.ui.activity.WebViewActivity;
import com.sollalor.lawyerliving.view.TopBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35: the web page screen, its history and the page's call bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * Loopback URL; the shadow WebView only records it as the last loaded page, so nothing is
     * fetched.
     */
    private static final String PAGE = "http://127.0.0.1/help/index.html";

    @Before
    public void setUp() {
        Host.server();
        Host.resetClickGuard();
    }

    @Test
    public void showsPageAndTitleAndBackWalksHistory() {
        WebViewActivity activity = open("帮助", PAGE);
        WebView web = (WebView) activity.findViewById(R.id.custom_webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertEquals("帮助", title(activity));
        Fragment loading = activity.getFragmentManager().findFragmentByTag("loading");
        // Right after setup the loading fragment is shown; it must go only after the finished
        // callback below.
        assertTrue(loading.isVisible());

        // the engine's callbacks: the page finished and told its title
        page.getWebViewClient().onPageFinished(web, PAGE);
        page.getWebChromeClient().onReceivedTitle(web, "常见问题");
        // Gives the main looper 10 ms so the work posted by the callbacks runs before the fragment
        // and the title are checked.
        Host.idleFor(10);
        assertFalse(loading.isAdded());
        assertEquals("常见问题", title(activity));

        // a link followed inside the page, then Back twice
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory("http://127.0.0.1/help/call.html");
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUrlClosesTheScreen() {
        // Both an empty string and a null URL extra end the screen during setup.
        assertTrue(open("帮助", "").isFinishing());
        assertTrue(open("帮助", null).isFinishing());
    }

    @Test
    public void pageCallAsksForThePhonePermissionThenDials() throws Exception {
        WebViewActivity activity = open("联系我们", PAGE);
        WebView web = (WebView) activity.findViewById(R.id.custom_webview);
        ShadowActivity screen = shadowOf(activity);

        // feifan.toMakeCall() from the page's script (Robolectric's WebView runs no script)
        Object bridge = shadowOf(web).getJavascriptInterface("feifan");
        // getMethod finds only public methods, but setAccessible is still needed when the bridge's
        // own class is not public; otherwise invoke throws IllegalAccessException.
        Method toMakeCall = bridge.getClass().getMethod("toMakeCall");
        toMakeCall.setAccessible(true);
        toMakeCall.invoke(bridge);
        // Taken off the queue here, so the assertNull after the denial sees only what the screen
        // itself starts.
        screen.getNextStartedActivity();   // the system's permission dialog
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // Request code 0 is what the two result callbacks below echo back.
        assertEquals(0, asked.requestCode);

        activity.onRequestPermissionsResult(0, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("电话权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertNull(screen.getNextStartedActivity());

        // The grant is recorded in the application's permission state as well as in the result
        // array, so the dial path meets a granted permission whichever one it reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(0, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /**
     * setup() runs the whole create, start and resume sequence, so the returned screen has already
     * handled its intent extras; a null url is stored as a null extra.
     */
    private static WebViewActivity open(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("WebViewTitle", title);
        intent.putExtra("WebViewUrl", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String title(WebViewActivity activity) {
        // Reads the top bar's middle text view directly; both the intent title and the title the
        // page reports end up there.
        return ((TopBarView) activity.findViewById(R.id.topbar)).middleText.getText().toString();
    }
}
