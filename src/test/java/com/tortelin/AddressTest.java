/*
 * Address-book tests for the account with userId 1001, working both from the Me tab's list and
 * edit screens and from the checkout's add and pick screens. Every step goes through the UI via
 * the host. Screen text and toasts are compared with ShopData's address list, read back through
 * addresses() and byName(). The seeded account starts with two addresses, 王丽 and 王建国. Each test
 * adds one address and deletes one, so both end with two.
 */
package com.tortelin;

import android.widget.TextView;

import com.tortelin.parent.ui.address_edit.AddressEditActivity;
import com.tortelin.parent.ui.address_list.AddressListActivity;
import com.tortelin.ui.AddAddressActivity;
import com.tortelin.ui.OrderSettlementActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.ShopData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Shipping addresses from the Me tab (list, add, edit, delete) and at checkout (add, set default, pick). */
public class AddressTest extends ShopTestBase {

    /**
     * Keeps the store's own order, which is the order rows are expected in: the two seeded
     * addresses first, then any added one.
     */
    private static List<ShopData.Address> addresses() {
        List<ShopData.Address> list = new ArrayList<>();
        for (ShopData.Address a : shop().addresses) if (a.userId == 1001) list.add(a);
        return list;
    }

    /**
     * Returns the first match, or null when none exists; callers dereference the result straight
     * away, so a missing name fails with a NullPointerException.
     */
    private static ShopData.Address byName(String name) {
        for (ShopData.Address a : addresses()) if (a.name.equals(name)) return a;
        return null;
    }

    @Test
    public void theAddressBookAddsEditsAndDeletes() {
        toMeTab();
        host.click("tv_receive_address");
        assertTrue(host.current() instanceof AddressListActivity);
        assertTrue(host.screenText().contains("王丽") && host.screenText().contains("王建国"));

        // A required field left empty is caught before anything is sent; a missing area opens the picker.
        host.click("tv_add_address");
        assertTrue(host.current() instanceof AddressEditActivity);
        host.click("tv_sure");
        assertEquals("收货人姓名不能为空", host.lastToast());
        host.type("edt_receiver_name", "李老师").type("edt_receiver_phone", "13600136000");
        host.click("tv_sure");
        assertEquals("所在地区不能为空", host.lastToast());
        // The three wheels are turned to rows 3, 0 and 2 before submitting; the test expects that
        // choice to give area code 330106 in the store.
        host.item("picker_wheel_1", 3);
        host.item("picker_wheel_2", 0);
        host.item("picker_wheel_3", 2);
        host.click("picker_submit");
        assertEquals("浙江省杭州市西湖区", ((TextView) host.find("tv_receiver_area")).getText().toString());
        host.click("tv_sure");
        assertEquals("详细地址不能为空", host.lastToast());
        host.type("edt_receiver_address", "文三路90号");
        // tv_not_default is pressed before saving, and the store's isDefault flag for the new
        // address is expected to be false.
        host.click("tv_not_default").click("tv_sure");
        assertEquals("添加地址成功", host.lastToast());
        assertTrue(host.current() instanceof AddressListActivity);
        assertTrue(host.screenText().contains("浙江省杭州市西湖区 文三路90号"));
        ShopData.Address added = byName("李老师");
        assertEquals("330106", added.areaNo);
        assertFalse(added.isDefault);

        // Edit the first one.
        tapInRow("rv_address_list", 0, "iv_address_edit");
        assertEquals("修改地址", ((TextView) host.find("tv_title")).getText().toString());
        host.type("edt_receiver_address", "科技园路2号");
        host.click("tv_sure");
        assertEquals("更改地址成功", host.lastToast());
        assertTrue(host.screenText().contains("广东省深圳市南山区 科技园路2号"));
        assertEquals("科技园路2号", byName("王丽").address);

        // Delete the second one.
        tapInRow("rv_address_list", 1, "iv_address_edit");
        host.click("tv_delete_address");
        assertEquals("地址删除成功", host.lastToast());
        assertFalse(host.screenText().contains("王建国"));
        assertEquals(2, addresses().size());
    }

    @Test
    public void atCheckoutANewAddressBecomesTheOnlyDefaultAndIsPicked() {
        toMeTab();
        // The cart's buy button leads to order settlement. The address row there opens the address
        // list, and btn_long_orange opens the add form.
        host.click("iv_shop_car").click("btn_buy");
        host.click("rl_order_settlement_address");
        host.click("btn_long_orange");
        assertTrue(host.current() instanceof AddAddressActivity);

        host.click("tv_title_right");
        assertEquals("您还没有填写姓名", host.lastToast());
        // Five digits is not a mobile number. The form accepts it, so the refusal further down
        // comes from the server.
        host.type("et_add_address_name", "李老师").type("et_add_address_phone", "12345");
        // Confirming the location picker without turning it keeps each wheel's first row.
        host.click("ll_add_address_location").click("btn_done");
        assertEquals("北京市北京市东城区", ((TextView) host.find("tv_add_address_location")).getText().toString());
        host.type("et_add_address_address_message", "东四十条5号");
        // The stand-in refuses a phone number that is not a mobile number, and says why.
        host.click("tv_title_right");
        assertEquals("请输入正确的手机号码", host.lastToast());
        assertTrue(host.current() instanceof AddAddressActivity);
        host.type("et_add_address_phone", "13600136000").click("tv_title_right");
        assertEquals("保存成功", host.lastToast());
        assertFalse(byName("李老师").isDefault);

        // Set it as the default: the old default gives way.
        tapInRow("rcv_base_list_fragment", 2, "btn_default_addr");
        assertEquals("设置成功", host.lastToast());
        assertTrue(byName("李老师").isDefault);
        assertFalse(byName("王丽").isDefault);
        assertEquals("设为默认", ((TextView) inRow("rcv_base_list_fragment", 0, "btn_default_addr")).getText().toString());
        assertEquals("默认地址", ((TextView) inRow("rcv_base_list_fragment", 2, "btn_default_addr")).getText().toString());

        // Delete 王建国 after the confirmation, then pick the new address for this order.
        tapInRow("rcv_base_list_fragment", 1, "btn_delete");
        host.click("tv_define");
        assertEquals("删除成功", host.lastToast());
        assertEquals(2, addresses().size());
        host.item("rcv_base_list_fragment", 1);
        assertTrue(host.current() instanceof OrderSettlementActivity);
        assertEquals("北京市北京市东城区,东四十条5号", ((TextView) host.find("tv_address_content")).getText().toString());
    }
}
