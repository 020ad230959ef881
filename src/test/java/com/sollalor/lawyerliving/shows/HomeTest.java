/*
 * Runs the home tab and the search screen against the server's real data. Each test registers
 * accounts and seeds shows through Fixture, logs in where a user is needed, then drives the
 * screens by clicks, scrolls and a synthesized pull. Lists load in pages of ten rows with a
 * loading footer, so the tests count rows with Fixture.rows and scroll or lay out until the wanted
 * text appears. setUp and tearDown switch device-like animations on and off around each test.
 */
package com.sollalor.lawyerliving.shows;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.sollalor.lawyerliving.Host;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.home.bean.HomePlayBean;
import com.sollalor.lawyerliving.business.live.activity.SearchLiveActivity;
import com.sollalor.lawyerliving.business.live.activity.TCLivePlayerActivity;
import com.sollalor.lawyerliving.business.live.bean.WatchLiveBean;
import com.sollalor.lawyerliving.business.user.activity.MsgCenterActivity;
import com.sollalor.lawyerliving.ui.activity.MainActivity;
import com.sollalor.lawyerliving.view.SwipeRefresh;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 the home tab, J15 search, and paging to the last page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real draw traversals: view animations end as on a device
public class HomeTest {
    private static final String LAWYER = "13700001001";
    private static final String USER = "13700001002";

    @Before
    public void setUp() throws Exception {
        Fixture.reset();
    }

    @After
    public void tearDown() {
        Fixture.restore();
    }

    @Test
    public void homeTabListsShowsRefreshesAndPages() throws Exception {
        int lawyer = Fixture.account(LAWYER, "首页律师");
        Fixture.account(USER, null);   // 注册的系统消息未读: 首页红点
        // Start times run from 599 minutes ago (i = 1) to 589 minutes ago (i = 11), one minute
        // apart.
        for (int i = 1; i <= 11; i++) {
            Fixture.show(lawyer, "首页大众" + i, 0, -600 + i);   // 最早开始, 排在大众列表最前
        }
        Fixture.show(lawyer, "首页专业", 1, 60);
        // A show started and ended at once, for the history tab.
        Fixture.live(lawyer, Fixture.show(lawyer, "首页往期", 0, 30), true);
        Fixture.login(USER);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        Fixture.scrollUntil(main, "首页专业");   // 专业直播 tab first
        assertTrue(Host.visibleText(root).contains("欢迎来到律师直播间"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.msg_dot).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_home_banner).getVisibility());

        // 历史直播, then 大众直播: a page of ten rows, more as the screen scrolls to the bottom
        root.findViewById(R.id.home_tab_view0).findViewById(R.id.right_rl).performClick();
        Fixture.scrollUntil(main, "首页往期");
        root.findViewById(R.id.home_tab_view0).findViewById(R.id.left_rl).performClick();
        main.getFragmentManager().executePendingTransactions();
        ListView publicList = Fixture.homeList(main);
        // The first page holds ten rows, so adapter position 10, the eleventh, is the footer.
        Host.waitUntil(() -> Fixture.rows(publicList) == 10);
        assertFalse(publicList.getAdapter().isEnabled(10));   // the "loading" footer is no row to tap
        // Scrolling to the bottom loads the next page, which holds the eleventh show.
        Fixture.scrollUntil(main, "首页大众11");
        assertTrue(Fixture.rows(publicList) > 10);

        // pull to refresh: a show made meanwhile appears, the list starts again from page 1
        Fixture.show(lawyer, "首页新建", 0, -700);
        ((ScrollView) root.findViewById(R.id.sv)).scrollTo(0, 0);
        Fixture.pullDown((SwipeRefresh) root.findViewById(R.id.refresh_view));
        Fixture.waitText(main, "首页新建");
        // The list is back to one page of ten, although twelve public shows now exist.
        assertEquals(10, Fixture.rows(publicList));

        root.findViewById(R.id.msg_iv).performClick();
        // getNextStartedActivity removes the entry, so the next check sees only the search start.
        assertEquals(MsgCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.search_iv).performClick();
        assertEquals(SearchLiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsShowsByTitleNameOrPhoneAndOpensOne() throws Exception {
        int lawyer = Fixture.account("13700001011", "搜索律师");
        Fixture.account("13700001012", null);
        int first = Fixture.show(lawyer, "婚姻法讲座", 0, 60);
        Fixture.show(lawyer, "劳动法讲座", 0, 90);
        Fixture.login("13700001012");

        SearchLiveActivity search = Robolectric.buildActivity(SearchLiveActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.lv);
        // An empty keyword is refused with a toast before any search runs.
        search("", root);
        assertEquals("请输入要搜索的直播名字", ShadowToast.getTextOfLatestToast());

        // Each search replaces the list: the phone and the name match both shows, the title only
        // one.
        search("13700001011", root);   // the lawyer's phone
        Fixture.waitText(search, "劳动法讲座");
        assertEquals(2, Fixture.rows(list));
        search("婚姻", root);            // a title
        Host.waitUntil(() -> Fixture.rows(list) == 1);
        search("搜索律师", root);          // the lawyer's name
        Host.waitUntil(() -> Fixture.rows(list) == 2);

        // clickRow only finds laid-out rows, so the list is laid out first.
        Fixture.relayout(search);
        Fixture.clickRow(list, "婚姻法讲座");
        Host.waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(TCLivePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the clicked show as "play" and a WatchLive extra.
        assertEquals(first, ((HomePlayBean.ListBean) player.getSerializableExtra("play")).getShowid());
        assertNotNull((WatchLiveBean) player.getSerializableExtra("WatchLive"));
    }

    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        // No login here: the search runs with the session that reset cleared.
        int lawyer = Fixture.account("13700001021", "翻页律师");
        for (int i = 1; i <= 23; i++) {
            Fixture.show(lawyer, "翻页讲座" + i, 0, 60 + i);
        }
        SearchLiveActivity search = Robolectric.buildActivity(SearchLiveActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.lv);
        search("翻页讲座", root);
        // the rows all sit in the screen's scroll view, so each page laid out asks for the next
        Host.waitUntil(() -> {
            Fixture.relayout(search);
            return Fixture.rows(list) == 23;
        });
        // Once the last page is in, the footer is gone.
        assertEquals(0, list.getFooterViewsCount());
        // A further second and another layout must load nothing more: the count stays at 23.
        Host.idleFor(1000);
        Fixture.relayout(search);
        Host.waitUntil(() -> true);
        assertEquals(23, Fixture.rows(list));
    }

    /**
     * Sets the keyword, then clicks the search button.
     */
    private static void search(String keyword, View root) {
        Fixture.text(root, R.id.search_et).setText(keyword);
        root.findViewById(R.id.search_tv).performClick();
    }
}
