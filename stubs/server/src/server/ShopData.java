/*
 * Part of the backend stand-in (see BackendServer): the shop's state — book bags on sale, each parent's cart,
 * orders with their items and logistics, shipping addresses — seeded from shop.json (Store.shop).
 */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Money is in yuan with two decimals. Freight: an order (or a set of goods) whose sale total reaches
 * {@link #freeFreightFrom} ships free, anything less pays {@link #freightFee}. Order statuses as the app names
 * them: nopay (waiting for payment), daishou (paid and shipped, waiting for receipt), yishou (received),
 * jieshu (ended), cancel (closed before payment). Payment itself is a billing service: nothing here marks an
 * order paid.
 */
public class ShopData {

    /** A book bag (a reading plan on sale): some books of the store at bag prices. */
    public static class Bag {
        public int id;
        public String name = "";
        public String desc = "";
        /** The publishing unit's code the app passes along with the bag id. */
        public String tpub = "";
        public String publisher = "";
        public int gradeId;
        public String gradeName = "";
        public String buyKnow = "";
        public String color = "888888";
        public int createdDaysAgo;
        public long createTime;
        public List<BagBook> books = new ArrayList<>();
    }

    public static class BagBook {
        public int bookId;
        /** List price. */
        public double price;
        /** Our price. */
        public double salePrice;
        public double jingdongPrice;
        public double dangdangPrice;
        public String comment = "";
        /** A book the plan requires (the others are optional). */
        public boolean required;
    }

    public static class CartItem {
        public long userId;
        public int id;
        public int productId;
        public int bagId;
        public int count = 1;
        public boolean selected = true;
    }

    public static class Address {
        public int id;
        public long userId;
        public String name = "";
        public String phone = "";
        public String areaName = "";
        public String areaNo = "";
        public String address = "";
        public boolean isDefault;
        public int createdDaysAgo;
        public long createTime;
    }

    public static class OrderItem {
        public int id;
        public int bookId;
        public String bookName = "";
        public int count = 1;
        /** Unit price paid (the bag's sale price when ordered). */
        public double price;
        /** The parcel the item went out in, once shipped. */
        public String logisticsNo = "";
    }

    public static class Order {
        public int id;
        public String orderNo = "";
        public long userId;
        public String status = "nopay";
        /** 1 WeChat Pay, 2 Alipay: the way chosen last. */
        public int payType = 1;
        /** The bag the items come from, 0 when they come from several. */
        public int bagId;
        /** Bought as a whole set (order_type 0) rather than single books (1). */
        public boolean wholeBag;
        public String bagName = "";
        public String gradeName = "";
        public String image = "";
        public int createdDaysAgo;
        public Integer paidDaysAgo;
        public long createTime;
        public long payTime;
        /** Seed only: the address the order ships to. */
        public int addressId;
        public String shipName = "";
        public String shipPhone = "";
        public String shipArea = "";
        public String shipAddress = "";
        public List<OrderItem> items = new ArrayList<>();
        public double goodsAmount;
        public double postage;
        public double total;
    }

    public static class Carrier {
        public String code;
        public String name;
        public String tel;
        public String color = "333333";
    }

    public static class Trace {
        public int hoursAgo;
        public long time;
        public String context = "";
        public String location = "";
    }

    /** A parcel on its way: its carrier, its state (0 in transit … 3 signed for, 5 out for delivery) and trace. */
    public static class Shipment {
        public int id;
        public String logisticsNo;
        public String carrier;
        public int state;
        public List<Trace> traces = new ArrayList<>();
    }

    public double freeFreightFrom = 99;
    public double freightFee = 8;
    public List<Bag> bags = new ArrayList<>();
    public List<CartItem> carts = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Carrier> carriers = new ArrayList<>();
    public List<Shipment> shipments = new ArrayList<>();

    private transient int lastId;

    /** Reads shop.json and fills in what follows from the store: book names, prices, totals, dates, pictures. */
    static ShopData load(Store store) {
        ShopData d;
        try (Reader r = new InputStreamReader(ShopData.class.getResourceAsStream("/shop.json"), StandardCharsets.UTF_8)) {
            d = BackendServer.GSON.fromJson(r, ShopData.class);
        } catch (Exception e) {
            throw new IllegalStateException("shop.json could not be read", e);
        }
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        for (Bag b : d.bags) {
            b.createTime = now - b.createdDaysAgo * day;
            store.media.put(bagImagePath(b), Png.solid(Integer.parseInt(b.color, 16)));
        }
        for (Carrier c : d.carriers) store.media.put(carrierLogoPath(c), Png.solid(Integer.parseInt(c.color, 16)));
        for (Shipment sh : d.shipments) for (Trace t : sh.traces) t.time = now - t.hoursAgo * 3600L * 1000;
        for (Address a : d.addresses) a.createTime = now - a.createdDaysAgo * day;
        for (Order o : d.orders) {
            o.createTime = now - o.createdDaysAgo * day - 2 * 3600L * 1000;
            if (o.paidDaysAgo != null) o.payTime = now - o.paidDaysAgo * day - 3600L * 1000;
            Address a = d.address(o.userId, o.addressId);
            if (a != null) d.shipTo(o, a.name, a.phone, a.areaName, a.address);
            for (OrderItem it : o.items) {
                Store.Book book = store.book(it.bookId);
                BagBook bb = d.bagBook(o.bagId, it.bookId);
                if (book != null) it.bookName = book.name;
                if (bb != null) it.price = bb.salePrice;
            }
            d.price(store, o);
            o.orderNo = orderNo(o);
        }
        d.lastId = 10000;
        return d;
    }

    int nextId() {
        return ++lastId;
    }

    static String bagImagePath(Bag b) {
        return "/media/bag-" + b.id + ".png";
    }

    static String carrierLogoPath(Carrier c) {
        return "/media/carrier-" + c.code + ".png";
    }

    static String orderNo(Order o) {
        return "YD" + LocalDate.now().toString().replace("-", "") + String.format("%06d", o.id);
    }

    static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    double freight(double goods) {
        return goods >= freeFreightFrom ? 0 : freightFee;
    }

    void shipTo(Order o, String name, String phone, String area, String address) {
        o.shipName = name;
        o.shipPhone = phone;
        o.shipArea = area;
        o.shipAddress = address;
    }

    /** Goods amount from the items, freight by the rule, the total, and the bag, grade and picture shown. */
    void price(Store store, Order o) {
        double goods = 0;
        for (OrderItem it : o.items) goods += it.price * it.count;
        o.goodsAmount = money(goods);
        o.postage = freight(o.goodsAmount);
        o.total = money(o.goodsAmount + o.postage);
        Bag bag = bag(o.bagId);
        if (bag != null) {
            o.bagName = bag.name;
            o.gradeName = bag.gradeName;
            o.image = bagImagePath(bag);
        } else if (!o.items.isEmpty()) {
            o.bagName = o.items.get(0).bookName + (o.items.size() > 1 ? " 等" + o.items.size() + "种图书" : "");
            Store.Book first = store.book(o.items.get(0).bookId);
            if (first != null) o.image = Store.coverPath(first);
        }
    }

    Bag bag(int id) {
        for (Bag b : bags) if (b.id == id) return b;
        return null;
    }

    BagBook bagBook(int bagId, int bookId) {
        Bag b = bag(bagId);
        if (b == null) return null;
        for (BagBook bb : b.books) if (bb.bookId == bookId) return bb;
        return null;
    }

    List<CartItem> cart(long userId) {
        List<CartItem> list = new ArrayList<>();
        for (CartItem c : carts) if (c.userId == userId) list.add(c);
        return list;
    }

    CartItem cartItem(long userId, int productId) {
        for (CartItem c : carts) if (c.userId == userId && c.productId == productId) return c;
        return null;
    }

    List<Address> addresses(long userId) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) if (a.userId == userId) list.add(a);
        return list;
    }

    Address address(long userId, int id) {
        for (Address a : addresses) if (a.userId == userId && a.id == id) return a;
        return null;
    }

    Order order(long userId, int id) {
        for (Order o : orders) if (o.userId == userId && o.id == id) return o;
        return null;
    }

    Order orderByNo(long userId, String no) {
        for (Order o : orders) if (o.userId == userId && o.orderNo.equals(no)) return o;
        return null;
    }

    Carrier carrier(String code) {
        for (Carrier c : carriers) if (c.code.equals(code)) return c;
        return null;
    }

    Shipment shipment(String logisticsNo) {
        for (Shipment s : shipments) if (s.logisticsNo.equals(logisticsNo)) return s;
        return null;
    }
}
