/* Part of the backend stand-in (see BackendServer): each parent's shipping addresses (ShopData.addresses). */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * A parent has at most one default address (ship_status "Y"): saving one as default or setting it default
 * clears the others, and a parent's first address is the default whatever it asks. Error codes: 4 missing or
 * malformed field, 5 no such address of the caller.
 */
final class AddressApi {

    private AddressApi() {
    }

    static void register(BackendServer s) {
        s.route("p/address/get_user_order_address.json", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (ShopData.Address a : s.store.shop.addresses(req.account.userId)) list.add(vo(a));
            return ok(list);
        });

        s.route("p/address/insert_order_address.json", req -> {
            ShopData shop = s.store.shop;
            String error = check(req);
            if (error != null) return fail(4, error);
            ShopData.Address a = new ShopData.Address();
            a.id = shop.nextId();
            a.userId = req.account.userId;
            a.createTime = System.currentTimeMillis();
            fill(a, req);
            boolean first = shop.addresses(a.userId).isEmpty();
            shop.addresses.add(a);
            if (a.isDefault || first) makeDefault(shop, a);
            return ok(null);
        });

        s.route("p/address/update_order_address.json", req -> {
            ShopData shop = s.store.shop;
            ShopData.Address a = shop.address(req.account.userId, req.intParam("id", 0));
            if (a == null) return fail(5, "地址不存在");
            String error = check(req);
            if (error != null) return fail(4, error);
            fill(a, req);
            if (a.isDefault) makeDefault(shop, a);
            return ok(null);
        });

        s.route("p/address/delete_order_address.json", req -> {
            ShopData shop = s.store.shop;
            ShopData.Address a = shop.address(req.account.userId, req.intParam("id", 0));
            if (a == null) return fail(5, "地址不存在");
            shop.addresses.remove(a);
            return ok(null);
        });

        s.route("p/address/update_order_address_status.json", req -> {
            ShopData shop = s.store.shop;
            ShopData.Address a = shop.address(req.account.userId, req.intParam("id", 0));
            if (a == null) return fail(5, "地址不存在");
            makeDefault(shop, a);
            return ok(null);
        });
    }

    private static String check(BackendServer.Request req) {
        if (req.param("ship_name").trim().isEmpty()) return "收货人姓名不能为空";
        String phone = req.param("ship_phone").trim();
        if (phone.isEmpty()) return "收货人手机号码不能为空";
        if (!phone.matches("1\\d{10}")) return "请输入正确的手机号码";
        if (req.param("area_name").trim().isEmpty()) return "所在地区不能为空";
        if (req.param("ship_address").trim().isEmpty()) return "详细地址不能为空";
        return null;
    }

    private static void fill(ShopData.Address a, BackendServer.Request req) {
        a.name = req.param("ship_name").trim();
        a.phone = req.param("ship_phone").trim();
        a.areaName = req.param("area_name").trim();
        a.areaNo = req.param("area_no").trim();
        a.address = req.param("ship_address").trim();
        a.isDefault = req.param("ship_status").trim().equals("Y");
    }

    private static void makeDefault(ShopData shop, ShopData.Address chosen) {
        for (ShopData.Address a : shop.addresses(chosen.userId)) a.isDefault = a == chosen;
    }

    private static Map<String, Object> vo(ShopData.Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("user_id", a.userId);
        m.put("ship_name", a.name);
        m.put("ship_phone", a.phone);
        m.put("ship_address", a.address);
        m.put("ship_mobile", a.phone);
        m.put("ship_zip_code", "");
        m.put("ship_status", a.isDefault ? "Y" : "N");
        m.put("create_date", a.createTime);
        m.put("area_name", a.areaName);
        m.put("area_no", a.areaNo);
        return m;
    }
}
