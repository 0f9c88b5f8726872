/*
 * Checks the main screen's tabs, drawer, home dashboard and ranking links by comparing the widgets
 * with what BackendServer answers for the same child. The static package-level helpers let other
 * tests log in and wait the same way. loginToHome logs in, then waitFor polls until MainActivity
 * is current and the refresh view's private mState is back to 0. api calls the server directly
 * with the signed-in parent's token, so it works only after a login. field reads private int
 * fields by reflection, for the refresh state and each ability circle's progress. Tests that
 * change the seeded store do so before logging in, so the first dashboard load already sees the
 * change.
 */
package com.tortelin;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelin.config.Config;
import com.tortelin.manager.AcM;
import com.tortelin.parent.ui.SelectChildActivity;
import com.tortelin.parent.ui.fragment.home.HomeFragment;
import com.tortelin.parent.ui.fragment.parent.ParentFragment;
import com.tortelin.ui.BannerWebActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.RankingWebActivity;
import com.tortelin.ui.fragment.ParentalFragment;
import com.tortelin.ui.fragment.ReadFragment;
import com.tortelin.view.cardbanner.CardBanner;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen (tabs, drawer), home dashboard and rankings. */
public class HomeTest extends AppTestBase {

    /** Logs in with the seeded parent from the launcher and waits for the home tab's data. */
    static void loginToHome(AppHost host) {
        logIn(host, "13800138000");
        waitFor(host, () -> host.current() instanceof MainActivity);
        waitForHomeRefresh(host);
    }

    /** Waits until the home tab's pull-to-refresh spinner is back at rest, i.e. its requests have ended. */
    static void waitForHomeRefresh(AppHost host) {
        // The refresh view does not expose its state, so mState is read by reflection, and 0 is
        // taken as rest.
        waitFor(host, () -> field(host.find("srl_main"), "mState") == 0);
    }

    /** Lets the app's calls run until the condition holds (at most 10 s). */
    static void waitFor(AppHost host, BooleanSupplier condition) {
        // Polls every 200 ms for up to 10 000 ms. A timeout fails with the current screen in the
        // message instead of returning quietly.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) host.waitMs(200);
        assertTrue("condition not met on " + host.describeCurrent(), condition.getAsBoolean());
    }

    /** A GET to the stand-in with the signed-in parent's token: what the server answers for these arguments. */
    static JSONObject api(String pathAndQuery) throws Exception {
        String token = AcM.get().getUser().appDeviceInfoVo.accessToken;
        // The token is joined with &, so pathAndQuery must already contain a query string.
        URL url = new URL(Config.REQUEST_URL + "/" + pathAndQuery + "&access_token=" + token);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop stops when read returns no more bytes. The body is decoded as UTF-8 only
            // after all chunks are in, so a character split across two reads stays whole.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** The fill level an ability circle was given. */
    static int progress(AppHost host, String id) {
        return field(host.find(id), "progress");
    }

    private static int field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses. A
            // missing field fails the test through AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ViewGroup homeRow(AppHost host, int index) {
        // The home list's first child is a header. Its children are the dashboard rows, so index 4
        // is the fifth row.
        ViewGroup header = (ViewGroup) ((ViewGroup) host.find("rv_main")).getChildAt(0);
        return (ViewGroup) header.getChildAt(index);
    }

    private static String text(AppHost host, String id) {
        return String.valueOf(((TextView) host.find(id)).getText());
    }

    private static void assertAbilitiesOf(AppHost host, long studentId) throws Exception {
        // Each ability value the server returns for the student must equal the progress of the
        // matching circle, for example evaluation_creativity_value for wwp_create.
        JSONObject user = api("p/reading/get_clz_read_data.json?data_type=1&seach_type=&start_date=&end_date="
                + "&school_year=&student_id=" + studentId).getJSONObject("data").getJSONObject("stuMap").getJSONObject("user");
        assertEquals(user.getInt("evaluation_creativity_value"), progress(host, "wwp_create"));
        assertEquals(user.getInt("analysis_value"), progress(host, "wwp_analysis"));
        assertEquals(user.getInt("cognitive_value"), progress(host, "wwp_cognition"));
        assertEquals(user.getInt("understanding_value"), progress(host, "wwp_understanding"));
        assertEquals(user.getInt("application_value"), progress(host, "wwp_claim"));
    }

    /** The three read-task slots show the first three readings the server lists for the child. */
    private static void assertReadTasksOf(AppHost host, String childNo) throws Exception {
        org.json.JSONArray read = api("new/index/get_app_index_data.json?child_grade=&dt_t_remind=&dt_yuehao_push="
                + "&dt_order_pay_refund=&child_no=" + childNo).getJSONObject("data").getJSONArray("read");
        // At least three readings must exist, or the loop below would index past the array.
        assertTrue(read.length() >= 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(read.getJSONObject(i).getString("bookName"), text(host, "tv_book_" + (i + 1) + "_name"));
        }
    }

    @Test
    public void homeShowsTheSelectedChildsDashboardAndItsTapsOpenTheirPages() throws Exception {
        loginToHome(host);
        assertTrue(host.current() instanceof MainActivity);
        assertEquals("王小明", text(host, "tv_child_name"));

        // Read tasks: open teacher tasks first, the finished one last.
        assertReadTasksOf(host, "3010101");
        assertEquals("小王子", text(host, "tv_book_3_name"));
        assertEquals("已完成", text(host, "tv_book_3_finish"));
        assertTrue(text(host, "tv_book_1_progress").endsWith("%"));
        assertAbilitiesOf(host, 2001);

        // The banner holds the three seeded banners; a tap opens its page.
        ViewPager banner = (ViewPager) ((CardBanner<?>) host.find("cb_main_banner")).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // The first banner page is clicked directly. waitMs(1000) gives the banner activity time
        // to start.
        banner.getChildAt(0).performClick();
        host.waitMs(1000);
        assertTrue(host.current() instanceof BannerWebActivity);
        assertTrue(host.current().getIntent().getStringExtra(BaseWebActivity.EXTRA_URL).contains("/h5/banner-"));
        host.back();

        // "Guess you like" (the fifth row) opens the book's page.
        homeRow(host, 4).findViewById(R.id.riv_book_1_cover).performClick();
        host.waitMs(1000);
        assertTrue(host.current() instanceof BookDetailWebActivity);
        assertTrue(host.current().getIntent().getStringExtra(BaseWebActivity.EXTRA_URL).matches(".*book_id=\\d+.*"));
    }

    @Test
    public void tabsSwitchInTheirFixedOrderAndTheDrawerOpensFromTheChild() {
        loginToHome(host);
        ViewPager pager = (ViewPager) host.find("viewpager");
        // The tabs are clicked in the order 2, 3, 4, 1. pages gives the pager index each click
        // must show, and tabs is indexed by that page, so tv_main_item1 is page 0 with
        // HomeFragment.
        Class<?>[] tabs = {HomeFragment.class, ReadFragment.class, ParentalFragment.class, ParentFragment.class};
        String[] ids = {"tv_main_item2", "tv_main_item3", "tv_main_item4", "tv_main_item1"};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < ids.length; i++) {
            host.click(ids[i]);
            assertEquals(pages[i], pager.getCurrentItem());
            // getItem reports the fragment type mapped to the position; it is compared by type
            // only.
            Object shown = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pages[i]);
            assertTrue(tabs[pages[i]].isInstance(shown));
        }
        assertTrue(host.screenText().contains("王小明"));

        MainActivity main = (MainActivity) host.current();
        // sideView is read straight from MainActivity. It starts closed and opens from the child
        // face.
        assertFalse(main.sideView.isOpened());
        host.click("riv_child_face");
        assertTrue(main.sideView.isOpened());
        assertTrue(host.screenText().contains("阳光实验小学"));
    }

    @Test
    public void rankingsOpenFromTheCountsWithTheirTypeAndFromTheDrawer() {
        loginToHome(host);
        // Each count opens the ranking page with a URL ending in its own type. The drawer's rank
        // entry below opens it with no type.
        String[][] counts = {{"tv_word_count", "type=reading"}, {"tv_book_count_desc", "type=book"}, {"tv_note_count", "type=note"}};
        for (String[] c : counts) {
            host.click(c[0]);
            assertTrue(host.current() instanceof RankingWebActivity);
            assertTrue(host.screenText().contains("排行榜"));
            assertTrue(host.current().getIntent().getStringExtra(BaseWebActivity.EXTRA_URL).endsWith(c[1]));
            host.back();
        }
        host.click("riv_child_face").click("iv_child_rank");
        assertTrue(host.current() instanceof RankingWebActivity);
        assertFalse(host.current().getIntent().getStringExtra(BaseWebActivity.EXTRA_URL).contains("type="));
    }

    @Test
    public void theDashboardIsAskedForTheChildPickedInTheDrawer() throws Exception {
        loginToHome(host);
        host.click("riv_child_face").click("cl_switch_child");
        assertTrue(host.current() instanceof SelectChildActivity);
        host.click("riv_child_2");
        // The name changing to 王小红 marks the switch. The refresh must then end before the
        // dashboard is compared with child 2002's server data.
        waitFor(host, () -> host.current() instanceof MainActivity && "王小红".equals(text(host, "tv_child_name")));
        waitForHomeRefresh(host);
        assertReadTasksOf(host, "3010102");
        assertAbilitiesOf(host, 2002);
        // This keeps the comparison above from passing when both sides are simply zero.
        assertFalse(progress(host, "wwp_create") == 0 && progress(host, "wwp_claim") == 0);
    }

    @Test
    public void aChildWithNothingReadGetsAnEmptyDashboard() {
        // The store is emptied for child 2001 before login, so the first load finds no readings,
        // reading logs or banners.
        Store st = BackendServer.get().store;
        st.readings.removeIf(r -> r.childId == 2001);
        st.readLogs.removeIf(l -> l.childId == 2001);
        st.banners.clear();
        // Only two books to recommend: two covers, and the dashboard still loads.
        st.books.subList(2, st.books.size()).clear();
        loginToHome(host);
        assertEquals("王小明", text(host, "tv_child_name"));
        // All three task slots fall back to 暂无 with an empty book name.
        for (int i = 1; i <= 3; i++) {
            assertEquals("暂无", text(host, "tv_book_" + i + "_finish"));
            assertEquals("", text(host, "tv_book_" + i + "_name"));
        }
        for (String id : new String[]{"wwp_create", "wwp_analysis", "wwp_cognition", "wwp_understanding", "wwp_claim"}) {
            assertEquals(0, progress(host, id));
        }
        ViewPager banner = (ViewPager) ((CardBanner<?>) host.find("cb_main_banner")).getChildAt(0);
        // With no banners, the pager may have no adapter or an empty one; either is accepted.
        assertTrue(banner.getAdapter() == null || banner.getAdapter().getCount() == 0);
        assertEquals("0", text(host, "tv_book_count"));
        // Nothing failed: the refresh ended without the failure toast.
        assertFalse("服务器请求失败".equals(host.lastToast()));
    }

    @Test
    public void aFinishedFocusTimerOpensTheTomatoClockWhenTheMainScreenComesBack() {
        loginToHome(host);
        // The ranking page takes MainActivity off screen, so the flag set next is seen only when
        // it comes back.
        host.click("tv_word_count");
        // What TomatoClockService records when a focus session ends.
        com.tortelin.util.SpUtils.putBoolean("SPKEY_TOMATO_FINISH" + AcM.get().getUser().appUserVo.userId, true);
        // Going back resumes MainActivity, which finds the flag for this user id and opens
        // TomatoClockActivity.
        host.back();
        assertTrue(host.current() instanceof com.tortelin.ui.TomatoClockActivity);
    }
}
