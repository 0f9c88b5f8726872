/* Part of the backend stand-in (see BackendServer): the graded library, book search, book sets, book comments and the reading tab. */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static server.BackendServer.envelope;
import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * The catalogue is Store.books plus LibraryData.books, with each book's type, price and readers from
 * LibraryData.info. Error codes as elsewhere: 4 missing or malformed field, 5 not found, 6 already done /
 * not done, 7 not the caller's child.
 */
final class LibraryApi {

    static final String[] GRADE_NAMES = {"", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    /** The only collection type the app sends: a book set. */
    private static final String COLLECT_BOOK_SET = "2";

    private LibraryApi() {
    }

    static void register(BackendServer s) {
        // Library list and search: grade_dsid / book_type "" = any; recomm "Y" = only the recommended
        // books; book_name = part of the title. Most read first.
        s.route("p/library/get_book_list.json", req -> {
            Store st = s.store;
            Integer grade = optionalInt(req.param("grade_dsid"));
            Integer type = optionalInt(req.param("book_type"));
            if (grade == null || type == null) return fail(4, "grade_dsid 或 book_type 不正确");
            boolean recomm = "Y".equalsIgnoreCase(req.param("recomm").trim());
            String name = req.param("book_name").trim().toLowerCase(Locale.ROOT);
            List<Store.Book> found = new ArrayList<>();
            for (Store.Book b : st.library.catalogue(st)) {
                if (grade != 0 && b.gradeDsid != grade) continue;
                if (type != 0 && st.library.info(b.id).type != type) continue;
                if (recomm && !b.recommended) continue;
                if (!name.isEmpty() && !b.name.toLowerCase(Locale.ROOT).contains(name)) continue;
                found.add(b);
            }
            found.sort((a, b) -> readCount(st, a) != readCount(st, b) ? readCount(st, b) - readCount(st, a) : a.id - b.id);
            int pageNo = Math.max(1, req.intParam("page_no", 1));
            int pageSize = Math.min(100, Math.max(1, req.intParam("page_size", 10)));
            int from = Math.min(found.size(), (pageNo - 1) * pageSize);
            List<Map<String, Object>> records = new ArrayList<>();
            for (Store.Book b : found.subList(from, Math.min(found.size(), from + pageSize))) {
                records.add(bookRecord(s, req.account, b));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", records);
            return ok(data);
        });

        // The reading tab: the child's open readings and books of its grade it has not started.
        s.route("p/reading/get_app_reading_index_data.json", req -> {
            Store st = s.store;
            Store.Child c = ChildApi.ownChild(st, req.account, req.param("child_id"));
            if (c == null) return fail(7, "无权查看该孩子的数据");
            return ok(readingIndex(s, c));
        });

        s.route("p/library/get_book_list_detail.json", req -> {
            Store st = s.store;
            LibraryData.Bag bag = st.library.bag(req.intParam("book_bag_id", 0));
            if (bag == null) return fail(5, "书单不存在");
            Store.Child c = ChildApi.ownChild(st, req.account, req.param("stu_id"));
            if (c == null) return fail(7, "无权查看该孩子的数据");
            return ok(bagDetail(s, bag, c));
        });

        s.route("all/index/add_collection.json", req -> toggle(s, req, req.param("stu_id"), req.param("collection_id"),
                true, true));
        s.route("all/index/del_collection.json", req -> toggle(s, req, req.param("stu_id"), req.param("collection_id"),
                true, false));
        s.route("p/library/add_book_list_praise", req -> toggle(s, req, req.param("user_id"), req.param("id"),
                false, true));
        s.route("p/library/cancel_book_list_praise", req -> toggle(s, req, req.param("user_id"), req.param("id"),
                false, false));

        // Comments of a book, newest first; total counts them all.
        s.route("p/library/get_book_comment_list.json", req -> {
            Store st = s.store;
            Store.Book book = st.library.book(st, req.intParam("book_id", 0));
            if (book == null) return fail(5, "图书不存在");
            List<LibraryData.Comment> all = new ArrayList<>();
            for (LibraryData.Comment cm : st.library.comments) if (cm.bookId == book.id) all.add(cm);
            all.sort((a, b) -> Long.compare(b.createDate, a.createDate));
            int pageNo = Math.max(1, req.intParam("page_no", 1));
            int pageSize = Math.min(100, Math.max(1, req.intParam("page_size", 10)));
            int from = Math.min(all.size(), (pageNo - 1) * pageSize);
            List<Map<String, Object>> records = new ArrayList<>();
            for (LibraryData.Comment cm : all.subList(from, Math.min(all.size(), from + pageSize))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("content", cm.content);
                m.put("userId", String.valueOf(cm.userId));
                m.put("bookId", String.valueOf(cm.bookId));
                m.put("createDate", cm.createDate);
                m.put("praiseCount", cm.praiseCount);
                m.put("fullName", cm.fullName);
                m.put("coverUrl", cm.avatarUrl);
                records.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", records);
            data.put("total", all.size());
            return ok(data);
        });

        s.route("p/library/add_book_comment.json", req -> {
            Store st = s.store;
            Store.Book book = st.library.book(st, req.intParam("book_id", 0));
            if (book == null) return fail(5, "图书不存在");
            String content = req.param("content").trim();
            if (content.isEmpty()) return fail(4, "评论内容不能为空");
            if (content.length() > 500) return fail(4, "评论最多500字");
            LibraryData.Comment cm = new LibraryData.Comment();
            cm.bookId = book.id;
            cm.userId = req.account.userId;
            cm.fullName = req.account.fullName;
            cm.avatarUrl = req.account.avatarUrl;
            cm.content = content;
            cm.createDate = System.currentTimeMillis();
            st.library.comments.add(cm);
            return envelope(100, "评论成功", null);
        });
    }

    /** "" = 0 (any), a number = itself, anything else = null. */
    static Integer optionalInt(String value) {
        String v = value.trim();
        if (v.isEmpty()) return 0;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Readers of the book: those counted elsewhere plus the stand-in's children who have read in it. */
    static int readCount(Store st, Store.Book b) {
        Set<Long> readers = new HashSet<>();
        for (Store.ReadLog l : st.readLogs) if (l.bookId == b.id) readers.add(l.childId);
        return st.library.info(b.id).readers + readers.size();
    }

    /** One book as bean BookTypeResponse.Book. isReaded tells whether a child of the caller has read in it. */
    private static Map<String, Object> bookRecord(BackendServer s, Store.Account a, Store.Book b) {
        Store st = s.store;
        LibraryData.Info info = st.library.info(b.id);
        boolean exam = false;
        for (Store.Task t : st.tasks) exam |= t.bookId == b.id && t.hasExam;
        boolean readByOwn = false;
        for (Store.ReadLog l : st.readLogs) readByOwn |= l.bookId == b.id && a.childIds.contains(l.childId);
        int comments = 0;
        for (LibraryData.Comment cm : st.library.comments) if (cm.bookId == b.id) comments++;
        int readCount = readCount(st, b);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("coverUrl", s.origin() + Store.coverPath(b));
        m.put("name", b.name);
        m.put("id", b.id);
        m.put("buyCount", "0");
        m.put("hasAudio", info.audio ? "Y" : "N");
        m.put("isReaded", readByOwn ? "Y" : "N");
        m.put("hasExam", exam ? "Y" : "N");
        m.put("price", String.format(Locale.ROOT, "%.2f", info.price));
        m.put("oldPrice", String.format(Locale.ROOT, "%.2f", info.price * 1.25));
        m.put("readingClz", "");
        m.put("author", b.author);
        m.put("commentCount", String.valueOf(comments));
        m.put("praiseCount", "0");
        m.put("isbn", info.isbn);
        m.put("gradeDsid", String.valueOf(b.gradeDsid));
        m.put("hotType", readCount >= 200 ? 1 : 0);
        m.put("readCount", readCount);
        return m;
    }

    /** Bean ReadingDataResponse.Data of a child. */
    private static Map<String, Object> readingIndex(BackendServer s, Store.Child c) {
        Store st = s.store;
        LocalDate today = LocalDate.now();
        List<Store.Reading> open = new ArrayList<>();
        Set<Integer> started = new HashSet<>();
        for (Store.Reading r : st.readings) {
            if (r.childId != c.id) continue;
            started.add(r.bookId);
            Store.Task t = st.task(r.taskId);
            if (t != null && LocalDate.parse(t.startDate).isAfter(today)) continue;
            if (!HomeApi.finished(st, r)) open.add(r);
        }
        for (Store.ReadLog l : st.readLogs) if (l.childId == c.id) started.add(l.bookId);
        // Teacher tasks first, closest deadline first; then the family's own books, newest first.
        open.sort((a, b) -> {
            Store.Task ta = st.task(a.taskId), tb = st.task(b.taskId);
            if ((ta == null) != (tb == null)) return ta == null ? 1 : -1;
            if (ta != null) return ta.endDate.compareTo(tb.endDate);
            return b.createDate.compareTo(a.createDate);
        });
        List<Map<String, Object>> read = new ArrayList<>();
        for (Store.Reading r : open) read.add(HomeApi.taskBean(s, r));

        int grade = st.clazz(c.clzId).gradeDsid;
        List<Store.Book> like = new ArrayList<>();
        for (Store.Book b : st.library.catalogue(st)) {
            if (b.gradeDsid == grade && !started.contains(b.id)) like.add(b);
        }
        like.sort((a, b) -> a.recommended != b.recommended ? (a.recommended ? -1 : 1) : readCount(st, b) - readCount(st, a));
        List<Map<String, Object>> likeBook = new ArrayList<>();
        for (Store.Book b : like.subList(0, Math.min(8, like.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("coverUrl", s.origin() + Store.coverPath(b));
            likeBook.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("read", read);
        d.put("like_book", likeBook);
        return d;
    }

    /** Bean BooksDetailResponse.BooksDetail as the child sees it. */
    private static Map<String, Object> bagDetail(BackendServer s, LibraryData.Bag bag, Store.Child c) {
        Store st = s.store;
        List<Map<String, Object>> books = new ArrayList<>();
        for (LibraryData.BagBook entry : bag.books) {
            Store.Book b = st.library.book(st, entry.bookId);
            if (b == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("bookName", b.name);
            m.put("author", b.author);
            m.put("salePrice", st.library.info(b.id).price);
            m.put("coverUrl", s.origin() + Store.coverPath(b));
            m.put("gradeDsid", b.gradeDsid > 0 && b.gradeDsid < GRADE_NAMES.length ? GRADE_NAMES[b.gradeDsid] : "");
            m.put("publisher", b.publisher);
            m.put("bookComment", entry.comment);
            books.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", bag.id);
        d.put("bookBagImg", s.origin() + LibraryData.bagImagePath(bag));
        d.put("bookBagName", bag.name);
        d.put("bookBagDesc", bag.desc);
        d.put("praiseCount", bag.praisedBy.size());
        d.put("collectionCount", bag.collectedBy.size());
        d.put("collectionStatus", bag.collectedBy.contains(c.id));
        d.put("praiseStatus", bag.praisedBy.contains(c.id));
        d.put("bookInfoList", books);
        return d;
    }

    /** Collects / likes a book set for a child (on) or takes that back (off). */
    private static Object toggle(BackendServer s, BackendServer.Request req, String childId, String bagId,
                                 boolean collect, boolean on) {
        Store st = s.store;
        if (collect && !COLLECT_BOOK_SET.equals(req.param("collection_type").trim())) return fail(4, "collection_type 不正确");
        Store.Child c = ChildApi.ownChild(st, req.account, childId);
        if (c == null) return fail(7, "无权操作该孩子");
        LibraryData.Bag bag = null;
        try {
            bag = st.library.bag(Integer.parseInt(bagId.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (bag == null) return fail(5, "书单不存在");
        List<Long> who = collect ? bag.collectedBy : bag.praisedBy;
        if (on == who.contains(c.id)) {
            return fail(6, collect ? (on ? "已经收藏过了" : "还没有收藏") : (on ? "已经点过赞了" : "还没有点赞"));
        }
        if (on) {
            who.add(c.id);
        } else {
            who.remove(c.id);
        }
        return envelope(100, collect ? (on ? "收藏成功" : "已取消收藏") : (on ? "点赞成功" : "已取消点赞"), null);
    }
}
