package com.tortelin;

import android.widget.TextView;

import com.tortelin.ui.OrderPayActivity;
import com.tortelin.ui.OrderSettlementActivity;
import com.tortelin.ui.fragment.ReadPlanDetailListFragment;

import org.junit.Test;

import server.ShopData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A reading plan's detail and its books, opened from a teacher's reminder in the message centre; the whole bag is ordered as a set, some of its books as single books.
 */
public class ReadPlanTest extends ShopTestBase {

    private void openPlan(int bagId, String tpub) {
        ReadPlanDetailListFragment.startAct(host.current(), bagId, tpub, "阅读计划");
        host.settle(3000);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private ShopData.Order newestOrder() {
        ShopData.Order newest = null;
        for (ShopData.Order o : shop().orders) if (newest == null || o.id > newest.id) newest = o;
        return newest;
    }

    @Test
    public void aPlansBooksAreBoughtWholeAsASet() {
        // The teacher's reminder of the plan, in the message centre, opens it.
        HomeTest.loginToHome(host);
        host.click("iv_main_message").click("cl_teacher_remind");
        host.item("rcv_base_list_fragment", 3);
        assertTrue(host.screenText().contains("三年级上册必读书包"));
        assertTrue(host.screenText().contains("1.小王子") && host.screenText().contains("2.夏洛的网"));
        assertTrue(host.screenText().contains("一本写给大人和孩子的童话，讲爱与责任。"));

        host.click("btn_buy");
        // Every book starts ticked: the whole bag.
        assertTrue(host.screenText().contains("书单列表"));
        assertEquals("￥76.00", text("text_price"));
        host.click("btn_buy");
        assertTrue(host.current() instanceof OrderSettlementActivity);
        assertEquals("￥84.00", text("tv_allprice"));
        host.click("ll_pay_alipy").click("tv_order_settlement_topay");
        assertTrue(host.current() instanceof OrderPayActivity);
        ShopData.Order o = newestOrder();
        assertTrue(o.wholeBag);
        assertEquals(801, o.bagId);
        assertEquals(84.0, o.total, 0.001);
    }

    @Test
    public void somePlanBooksAreSingleBooksAndAnUnknownPlanSaysSo() {
        toMeTab();
        openPlan(801, "p01");
        host.click("btn_buy");
        // Untick 草房子: 25.60 + 22.40, the plan's freight stays.
        tapInRow("rcv_base_list_fragment", 2, "image_item_booklist_choose");
        assertEquals("￥48.00", text("text_price"));
        host.click("btn_buy");
        assertEquals("￥56.00", text("tv_allprice"));
        host.click("ll_pay_alipy").click("tv_order_settlement_topay");
        ShopData.Order o = newestOrder();
        assertFalse(o.wholeBag);
        assertEquals(2, o.items.size());
        assertEquals(56.0, o.total, 0.001);

        host.back().back().back().back();
        openPlan(899, "p01");
        assertTrue(host.screenText().contains("抱歉，该阅读计划已下架~"));
    }
}
