package com.tortelin;

import android.widget.TextView;

import com.tortelin.ui.MyOrderActivity;
import com.tortelin.ui.OrderPayActivity;
import com.tortelin.ui.OrderSettlementActivity;

import org.junit.Test;

import server.ShopData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Check out the cart, pick the address, create the order and pay it (a billing service: it stays unpaid). */
public class CheckoutTest extends ShopTestBase {

    private ShopData.Order newestOrder() {
        ShopData.Order newest = null;
        for (ShopData.Order o : shop().orders) if (newest == null || o.id > newest.id) newest = o;
        return newest;
    }

    @Test
    public void checkoutToAnotherAddressCreatesAnUnpaidOrderThatARefusedPaymentLeavesUnpaid() {
        toMeTab();
        host.click("iv_shop_car").click("btn_buy");
        assertEquals("王丽 13800138000", ((TextView) host.find("tv_address_title")).getText().toString());

        // The address list picks another address for this order.
        host.click("rl_order_settlement_address");
        host.item("rcv_base_list_fragment", 1);
        assertTrue(host.current() instanceof OrderSettlementActivity);
        assertEquals("王建国", ((TextView) host.find("tv_address_title")).getText().toString());

        host.click("ll_pay_alipy").click("tv_order_settlement_topay");
        assertTrue(host.current() instanceof OrderPayActivity);
        ShopData.Order o = newestOrder();
        assertEquals("nopay", o.status);
        assertEquals(2, o.items.size());
        assertEquals(97.6, o.goodsAmount, 0.001);
        assertEquals(8.0, o.postage, 0.001);
        assertEquals(105.6, o.total, 0.001);
        assertEquals("王建国", o.shipName);
        // What was ordered left the cart.
        assertEquals(0, shop().carts.size());

        // Alipay can't pay here: the SDK answers a failure and the order stays unpaid.
        host.click("ll_pay_alipy").click("tv_order_pay_now");
        awaitToast("支付失败");
        assertEquals("支付失败", host.lastToast());
        assertTrue(host.current() instanceof OrderPayActivity);
        assertEquals("nopay", o.status);
        assertEquals(2, o.payType);
    }

    @Test
    public void weChatNeedsItsAppAndOnlyATestMarksAnOrderPaid() {
        toMeTab();
        host.click("iv_shop_car").click("btn_buy");
        int before = shop().orders.size();
        // WeChat Pay is the default; without WeChat on the device no order is made.
        host.click("tv_order_settlement_topay");
        assertEquals("您还未安装微信哦", host.lastToast());
        assertEquals(before, shop().orders.size());

        host.click("ll_pay_alipy").click("tv_order_settlement_topay");
        ShopData.Order o = newestOrder();
        assertNotNull(o);
        assertEquals(before + 1, shop().orders.size());

        // The payment service would report it paid; here the test does, and the order waits for receipt.
        o.status = "daishou";
        o.payTime = System.currentTimeMillis();
        host.back().back().back();
        host.click("iv_order");
        assertTrue(host.current() instanceof MyOrderActivity);
        host.page("vp_myorder", 2);
        assertTrue(host.screenText().contains(o.orderNo));
        assertTrue(host.screenText().contains("待收货"));
    }
}
