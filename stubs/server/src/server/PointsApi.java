/* Part of the backend stand-in (see BackendServer): the points shop (gifts, their detail, exchanges) and the points pages. */
package server;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.envelope;
import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * Gifts are PointsData.gifts; a child's points are Store.Child.score. An exchange takes the gift's points
 * times the count from the child's points and the count from the stock, and is kept with a points record.
 * Success codes as the app checks them: 100 for the list and the detail, 0 for an exchange. An exchange is
 * refused with 101 when the child has too few points, 102 when the stock is short, 103 when an activity gift
 * would go to a child more than once, 104 when the gift goes through the other endpoint (activity gifts
 * through p/gift/activity_gift_exchange.json, the others through update_immediately_change), 5 for an
 * unknown gift and 4 for a child not the parent's own or a count that is not a positive number.
 * <p>
 * The points pages (孩子积分, 家长积分) stand in for the H5 pages of those config fields: a child's points
 * and records, and the records of every child of the parent(s) of the child the config was asked for.
 */
final class PointsApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private PointsApi() {
    }

    static void register(BackendServer s) {
        // The gifts whose points lie in [score_begin, score_end] (an empty bound is open), fewest points first.
        s.route("p/integrate_mkt/asynchronous_integral.json", req -> {
            Store st = s.store;
            if (ChildApi.ownChild(st, req.account, req.param("stu_id")) == null) return fail(4, "孩子信息不正确");
            long from, to;
            try {
                from = req.param("score_begin").trim().isEmpty() ? Long.MIN_VALUE : Long.parseLong(req.param("score_begin").trim());
                to = req.param("score_end").trim().isEmpty() ? Long.MAX_VALUE : Long.parseLong(req.param("score_end").trim());
            } catch (NumberFormatException e) {
                return fail(4, "积分区间不正确");
            }
            List<PointsData.Gift> found = new ArrayList<>();
            for (PointsData.Gift g : st.points.gifts) if (g.points >= from && g.points <= to) found.add(g);
            found.sort((a, b) -> a.points != b.points ? a.points - b.points : a.id - b.id);
            int pageNo = Math.max(1, req.intParam("page_no", 1));
            int pageSize = Math.min(100, Math.max(1, req.intParam("page_size", 10)));
            int start = Math.min(found.size(), (pageNo - 1) * pageSize);
            List<Map<String, Object>> records = new ArrayList<>();
            for (PointsData.Gift g : found.subList(start, Math.min(found.size(), start + pageSize))) {
                records.add(giftItem(s, g));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", records);
            return ok(data);
        });
        // One gift (bean GiftDetailsResponse) and up to three others near it in points.
        s.route("p/integrate_mkt/get_integral_intro.json", req -> {
            Store st = s.store;
            Store.Child c = ChildApi.ownChild(st, req.account, req.param("stu_id"));
            if (c == null) return fail(4, "孩子信息不正确");
            PointsData.Gift g = st.points.gift(req.intParam("id", 0));
            if (g == null) return fail(5, "礼品不存在");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", g.id);
            info.put("count", g.stock);
            info.put("marketValue", g.marketValue);
            info.put("gradeScore", g.points);
            info.put("name", g.name);
            info.put("orgId", String.valueOf(st.clazz(c.clzId).orgId));
            info.put("avatarUrl", s.origin() + PointsData.picturePath(g));
            info.put("ifActivity", g.activity ? "Y" : "N");
            info.put("giftDetails", g.details);
            info.put("value", String.valueOf(g.marketValue));
            info.put("createDate", DAY.format(Instant.now().minusSeconds(g.daysAgo * 86_400L).atZone(ZoneId.systemDefault())));
            info.put("exchangeIntegral", String.valueOf(c.score));
            info.put("ifAlreadExchange", st.points.exchanged(c.id, g.id) > 0 ? "Y" : "N");
            List<PointsData.Gift> others = new ArrayList<>(st.points.gifts);
            others.remove(g);
            others.sort((a, b) -> Math.abs(a.points - g.points) != Math.abs(b.points - g.points)
                    ? Math.abs(a.points - g.points) - Math.abs(b.points - g.points) : a.id - b.id);
            List<Map<String, Object>> recommended = new ArrayList<>();
            for (PointsData.Gift o : others.subList(0, Math.min(3, others.size()))) recommended.add(giftItem(s, o));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("integralLists", recommended);
            data.put("integral", info);
            return ok(data);
        });
        s.route("p/integrate_mkt/update_immediately_change.json", req -> exchange(s, req, false));
        s.route("p/gift/activity_gift_exchange.json", req -> exchange(s, req, true));

        // These replace the plain pages CommonApi serves under the same names (registered after it).
        s.openRoute("/h5/h5_page_student_score_detail_url.html", req -> {
            Store.Child c = childOf(s.store, req.param("student_id"));
            if (c == null) return page("孩子积分", "<p>没有这个孩子</p>");
            return page("孩子积分", "<p>" + BackendServer.esc(c.fullName) + " 现有积分：" + c.score + "</p>" + recordList(s.store, c));
        });
        s.openRoute("/h5/h5_page_parent_score_detail_url.html", req -> {
            Store st = s.store;
            Store.Child asked = st.childByStudentNo(req.param("child_no").trim());
            StringBuilder body = new StringBuilder();
            int total = 0;
            if (asked != null) {
                for (Store.Account a : st.accounts) {
                    if (!a.childIds.contains(asked.id)) continue;
                    for (long id : a.childIds) {
                        Store.Child c = st.child(id);
                        total += c.score;
                        body.append("<h2>").append(BackendServer.esc(c.fullName)).append(" ").append(c.score).append("积分</h2>").append(recordList(st, c));
                    }
                }
            }
            if (body.length() == 0) body.append("<p>暂无积分记录</p>");
            return page("家长积分", "<p>孩子积分合计：" + total + "</p>" + body);
        });
    }

    private static Object exchange(BackendServer s, BackendServer.Request req, boolean activityEndpoint) {
        Store st = s.store;
        Store.Child c = ChildApi.ownChild(st, req.account, req.param("stu_id"));
        if (c == null) return envelope(4, "孩子信息不正确", null);
        PointsData.Gift g = st.points.gift(req.intParam("id", 0));
        if (g == null) return envelope(5, "礼品不存在", null);
        int count = req.intParam("count", 0);
        if (count < 1) return envelope(4, "请选择兑换数量", null);
        if (g.activity != activityEndpoint) {
            return envelope(104, g.activity ? "活动礼品请在活动中兑换" : "该礼品不是活动礼品", null);
        }
        if (g.activity && st.points.exchanged(c.id, g.id) + count > 1) return envelope(103, "活动礼品每个孩子限兑一件", null);
        if (g.stock < count) return envelope(102, "库存不足，只剩" + g.stock + "件", null);
        int cost = g.points * count;
        if (c.score < cost) return envelope(101, "积分不足，兑换需要" + cost + "积分，" + c.fullName + "现有" + c.score + "积分", null);
        g.stock -= count;
        st.points.change(c, -cost, "兑换" + g.name + " ×" + count);
        PointsData.Exchange e = new PointsData.Exchange();
        e.childId = c.id;
        e.userId = req.account.userId;
        e.giftId = g.id;
        e.count = count;
        e.points = cost;
        e.time = System.currentTimeMillis();
        st.points.exchanges.add(e);
        return envelope(0, "兑换成功", null);
    }

    /** A gift as bean GiftResponse.GiftItem (also read as GiftDetailsResponse.RecommendGift). */
    private static Map<String, Object> giftItem(BackendServer s, PointsData.Gift g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("marketValue", g.marketValue);
        m.put("repoCnt", g.stock);
        m.put("gradeScore", g.points);
        m.put("name", g.name);
        m.put("avatarUrl", s.origin() + PointsData.picturePath(g));
        return m;
    }

    private static Store.Child childOf(Store st, String id) {
        try {
            return st.child(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String recordList(Store st, Store.Child c) {
        List<PointsData.Record> list = st.points.records(c.id);
        if (list.isEmpty()) return "<p>暂无积分记录</p>";
        StringBuilder html = new StringBuilder("<ul>");
        for (PointsData.Record r : list) {
            html.append("<li>").append(DAY.format(Instant.ofEpochMilli(r.time).atZone(ZoneId.systemDefault()))).append(' ')
                    .append(BackendServer.esc(r.reason)).append(' ')
                    .append(r.change > 0 ? "+" : "").append(r.change).append("</li>");
        }
        return html.append("</ul>").toString();
    }

    private static BackendServer.Raw page(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
        return new BackendServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

}
