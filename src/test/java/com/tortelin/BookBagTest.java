package com.tortelin;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tortelin.framework.view.YdjyExpandListview;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.BookListActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.OrderSettlementActivity;
import com.tortelin.ui.fragment.ShoppingCarListFragment;

import org.junit.Test;

import server.ShopData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The book bags (web jump "mall"): the child's grade first, add the ticked books to the cart or buy them. */
public class BookBagTest extends ShopTestBase {

    /** The bag list of the page showing: group rows are the bags, child rows their books. */
    private ExpandableListView bags() {
        return ((YdjyExpandListview) host.find("listview")).listview;
    }

    /** A tap on a row of the expanded list (flat position: bag, its books, the next bag, ...). */
    private void tapRow(int flatPosition) {
        ExpandableListView list = bags();
        list.setSelection(flatPosition);
        host.settle(500);
        View row = list.getChildAt(flatPosition - list.getFirstVisiblePosition());
        list.performItemClick(row, flatPosition, list.getItemIdAtPosition(flatPosition));
        host.settle(1000);
    }

    /** A web page (here the parent's points page) jumps to the shop ("mall"), as the bridge delivers it. */
    private void jumpToMall() {
        host.click("tv_parent_point");
        host.js("Native_jumpInterface", "{\"pageName\":\"mall\"}");
        assertTrue(host.current() instanceof BookListActivity);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void theGradesBagsAddTheirTickedBooksToTheCart() {
        toMeTab();
        jumpToMall();
        // The title's 购买须知 opens the buy notes page.
        host.click("tv_title_right");
        assertTrue(host.pageText(), host.current() instanceof BaseWebActivity && host.pageText().startsWith("购买须知"));
        host.back();
        // This grade's bags on the first page, each with its books.
        ExpandableListView list = bags();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(host.screenText().contains("三年级上册必读书包") && host.screenText().contains("小王子"));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));

        // Tick the second bag (both its books): 36.00 + 20.80.
        tapRow(4);
        assertEquals("￥56.80", text("text_price"));
        host.click("btn_shopping_car");
        assertTrue(host.screenText().contains("已加入购物车，是否前往购买？"));
        assertEquals("￥0.00", text("text_price"));
        int count5006 = 0, count5008 = 0;
        for (ShopData.CartItem c : shop().carts) {
            if (c.productId == 5006) count5006 = c.count;
            if (c.productId == 5008) count5008 = c.count;
        }
        // 昆虫记 was in the cart twice already.
        assertEquals(3, count5006);
        assertEquals(1, count5008);

        host.click("tv_define");
        assertTrue(host.current() instanceof OneFragmentActivity);
        assertTrue(((OneFragmentActivity) host.current()).getSupportFragmentManager().getFragments().get(0) instanceof ShoppingCarListFragment);
        assertTrue(host.screenText().contains("时代广场的蟋蟀"));
    }

    @Test
    public void otherGradesFollowAndBuyingGoesToCheckoutWithFreight() {
        toMeTab();
        jumpToMall();
        host.click("btn_shopping_car");
        assertEquals("请至少勾选一本书", host.lastToast());

        host.click("btn_other_grade");
        assertTrue(host.screenText().contains("四年级经典名著书包"));
        tapRow(0);
        assertEquals("￥51.80", text("text_price"));
        host.click("btn_buy");
        assertTrue(host.current() instanceof OrderSettlementActivity);
        assertEquals("￥8.0", text("tv_freight"));
        assertEquals("￥59.80", text("tv_allprice"));
        assertTrue(host.screenText().contains("西游记（少儿版）") && host.screenText().contains("城南旧事"));
    }
}
