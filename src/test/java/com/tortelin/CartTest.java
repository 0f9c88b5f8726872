package com.tortelin;

import android.widget.TextView;

import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.OrderSettlementActivity;

import org.junit.Test;

import server.ShopData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cart from the Me tab — counts, selection, deleting, freight, on to checkout. */
public class CartTest extends ShopTestBase {

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private static ShopData.CartItem cartItem(int bookId) {
        for (ShopData.CartItem c : shop().carts) if (c.userId == 1001 && c.productId == bookId) return c;
        return null;
    }

    @Test
    public void countsAndTotalsThenCheckoutWithFreightBelowTheFreeShippingTotal() {
        toMeTab();
        host.click("iv_shop_car");
        assertTrue(host.screenText().contains("小王子") && host.screenText().contains("昆虫记"));
        assertEquals("￥97.60", text("text_price"));
        assertEquals("结算  (3)", text("btn_buy"));

        // 97.60 is under the free-shipping total: 8 yuan freight.
        host.click("btn_buy");
        assertTrue(host.current() instanceof OrderSettlementActivity);
        assertEquals("￥8.0", text("tv_freight"));
        assertEquals("￥105.60", text("tv_allprice"));
        host.back();

        // One more 小王子: 123.20 ships free, and the stand-in keeps the count.
        tapInRow("rcv_base_list_fragment", 0, "btn_plus");
        assertEquals("2", ((TextView) inRow("rcv_base_list_fragment", 0, "tv_count")).getText().toString());
        assertEquals("￥123.20", text("text_price"));
        assertEquals(2, cartItem(5001).count);
        host.click("btn_buy");
        assertEquals("免运费", text("tv_freight"));
        assertEquals("￥123.20", text("tv_allprice"));
        assertTrue(host.screenText().contains("x 2"));
    }

    @Test
    public void selectionAndDeletionAreKeptByTheStandIn() {
        toMeTab();
        host.click("iv_shop_car");

        // Unticking a book takes it out of the total and out of the stand-in's selection.
        tapInRow("rcv_base_list_fragment", 1, "iv_check");
        assertEquals("￥25.60", text("text_price"));
        assertFalse(cartItem(5006).selected);
        // Select all, then none: nothing to check out.
        host.click("text_buy_all");
        assertTrue(cartItem(5001).selected && cartItem(5006).selected);
        host.click("text_buy_all");
        assertFalse(cartItem(5001).selected || cartItem(5006).selected);
        assertEquals("￥0.00", text("text_price"));
        host.click("btn_buy");
        assertEquals("请选择需要结算的书", host.lastToast());
        assertTrue(host.current() instanceof OneFragmentActivity);

        // The count never drops below 1.
        tapInRow("rcv_base_list_fragment", 0, "btn_minus");
        assertEquals(1, cartItem(5001).count);

        // Edit mode: mark 昆虫记, delete it after the confirmation.
        host.click("tv_title_right");
        assertEquals("  删除  ", text("btn_buy"));
        tapInRow("rcv_base_list_fragment", 1, "iv_check");
        host.click("btn_buy");
        host.click("ios_bottom_dialog_item_0");
        assertEquals("操作成功", host.lastToast());
        assertEquals(null, cartItem(5006));
        assertFalse(host.screenText().contains("昆虫记"));

        // Deleting the last one empties the cart and leaves edit mode.
        tapInRow("rcv_base_list_fragment", 0, "iv_check");
        host.click("btn_buy");
        host.click("ios_bottom_dialog_item_0");
        assertTrue(host.screenText().contains("购物车空空如也"));
        assertEquals(0, shop().carts.size());
    }
}
