/*
 * Covers the settings screen, feedback and complaints, and the image viewer, each on a freshly
 * created and logged-in account from the MessagesTest helpers. Tests open screens with start or
 * Robolectric controllers and drive them by clicks. They then check shared preferences, toasts,
 * result codes and, where the server matters, a follow-up request. The class runs with native
 * graphics, and the image viewer test switches to legacy mode. Small helpers read text, find page
 * images, write PNG files and simulate a tap.
 */
package com.sollalor.lawyerliving;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.business.user.activity.AboutActivity;
import com.sollalor.lawyerliving.business.user.activity.ComplainActivity;
import com.sollalor.lawyerliving.business.user.activity.FeedBackActivity;
import com.sollalor.lawyerliving.business.user.activity.ImageActivity;
import com.sollalor.lawyerliving.business.user.activity.PswModifyActivity;
import com.sollalor.lawyerliving.business.user.activity.SettingActivity;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.net.UpLoadManager;
import com.sollalor.lawyerliving.util.storage.SharedPrefsUtils;
import com.sollalor.lawyerliving.view.ViewPagerFixed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.sollalor.lawyerliving.MessagesTest.account;
import static com.sollalor.lawyerliving.MessagesTest.login;
import static com.sollalor.lawyerliving.MessagesTest.request;
import static com.sollalor.lawyerliving.MessagesTest.rows;
import static com.sollalor.lawyerliving.MessagesTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30 complaints and feedback, J33 settings, J34 image viewer; the feedback counter rule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Before
    public void setUp() {
        // Prepares the shared server and session state from MessagesTest before each test.
        MessagesTest.host();
    }

    /**
     * Casts the view to TextView, so it only works for text views.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** J33: the Wi-Fi switch, cache clearing, about, change password, logout. */
    @Test
    public void settings() {
        String phone = account(false);
        login(phone);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();

        CheckBox wifi = (CheckBox) settings.findViewById(R.id.wifi_ctv);
        // Each click writes the new checked state to the "isWifiLive" preference at once, so it
        // can be checked straight after.
        wifi.performClick();
        assertTrue(SharedPrefsUtils.getBoolean("isWifiLive", settings));
        wifi.performClick();
        assertFalse(SharedPrefsUtils.getBoolean("isWifiLive", settings));
        wifi.performClick();   // on again: the next visit shows it so
        // start builds a new SettingActivity, which must read the preference to show the box
        // checked.
        assertTrue(((CheckBox) start(SettingActivity.class).findViewById(R.id.wifi_ctv)).isChecked());

        // The cache size is shown as digits plus a k or M suffix, such as "0k".
        assertTrue(text(settings, R.id.cache_num_tv).matches("\\d+[kM]"));
        settings.findViewById(R.id.clear_cache_rl).performClick();
        // The confirmation dialog is added by a fragment transaction; running pending transactions
        // lets it be found by its tag at once.
        settings.getFragmentManager().executePendingTransactions();
        DialogFragment confirm = (DialogFragment) settings.getFragmentManager().findFragmentByTag("date");
        confirm.getDialog().findViewById(R.id.true_tv).performClick();
        assertEquals("0k", text(settings, R.id.cache_num_tv));
        assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.about_view).performClick();
        AboutActivity about = Host.follow(settings, AboutActivity.class);
        // The about screen shows the app name followed by " v1.0".
        assertEquals(about.getString(R.string.app_name) + " v1.0", text(about, R.id.about_version));

        settings.findViewById(R.id.pwd_setting_view).performClick();
        PswModifyActivity password = Host.follow(settings, PswModifyActivity.class);
        ((EditText) password.findViewById(R.id.modify_psw_original)).setText(MessagesTest.PASSWORD);
        ((EditText) password.findViewById(R.id.modify_psw_new)).setText("abc456");
        ((EditText) password.findViewById(R.id.modify_psw_conform)).setText("abc456");
        password.findViewById(R.id.topbar_right_tv).performClick();
        // The screen finishes only after the server accepts the change, so the test waits for it.
        Host.waitUntil(password::isFinishing);
        assertEquals("恭喜，修改成功", ShadowToast.getTextOfLatestToast());
        // Logs in again with the new password through UserApi, confirming the server stored it.
        request(cb -> UserApi.getInstance().login(RuntimeEnvironment.getApplication(), phone, "abc456", cb));

        settings.findViewById(R.id.out_login_tv).performClick();
        // Logout clears the session synchronously and returns result code 89 with refreshType 1
        // before finishing.
        assertFalse(UserSession.isLoggedIn());
        assertEquals(89, shadowOf(settings).getResultCode());
        assertEquals(1, shadowOf(settings).getResultIntent().getIntExtra("refreshType", 0));
        assertTrue(settings.isFinishing());

        // the cleared size is kept for the next visit
        controller.pause().stop().destroy();
        // A new SettingActivity after the first is destroyed still shows "0k".
        assertEquals("0k", text(start(SettingActivity.class), R.id.cache_num_tv));
    }

    /** J30: two feedbacks sent from Settings (result 0x21 back to it), then listed "in progress" among the complaints. */
    @Test
    public void feedbackAndComplaints() {
        login(account(false));
        SettingActivity settings = start(SettingActivity.class);
        for (String message : new String[] {"直播经常卡顿", "希望增加回放功能"}) {
            settings.findViewById(R.id.feedback_setting_view).performClick();
            ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
            // Feedback is started from settings with request code 0x20.
            assertEquals(0x20, started.requestCode);
            FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, started.intent).setup().get();
            ((EditText) feedback.findViewById(R.id.feed_back_content)).setText(message);
            feedback.findViewById(R.id.topbar_right_tv).performClick();
            Host.waitUntil(feedback::isFinishing);
            assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
            assertEquals(0x21, shadowOf(feedback).getResultCode());
            // Hands the 0x21 result back to settings, since the test has to deliver it itself.
            shadowOf(settings).receiveResult(started.intent, 0x21, null);
        }

        // Reads the first two rows of the complaint list as text.
        String complaints = rows(start(ComplainActivity.class), R.id.complain_lv, 2);
        // The newest feedback is listed first, and each row shows a time, the status "处理中" and the
        // message.
        assertTrue(complaints, complaints.matches("(?s)时间：\\S+\n处理中\n希望增加回放功能\n时间：\\S+\n处理中\n直播经常卡顿"));
    }

    /** The rule: the counter follows the text up to 400, the clear button empties it, an empty feedback is refused. */
    @Test
    public void feedbackCounter() {
        String phone = account(false);
        login(phone);
        FeedBackActivity feedback = start(FeedBackActivity.class);
        // The phone is shown masked with Navigator.maskPhone.
        assertEquals(Navigator.maskPhone(phone), text(feedback, R.id.feed_back_phone));
        EditText content = (EditText) feedback.findViewById(R.id.feed_back_content);
        assertEquals("0 / 400", text(feedback, R.id.feed_back_num));
        content.setText("合同纠纷");
        assertEquals("4 / 400", text(feedback, R.id.feed_back_num));
        // A 401-character text leaves the count at 400, so the counter never goes past the 400
        // limit.
        content.setText(new String(new char[401]).replace('\0', '字'));
        assertEquals("400 / 400", text(feedback, R.id.feed_back_num));

        feedback.findViewById(R.id.feed_back_clean).performClick();
        assertEquals("", content.getText().toString());
        assertEquals("0 / 400", text(feedback, R.id.feed_back_num));
        // Submitting empty text shows the prompt toast and leaves the screen open.
        feedback.findViewById(R.id.topbar_right_tv).performClick();
        assertEquals("请输入您的意见或反馈", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    /** J34: a local file and an uploaded image, each zoomable; a tap closes; the attacher is cleaned up. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)   // the native BitmapFactory.decodeFile needs java.io opened to it
    public void imageViewer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File local = png(app, "local.png", 0xFF3366CC);
        final String[] uploaded = {null};
        // Uploads a second PNG through UpLoadManager to get a server URL for the viewer's remote
        // page.
        UpLoadManager.newInstance(app).upLoadFile(png(app, "upload.png", 0xFFCC6633).getPath(),
                new UpLoadManager.OnFileUploadCallback() {
                    @Override
                    public void onUploadSucceed(int requestCode, String fileUrl) {
                        uploaded[0] = fileUrl;
                    }

                    @Override
                    public void onUploadError(int requestCode, int errorCode, String errorMsg) {
                        // An upload error fails the test by throwing from the callback.
                        throw new AssertionError(errorMsg);
                    }
                });
        Host.waitUntil(() -> uploaded[0] != null);

        ArrayList<String> images = new ArrayList<>();
        images.add(local.getPath());
        images.add(uploaded[0]);
        Intent intent = new Intent(app, ImageActivity.class);
        // The viewer gets one local path and one URL in the "imageList" extra, one per page.
        intent.putExtra("imageList", images);
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, intent).setup();
        ImageActivity viewer = controller.get();
        ViewPagerFixed pager = (ViewPagerFixed) viewer.findViewById(R.id.images_vp);
        assertEquals(2, pager.getAdapter().getCount());

        ImageView first = photo(viewer, 0);
        assertNotNull(first.getDrawable());
        // A MATRIX scale type shows that the zoom handler has been attached to the image.
        assertEquals(ImageView.ScaleType.MATRIX, first.getScaleType());
        pager.setCurrentItem(1);
        // Idling after the page change lets the pager create the second page's fragment.
        Host.idleFor(500);
        ImageView second = photo(viewer, 1);
        // The remote image loads asynchronously, so the test waits for the zoom handler to switch
        // its scale type.
        Host.waitUntil(() -> second.getScaleType() == ImageView.ScaleType.MATRIX);
        assertNotNull(second.getDrawable());

        tap(second);
        assertTrue(viewer.isFinishing());
        // Destroying the viewer must detach the zoom handlers, which removes the touch listeners
        // from both images.
        controller.pause().stop().destroy();
        assertNull(shadowOf(first).getOnTouchListener());
        assertNull(shadowOf(second).getOnTouchListener());
    }

    private static ImageView photo(ImageActivity viewer, int page) {
        // Relies on the fragment manager's list order matching page order.
        Fragment fragment = viewer.getSupportFragmentManager().getFragments().get(page);
        return (ImageView) fragment.getView().findViewById(R.id.iv_photo);
    }

    private static File png(Context context, String name, int color) throws Exception {
        // A 200 x 300 bitmap filled with one color; PNG is lossless, so the quality value of 100
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Written to the app cache directory under the given name, replacing any earlier file with
        // that name.
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A finger touches the view and lifts; the tap counts once the double-tap time has passed. */
    private static void tap(ImageView view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after touching, at the same central point, so the gesture counts
        // as a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idleFor(500);
    }
}
