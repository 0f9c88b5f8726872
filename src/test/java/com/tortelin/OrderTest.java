package com.tortelin;

import android.widget.TextView;

import com.tortelin.ui.MyOrderMessageActivity;
import com.tortelin.ui.OneFragmentActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * My orders by status with cancel, confirm receipt and delete; an order's detail and paying it later;
 * the logistics of a shipped order. Seeded: 9001 shipped (待收货), 9002 received, 9003 unpaid.
 */
public class OrderTest extends ShopTestBase {

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void ordersByStatusMoveOnWhenCancelledReceivedAndDeleted() {
        toMeTab();
        host.click("iv_order");
        assertTrue(host.screenText().contains("YD") && host.screenText().contains("待付款"));

        // 待付款: cancel the unpaid order; it leaves the tab and is closed.
        host.page("vp_myorder", 1);
        assertTrue(host.screenText().contains("四年级经典名著书包"));
        host.click("btn_allorder_cancel").click("tv_define");
        assertEquals("取消成功", host.lastToast());
        assertEquals("cancel", order(9003).status);
        assertTrue(host.screenText().contains("暂无相关订单"));

        // 待收货: confirm receipt of the shipped one.
        host.page("vp_myorder", 2);
        assertTrue(host.screenText().contains("三年级上册必读书包"));
        host.click("btn_allorder_receive").click("tv_define");
        assertEquals("已确认收货", host.lastToast());
        assertEquals("yishou", order(9001).status);

        // 已完成: the closed order (newest), then the received ones; an ended one can be deleted.
        host.page("vp_myorder", 3);
        assertEquals("交易关闭", ((TextView) inRow("rcv_base_list_fragment", 0, "tv_item_allorder_right")).getText().toString());
        assertEquals("交易完成", ((TextView) inRow("rcv_base_list_fragment", 1, "tv_item_allorder_right")).getText().toString());
        tapInRow("rcv_base_list_fragment", 0, "btn_allorder_del");
        host.click("tv_define");
        assertEquals("删除成功", host.lastToast());
        assertNull(order(9003));
        assertEquals(2, shop().orders.size());
    }

    @Test
    public void anUnpaidOrdersDetailPaysLaterAndARefusedPaymentLeavesItUnpaid() {
        toMeTab();
        host.click("iv_order");
        host.page("vp_myorder", 1);
        host.click("btn_allorder_payment");
        assertTrue(host.current() instanceof MyOrderMessageActivity);
        assertEquals("待付款", text("tv_order_type"));
        assertEquals("￥39.80", text("tv_order_message_all_price"));
        assertEquals("￥8.00", text("tv_postage"));
        assertTrue(host.screenText().contains("西游记（少儿版）"));

        // WeChat Pay needs the WeChat app.
        host.click("ll_by_wx");
        host.waitMs(600);
        host.click("btn_pay");
        assertEquals("您还未安装微信哦", host.lastToast());

        // Alipay: the stand-in hands out the order string, the SDK can't pay here.
        host.waitMs(600);
        host.click("ll_by_zfb");
        host.waitMs(600);
        host.click("btn_pay");
        awaitToast("支付失败");
        assertEquals("支付失败", host.lastToast());
        assertEquals("nopay", order(9003).status);
        assertEquals(2, order(9003).payType);

        // Cancelling from the detail closes it.
        host.waitMs(600);
        host.click("btn_cancel").click("tv_define");
        assertEquals("交易关闭", text("tv_order_type"));
        assertFalse(host.screenText().contains("去支付"));
        assertEquals("cancel", order(9003).status);
    }

    @Test
    public void aShippedOrdersParcelsShowTheirTrace() {
        toMeTab();
        host.click("iv_order");
        host.page("vp_myorder", 2);
        host.item("rcv_base_list_fragment", 0);
        assertEquals("待收货", text("tv_order_type"));
        host.click("btn_check_logistics");
        assertTrue(host.current() instanceof OneFragmentActivity);
        assertTrue(host.screenText().contains("小王子") && host.screenText().contains("查看物流详情"));

        host.item("rcv_base_list_fragment", 0);
        assertEquals("顺丰速运", text("tv_logistics_from"));
        assertEquals("SF1234567890", text("tv_logistics_no"));
        assertEquals("在途中", text("tv_logistics_status"));
        assertEquals("95338", text("tv_logistics_phone"));
        // Newest first.
        assertEquals("【深圳市】快件已到达 科技园营业点，等待派送", ((TextView) inRow("rcv_base_list_fragment", 0, "vip_log_tv_miaosu")).getText().toString());
        assertEquals(4, ((android.support.v7.widget.RecyclerView) host.find("rcv_base_list_fragment")).getAdapter().getItemCount());
    }
}
