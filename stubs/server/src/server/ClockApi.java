/* Part of the backend stand-in (see BackendServer): the daily reading clock-in, its card photo and its two H5 pages. */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.envelope;
import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * A child clocks in once a day (a second clock-in that day changes nothing); the counts are the days
 * clocked in and the days in a row (ClockData.streak). Error codes as elsewhere: 4 missing or malformed
 * field, 5 not found, 7 not the caller's child.
 */
final class ClockApi {

    private ClockApi() {
    }

    static void register(BackendServer s) {
        // Every child of the parent, with today's state and the counts (bean ChildClockReponse.ClockBean).
        s.route("p/reading/get_childs_reading_clock.json", req -> {
            Store st = s.store;
            if (!req.param("parent_id").trim().equals(String.valueOf(req.account.userId))) return fail(7, "无权查看");
            List<Map<String, Object>> list = new ArrayList<>();
            for (long id : req.account.childIds) list.add(bean(st, id));
            return ok(list);
        });

        s.route("p/reading/add_reading_clock.json", req -> {
            Store st = s.store;
            Store.Child c = ChildApi.ownChild(st, req.account, req.param("student_id"));
            if (c == null) return fail(7, "无权为该孩子打卡");
            if (st.clock.on(c.id, LocalDate.now()) != null) return envelope(100, "今天已经打过卡了", bean(st, c.id));
            ClockData.ClockIn in = new ClockData.ClockIn();
            in.childId = c.id;
            in.date = LocalDate.now().toString();
            in.time = System.currentTimeMillis();
            in.userId = req.account.userId;
            in.description = req.param("description");
            st.clock.clockIns.add(in);
            return envelope(100, "打卡成功", bean(st, c.id));
        });

        // The shared card (a data URI) goes with the parent's last clock-in.
        s.route("p/reading/upload_readig_clock_photo.json", req -> {
            Store st = s.store;
            ClockData.ClockIn in = st.clock.lastBy(req.account.userId);
            if (in == null) return fail(5, "还没有打卡");
            String path = st.putImage("clock-" + in.childId, req.param("photo_url"));
            if (path == null) return fail(4, "打卡图片不正确");
            in.photo = path;
            return ok(s.origin() + path);
        });

        s.openRoute("/h5/h5_page_user_readingclock_total_url.html", req -> totalPage(s, req));
        s.openRoute("/h5/h5_page_user_readingclock_total_ranking_url.html", req -> rankingPage(s, req));
    }

    private static Map<String, Object> bean(Store st, long childId) {
        List<ClockData.ClockIn> all = st.clock.of(childId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("studentId", childId);
        m.put("clockToday", st.clock.on(childId, LocalDate.now()) != null);
        m.put("clockCount", all.size());
        m.put("readingClockCnt", st.clock.streak(childId));
        m.put("description", all.isEmpty() ? "" : all.get(0).description);
        m.put("lastClockDate", all.isEmpty() ? 0 : all.get(0).time);
        return m;
    }

    /** The child's clock-in page: today's state, the counts and the days with their cards. */
    private static BackendServer.Raw totalPage(BackendServer s, BackendServer.Request req) {
        Store st = s.store;
        Store.Child c = st.childByStudentNo(req.param("child_no").trim());
        if (c == null) return ReadingApi.page(ReadingApi.head("阅读打卡").append("<p>没有这个孩子</p>"));
        List<ClockData.ClockIn> all = st.clock.of(c.id);
        StringBuilder html = ReadingApi.head(c.fullName + "的阅读打卡");
        html.append("<p>").append(st.clock.on(c.id, LocalDate.now()) != null ? "今天已打卡" : "今天还没打卡").append("</p>")
                .append("<p>累计打卡").append(all.size()).append("天，连续打卡").append(st.clock.streak(c.id)).append("天</p><ul>");
        for (ClockData.ClockIn in : all) {
            html.append("<li>").append(in.date);
            if (!in.photo.isEmpty()) html.append(" <img src=\"").append(s.origin()).append(in.photo).append("\" width=\"120\">");
            html.append("</li>");
        }
        return ReadingApi.page(html.append("</ul>"));
    }

    /** The class of the child, most days clocked in first, then the longest run. */
    private static BackendServer.Raw rankingPage(BackendServer s, BackendServer.Request req) {
        Store st = s.store;
        Store.Child c = st.childByStudentNo(req.param("child_no").trim());
        if (c == null) return ReadingApi.page(ReadingApi.head("打卡排行").append("<p>没有这个孩子</p>"));
        List<Store.Child> mates = st.classmates(c.clzId);
        mates.sort((a, b) -> {
            int byDays = st.clock.of(b.id).size() - st.clock.of(a.id).size();
            return byDays != 0 ? byDays : st.clock.streak(b.id) - st.clock.streak(a.id);
        });
        StringBuilder html = ReadingApi.head("打卡排行").append("<ol>");
        for (Store.Child m : mates) {
            html.append(m.id == c.id ? "<li class=\"me\">" : "<li>").append(ReadingApi.esc(m.fullName)).append(" 累计")
                    .append(st.clock.of(m.id).size()).append("天 连续").append(st.clock.streak(m.id)).append("天</li>");
        }
        return ReadingApi.page(html.append("</ol>"));
    }
}
