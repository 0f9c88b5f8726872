/*
 * Part of the backend stand-in (see BackendServer): book bags and reading plans on sale, the cart, freight,
 * orders, payment (a billing service: it only hands out what the payment SDKs start with) and logistics.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * State is ShopData (Store.shop), read at request time. Error codes as in the other domains: 3 not allowed in
 * the order's present status, 4 missing or malformed field, 5 not found, 7 not the caller's child.
 */
final class ShopApi {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ShopApi() {
    }

    static void register(BackendServer s) {
        // ------------------------------------------------------------ bags and reading plans

        s.route("p/buy/get_index_buy_bookbag_info_list.json", req -> {
            ShopData shop = s.store.shop;
            if (ChildApi.ownChild(s.store, req.account, req.param("student_id")) == null) {
                return fail(7, "无权查看该孩子的书单");
            }
            // The family's grades first (the selected child's grade leads), then the other grades.
            List<ShopData.Bag> ordered = new ArrayList<>();
            for (String g : req.param("grade_id").split("-")) {
                for (ShopData.Bag b : shop.bags) if (String.valueOf(b.gradeId).equals(g.trim()) && !ordered.contains(b)) ordered.add(b);
            }
            for (ShopData.Bag b : shop.bags) if (!ordered.contains(b)) ordered.add(b);
            List<Map<String, Object>> list = new ArrayList<>();
            for (ShopData.Bag b : ordered) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", b.id);
                m.put("bookBagName", b.name);
                m.put("bookBagDesc", b.desc);
                m.put("tpub", b.tpub);
                m.put("gradeId", b.gradeId);
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("bookInfoList", bookInfos(s, b));
                detail.put("postage", shop.freight(bagPrice(b)));
                m.put("bookBagDetailInfo", detail);
                list.add(m);
            }
            return ok(list);
        });

        s.route("all/index/get_read_plan_detail_info.json", req -> {
            ShopData.Bag b = bag(s.store.shop, req.param("bag_id"), req.param("tpub"));
            if (b == null) return fail(5, "抱歉，该阅读计划已下架~");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", b.id);
            d.put("createDate", b.createTime);
            d.put("tpub", b.tpub);
            d.put("pubUserName", b.publisher);
            d.put("avatar", s.origin() + ShopData.bagImagePath(b));
            d.put("bookBagName", b.name);
            d.put("bookBagDesc", b.desc);
            List<Map<String, Object>> infos = new ArrayList<>();
            for (ShopData.BagBook bb : b.books) {
                Store.Book book = s.store.book(bb.bookId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", bb.bookId);
                m.put("bookName", book.name);
                m.put("coverUrl", s.origin() + Store.coverPath(book));
                m.put("bookComment", bb.comment);
                m.put("ifSelect", bb.required ? "1" : "2");
                infos.add(m);
            }
            d.put("detailInfos", infos);
            return ok(d);
        });

        s.route("p/buy/get_book_bag_detail_info.json", req -> {
            ShopData shop = s.store.shop;
            ShopData.Bag b = bag(shop, req.param("id"), req.param("tpub"));
            if (b == null) return fail(5, "抱歉，该书单已下架");
            double jd = 0, dd = 0;
            for (ShopData.BagBook bb : b.books) {
                jd += bb.jingdongPrice;
                dd += bb.dangdangPrice;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("bookInfoList", bookInfos(s, b));
            d.put("id", b.id);
            d.put("bookBagName", b.name);
            d.put("bookBagImg", s.origin() + ShopData.bagImagePath(b));
            d.put("gradeName", b.gradeName);
            d.put("buyKnow", b.buyKnow);
            d.put("contrastPrice", "京东￥" + ShopData.money(jd) + " 当当￥" + ShopData.money(dd));
            List<Map<String, Object>> contrast = new ArrayList<>();
            contrast.add(contrast("京东", jd));
            contrast.add(contrast("当当", dd));
            d.put("contrastPriceList", contrast);
            d.put("postage", shop.freight(bagPrice(b)));
            d.put("bookBagPrice", bagPrice(b));
            return ok(d);
        });

        // ------------------------------------------------------------ cart

        s.route("p/car/get_buy_cart.json", req -> {
            ShopData shop = s.store.shop;
            List<Map<String, Object>> list = new ArrayList<>();
            for (ShopData.CartItem c : shop.cart(req.account.userId)) {
                ShopData.Bag bag = shop.bag(c.bagId);
                ShopData.BagBook bb = shop.bagBook(c.bagId, c.productId);
                Store.Book book = s.store.book(c.productId);
                if (bag == null || bb == null || book == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("bagId", c.bagId);
                m.put("id", c.id);
                m.put("productId", c.productId);
                m.put("productCount", c.count);
                m.put("price", bb.price);
                m.put("salePrice", bb.salePrice);
                m.put("productSelect", c.selected ? "Y" : "N");
                m.put("bookName", book.name);
                m.put("bookCoverUrl", s.origin() + Store.coverPath(book));
                m.put("tpub", bag.tpub);
                m.put("buyAndroidUrl", "");
                list.add(m);
            }
            return ok(list);
        });

        s.route("p/car/add_buy_cart.json", req -> {
            ShopData shop = s.store.shop;
            JsonArray products;
            try {
                products = new JsonParser().parse(req.param("data")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(4, "商品信息有误");
            }
            if (products.size() == 0) return fail(4, "请选择商品");
            List<int[]> adds = new ArrayList<>();
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject();
                int productId = intOf(p, "product_id"), bagId = intOf(p, "bag_id");
                int count = p.has("product_count") ? intOf(p, "product_count") : 1;
                if (shop.bagBook(bagId, productId) == null) return fail(5, "商品不存在或已下架");
                if (count < 1) return fail(4, "商品数量有误");
                adds.add(new int[]{productId, bagId, count});
            }
            for (int[] a : adds) {
                ShopData.CartItem c = shop.cartItem(req.account.userId, a[0]);
                if (c != null) {
                    c.count += a[2];
                    c.selected = true;
                } else {
                    c = new ShopData.CartItem();
                    c.id = shop.nextId();
                    c.userId = req.account.userId;
                    c.productId = a[0];
                    c.bagId = a[1];
                    c.count = a[2];
                    shop.carts.add(c);
                }
            }
            return ok(null);
        });

        s.route("p/car/upd_buy_cart_product_count.json", req -> {
            ShopData.CartItem c = s.store.shop.cartItem(req.account.userId, req.intParam("product_id", 0));
            if (c == null) return fail(5, "购物车中没有该商品");
            int count = req.intParam("product_count", 0);
            if (count < 1) return fail(4, "商品数量至少为1");
            c.count = count;
            return ok(null);
        });

        s.route("p/car/sel_buy_cart.json", req -> {
            ShopData shop = s.store.shop;
            String select = req.param("product_select");
            if (!select.equals("Y") && !select.equals("N")) return fail(4, "参数有误");
            List<ShopData.CartItem> items = cartItems(shop, req.account.userId, req.param("product_id"));
            if (items == null) return fail(5, "购物车中没有该商品");
            for (ShopData.CartItem c : items) c.selected = select.equals("Y");
            return ok(null);
        });

        s.route("p/car/del_buy_cart.json", req -> {
            ShopData shop = s.store.shop;
            if (req.param("product_id").trim().isEmpty()) return fail(4, "请选择要删除的商品");
            List<ShopData.CartItem> items = cartItems(shop, req.account.userId, req.param("product_id"));
            if (items == null) return fail(5, "购物车中没有该商品");
            shop.carts.removeAll(items);
            return ok(null);
        });

        // ------------------------------------------------------------ freight, orders and payment

        s.route("p/buy/get_order_post_fee.json", req -> {
            ShopData shop = s.store.shop;
            JsonArray items;
            try {
                items = new JsonParser().parse(req.param("goods_info")).getAsJsonObject().getAsJsonArray("items");
            } catch (RuntimeException e) {
                return fail(4, "商品信息有误");
            }
            if (items == null || items.size() == 0) return fail(4, "请选择商品");
            double goods = 0;
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                ShopData.BagBook bb = shop.bagBook(intOf(it, "bagId"), intOf(it, "id"));
                int count = it.has("count") ? intOf(it, "count") : 1;
                if (bb == null) return fail(5, "商品不存在或已下架");
                if (count < 1) return fail(4, "商品数量有误");
                goods += bb.salePrice * count;
            }
            return ok(shop.freight(ShopData.money(goods)));
        });

        s.route("p/buy/create_order.json", req -> createOrder(s, req));

        s.route("p/buy/pay_order.json", req -> {
            ShopData.Order o = s.store.shop.orderByNo(req.account.userId, req.param("order_no").trim());
            return payInfo(o, req.param("pay_type"));
        });

        s.route("p/buy/continue_pay_order_info.json", req -> {
            ShopData.Order o = s.store.shop.order(req.account.userId, req.intParam("order_id", 0));
            return payInfo(o, req.param("pay_type"));
        });

        s.route("p/car/get_order_list.json", req -> {
            ShopData shop = s.store.shop;
            String status = req.param("order_status").trim();
            if (!status.isEmpty() && !status.equals("nopay") && !status.equals("daishou") && !status.equals("jieshu")) {
                return fail(4, "订单状态有误");
            }
            int pageNo = Math.max(1, req.intParam("page_no", 1));
            int pageSize = Math.min(100, Math.max(1, req.intParam("page_size", 10)));
            List<ShopData.Order> found = new ArrayList<>();
            for (ShopData.Order o : shop.orders) {
                if (o.userId != req.account.userId) continue;
                if (status.equals("jieshu") ? ended(o) : status.isEmpty() || o.status.equals(status)) found.add(o);
            }
            found.sort(Comparator.comparingLong((ShopData.Order o) -> o.createTime).reversed());
            List<Map<String, Object>> records = new ArrayList<>();
            int from = Math.min(found.size(), (pageNo - 1) * pageSize);
            for (ShopData.Order o : found.subList(from, Math.min(found.size(), from + pageSize))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", o.id);
                m.put("orderNo", o.orderNo);
                m.put("orderStatus", o.status);
                m.put("bookBagImg", o.image.isEmpty() ? "" : s.origin() + o.image);
                m.put("bookBagName", o.bagName);
                m.put("gradeName", o.gradeName);
                m.put("order_type", o.wholeBag ? 0 : 1);
                m.put("buyBagCount", bagCount(o));
                m.put("buyBookCount", bookCount(o));
                m.put("orderTime", o.createTime);
                m.put("feeAmount", ShopData.money(o.goodsAmount / bagCount(o)));
                m.put("postage", o.postage);
                m.put("payment_amount", o.total);
                records.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", records);
            return ok(data);
        });

        s.route("p/car/get_order_detail.json", req -> {
            ShopData.Order o = s.store.shop.order(req.account.userId, req.intParam("order_id", 0));
            if (o == null) return fail(5, "订单不存在");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", o.id);
            d.put("orderNo", o.orderNo);
            d.put("orderStatus", o.status);
            d.put("createDate", o.createTime);
            d.put("payType", o.payType);
            d.put("payDate", o.payTime);
            d.put("bookBagImg", o.image.isEmpty() ? "" : s.origin() + o.image);
            d.put("bookBagName", o.bagName);
            d.put("gradeName", o.gradeName);
            d.put("feeAmount", ShopData.money(o.goodsAmount / bagCount(o)));
            d.put("postage", o.postage);
            d.put("payment_amount", o.total);
            d.put("buyBagCount", bagCount(o));
            d.put("buyBookCount", bookCount(o));
            d.put("order_type", o.wholeBag ? 0 : 1);
            d.put("bookBagId", o.wholeBag ? o.bagId : 0);
            d.put("orderForSchOpen", null);
            List<Map<String, Object>> books = new ArrayList<>();
            for (ShopData.OrderItem it : o.items) {
                Store.Book book = s.store.book(it.bookId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", it.id);
                m.put("bookName", it.bookName);
                m.put("logisticsNo", it.logisticsNo);
                m.put("coverUrl", book == null ? "" : s.origin() + Store.coverPath(book));
                m.put("productCount", it.count);
                m.put("price", it.price);
                books.add(m);
            }
            d.put("bookList", books);
            Map<String, Object> ship = new LinkedHashMap<>();
            ship.put("ship_name", o.shipName);
            ship.put("ship_phone", o.shipPhone);
            ship.put("ship_address", o.shipAddress);
            ship.put("area_name", o.shipArea);
            d.put("shipAddress", BackendServer.GSON.toJson(ship));
            return ok(d);
        });

        s.route("p/buy/cancel_no_pay_order_info.json", req -> {
            ShopData.Order o = s.store.shop.order(req.account.userId, req.intParam("order_id", 0));
            if (o == null) return fail(5, "订单不存在");
            if (!o.status.equals("nopay")) return fail(3, "该订单已不能取消");
            o.status = "cancel";
            return ok(null);
        });

        s.route("p/buy/confirm_receive_book.json", req -> {
            ShopData.Order o = s.store.shop.order(req.account.userId, req.intParam("order_id", 0));
            if (o == null) return fail(5, "订单不存在");
            if (!o.status.equals("daishou")) return fail(3, "该订单还不能确认收货");
            o.status = "yishou";
            return ok(null);
        });

        s.route("p/car/delete_order_by_id.json", req -> {
            ShopData shop = s.store.shop;
            ShopData.Order o = shop.order(req.account.userId, req.intParam("order_id", 0));
            if (o == null) return fail(5, "订单不存在");
            if (!ended(o)) return fail(3, "交易未结束的订单不能删除");
            shop.orders.remove(o);
            return ok(null);
        });

        // ------------------------------------------------------------ logistics

        s.route("p/buy/get_order_logistics_info.json", req -> {
            ShopData shop = s.store.shop;
            String no = req.param("logistics_no").trim();
            ShopData.Shipment sh = shop.shipment(no);
            if (sh == null || !shipsToCaller(shop, req.account.userId, no, req.intParam("id", 0))) {
                return fail(5, "抱歉，暂无物流信息");
            }
            ShopData.Carrier carrier = shop.carrier(sh.carrier);
            List<ShopData.Trace> traces = new ArrayList<>(sh.traces);
            traces.sort(Comparator.comparingLong((ShopData.Trace t) -> t.time).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (ShopData.Trace t : traces) {
                Map<String, Object> m = new LinkedHashMap<>();
                String time = DATE_TIME.format(Instant.ofEpochMilli(t.time).atZone(ZoneId.systemDefault()));
                m.put("time", time);
                m.put("ftime", time);
                m.put("context", t.context);
                m.put("location", t.location);
                rows.add(m);
            }
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("message", "ok");
            line.put("nu", sh.logisticsNo);
            line.put("ischeck", sh.state == 3 ? "1" : "0");
            line.put("condition", "F00");
            line.put("com", sh.carrier);
            line.put("status", "200");
            line.put("state", String.valueOf(sh.state));
            line.put("data", rows);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", sh.id);
            d.put("lastUpdateDate", traces.isEmpty() ? 0 : traces.get(0).time);
            d.put("logisticsState", sh.state);
            d.put("logisticsName", carrier == null ? "" : carrier.name);
            d.put("logisticsImg", carrier == null ? "" : s.origin() + ShopData.carrierLogoPath(carrier));
            d.put("logisticsNo", sh.logisticsNo);
            d.put("logisticsLine", BackendServer.GSON.toJson(line));
            d.put("logisticsTel", carrier == null ? "" : carrier.tel);
            d.put("logisticsPy", sh.carrier);
            return ok(d);
        });
    }

    // ------------------------------------------------------------------ orders

    /**
     * order_info is the settlement JSON: items (id, bagId, count), add_id (the address as JSON), pay_type,
     * isbookbag ("1" = the whole bag). Prices, freight and totals are the stand-in's own; the items ordered
     * leave the cart.
     */
    private static Object createOrder(BackendServer s, BackendServer.Request req) {
        ShopData shop = s.store.shop;
        JsonObject info;
        try {
            info = new JsonParser().parse(req.param("order_info")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(4, "订单信息有误");
        }
        JsonArray items = info.has("items") && info.get("items").isJsonArray() ? info.getAsJsonArray("items") : null;
        if (items == null || items.size() == 0) return fail(4, "请选择要购买的图书");
        JsonObject address;
        try {
            address = new JsonParser().parse(str(info, "add_id")).getAsJsonObject();
        } catch (RuntimeException e) {
            address = null;
        }
        if (address == null || str(address, "ship_name").isEmpty() || str(address, "ship_phone").isEmpty()
                || str(address, "area_name").isEmpty() || str(address, "ship_address").isEmpty()) {
            return fail(4, "请添加收货地址");
        }
        int payType = intOf(info, "pay_type");
        if (payType != 1 && payType != 2) return fail(4, "请选择支付方式");

        ShopData.Order o = new ShopData.Order();
        int bagId = -1;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            int bookId = intOf(it, "id"), itemBag = intOf(it, "bagId");
            int count = it.has("count") ? intOf(it, "count") : 1;
            ShopData.BagBook bb = shop.bagBook(itemBag, bookId);
            if (bb == null) return fail(5, "商品不存在或已下架");
            if (count < 1) return fail(4, "商品数量有误");
            ShopData.OrderItem oi = new ShopData.OrderItem();
            oi.bookId = bookId;
            oi.bookName = s.store.book(bookId).name;
            oi.count = count;
            oi.price = bb.salePrice;
            o.items.add(oi);
            bagId = bagId == -1 || bagId == itemBag ? itemBag : 0;
        }
        for (ShopData.OrderItem oi : o.items) oi.id = shop.nextId();
        o.id = shop.nextId();
        o.userId = req.account.userId;
        o.status = "nopay";
        o.payType = payType;
        o.bagId = bagId;
        ShopData.Bag bag = shop.bag(bagId);
        o.wholeBag = "1".equals(str(info, "isbookbag")) && bag != null && o.items.size() == bag.books.size();
        o.createTime = System.currentTimeMillis();
        shop.shipTo(o, str(address, "ship_name"), str(address, "ship_phone"), str(address, "area_name"), str(address, "ship_address"));
        shop.price(s.store, o);
        o.orderNo = ShopData.orderNo(o);
        shop.orders.add(o);
        for (ShopData.OrderItem oi : o.items) {
            ShopData.CartItem c = shop.cartItem(o.userId, oi.bookId);
            if (c != null) shop.carts.remove(c);
        }
        return ok(o.orderNo);
    }

    /**
     * What the app hands to the payment SDKs: WeChat's prepay fields or Alipay's order string. The order stays
     * unpaid; only the payment service could report it paid.
     */
    private static Object payInfo(ShopData.Order o, String payTypeParam) {
        if (o == null) return fail(5, "订单不存在");
        if (!o.status.equals("nopay")) return fail(3, "该订单已不能支付");
        int payType;
        try {
            payType = Integer.parseInt(payTypeParam.trim());
        } catch (NumberFormatException e) {
            payType = 0;
        }
        if (payType != 1 && payType != 2) return fail(4, "请选择支付方式");
        o.payType = payType;
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("groupId", null);
        d.put("orderNo", o.orderNo);
        d.put("notiyUrl", null);
        d.put("responsedate", null);
        if (payType == 1) {
            // The prepay id here is made locally from the random nonce, while a real WeChat prepay
            // id is issued by WeChat's own order service. The sign below is a keyless SHA-256
            // digest cut to 32 upper-case hex characters, whereas WeChat signs the sorted fields
            // together with the merchant's API key.
            String prepay = "wx" + nonce.substring(0, 24);
            d.put("appid", "YOUR_WX_APP_ID");
            d.put("partnerid", "1900000109");
            d.put("prepayid", prepay);
            d.put("noncestr", nonce);
            d.put("timestamp", timestamp);
            d.put("sign", sha256("appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                    + prepay + "&timestamp=" + timestamp).substring(0, 32).toUpperCase());
            d.put("payInfoUrl", "");
        } else {
            String biz = "{\"out_trade_no\":\"" + o.orderNo + "\",\"total_amount\":\"" + String.format("%.2f", o.total)
                    + "\",\"subject\":\"" + o.bagName + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String unsigned = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + timestamp + "&version=1.0";
            d.put("appid", "");
            d.put("partnerid", "");
            d.put("prepayid", "");
            d.put("noncestr", "");
            d.put("timestamp", timestamp);
            d.put("sign", "");
            // With sign_type=RSA2, Alipay expects a Base64 RSA signature made with SHA-256 and the
            // merchant's private key, and expects the values in the order string to be
            // URL-encoded. Here the sign is a bare SHA-256 hex digest of the unencoded string.
            d.put("payInfoUrl", unsigned + "&sign=" + sha256(unsigned));
        }
        return ok(d);
    }

    /** Closed, received or ended: the orders the "done" tab lists and the ones that may be deleted. */
    private static boolean ended(ShopData.Order o) {
        return o.status.equals("cancel") || o.status.equals("yishou") || o.status.equals("jieshu");
    }

    /** Sets bought: for a whole-bag order the count of each book, otherwise 1. */
    private static int bagCount(ShopData.Order o) {
        return o.wholeBag && !o.items.isEmpty() ? o.items.get(0).count : 1;
    }

    /** Books per set for a whole-bag order, otherwise all the copies. */
    private static int bookCount(ShopData.Order o) {
        if (o.wholeBag) return o.items.size();
        int n = 0;
        for (ShopData.OrderItem it : o.items) n += it.count;
        return n;
    }

    private static boolean shipsToCaller(ShopData shop, long userId, String logisticsNo, int itemId) {
        for (ShopData.Order o : shop.orders) {
            if (o.userId != userId) continue;
            for (ShopData.OrderItem it : o.items) if (it.id == itemId && logisticsNo.equals(it.logisticsNo)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    private static ShopData.Bag bag(ShopData shop, String id, String tpub) {
        try {
            ShopData.Bag b = shop.bag(Integer.parseInt(id.trim()));
            return b != null && (tpub.trim().isEmpty() || b.tpub.equals(tpub.trim())) ? b : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double bagPrice(ShopData.Bag b) {
        double sum = 0;
        for (ShopData.BagBook bb : b.books) sum += bb.salePrice;
        return ShopData.money(sum);
    }

    private static List<Map<String, Object>> bookInfos(BackendServer s, ShopData.Bag b) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopData.BagBook bb : b.books) {
            Store.Book book = s.store.book(bb.bookId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", book.id);
            m.put("bookName", book.name);
            m.put("coverUrl", s.origin() + Store.coverPath(book));
            m.put("author", book.author);
            m.put("gradeDsid", String.valueOf(book.gradeDsid));
            m.put("isbn", "978" + String.format("%010d", book.id));
            m.put("price", bb.price);
            m.put("salePrice", bb.salePrice);
            m.put("jingdongPrice", bb.jingdongPrice);
            m.put("dangdangPrice", bb.dangdangPrice);
            list.add(m);
        }
        return list;
    }

    private static Map<String, Object> contrast(String name, double price) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("price", String.valueOf(ShopData.money(price)));
        return m;
    }

    /** The caller's cart items named by a comma list of product ids, all of them for an empty list; null if one is not there. */
    private static List<ShopData.CartItem> cartItems(ShopData shop, long userId, String ids) {
        if (ids.trim().isEmpty()) return shop.cart(userId);
        List<ShopData.CartItem> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            ShopData.CartItem c;
            try {
                c = shop.cartItem(userId, Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                c = null;
            }
            if (c == null) return null;
            list.add(c);
        }
        return list;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int intOf(JsonObject o, String name) {
        try {
            return Integer.parseInt(str(o, name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String sha256(String text) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
