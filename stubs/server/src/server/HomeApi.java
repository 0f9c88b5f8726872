/* Part of the backend stand-in (see BackendServer): the home dashboard, school years and the reading analysis. */
package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * Everything here is computed from the store: a child's readings (Store.Reading, teacher tasks), its daily
 * reading logs (pages, notes, ability scores) and those of its classmates. A school year runs from
 * 1 September to 31 August.
 */
final class HomeApi {

    private static final Pattern SCHOOL_YEAR = Pattern.compile("(\\d{4})-\\d{4}");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private HomeApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("new/index/get_app_index_data.json", req -> {
            Store.Child c = req.param("child_no").isEmpty()
                    ? (req.account.childIds.isEmpty() ? null : st.child(req.account.childIds.get(0)))
                    : st.childByStudentNo(req.param("child_no").trim());
            if (c == null || !req.account.childIds.contains(c.id)) return fail(7, "请先绑定孩子");
            return ok(homeData(s, req, c));
        });

        s.route("p/reading/get_schoolyear_by_student_id.json", req -> {
            Store.Child c = ChildApi.ownChild(st, req.account, req.param("student_id"));
            if (c == null) return fail(7, "无权查看该孩子的数据");
            List<Map<String, Object>> years = new ArrayList<>();
            for (int year : schoolYears(st, c)) years.add(schoolYearVo(year, c, "clz_id"));
            return ok(years);
        });

        s.route("p/reading/get_clz_read_data.json", req -> {
            Store.Child c = ChildApi.ownChild(st, req.account, req.param("student_id"));
            if (c == null) return fail(7, "无权查看该孩子的数据");
            LocalDate[] range = range(req);
            switch (req.param("data_type")) {
                case "1":
                    return ok(abilityData(st, c, range[0], range[1]));
                case "2":
                    return ok(classData(st, c, range[0], range[1]));
                case "3":
                    return ok(chartData(st, c, range[0], range[1], "1".equals(req.param("seach_type"))));
                default:
                    return fail(4, "data_type 不正确");
            }
        });
    }

    // ------------------------------------------------------------------ home

    private static Map<String, Object> homeData(BackendServer s, BackendServer.Request req, Store.Child c) {
        Store st = s.store;
        LocalDate today = LocalDate.now();
        Store.Clazz clz = st.clazz(c.clzId);
        Map<String, Object> d = new LinkedHashMap<>();

        List<Map<String, Object>> fjBook = new ArrayList<>();
        for (Store.Book b : st.books) {
            if (b.recommended && b.gradeDsid == clz.gradeDsid) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("coverUrl", s.origin() + Store.coverPath(b));
                fjBook.add(m);
            }
        }
        d.put("fj_book", fjBook);

        List<Map<String, Object>> banners = new ArrayList<>();
        for (Store.Banner b : st.banners) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("name", b.name);
            m.put("imgUrl", s.origin() + "/media/banner-" + b.id + ".png");
            m.put("hrefUrl", s.origin() + "/h5/banner-" + b.id + ".html");
            m.put("shareBannerUrl", s.origin() + "/h5/banner-" + b.id + ".html?share=1");
            banners.add(m);
        }
        d.put("banner", banners);

        List<Store.Reading> readings = new ArrayList<>();
        for (Store.Reading r : st.readings) {
            Store.Task t = st.task(r.taskId);
            if (r.childId == c.id && (t == null || !LocalDate.parse(t.startDate).isAfter(today))) readings.add(r);
        }
        // Open teacher tasks first (closest deadline first), then the family's own books, finished ones last.
        readings.sort((a, b) -> {
            boolean fa = finished(st, a), fb = finished(st, b);
            if (fa != fb) return fa ? 1 : -1;
            Store.Task ta = st.task(a.taskId), tb = st.task(b.taskId);
            if ((ta == null) != (tb == null)) return ta == null ? 1 : -1;
            if (ta != null) return ta.endDate.compareTo(tb.endDate);
            return b.createDate.compareTo(a.createDate);
        });
        List<Map<String, Object>> read = new ArrayList<>();
        for (Store.Reading r : readings) read.add(taskBean(s, r));
        d.put("read", read);

        d.put("news", new ArrayList<>());

        // Books of the child's grade it has not started yet, then the others, so there are always three.
        Set<Integer> started = new HashSet<>();
        for (Store.ReadLog l : st.logs(c.id, null, null)) started.add(l.bookId);
        for (Store.Reading r : st.readings) if (r.childId == c.id) started.add(r.bookId);
        List<Store.Book> guess = new ArrayList<>();
        for (Store.Book b : st.books) if (!started.contains(b.id) && b.gradeDsid == clz.gradeDsid) guess.add(b);
        for (Store.Book b : st.books) if (!started.contains(b.id) && b.gradeDsid != clz.gradeDsid) guess.add(b);
        for (Store.Book b : st.books) if (started.contains(b.id)) guess.add(b);
        List<Map<String, Object>> like = new ArrayList<>();
        for (Store.Book b : guess.subList(0, Math.min(6, guess.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(b.id));
            m.put("coverUrl", s.origin() + Store.coverPath(b));
            like.add(m);
        }
        d.put("guess_you_like", like);

        List<Map<String, Object>> years = new ArrayList<>();
        for (int year : schoolYears(st, c)) years.add(schoolYearVo(year, c, "clzId"));
        d.put("schoolYear", years);

        d.put("teacher_tips", clz.teacherTips);
        Map<String, Object> msg = MessageApi.cues(s, req.account,
                MessageApi.since(req.param("dt_t_remind")),
                MessageApi.since(req.param("dt_yuehao_push")),
                MessageApi.since(req.param("dt_order_pay_refund")));
        d.put("msg_count", msg.remove("newCount"));
        d.put("msg", msg);

        Map<String, Object> dynamics = new LinkedHashMap<>();
        dynamics.put("count", 0);
        dynamics.put("replyUserAvatarUrl", "");
        d.put("readingDynamics", dynamics);
        return d;
    }

    /**
     * One reading as bean ReadTaskResponse.TaskBean. The app shows progress as value / readCount, so value
     * is the pages read and readCount the pages of the book.
     */
    static Map<String, Object> taskBean(BackendServer s, Store.Reading r) {
        Store st = s.store;
        Store.Book b = st.book(r.bookId);
        Store.Task t = st.task(r.taskId);
        Store.Child child = st.child(r.childId);
        List<Store.Child> clz = st.classmates(child.clzId);
        int pages = st.pagesRead(r.childId, r.bookId);
        int finishedCnt = 0, readers = 0, scored = 0, scoreSum = 0;
        for (Store.Reading other : st.readings) {
            if (other.bookId != r.bookId || st.child(other.childId).clzId != child.clzId) continue;
            if (st.pagesRead(other.childId, other.bookId) > 0) readers++;
            if (t != null && other.taskId == t.id) {
                if (finished(st, other)) finishedCnt++;
                if (other.examScore > 0) {
                    scored++;
                    scoreSum += other.examScore;
                }
            }
        }
        String start = t != null ? t.startDate : r.createDate;
        String end = t != null ? t.endDate : "";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("taskId", r.taskId);
        m.put("bookId", b.id);
        m.put("bookPageCount", b.pageCount);
        m.put("bookWords", b.words);
        m.put("schedule", (b.pageCount == 0 ? 0 : pages * 100 / b.pageCount) + "%");
        m.put("isTeacherPub", t != null);
        m.put("hasAllExam", t != null && t.hasExam ? "Y" : "N");
        m.put("bookCoverUrl", s.origin() + Store.coverPath(b));
        m.put("endDateTo", end);
        m.put("finishedCnt", finishedCnt);
        m.put("ifFinishTask", finished(st, r) ? "Y" : "N");
        m.put("value", pages);
        m.put("startDate", start);
        m.put("endDate", end);
        m.put("bookName", b.name);
        m.put("author", b.author);
        m.put("publisher", b.publisher);
        m.put("createDate", r.createDate);
        m.put("isSelfTaskTest", "N");
        m.put("avgScore", scored == 0 ? "" : String.valueOf(Math.round(scoreSum * 10f / scored) / 10f));
        m.put("bookNoteCount", String.valueOf(st.notes(r.childId, r.bookId)));
        m.put("readCount", b.pageCount);
        m.put("clzReadCount", readers);
        m.put("clzStudentCount", clz.size());
        m.put("audioNoteCount", ReadingApi.audioNotes(st, r));
        m.put("teacherName", t != null ? t.teacherName : "");
        m.put("startMils", MessageApi.millis(LocalDate.parse(start).atStartOfDay()));
        m.put("endMils", end.isEmpty() ? 0L : MessageApi.millis(LocalDate.parse(end).atTime(LocalTime.MAX)));
        m.put("nowMils", System.currentTimeMillis());
        return m;
    }

    /** A reading is done when its test is passed, or, for a book without a test, when every page is read. */
    static boolean finished(Store st, Store.Reading r) {
        Store.Task t = st.task(r.taskId);
        if (t != null && t.hasExam) return r.examPassed;
        Store.Book b = st.book(r.bookId);
        return st.pagesRead(r.childId, r.bookId) >= b.pageCount;
    }

    // ------------------------------------------------------------------ school years

    /** Start years of the school years the child has reading in, newest (the current one) first. */
    static List<Integer> schoolYears(Store st, Store.Child c) {
        int current = schoolYearOf(LocalDate.now());
        int first = current;
        for (Store.ReadLog l : st.logs(c.id, null, null)) first = Math.min(first, schoolYearOf(LocalDate.parse(l.date)));
        List<Integer> years = new ArrayList<>();
        for (int y = current; y >= first; y--) years.add(y);
        return years;
    }

    static int schoolYearOf(LocalDate d) {
        return d.getMonthValue() >= 9 ? d.getYear() : d.getYear() - 1;
    }

    /** A school year as beans SchoolYearBean (class id key "clzId") and AnalysisSchoolYeadResponse.Data ("clz_id"). */
    private static Map<String, Object> schoolYearVo(int year, Store.Child c, String clzKey) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(clzKey, String.valueOf(c.clzId));
        m.put("name", year + "-" + (year + 1) + "学年");
        m.put("startDate", LocalDate.of(year, 9, 1).toString());
        m.put("endDate", LocalDate.of(year + 1, 8, 31).toString());
        m.put("isCurSchYear", year == schoolYearOf(LocalDate.now()) ? "Y" : "N");
        return m;
    }

    /**
     * The date range a get_clz_read_data call asks for: start_date / end_date ("yyyy-MM-dd" or "yyyy-MM"),
     * else the school year named in school_year ("2026-2027学年--Y", "2026-2027--Y"), else the current one.
     */
    private static LocalDate[] range(BackendServer.Request req) {
        Matcher m = SCHOOL_YEAR.matcher(req.param("school_year"));
        int year = m.find() ? Integer.parseInt(m.group(1)) : schoolYearOf(LocalDate.now());
        LocalDate from = parseDate(req.param("start_date"), false);
        LocalDate to = parseDate(req.param("end_date"), true);
        if (from == null) from = LocalDate.of(year, 9, 1);
        if (to == null) to = LocalDate.of(year + 1, 8, 31);
        if (to.isBefore(from)) to = from;
        return new LocalDate[]{from, to};
    }

    private static LocalDate parseDate(String value, boolean end) {
        String v = value.trim();
        if (v.contains(" ")) v = v.substring(0, v.indexOf(' '));
        String[] p = v.split("-");
        try {
            if (p.length == 3) return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            if (p.length == 2) {
                YearMonth ym = YearMonth.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
                return end ? ym.atEndOfMonth() : ym.atDay(1);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    // ------------------------------------------------------------------ analysis

    /** The five ability values from the scored logs in the range (0 each when none): see Store.ReadLog.scores. */
    private static int[] abilities(Store st, long childId, LocalDate from, LocalDate to) {
        int[] sum = new int[5];
        int n = 0;
        for (Store.ReadLog l : st.logs(childId, from, to)) {
            if (l.scores == null || l.scores.length < 5) continue;
            for (int i = 0; i < 5; i++) sum[i] += l.scores[i];
            n++;
        }
        if (n == 0) return null;
        for (int i = 0; i < 5; i++) sum[i] = Math.round((float) sum[i] / n);
        return sum;
    }

    /** data_type 1 (beans ReadAnalysisResponse / BilityResponse): the child, the class average, every classmate. */
    private static Map<String, Object> abilityData(Store st, Store.Child c, LocalDate from, LocalDate to) {
        int[] avg = new int[5];
        int counted = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Child mate : st.classmates(c.clzId)) {
            int[] v = abilities(st, mate.id, from, to);
            if (v != null) {
                for (int i = 0; i < 5; i++) avg[i] += v[i];
                counted++;
            } else {
                v = new int[5];
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("studentId", String.valueOf(mate.id));
            m.put("name", mate.fullName);
            m.put("cognitiveValue", v[0]);
            m.put("understandingValue", v[1]);
            m.put("analysisValue", v[2]);
            m.put("applicationValue", v[3]);
            m.put("evaluationCreativityValue", v[4]);
            list.add(m);
        }
        if (counted > 0) for (int i = 0; i < 5; i++) avg[i] = Math.round((float) avg[i] / counted);
        int[] user = abilities(st, c.id, from, to);
        Map<String, Object> stuMap = new LinkedHashMap<>();
        stuMap.put("avg", abilityVo("班级平均", avg));
        stuMap.put("user", abilityVo(c.fullName, user == null ? new int[5] : user));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("stuMap", stuMap);
        d.put("list", list);
        return d;
    }

    private static Map<String, Object> abilityVo(String name, int[] v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("cognitive_value", v[0]);
        m.put("understanding_value", v[1]);
        m.put("analysis_value", v[2]);
        m.put("application_value", v[3]);
        m.put("evaluation_creativity_value", v[4]);
        return m;
    }

    /** data_type 2 (bean AnalysisTypeBResponse): words, books, notes and teacher tasks of each classmate. */
    private static List<Map<String, Object>> classData(Store st, Store.Child c, LocalDate from, LocalDate to) {
        Store.Clazz clz = st.clazz(c.clzId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Child mate : st.classmates(c.clzId)) {
            long words = 0;
            int notes = 0;
            Set<Integer> books = new HashSet<>();
            for (Store.ReadLog l : st.logs(mate.id, from, to)) {
                words += st.words(l);
                notes += l.notes;
                books.add(l.bookId);
            }
            int tasks = 0, scored = 0, scoreSum = 0;
            for (Store.Reading r : st.readings) {
                Store.Task t = st.task(r.taskId);
                if (r.childId != mate.id || t == null) continue;
                LocalDate start = LocalDate.parse(t.startDate);
                if (start.isBefore(from) || start.isAfter(to)) continue;
                if (finished(st, r)) tasks++;
                if (r.examScore > 0) {
                    scored++;
                    scoreSum += r.examScore;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("studentId", mate.id);
            m.put("taskCount", tasks);
            m.put("taskScore", scored == 0 ? 0.0 : Math.round(scoreSum * 10.0 / scored) / 10.0);
            m.put("studentName", mate.fullName);
            m.put("noteNum", notes);
            m.put("bookCount", books.size());
            m.put("wrodNum", (double) words);
            m.put("clz_sn", clz.clzSn);
            m.put("clzId", clz.clzId);
            list.add(m);
        }
        return list;
    }

    /**
     * data_type 3 (bean AnalysisTypeCResponse): three series (dataTotalOn 1 words, 2 books, 3 notes) of the
     * child, per month ("2026年9月") or, with seach_type 1, per week ("12.14", its Monday), from the range's
     * start up to its end or today, whichever is first.
     */
    private static List<Map<String, Object>> chartData(Store st, Store.Child c, LocalDate from, LocalDate to, boolean weeks) {
        LocalDate today = LocalDate.now();
        LocalDate last = to.isAfter(today) && !from.isAfter(today) ? today : to;
        List<LocalDate[]> buckets = new ArrayList<>();
        LocalDate start = weeks ? from.with(DayOfWeek.MONDAY) : from.withDayOfMonth(1);
        while (!start.isAfter(last) && buckets.size() < 60) {
            LocalDate end = weeks ? start.plusDays(6) : start.plusMonths(1).minusDays(1);
            buckets.add(new LocalDate[]{start, end});
            start = end.plusDays(1);
        }
        List<Map<String, Object>> words = new ArrayList<>(), books = new ArrayList<>(), notes = new ArrayList<>();
        for (LocalDate[] b : buckets) {
            LocalDate lo = b[0].isBefore(from) ? from : b[0];
            LocalDate hi = b[1].isAfter(to) ? to : b[1];
            int w = 0, n = 0;
            Set<Integer> bookIds = new HashSet<>();
            for (Store.ReadLog l : st.logs(c.id, lo, hi)) {
                w += st.words(l);
                n += l.notes;
                bookIds.add(l.bookId);
            }
            String name = weeks ? b[0].getMonthValue() + "." + b[0].getDayOfMonth()
                    : b[0].getYear() + "年" + b[0].getMonthValue() + "月";
            words.add(point(name, w));
            books.add(point(name, bookIds.size()));
            notes.add(point(name, n));
        }
        List<Map<String, Object>> series = new ArrayList<>();
        series.add(series(words, 1));
        series.add(series(books, 2));
        series.add(series(notes, 3));
        return series;
    }

    private static Map<String, Object> point(String name, float value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("value", value);
        m.put("name", name);
        return m;
    }

    private static Map<String, Object> series(List<Map<String, Object>> points, int which) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dataTotal", points);
        m.put("dataTotalOn", which);
        return m;
    }
}
