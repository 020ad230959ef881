/*
 * Drives the profile and user-tab flows end to end under Robolectric. Each test creates accounts
 * and logs in through the AccountsTest helpers, starts the app from LoadingActivity, and walks the
 * screens by clicking views. Intents captured from the shadows are used to build the next screen,
 * and results are handed back with receiveResult. Server work runs off the main thread, so tests
 * wait with Host.waitUntil on a toast or a view's text. Host.idleFor moves the clock past the
 * navigation click guard between starts. userTab, fetchUser and num are shared helpers, and setUp
 * resets the shared state before every test.
 */
package com.sollalor.lawyerliving;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.sollalor.lawyerliving.bean.UserBean;
import com.sollalor.lawyerliving.business.login.activity.SearchLawyerPositionActivity;
import com.sollalor.lawyerliving.business.user.activity.GiftActivity;
import com.sollalor.lawyerliving.business.user.activity.IntegralDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.ModifyPhotoActivity;
import com.sollalor.lawyerliving.business.user.activity.MsgCenterActivity;
import com.sollalor.lawyerliving.business.user.activity.MyApplyActivity;
import com.sollalor.lawyerliving.business.user.activity.MyAuditActivity;
import com.sollalor.lawyerliving.business.user.activity.MyCollectionActivity;
import com.sollalor.lawyerliving.business.user.activity.MyFollowActivity;
import com.sollalor.lawyerliving.business.user.activity.MyOrderActivity;
import com.sollalor.lawyerliving.business.user.activity.MyPlayActivity;
import com.sollalor.lawyerliving.business.user.activity.ComplainActivity;
import com.sollalor.lawyerliving.business.user.activity.SettingActivity;
import com.sollalor.lawyerliving.business.user.activity.UserInfoActivity;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.LoadingActivity;
import com.sollalor.lawyerliving.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.sollalor.lawyerliving.AccountsTest.account;
import static com.sollalor.lawyerliving.AccountsTest.click;
import static com.sollalor.lawyerliving.AccountsTest.login;
import static com.sollalor.lawyerliving.AccountsTest.pickAndCrop;
import static com.sollalor.lawyerliving.AccountsTest.text;
import static com.sollalor.lawyerliving.AccountsTest.toMain;
import static com.sollalor.lawyerliving.AccountsTest.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10 profile and J11 user tab, from the start, through the server stand-in. Phones 13800010xx.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        // Runs the shared reset from AccountsTest before each test, so every test builds its own
        // accounts and login from the beginning.
        AccountsTest.fresh();
    }

    // J10: avatar picked, cropped and uploaded; name edit; firm edit by firm search; licence photo change
    @Test
    public void j10_profile() throws Exception {
        account("13800001001", "abc123", 1);
        // The status is set before login so the logged-in session starts with status 1; the
        // licence photo change at the end of the test expects it to drop to 0.
        Host.server().setLawyerStatus("13800001001", 1);
        login("13800001001", "abc123");
        MainActivity main = userTab();
        click(main, R.id.user_rl);
        // The user row starts UserInfoActivity for a result; building it from the captured intent
        // gives it exactly the extras the app sent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, asked.intent).setup().get();
        // The phone is shown masked with its middle four digits hidden, so 13800001001 becomes
        // 138****1001.
        assertEquals("138****1001", text(info, R.id.mobile_tv));

        click(info, R.id.head_rl);
        pickAndCrop(info, true, false);
        // The upload finishes asynchronously, and its success toast is the signal to wait for.
        Host.waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful avatar upload hides the placeholder text over the head image.
        assertEquals(View.GONE, info.findViewById(R.id.head_tv).getVisibility());

        click(info, R.id.user_name_rl);
        // The name dialog is added by a fragment transaction, so it is polled for by its tag
        // instead of being read at once.
        Host.waitUntil(() -> info.getFragmentManager().findFragmentByTag("userName") != null);
        View input = ((DialogFragment) info.getFragmentManager().findFragmentByTag("userName")).getView();
        ((android.widget.TextView) input.findViewById(R.id.input_et)).setText("");
        // An empty name must be refused with the prompt toast; the same open dialog is then reused
        // for the valid name.
        input.findViewById(R.id.true_tv).performClick();
        assertEquals("请输入账户名", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) input.findViewById(R.id.input_et)).setText("张律师");
        input.findViewById(R.id.true_tv).performClick();
        // The row changes only after the server accepts the new name, so the test waits for it.
        Host.waitUntil(() -> "张律师".equals(text(info, R.id.user_name_tv)));

        click(info, R.id.lawyer_name_rl);
        asked = shadowOf(info).getNextStartedActivityForResult();
        SearchLawyerPositionActivity firms = Robolectric.buildActivity(SearchLawyerPositionActivity.class, asked.intent).setup().get();
        Host.endRefreshAnimation(firms.findViewById(R.id.refresh_view));
        ListView list = firms.findViewById(R.id.lv);
        // Position 2 is clicked next, so the adapter needs at least three rows before the test
        // goes on.
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.performItemClick(null, 2, 2);
        // Copies the search screen's result code and intent to the info screen, which is the only
        // way the chosen firm reaches it here.
        shadowOf(info).receiveResult(asked.intent, shadowOf(firms).getResultCode(), shadowOf(firms).getResultIntent());
        Host.waitUntil(() -> "北京中和律师事务所".equals(text(info, R.id.lawyer_name_tv)));
        // Reads the user back from the server, so the check covers what was stored and not only
        // what the screen shows.
        UserBean onServer = fetchUser(info);
        assertEquals("北京中和律师事务所", onServer.getFirmname());
        assertEquals(Host.server().baseUrl() + "licence.jpg", onServer.getPhotourl());   // the firm edit leaves the licence

        // Waits past the 500 ms guard that ignores a second navigation start, so the next click is
        // not swallowed.
        Host.idleFor(600);
        click(info, R.id.lawyer_card_rl);
        ModifyPhotoActivity photo = Host.follow(info, ModifyPhotoActivity.class);
        // The licence screen receives the session's current licence URL as "default_url".
        assertEquals(UserSession.getUser().getPhotourl(), photo.getIntent().getStringExtra("default_url"));
        click(photo, R.id.modify_photo_camera);
        pickAndCrop(photo, false, true);
        Host.waitUntil(() -> "律师证修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Changing the licence photo resets the login status to 0.
        assertEquals(0, UserSession.getLogin().getStatus());

        info.onBackPressed();
        // Going back sets result code 67 on the info screen for its caller.
        assertEquals(67, shadowOf(info).getResultCode());
        // The session user is refreshed asynchronously; waiting until its licence URL differs from
        // the one the screen opened with shows the refresh has landed.
        Host.waitUntil(() -> !UserSession.getUser().getPhotourl().equals(photo.getIntent().getStringExtra("default_url")));
        UserBean user = UserSession.getUser();
        assertEquals("张律师", user.getUsername());
        assertEquals("北京中和律师事务所", user.getFirmname());
        // Uploaded files live under upload/ on the same host, which is the base URL with
        // "index.php/Api/" replaced by "upload/".
        assertTrue(user.getImageurl().startsWith(Host.server().baseUrl().replace("index.php/Api/", "upload/")));
        assertTrue(user.getPhotourl().startsWith(Host.server().baseUrl().replace("index.php/Api/", "upload/")));
    }

    // J10: the system ends the licence photo screen while the camera, then the crop app, is open
    @Test
    public void j10_photoAfterScreenRecreated() throws Exception {
        account("13800001003", "abc123", 1);
        login("13800001003", "abc123");
        // Built without an intent, so the licence screen starts with no "default_url" extra.
        ActivityController<ModifyPhotoActivity> photo = Robolectric.buildActivity(ModifyPhotoActivity.class).setup();
        click(photo.get(), R.id.modify_photo_camera);
        ShadowActivity.IntentForResult camera = shadowOf(photo.get()).getNextStartedActivityForResult();
        // The camera intent names the file it should write; the test writes a blue image there as
        // if a photo had been taken.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(shot.getPath(), Color.BLUE);
        // Recreating the activity before the camera result comes back checks that it keeps the
        // shot's URI across recreation; the crop request must still point at that file.
        photo.recreate();
        shadowOf(photo.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(photo.get()).getNextStartedActivityForResult();
        assertEquals(shot, crop.intent.getData());
        // The crop output is written red so it differs from the camera shot.
        writeImage(((Uri) crop.intent.getParcelableExtra("output")).getPath(), Color.RED);
        photo.recreate();
        // The crop result carries an empty but non-null intent.
        shadowOf(photo.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Host.waitUntil(() -> "律师证修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // J11: the user tab's counts from the server, its rows, and the rows only a lawyer has
    @Test
    public void j11_userTab() {
        // No lawyer status is set for this account, so the lawyer-only rows must stay hidden.
        account("13800001101", "abc123", 0);
        login("13800001101", "abc123");
        MainActivity main = userTab();
        assertEquals("138****1101", text(main, R.id.name_tv));
        // The integral, follow and message counts are the values the server returns for this new
        // account.
        assertEquals("100", text(main, R.id.integral_num_tv));
        assertEquals("0", text(main, R.id.follow_num_tv));
        assertEquals("1", num(main, R.id.news_item));
        assertEquals(View.GONE, main.findViewById(R.id.play_item).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.audit_item).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lawyer_num_tv).getVisibility());
        // Each pair is a clickable view and the activity it must start.
        Object[][] rows = {
                {R.id.user_rl, UserInfoActivity.class}, {R.id.follow_ll, MyFollowActivity.class},
                {R.id.integral_ll, IntegralDetailActivity.class}, {R.id.collection_ll, MyCollectionActivity.class},
                {R.id.flower_ll, GiftActivity.class}, {R.id.apply_item, MyApplyActivity.class},
                {R.id.order_item, MyOrderActivity.class}, {R.id.complain_item, ComplainActivity.class},
                {R.id.news_item, MsgCenterActivity.class}, {R.id.set_item, SettingActivity.class},
        };
        for (Object[] row : rows) {
            Host.idleFor(600);   // Navigator's guard against a second start within 500 ms
            click(main, (Integer) row[0]);
            // getNextStartedActivity removes the intent it returns, so each row is checked only
            // against the start it caused.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Logs out before the second account logs in within the same test.
        UserSession.clearSession();
        account("13800001102", "abc123", 1);
        Host.server().setLawyerStatus("13800001102", 1);
        login("13800001102", "abc123");
        main = userTab();
        // A lawyer account shows its number label and the play and audit rows with their counts.
        assertEquals("律播号: 1", text(main, R.id.lawyer_num_tv));
        assertEquals("0", num(main, R.id.play_item));
        assertEquals("0", num(main, R.id.audit_item));
        Host.idleFor(600);
        click(main, R.id.play_item);
        assertEquals(MyPlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Host.idleFor(600);
        click(main, R.id.audit_item);
        assertEquals(MyAuditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the start to the user tab, once it shows the user from the server. */
    static MainActivity userTab() {
        // Starts from the splash and uses AccountsTest.toMain to reach MainActivity, then opens
        // the user tab.
        MainActivity main = toMain(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        click(main, R.id.user_tab_ll);
        // The tab is ready only when its views exist, the integral count is numeric and the name
        // is filled, which means the user has arrived from the server.
        Host.waitUntil(() -> main.findViewById(R.id.name_tv) != null && text(main, R.id.integral_num_tv).matches("\\d+")
                && !text(main, R.id.name_tv).isEmpty());
        return main;
    }

    /** The user as the server has it now, through the app's loader. */
    static UserBean fetchUser(Activity activity) {
        // A one-element array lets the callback lambda hand back the loaded user.
        UserBean[] user = new UserBean[1];
        new Navigator.UserInfoLoader(activity, true, loaded -> user[0] = loaded).load();
        // Blocks until the loader's callback has run.
        Host.waitUntil(() -> user[0] != null);
        return user[0];
    }

    /**
     * Each row contains its own user_num_tv, so the lookup is done inside the row view to get that
     * row's count.
     */
    static String num(Activity activity, int row) {
        return ((android.widget.TextView) activity.findViewById(row).findViewById(R.id.user_num_tv)).getText().toString();
    }
}
