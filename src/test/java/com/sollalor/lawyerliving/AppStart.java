package com.sollalor.lawyerliving;

import android.app.Activity;

import com.sollalor.lawyerliving.ui.activity.LoadingActivity;
import com.sollalor.lawyerliving.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the server stand-in, then the launcher activity under Robolectric, followed
 * to the main screen; each screen is saved under target/screens and its text printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.server();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        show(loading, "1-loading");
        // Gives the loading screen 1.5 s of looper time; follow then fails unless the loading
        // screen has started MainActivity within that time.
        Host.idleFor(1500);
        MainActivity main = Host.follow(loading, MainActivity.class);
        Host.waitUntil(() -> true);
        Host.idleFor(1000);
        show(main, "2-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + Host.screenshot(activity, name));
        System.out.println(Host.visibleText(activity.getWindow().getDecorView()));
    }
}
