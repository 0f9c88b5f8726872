/*
 * Drives the points-for-gifts screens through the host and checks the results both on screen and
 * in the BackendServer store the app sends its requests to. Each test first logs in the seeded
 * parent (13800138000) through login(). openGift reaches a gift from the drawer's shop, and
 * openOlderGiftList reaches the older list through the web page's "gift" jump. Assertions read the
 * child's score, each gift's stock and the recorded exchanges straight from the store, so a toast
 * alone never passes a test.
 */
package com.tortelin;

import com.tortelin.parent.ui.point_exchange.ExchangeDetailActivity;
import com.tortelin.parent.ui.point_exchange.PointExchangeActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.GiftExchangeActivity;
import com.tortelin.ui.fragment.GiftListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.BackendServer;
import server.PointsData;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Gifts for points (the drawer's shop and the older list from a web jump), the points pages. */
public class PointsTest extends AppTestBase {

    /**
     * Goes through BackendServer.get() on each call, so every assertion sees the store as it
     * stands after the app's latest requests.
     */
    private static Store store() {
        return BackendServer.get().store;
    }

    private void login() {
        logIn(host, "13800138000");
    }

    /** The drawer's 积分兑换, then the gift in that row of the list. */
    private void openGift(int row) {
        // Both gift helpers log in themselves, so tests that use them don't call login() first.
        login();
        host.click("riv_child_face").click("iv_redeem");
        // Asserting after each step makes a failed navigation show up at the screen that did not
        // open, rather than at a later lookup.
        assertTrue(host.current() instanceof PointExchangeActivity);
        host.item("rv_point_exchange", row);
        assertTrue(host.current() instanceof ExchangeDetailActivity);
    }

    /** The older gift list, from the jump "gift" of the Me tab's points page. */
    private void openOlderGiftList() {
        login();
        host.click("tv_main_item4").click("tv_parent_point");
        // Calls the page's Native_jumpInterface handler with the "gift" page name, the same call
        // the web page makes.
        host.js("Native_jumpInterface", "{\"pageName\":\"gift\"}");
        assertTrue(LibraryTest.fragmentOf(host) instanceof GiftListFragment);
    }

    @Test
    public void giftsInAPointsRangeAndTwoRedeemedFromTheDrawer() {
        login();
        host.click("riv_child_face").click("iv_redeem");
        // With points between 20 and 100, only these three gifts are left in the list.
        host.type("edt_score_min", "20").type("edt_score_max", "100").click("tv_score_range_sure");
        assertEquals(Arrays.asList("名著书签套装", "24色彩色铅笔", "《昆虫记》彩绘版"),
                LibraryTest.rowTexts(host, "rv_point_exchange", "tv_product_name"));

        host.item("rv_point_exchange", 1);
        // Row 1 is 24色彩色铅笔; its stock of 12 is the start of the stock check below.
        assertTrue(host.screenText().contains("库存数量: 12件"));
        // One tap on plus makes the count 2, then the exchange is confirmed in the dialog.
        host.click("iv_product_add").click("tv_exchange_sure").click("tv_define");
        assertEquals("您已兑换成功，我们会将礼品派送到学校！", host.lastToast());
        // Gives the detail screen time to close after the toast, so the check below finds the list
        // screen again.
        host.waitMs(1500);
        assertTrue(host.current() instanceof PointExchangeActivity);

        // The recorded exchange is 2 items for 100 points, so 120 − 100 = 20 points are left and
        // the stock is 12 − 2 = 10; index 2 of the store's gift list is the gift that was
        // redeemed.
        assertEquals(20, store().child(2001).score);
        assertEquals(10, store().points.gifts.get(2).stock);
        PointsData.Exchange e = store().points.exchanges.get(0);
        // Each element is compared with equals, so every expected value must have the same boxed
        // type as its field, hence 2001L for the child id.
        assertEquals(Arrays.asList(2001L, 603, 2, 100), Arrays.<Object>asList(e.childId, e.giftId, e.count, e.points));
    }

    @Test
    public void theOlderGiftListFromAWebJumpRedeemsTheActivityBadge() {
        openOlderGiftList();
        host.item("rcv_base_list_fragment", 1);
        assertTrue(host.current() instanceof GiftExchangeActivity);
        assertTrue(host.screenText().contains("读书节纪念徽章\n所需积分：10\n库存：50"));
        host.click("btn_exchange").click("tv_define");
        assertEquals("您已兑换成功，我们会将礼品派送到学校！", host.lastToast());
        // The badge costs 10 points: 120 − 10 = 110, and its stock goes from 50 to 49 (index 0 of
        // the store's gift list).
        assertEquals(110, store().child(2001).score);
        assertEquals(49, store().points.gifts.get(0).stock);
    }

    @Test
    public void theChildsAndTheParentsPointsPages() {
        login();
        host.click("riv_child_face").click("tv_child_integral");
        assertTrue(host.current() instanceof BaseWebActivity);
        String child = host.pageText();
        assertTrue(child.contains("王小明 现有积分：120"));
        // The child's page lists only that child's entries; 参加班级读书分享会 shows up only on the
        // parent's page checked below.
        assertTrue(child.contains("获得班级月度阅读之星 +50") && !child.contains("参加班级读书分享会"));

        host.back().click("tv_main_item4").click("tv_parent_point");
        String parent = host.pageText();
        // The two children's points added together: 120 + 85 = 205.
        assertTrue(parent.contains("孩子积分合计：205"));
        // The trailing newline makes "85积分" match a whole entry, not the start of a longer one.
        assertTrue(parent.contains("王小明 120积分") && parent.contains("王小红 85积分\n") && parent.contains("参加班级读书分享会 +25"));
    }

    @Test
    public void holdingPlusCountsUpToTheStockAndStops() {
        openGift(4);
        android.widget.TextView count = (android.widget.TextView) host.find("tv_product_exchange_num");
        // Holds plus for 500 ms at a time until the count reads 8, the stock of the gift in row 4;
        // the cap of 20 holds keeps a stuck counter from looping forever.
        for (int i = 0; i < 20 && !"8".equals(count.getText().toString()); i++) host.hold("iv_product_add", 500);
        assertEquals("8", count.getText().toString());
        // After the count stops at the stock, a further second with no new toast shows that
        // nothing keeps firing once the hold has ended.
        int toasts = ShadowToast.shownToastCount();
        host.waitMs(1000);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void tooFewPointsAnActivityGiftTwiceAndASoldOutGiftAreRefused() {
        // The drawer's screen sends the exchange, and the stand-in refuses it: 150 points, 王小明 has 120.
        openGift(4);
        host.click("tv_exchange_sure").click("tv_define");
        assertEquals("积分不足，兑换需要150积分，王小明现有120积分", host.lastToast());
        assertTrue(host.current() instanceof ExchangeDetailActivity);
        assertEquals(120, store().child(2001).score);
        // A refused exchange leaves both the score and the stock of 8 as they were.
        assertEquals(8, store().points.gifts.get(4).stock);

        // The older screen knows the child's points and offers no exchange.
        host.back().back();
        host.click("tv_main_item4").click("tv_parent_point");
        host.js("Native_jumpInterface", "{\"pageName\":\"gift\"}");
        host.item("rcv_base_list_fragment", 5);
        // The child can't afford the gift in row 5, so the button shows the shortfall and cannot
        // be tapped.
        assertEquals("积分不足", ((android.widget.TextView) host.find("btn_exchange")).getText().toString());
        assertFalse(host.find("btn_exchange").isClickable());

        // An activity gift goes once to a child.
        host.back().item("rcv_base_list_fragment", 1).click("btn_exchange").click("tv_define");
        // The same badge a second time is refused, so only the first exchange is recorded.
        host.back().item("rcv_base_list_fragment", 1).click("btn_exchange").click("tv_define");
        assertEquals("积分兑换失败，请重新尝试", host.lastToast());
        assertEquals(1, store().points.exchanges.size());

        // A sold-out gift does not open.
        host.back().item("rcv_base_list_fragment", 6);
        assertTrue(LibraryTest.fragmentOf(host) instanceof GiftListFragment);
        // 110 is 120 less the one badge; the sold-out gift in row 6 recorded nothing.
        assertTrue(store().points.exchanges.size() == 1 && store().child(2001).score == 110);
    }
}
