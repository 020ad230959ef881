/*
 * Drives the account flows through the app's screens under Robolectric: each test builds
 * activities, types into fields, clicks views and waits through Host until toasts, finishing flags
 * or UserSession reach the expected state. Accounts are made by calling UserApi directly with the
 * code read back from Host.server(), so only the flow under test goes through the UI. Results
 * between screens are handed over with receiveResult, because separately built activities do not
 * deliver them to each other. fresh() runs before each test so session, storage and Host state
 * start the same.
 */
package com.sollalor.lawyerliving;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.bean.UserBean;
import com.sollalor.lawyerliving.business.login.activity.LoginActivity;
import com.sollalor.lawyerliving.business.login.activity.LostPwdActivity;
import com.sollalor.lawyerliving.business.login.activity.RegionActivity;
import com.sollalor.lawyerliving.business.login.activity.RegistActivity;
import com.sollalor.lawyerliving.business.login.activity.SearchLawyerPositionActivity;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.business.user.activity.PswModifyActivity;
import com.sollalor.lawyerliving.business.user.activity.SettingActivity;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.LoadingActivity;
import com.sollalor.lawyerliving.ui.activity.MainActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.UploadImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs (J1, J4–J9) through the app's screens and the server stand-in, and the rules
 * under them (SMS code expiry and mismatch). Phones 1380000xxxx.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /** The server, logged out, storage mounted (camera, crop and download need it). */
    static void fresh() throws Exception {
        Host.server();
        UserSession.clearSession();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.resetClickGuard();
    }

    // J1: saved credentials log in again at the next start; a password changed on the server logs out
    @Test
    public void j1_autoLogin() {
        // The account exists on the server before any screen is shown; type 0 is the ordinary user
        // kind that j5 checks.
        account("13800000101", "abc123", 0);
        login("13800000101", "abc123");
        LoginBean before = UserSession.getLogin();

        // A new LoadingActivity plays the next start of the app, with the credentials saved by the
        // login above.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.show_login_tv).getVisibility());
        toMain(loading);
        assertTrue(UserSession.isLoggedIn());
        // A different LoginBean object shows the start logged in again rather than keeping the one
        // from the earlier login.
        assertNotSame(before, UserSession.getLogin());

        // Changes the password on the server only; the saved credentials still hold abc123, so the
        // next start's login is refused and the session ends logged out.
        call(cb -> LawyerApi.getInstance().editPassword(app(), "abc123", "xyz789", cb));
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.show_login_tv).getVisibility());
        toMain(loading);
        assertFalse(UserSession.isLoggedIn());
    }

    // J4: the user tab asks for login; phone and password checks, a wrong password, then result 89
    @Test
    public void j4_login() {
        account("13800000401", "abc123", 0);
        // With an account but no login, the user tab must ask for LoginActivity instead of showing
        // a profile.
        MainActivity main = toMain(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        click(main, R.id.user_tab_ll);
        // The same intent builds LoginActivity here and later hands its result back to main.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();

        // Both fields are still empty, so the phone check runs first and its toast is the one
        // shown.
        click(login, R.id.login_tv);
        assertEquals(login.getString(R.string.string_tips_phone_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_num_et, "13800000401");
        click(login, R.id.login_tv);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.pwd_et, "wrong1");
        click(login, R.id.login_tv);
        // The wrong password reaches the server, and the screen stays open for another try.
        Host.waitUntil(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.pwd_et, "abc123");
        click(login, R.id.login_tv);
        Host.waitUntil(() -> login.isFinishing() && UserSession.getUser() != null);
        assertEquals(89, shadowOf(login).getResultCode());
        assertEquals("13800000401", UserSession.getLogin().getMobile());
        // loadAutoLogin returning the same phone shows the credentials were saved for the next
        // start, which j1 relies on.
        assertEquals("13800000401", UserSession.loadAutoLogin().getMobile());
        // Robolectric does not pass results between separately built activities, so result 89 and
        // its intent are delivered to main by hand.
        shadowOf(main).receiveResult(asked.intent, 89, shadowOf(login).getResultIntent());
        click(main, R.id.user_tab_ll);
        Host.waitUntil(() -> "13800000401".equals(UserSession.getUser().getMobile()));
    }

    // J4: a double tap on login shows the loading dialog once; the refused login takes it away
    @Test
    public void j4_loginTappedTwice() {
        account("13800000402", "abc123", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_num_et, "13800000402");
        type(login, R.id.pwd_et, "wrong1");
        // Two clicks with no idle between them, so the second lands while the first request is
        // still pending.
        click(login, R.id.login_tv);
        click(login, R.id.login_tv);
        Host.waitUntil(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A short idle lets a pending dismissal run, so a dialog left behind would still be found
        // under the tag "loading".
        Host.idleFor(10);
        assertNull(login.getFragmentManager().findFragmentByTag("loading"));
    }

    // J5: an ordinary user registers (code, province then city, password); the same phone again is refused
    @Test
    public void j5_registerUser() {
        // Reaches registration as a user does: start, user tab, login screen, then the register
        // link.
        RegistActivity reg = registScreen();
        type(reg, R.id.phone_num_et, "13800000501");
        sendCode(reg);
        // The code is read from the server's SMS record for this phone, so it always matches the
        // one just sent.
        type(reg, R.id.check_num_et, Host.server().lastCode("13800000501"));
        // Province row 2 and city row 1 give the label checked next and, after login, areaid 3, so
        // row indexes and ids differ.
        pickRegion(reg, R.id.comm_region, 2, 1);
        assertEquals("广东省-深圳市", text(reg, R.id.comm_region));
        type(reg, R.id.pwd_et, "abc123");
        click(reg, R.id.commit_tv);
        Host.waitUntil(reg::isFinishing);
        assertEquals("注册成功,请登录", ShadowToast.getTextOfLatestToast());
        login("13800000501", "abc123");
        assertEquals(0, UserSession.getLogin().getType());
        assertEquals(3, UserSession.getUser().getAreaid());

        RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(again, R.id.phone_num_et, "13800000501");
        // No code was sent from this screen; the refusal asserted is the duplicate phone, and the
        // screen must stay open.
        type(again, R.id.check_num_et, "123456");
        pickRegion(again, R.id.comm_region, 0, 0);
        type(again, R.id.pwd_et, "abc123");
        click(again, R.id.commit_tv);
        Host.waitUntil(() -> "手机号已注册，请登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    // J6: a lawyer registers: firm search and pick, licence photo from the album, cropped and uploaded
    @Test
    public void j6_registerLawyer() throws Exception {
        RegistActivity reg = registScreen();
        // right_rl switches the form to lawyer registration; the wait lasts until the lawyer-only
        // name field exists.
        click(reg, R.id.right_rl);
        Host.waitUntil(() -> reg.findViewById(R.id.regist_name) != null);
        type(reg, R.id.phone_num_et, "13800000601");
        type(reg, R.id.regist_name, "王律师");
        pickRegion(reg, R.id.lawyer_regist_region, 0, 3);
        assertEquals("北京市-海淀区", text(reg, R.id.lawyer_regist_region));

        click(reg, R.id.commpany_tv);
        ShadowActivity.IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
        SearchLawyerPositionActivity firms = Robolectric.buildActivity(SearchLawyerPositionActivity.class, asked.intent).setup().get();
        ListView list = firms.findViewById(R.id.lv);
        // The refresh animation is stopped so the list's first load can finish while the test
        // polls.
        Host.endRefreshAnimation(firms.findViewById(R.id.refresh_view));
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);   // 20 rows and the "more" footer
        type(firms, R.id.search_et, "上海");
        click(firms, R.id.search_tv);
        // Searching for the city text narrows the adapter to exactly 4 entries.
        Host.waitUntil(() -> list.getAdapter().getCount() == 4);
        // A null view with position 1 and id 1 acts as a tap on the second adapter entry, the firm
        // checked below.
        list.performItemClick(null, 1, 1);
        assertEquals(200, shadowOf(firms).getResultCode());
        shadowOf(reg).receiveResult(asked.intent, 200, shadowOf(firms).getResultIntent());
        assertEquals("上海浦江律师事务所", text(reg, R.id.commpany_tv));

        click(reg, R.id.lawyer_pic_iv);
        pickAndCrop(reg, true, false);
        UploadImageView licence = reg.findViewById(R.id.lawyer_pic_iv);
        // The licence view uploads on its own after the crop; the wait ends when its state field
        // reaches STATE_SUCCESS.
        Host.waitUntil(() -> licence.state == UploadImageView.STATE_SUCCESS);
        assertNotNull(((android.widget.ImageView) licence.findViewById(R.id.pic_view)).getDrawable());
        assertEquals(View.GONE, licence.findViewById(R.id.cover_layout).getVisibility());

        type(reg, R.id.lawyer_num_et, "11101201810000001");
        sendCode(reg);
        type(reg, R.id.check_num_et, Host.server().lastCode("13800000601"));
        type(reg, R.id.pwd_et, "abc123");
        click(reg, R.id.commit_tv);
        Host.waitUntil(reg::isFinishing);
        assertEquals("注册成功,请登录", ShadowToast.getTextOfLatestToast());

        login("13800000601", "abc123");
        assertEquals(1, UserSession.getLogin().getType());
        // A new lawyer has status 0 right after registering, while type 1 marks the lawyer kind.
        assertEquals(0, UserSession.getLogin().getStatus());
        UserBean user = UserSession.getUser();
        assertEquals("王律师", user.getUsername());
        assertEquals("上海浦江律师事务所", user.getFirmname());
        // The URL the upload returned is the one saved as the user's photourl, so the upload
        // result reached the registration request.
        assertEquals(licence.imageUrl, user.getPhotourl());
    }

    // J7: lost password: phone, the code it sends, a new password, then login with it
    @Test
    public void j7_lostPassword() {
        account("13800000701", "abc123", 0);
        LoginActivity login = loginScreen();
        // Waits 600 of Host's idle units after the user tab click before clicking again;
        // registScreen waits the same.
        Host.idleFor(600);
        click(login, R.id.lost_pwd_tv);
        LostPwdActivity lost = Host.follow(login, LostPwdActivity.class);
        type(lost, R.id.phone_num_et, "13800000701");
        // The first tap on next, with only the phone filled, sends the code, as the success toast
        // shows.
        click(lost, R.id.next_tv);
        Host.waitUntil(() -> "短信发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(lost, R.id.check_num_et, Host.server().lastCode("13800000701"));
        type(lost, R.id.pwd_et, "new456");
        click(lost, R.id.next_tv);
        Host.waitUntil(lost::isFinishing);
        assertEquals("密码修改成功，请登录", ShadowToast.getTextOfLatestToast());
        login("13800000701", "new456");
        assertEquals("13800000701", UserSession.getLogin().getMobile());
    }

    // J8: logout from the settings of the user tab: session and credentials cleared, home shown
    @Test
    public void j8_logout() {
        account("13800000801", "abc123", 0);
        login("13800000801", "abc123");
        MainActivity main = toMain(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        click(main, R.id.user_tab_ll);
        // The settings row exists only once the user tab shows the logged-in view, so the test
        // waits for it.
        Host.waitUntil(() -> main.findViewById(R.id.set_item) != null);
        click(main, R.id.set_item);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, asked.intent).setup().get();
        click(setting, R.id.out_login_tv);
        // Logout finishes the screen at once without awaiting a server answer, so no wait is
        // needed.
        assertTrue(setting.isFinishing());
        assertFalse(UserSession.isLoggedIn());
        // A null from loadAutoLogin shows the saved credentials were removed, so the next start
        // will not log in again.
        assertNull(UserSession.loadAutoLogin());
        shadowOf(main).receiveResult(asked.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(((android.widget.Checkable) main.findViewById(R.id.home_tab_icon)).isChecked());
    }

    // J9: change password: empty fields and a mismatch refused, a wrong old password refused by the server,
    // an answer cut off after its headers (an exception without a message) reported as a failure
    @Test
    public void j9_changePassword() {
        account("13800000901", "abc123", 0);
        login("13800000901", "abc123");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.pwd_setting_view);
        PswModifyActivity pwd = Host.follow(setting, PswModifyActivity.class);
        // Each row is original, new, confirm and the expected toast. The last row must come last,
        // since only it closes the screen, and it still uses abc123 as the old password, so every
        // row before it must leave the server's password unchanged.
        String[][] steps = {
                {"", "", "", "请输入原密码"},
                {"abc123", "", "", "请输入新密码"},
                {"abc123", "new456", "", "请输入确认密码"},
                {"abc123", "new456", "new457", "新密码与确认密码不一致，请重新输入"},
                {"abc123", "new456", "new456", "修改失败，请稍后重试"},
                {"wrong1", "new456", "new456", "原密码错误"},
                {"abc123", "new456", "new456", "恭喜，修改成功"},
        };
        for (String[] step : steps) {
            // Only the row expecting the failure toast sets cutOff to this endpoint; every other
            // row resets it to null, so later requests get a full answer.
            Host.server().cutOff = step[3].equals("修改失败，请稍后重试") ? "Lawyer/editpass" : null;
            type(pwd, R.id.modify_psw_original, step[0]);
            type(pwd, R.id.modify_psw_new, step[1]);
            type(pwd, R.id.modify_psw_conform, step[2]);
            click(pwd, R.id.topbar_right_tv);
            // Each expected toast differs from the one before, which this wait needs: two equal
            // toasts in a row would let the second wait pass on the old toast.
            Host.waitUntil(() -> step[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(pwd.isFinishing());
        UserSession.clearSession();
        // The session is cleared first, so this login must succeed against the server with new456.
        login("13800000901", "new456");
    }

    // Rules: an SMS code must match the one sent and is good only for ApiServer.codeTtlMillis
    @Test
    public void rules_smsCode() throws Exception {
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(reg, R.id.phone_num_et, "13800000951");
        sendCode(reg);
        String code = Host.server().lastCode("13800000951");
        // A wrong code that always differs from the real one: if the server sent 111111 the test
        // types 222222, otherwise 111111.
        type(reg, R.id.check_num_et, code.equals("111111") ? "222222" : "111111");
        pickRegion(reg, R.id.comm_region, 0, 0);
        type(reg, R.id.pwd_et, "abc123");
        click(reg, R.id.commit_tv);
        Host.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        long ttl = Host.server().codeTtlMillis;
        // With a time-to-live of 0 and a 5 ms sleep, the correct code is already older than
        // allowed when the request arrives.
        Host.server().codeTtlMillis = 0;
        try {
            type(reg, R.id.check_num_et, code);
            Thread.sleep(5);
            click(reg, R.id.commit_tv);
            Host.waitUntil(() -> "验证码已过期，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, so the value is put back even when the wait fails.
            Host.server().codeTtlMillis = ttl;
        }
        assertFalse(reg.isFinishing());
    }

    // ---------- helpers ----------

    static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    interface Request {
        void send(OkHttpCallback<BaseBean> callback);
    }

    /** Sends one request through the app's API class and waits for its answer. */
    static String call(Request request) {
        // A one-element array, because the anonymous callback can only write through an
        // effectively final local.
        final String[] answer = new String[1];
        request.send(new OkHttpCallback<BaseBean>(app(), BaseBean.class) {
            @Override
            public void onSuccess(BaseBean body) {
                // Success is reduced to the string "ok", which callers compare against.
                answer[0] = "ok";
            }

            @Override
            protected void onError(int code, String msg) {
                answer[0] = msg;
            }
        });
        // Polls until either callback has written a non-null value.
        Host.waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** An account made through the app's UserApi, with the code from the SMS log. */
    static void account(String phone, String pwd, int type) {
        // The SMS goes first, because register needs the code the server just logged for this
        // phone.
        assertEquals("ok", call(cb -> UserApi.getInstance().resendSms(app(), phone, cb)));
        Map<String, String> p = new HashMap<>();
        p.put("mobile", phone);
        p.put("code", Host.server().lastCode(phone));
        p.put("type", String.valueOf(type));
        p.put("areaid", "1");
        p.put("cityid", "101");
        p.put("password", pwd);
        // substring(7) keeps the last four digits, so 13800000101 gives the name 律师0101.
        p.put("username", "律师" + phone.substring(7));
        p.put("lawyerNo", "A" + phone);
        p.put("imageUrl", Host.server().baseUrl() + "licence.jpg");
        assertEquals("ok", call(cb -> UserApi.getInstance().register(app(), p, cb)));
    }

    /** Logs in through LoginActivity and waits for the user it loads. */
    static void login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_num_et, phone);
        type(login, R.id.pwd_et, pwd);
        click(login, R.id.login_tv);
        Host.waitUntil(() -> login.isFinishing() && UserSession.getUser() != null);
    }

    /** Lets the splash pass and starts the screen it asks for. */
    static MainActivity toMain(LoadingActivity loading) {
        // Each poll idles 100 so the splash delay can run, and stops once the splash has started
        // another activity.
        Host.waitUntil(() -> {
            Host.idleFor(100);
            return shadowOf(loading).peekNextStartedActivity() != null;
        });
        return Host.follow(loading, MainActivity.class);
    }

    /** From the start: the user tab asks for login. */
    static LoginActivity loginScreen() {
        MainActivity main = toMain(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        click(main, R.id.user_tab_ll);
        return Host.follow(main, LoginActivity.class);
    }

    static RegistActivity registScreen() {
        LoginActivity login = loginScreen();
        Host.idleFor(600);
        click(login, R.id.register_tv);
        return Host.follow(login, RegistActivity.class);
    }

    static void sendCode(Activity reg) {
        click(reg, R.id.send_check_num_tv);
        Host.waitUntil(() -> "短信发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the send button must be disabled.
        assertFalse(reg.findViewById(R.id.send_check_num_tv).isEnabled());
    }

    /** Opens RegionActivity from the given row, taps a province then a city, hands the result back. */
    static void pickRegion(Activity from, int row, int province, int city) {
        click(from, row);
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, asked.intent).setup().get();
        ListView provinces = region.findViewById(R.id.assistant_selected_parent_list);
        // The province list may not be filled at once, so the test waits for rows before tapping.
        Host.waitUntil(() -> provinces.getAdapter().getCount() > 0);
        // Position and id are both the province index; the city list is then tapped the same way.
        provinces.performItemClick(null, province, province);
        ListView cities = region.findViewById(R.id.assistant_selected_child_list);
        cities.performItemClick(null, city, city);
        // Picking a city must close RegionActivity, whose result is then given to the calling
        // screen.
        assertTrue(region.isFinishing());
        shadowOf(from).receiveResult(asked.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
    }

    /**
     * Answers the image dialog the screen shows: the camera (writes the photo where asked) or the
     * album (a picked image Uri), then the crop app (writes the cropped file where asked).
     */
    static void pickAndCrop(Activity screen, boolean dialog, boolean camera) throws Exception {
        if (dialog) {
            Host.waitUntil(() -> screen.getFragmentManager().findFragmentByTag("selectImage") != null);
            View shown = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("selectImage")).getView();
            assertTrue(shown.findViewById(camera ? R.id.camera_tv : R.id.album_tv).performClick());
        }
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
            // The screen gives the camera a file Uri in EXTRA_OUTPUT; a blue image is written
            // there and RESULT_OK returns with no data, as a camera does when saving to the given
            // file.
            writeImage(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.BLUE);
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            // The album answer carries only a content Uri as its data.
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        }
        // Either path must next start the crop action, whose output extra names the file; a red
        // image goes there so the cropped file differs from a camera photo.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writeImage(((Uri) crop.intent.getParcelableExtra("output")).getPath(), Color.RED);
        // An empty Intent as result data, so the screen must read the cropped file from the path
        // it chose.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    static void writeImage(String path, int color) throws Exception {
        // A 60 by 60 image in one colour, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(path);
        // Parent folders are made first, since FileOutputStream fails when the folder is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly without key events; text watchers on the field still see the change.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so the assert fails on a view
        // with none attached.
        assertTrue(activity.findViewById(id).performClick());
    }
}
