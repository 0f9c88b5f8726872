/* Part of the backend stand-in (see BackendServer): the message centre, its lists and the unread counts. */
package server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * Everything from MessageData, for the parent of the call. Reminders, broadcasts and trade messages count as
 * new when they are later than the last-read times the app sends (it keeps them itself); notices and feedback
 * replies are read when their page is opened, praise and comments when their list is fetched.
 */
final class MessageApi {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private MessageApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        MessageData md = st.messages;

        s.route("all/index/get_uptodate_index_cues.json", req -> {
            Map<String, Object> d = cues(s, req.account, since(req.param("dt_t_remind")),
                    since(req.param("dt_yuehao_push")), since(req.param("dt_order_pay_refund")));
            d.remove("newCount");
            return ok(d);
        });

        s.route("all/index/get_patriarch_msg_remind_list.json", req -> {
            int clzId = req.intParam("clz_id", 0);
            if (clzId != 0 && !classesOf(st, req.account).contains(clzId)) return fail(7, "无权查看该班级的消息");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (MessageData.Reminder m : reminders(st, req.account)) {
                if (m.clzId == clzId) rows.add(reminderBean(s, m));
            }
            return ok(records(page(rows, req)));
        });

        s.route("all/index/get_push_msg_info_list.json", req -> {
            int clzId = req.intParam("clz_id", 0);
            if (clzId != 0 && !classesOf(st, req.account).contains(clzId)) return fail(7, "无权查看该班级的消息");
            Set<Integer> classes = new HashSet<>();
            if (clzId != 0) classes.add(clzId);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (MessageData.Broadcast m : broadcasts(st, classes)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("msgContent", m.content);
                r.put("msgTitle", m.title);
                r.put("msgId", m.id);
                r.put("sendTime", m.sendTime);
                rows.add(r);
            }
            return ok(records(page(rows, req)));
        });

        s.route("all/index/get_order_pay_and_refund_msg_list.json", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (MessageData.Trade m : trades(st, req.account)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("title", m.title);
                r.put("content", m.amount);
                r.put("pay_type", m.payType);
                r.put("orderNo", m.orderNo);
                r.put("goods", m.goods);
                r.put("remark", m.remark);
                r.put("msgType", m.msgType);
                r.put("logisticsNo", m.logisticsNo);
                r.put("createDate", m.createDate);
                rows.add(r);
            }
            return ok(records(page(rows, req)));
        });

        // The praise and comments on the children's dynamics; those handed out are read from then on.
        s.route("all/index/get_uptodate_stu_praise_reply_cues_list.json", req -> {
            List<MessageData.Praise> shown = page(praises(st, req.account), req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (MessageData.Praise m : shown) {
                Store.Child c = st.child(m.childId);
                Store.Book b = st.book(m.bookId);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("readingId", m.readingId);
                r.put("type", m.type);
                r.put("replyContent", m.content);
                r.put("replyFullName", m.fullName);
                r.put("replyAvatar", "");
                r.put("stuName", c.fullName);
                r.put("bookCoverImg", b == null ? "" : s.origin() + Store.coverPath(b));
                r.put("rdContent", m.content);
                r.put("rdDynImg", m.attachment.isEmpty() ? "" : s.origin() + m.attachment);
                r.put("firstContent", c.fullName + "：" + m.dynamic);
                r.put("lastContent", b == null ? "" : "《" + b.name + "》");
                r.put("createDate", m.createDate);
                rows.add(r);
                if (!m.readBy.contains(req.account.userId)) m.readBy.add(req.account.userId);
            }
            return ok(records(rows));
        });

        // The notices and feedback-reply pages (these replace CommonApi's plain pages of the same name, which
        // registers first). The app opens them with the child's number from its page config; opening one is
        // reading it, for the parents of that child.
        s.openRoute("/h5/h5_page_msg_notices_url.html", req -> {
            Store.Child c = st.childByStudentNo(req.param("child_no").trim());
            StringBuilder body = new StringBuilder();
            for (MessageData.Notice n : md.notices) {
                if (c == null || n.clzId != c.clzId) continue;
                body.append(item(n.title, n.sendTime, n.content));
                for (Store.Account a : parentsOf(st, c)) if (!n.readBy.contains(a.userId)) n.readBy.add(a.userId);
            }
            return html("老师通知", body);
        });
        s.openRoute("/h5/h5_page_msg_mine_suggest_list_url.html", req -> {
            Store.Child c = st.childByStudentNo(req.param("child_no").trim());
            StringBuilder body = new StringBuilder();
            if (c != null) {
                List<Store.Account> parents = parentsOf(st, c);
                for (MessageData.FeedbackReply f : md.feedbackReplies) {
                    boolean own = false;
                    for (Store.Account a : parents) own |= a.userId == f.userId;
                    if (!own) continue;
                    body.append(item(f.feedback, f.sendTime, f.reply));
                    f.read = true;
                }
            }
            return html("反馈回复", body);
        });
    }

    /**
     * The unread counts and the latest of each kind (bean MessageListRemindResponse.Data) for the account;
     * "newCount" is the sum of the five counts the message centre shows (the home page's red dot).
     */
    static Map<String, Object> cues(BackendServer s, Store.Account a, LocalDateTime remindSince,
                                    LocalDateTime pushSince, LocalDateTime tradeSince) {
        Store st = s.store;
        MessageData md = st.messages;
        Set<Integer> classes = classesOf(st, a);
        Map<String, Object> d = new LinkedHashMap<>();

        List<MessageData.Trade> trades = trades(st, a);
        Map<String, Object> pay = new LinkedHashMap<>();
        int tradeNew = 0;
        for (MessageData.Trade m : trades) if (m.createDate > millis(tradeSince)) tradeNew++;
        MessageData.Trade trade = trades.isEmpty() ? null : trades.get(0);
        pay.put("amount", tradeNew);
        pay.put("createDate", trade == null ? 0L : trade.createDate);
        pay.put("content", trade == null ? "" : trade.title + "：" + trade.goods);
        Map<String, Object> payCues = new LinkedHashMap<>();
        payCues.put("payAndRefundCues", pay);
        d.put("orderPayAndRefundCues", payCues);

        List<MessageData.Reminder> reminders = reminders(st, a);
        int remindNew = 0;
        for (MessageData.Reminder m : reminders) if (m.createDate > millis(remindSince)) remindNew++;
        MessageData.Reminder remind = reminders.isEmpty() ? null : reminders.get(0);
        Map<String, Object> info = new LinkedHashMap<>();
        Store.Book book = remind == null ? null : st.book(remind.bookId);
        info.put("id", remind == null ? 0 : remind.id);
        info.put("content", remind == null ? "" : remind.content);
        info.put("bookId", book == null ? "" : String.valueOf(book.id));
        info.put("converUrl", book == null ? "" : s.origin() + Store.coverPath(book));
        info.put("bookName", book == null ? "" : book.name);
        info.put("createDate", remind == null ? 0L : remind.createDate);
        info.put("beginDate", "");
        info.put("endDate", "");
        info.put("hasTask", remind != null && remind.readId != 0 ? "1" : "0");
        info.put("canBuyInfo", "");
        Map<String, Object> remindCues = new LinkedHashMap<>();
        remindCues.put("count", remindNew);
        remindCues.put("remindinfo", info);
        d.put("tRemindNoReadCues", remindCues);

        List<MessageData.Broadcast> broadcasts = broadcasts(st, classes);
        int pushNew = 0;
        for (MessageData.Broadcast m : broadcasts) if (m.sendTime > millis(pushSince)) pushNew++;
        MessageData.Broadcast push = broadcasts.isEmpty() ? null : broadcasts.get(0);
        Map<String, Object> pushInfo = new LinkedHashMap<>();
        pushInfo.put("msgId", push == null ? 0 : push.id);
        pushInfo.put("msgTitle", push == null ? "" : push.title);
        pushInfo.put("msgContent", push == null ? "" : push.content);
        pushInfo.put("sendTime", push == null ? 0L : push.sendTime);
        Map<String, Object> pushCues = new LinkedHashMap<>();
        pushCues.put("count", pushNew);
        pushCues.put("pushmsginfo", pushInfo);
        d.put("yuehaopushCues", pushCues);

        List<MessageData.Praise> praises = praises(st, a);
        int praiseNew = 0;
        for (MessageData.Praise m : praises) if (!m.readBy.contains(a.userId)) praiseNew++;
        Map<String, Object> dyn = new LinkedHashMap<>();
        dyn.put("amountRDs", praiseNew);
        dyn.put("createDate", praises.isEmpty() ? 0L : praises.get(0).createDate);
        dyn.put("content", praises.isEmpty() ? "" : praises.get(0).fullName + "：" + praises.get(0).content);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("readingDynamicCue", dyn);
        d.put("stuReplyNoReadCues", reply);

        boolean tips = false;
        for (int clzId : classes) tips |= !st.clazz(clzId).teacherTips.isEmpty();
        d.put("hasTeacherTips", tips ? "Y" : "N");

        MessageData.Notice notice = null;
        int noticeNew = 0;
        for (MessageData.Notice n : md.notices) {
            if (!classes.contains(n.clzId)) continue;
            if (!n.readBy.contains(a.userId)) noticeNew++;
            if (notice == null || n.sendTime > notice.sendTime) notice = n;
        }
        d.put("teacherTipsCues", bundle(notice == null ? 0 : notice.sendTime, noticeNew,
                notice == null ? "" : notice.title, notice == null ? "" : notice.content));

        MessageData.FeedbackReply fb = null;
        int fbNew = 0;
        for (MessageData.FeedbackReply f : md.feedbackReplies) {
            if (f.userId != a.userId) continue;
            if (!f.read) fbNew++;
            if (fb == null || f.sendTime > fb.sendTime) fb = f;
        }
        d.put("userfeedbackCues", bundle(fb == null ? 0 : fb.sendTime, fbNew,
                fb == null ? "" : fb.feedback, fb == null ? "" : fb.reply));

        d.put("newCount", tradeNew + remindNew + pushNew + noticeNew + fbNew);
        return d;
    }

    // ------------------------------------------------------------------ whose messages

    static Set<Integer> classesOf(Store st, Store.Account a) {
        Set<Integer> classes = new HashSet<>();
        for (long id : a.childIds) classes.add(st.child(id).clzId);
        return classes;
    }

    private static List<Store.Account> parentsOf(Store st, Store.Child c) {
        List<Store.Account> parents = new ArrayList<>();
        for (Store.Account a : st.accounts) if (a.childIds.contains(c.id)) parents.add(a);
        return parents;
    }

    /** Reminders of the account's children's classes, to the whole class or to one of its children; newest first. */
    private static List<MessageData.Reminder> reminders(Store st, Store.Account a) {
        Set<Integer> classes = classesOf(st, a);
        List<MessageData.Reminder> list = new ArrayList<>();
        for (MessageData.Reminder m : st.messages.reminders) {
            if (classes.contains(m.clzId) && (m.studentId == 0 || a.childIds.contains(m.studentId))) list.add(m);
        }
        list.sort(Comparator.comparingLong((MessageData.Reminder m) -> m.createDate).reversed());
        return list;
    }

    /** Broadcasts to every school, and those to the schools and grades of these classes; newest first. */
    private static List<MessageData.Broadcast> broadcasts(Store st, Set<Integer> classes) {
        List<MessageData.Broadcast> list = new ArrayList<>();
        for (MessageData.Broadcast m : st.messages.broadcasts) {
            boolean reaches = m.orgId == 0;
            for (int clzId : classes) {
                Store.Clazz c = st.clazz(clzId);
                reaches |= m.orgId == c.orgId && (m.gradeDsid == 0 || m.gradeDsid == c.gradeDsid);
            }
            if (reaches) list.add(m);
        }
        list.sort(Comparator.comparingLong((MessageData.Broadcast m) -> m.sendTime).reversed());
        return list;
    }

    private static List<MessageData.Trade> trades(Store st, Store.Account a) {
        List<MessageData.Trade> list = new ArrayList<>();
        for (MessageData.Trade m : st.messages.trades) if (m.userId == a.userId) list.add(m);
        list.sort(Comparator.comparingLong((MessageData.Trade m) -> m.createDate).reversed());
        return list;
    }

    /** Praise and comments on the dynamics of the account's children; newest first. */
    private static List<MessageData.Praise> praises(Store st, Store.Account a) {
        List<MessageData.Praise> list = new ArrayList<>();
        for (MessageData.Praise m : st.messages.praises) if (a.childIds.contains(m.childId)) list.add(m);
        list.sort(Comparator.comparingLong((MessageData.Praise m) -> m.createDate).reversed());
        return list;
    }

    // ------------------------------------------------------------------ beans

    private static Map<String, Object> reminderBean(BackendServer s, MessageData.Reminder m) {
        Store st = s.store;
        Store.Clazz c = st.clazz(m.clzId);
        Store.Grade g = st.grade(c.orgId, c.gradeDsid);
        Store.Book b = st.book(m.bookId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", m.id);
        r.put("content", m.content);
        r.put("createDate", m.createDate);
        r.put("gradeId", c.gradeDsid);
        r.put("bookImgUrl", b == null ? "" : s.origin() + Store.coverPath(b));
        r.put("msgType", m.msgType);
        r.put("grade", (g == null ? "" : g.gradeName) + c.clzSn);
        r.put("msgTitle", m.msgTitle);
        r.put("tpub", m.tpub);
        r.put("readId", m.readId);
        r.put("studentId", m.studentId);
        r.put("buyBookBagId", m.buyBookBagId);
        r.put("clzId", m.clzId);
        return r;
    }

    private static Map<String, Object> bundle(long sendTime, int count, String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sendTime", sendTime);
        m.put("count", count);
        m.put("msgTitle", title);
        m.put("msgContent", content);
        return m;
    }

    private static Map<String, Object> records(List<?> rows) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("records", rows);
        return d;
    }

    /** The page page_no (from 1) of page_size rows (10 when not given). */
    private static <T> List<T> page(List<T> rows, BackendServer.Request req) {
        int size = Math.max(1, req.intParam("page_size", 10));
        int from = (Math.max(1, req.intParam("page_no", 1)) - 1) * size;
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A last-read time as the app sends it; none (or one it can't read) means 30 days ago, as the app's own default. */
    static LocalDateTime since(String value) {
        try {
            return LocalDateTime.parse(value.trim(), DATE_TIME);
        } catch (RuntimeException e) {
            return LocalDateTime.now().minusDays(30);
        }
    }

    static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // ------------------------------------------------------------------ pages

    private static String item(String title, long time, String content) {
        String when = java.time.Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDateTime().format(DATE_TIME);
        return "<li><h2>" + BackendServer.esc(title) + "</h2><p>" + when + "</p><p>" + BackendServer.esc(content) + "</p></li>";
    }

    private static BackendServer.Raw html(String title, StringBuilder items) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><ul>" + (items.length() == 0 ? "<li>暂无消息</li>" : items) + "</ul></body></html>";
        return new BackendServer.Raw("text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

}
