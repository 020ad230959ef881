/*
 * Exercises the update prompt that MainActivity shows on start when the server announces a newer
 * version. The second argument of setVersion is 1 in the forced case and 0 otherwise, and tearDown
 * sets version 1 back so later tests see no update. startAndPrompt clears the UpdateChecker
 * singleton before the first start; prompt then starts the app and waits for a new dialog.
 * Downloads are followed through the "UpdateChecker" log tag and a file in the external download
 * directory named after the app.
 */
package com.sollalor.lawyerliving;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sollalor.lawyerliving.ui.activity.LoadingActivity;
import com.sollalor.lawyerliving.update.UpdateChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.sollalor.lawyerliving.AccountsTest.toMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3: the update check at the start of MainActivity against the version the server announces.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() throws Exception {
        AccountsTest.fresh();
    }

    @After
    public void tearDown() {
        // Restores the version announced by the server, so later tests get no update dialog.
        Host.server().setVersion(1, 0, "当前已是最新版本");
    }

    // J3: a newer version shows its remark with "later"; a forced one has no "later", and the
    // downloaded file is refused by the app's package/signature check
    @Test
    public void j3_updateCheck() throws Exception {
        Host.server().setVersion(2, 0, "修复了若干问题");
        AlertDialog dialog = startAndPrompt();
        assertEquals("修复了若干问题", shadowOf(dialog).getMessage());
        // A non-forced update keeps the negative "later" button visible.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog is dismissed asynchronously after the click.
        Host.waitUntil(() -> !dialog.isShowing());

        Host.server().setVersion(3, 1, "重要更新，请立即升级");
        AlertDialog forced = startAndPrompt();
        assertEquals("重要更新，请立即升级", shadowOf(forced).getMessage());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // A forced update hides the "later" button and cannot be cancelled.
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The downloaded file fails the app's package and signature check, which it logs.
        Host.waitUntil(() -> ShadowLog.getLogsForTag("UpdateChecker").stream()
                .anyMatch(log -> log.msg.contains("signature mismatch")));
        File apk = new File(Environment.getExternalStorageDirectory() + "/download",
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // The refused file is not left in the download directory.
        assertFalse(apk.exists());
        // Drains every started activity and checks that none is an ACTION_VIEW, so no installer
        // was opened.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());   // no installer
        }
    }

    // J3: a cancelled download leaves the next one of the process whole; a failed one (the file
    // cannot be written) closes its progress dialog and says so
    @Test
    public void j3_downloadCancelledOrFailed() throws Exception {
        Host.server().setVersion(2, 0, "修复了若干问题");
        startAndPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        synchronized (Host.server()) {   // the stand-in's lock holds the download back until the user cancels
            // Runs the main looper so the progress dialog appears while the download is held back.
            shadowOf(Looper.getMainLooper()).idle();
            ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
            progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(progress.isShowing());
        }
        File apk = new File(Environment.getExternalStorageDirectory() + "/download",
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // Waits until the download file has content before the next attempt.
        Host.waitUntil(() -> apk.length() > 0);

        // A second start in the same process, without resetting the singleton, must download a
        // whole file and reach the signature check again.
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> ShadowLog.getLogsForTag("UpdateChecker").stream()
                .anyMatch(log -> log.msg.contains("signature mismatch")));

        Host.server().setVersion(3, 1, "重要更新，请立即升级");
        // A directory at the file's path makes writing the download fail.
        assertTrue(apk.mkdir());
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog failing = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The failure shows the "网络异常" toast and closes its progress dialog.
        Host.waitUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        Host.waitUntil(() -> !failing.isShowing());
    }

    /** From the start to MainActivity, whose check of the version shows the update dialog. */
    private static AlertDialog startAndPrompt() throws Exception {
        // UpdateChecker keeps the first context it was given; this start is the process's first
        java.lang.reflect.Field instance = UpdateChecker.class.getDeclaredField("instance");
        // The field is private, so access has to be opened first.
        instance.setAccessible(true);
        // Clears the static instance so the next start creates a new checker with this start's
        // context.
        instance.set(null, null);
        return prompt();
    }

    /** A later start of MainActivity in the same process. */
    private static AlertDialog prompt() throws Exception {
        // Remembers the latest dialog so that only a dialog shown by this start counts.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        toMain(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The update dialog's title is "软件更新".
        assertEquals("软件更新", shadowOf(dialog).getTitle());
        return dialog;
    }
}
