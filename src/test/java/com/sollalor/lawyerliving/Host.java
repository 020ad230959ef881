package com.sollalor.lawyerliving;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollalor.lawyerliving.bean.AutoLoginBean;
import com.sollalor.lawyerliving.bean.UserBean;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.server.ApiServer;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.DisplayUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * The host's part for tests and the start: the server stand-in, the main looper, screens.
 */
public final class Host {
    private static ApiServer server;

    private Host() {
    }

    /** Starts the server stand-in once and points the app's api.baseUrl at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                // The port comes from the api.port system property, or 0 when the property is
                // unset.
                server = ApiServer.start(Integer.getInteger("api.port", 0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Set only on the first start; later calls return the same server without touching the
            // property.
            System.setProperty("api.baseUrl", server.baseUrl());
        }
        return server;
    }

    /**
     * Robolectric starts SystemClock again at each test while the app's static fields live on, so
     * Navigator's 500 ms guard could drop a start after an earlier test: forget its last start.
     */
    public static void resetClickGuard() {
        // Half of Long.MIN_VALUE keeps a difference such as now minus this value inside long range
        // (about now + 4.6e18, below Long.MAX_VALUE), while still far beyond 500 ms.
        ReflectionHelpers.setStaticField(Navigator.class, "previousClickTime", Long.MIN_VALUE / 2);
    }

    /**
     * View animations and draw passes as on a device (with NATIVE graphics): the lists start their
     * first load when SwipeRefresh's indicator animation ends. Switched off again after the test.
     */
    public static void realViews(boolean on) {
        ShadowView.setUseRealViewAnimations(on);
        ShadowView.setUseRealDrawTraversals(on);
    }

    /** Logs in as the app's login screen does (UserSession.AutoLoginTask), then loads the user's details. */
    public static LoginBean login(String mobile, String password) {
        final LoginBean[] login = {null};
        new UserSession.AutoLoginTask(RuntimeEnvironment.getApplication(), new AutoLoginBean(mobile, password),
                new UserSession.AutoLoginTask.LoginCallback() {
                    @Override
                    public void onLoginError(int error, String msg) {
                        // Fails the test with the server's message instead of leaving the wait
                        // below to time out.
                        throw new AssertionError(msg);
                    }

                    @Override
                    public void onLoginSuccess(LoginBean bean) {
                        login[0] = bean;
                    }
                }).login();
        // The details are requested only after the login callback has delivered its bean.
        waitUntil(() -> login[0] != null);
        final UserBean[] user = {null};
        new Navigator.UserInfoLoader(RuntimeEnvironment.getApplication(), true, bean -> user[0] = bean).load();
        waitUntil(() -> user[0] != null);
        return login[0];
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        // The deadline is ten seconds of wall time, not looper time, because the answers come from
        // real threads. fail's AssertionError is an Error, so it passes the catch below unwrapped;
        // exceptions from the condition are wrapped.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                // Runs every task already posted to the main looper, then sleeps 10 ms so server
                // threads can post their answers.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idleFor(long millis) {
        // Advances Robolectric's clock by the given time and runs tasks that fall due along the
        // way, without waiting in real time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Robolectric runs a view animation to its end but never calls the view's onAnimationEnd,
     * where SwipeRefreshLayout starts the refresh that showing its indicator asks for: call it as
     * the last drawn frame would.
     */
    public static void endRefreshAnimation(SwipeRefreshLayout layout) {
        try {
            // mCircleView is the indicator child whose animation has ended; its protected
            // onAnimationEnd is reached by reflection.
            java.lang.reflect.Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circle.setAccessible(true);
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(circle.get(layout));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the given one asked for last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent off the shadow's queue of started activities, so a second call sees the
        // next start.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        // Null is checked first, so a missing start fails with "got null" instead of a
        // NullPointerException.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Writes the window as a PNG under target/screens. A device gives a window that is not full
     * screen the status bar's height as inset; Robolectric gives none, so it is given here, or a
     * screen that fits system windows would lie under the status bar tint.
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            // The new insets change the root's padding, so the root is measured and laid out again
            // at its current size before drawing.
            root.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.statusBars(),
                    Insets.of(0, DisplayUtils.getStatusBarHeight(activity), 0, 0)).build());
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
        // ARGB_8888 keeps full colour and alpha. The file path is relative to the working
        // directory, and its target/screens folder is created when missing.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The text of every shown TextView (buttons and inputs included), in layout order. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, so no blank lines appear. Each text ends with a newline, and
        // visibleText trims the last one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
