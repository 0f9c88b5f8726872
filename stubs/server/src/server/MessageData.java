/* Part of the backend stand-in (see BackendServer): the message centre's data, seeded from messages.json. */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * What parents are told: teacher reminders (per class, or to one pupil of it), school broadcasts (to every
 * school, or to one school and grade), payment / refund / delivery / exchange messages (per parent), the
 * teachers' notices (per class), the replies to a parent's feedback, and the praise and comments on the
 * children's reading dynamics. Times are given as days before the stand-in starts (daysAgo, 30 minutes before
 * that hour), so the seed always has new and old ones.
 */
public class MessageData {

    /** A teacher's reminder: msgType 1 dynamic, 2 reading plan, 3 reading remind, 4 master's pick, 5 book deleted, 6 notice. */
    public static class Reminder {
        public int id;
        public int clzId;
        /** The pupil it is for, or 0 for the whole class. */
        public long studentId;
        public int msgType;
        public String msgTitle = "";
        public String content = "";
        /** The pupil's reading it is about (msgType 3). */
        public int readId;
        public int bookId;
        /** The reading plan (book bag) and its publisher (msgType 2). */
        public int buyBookBagId;
        public String tpub = "";
        public int daysAgo;
        public long createDate;
    }

    /** A broadcast: to every school (orgId 0), or to one school, and there to one grade (gradeDsid) or all (0). */
    public static class Broadcast {
        public int id;
        public int orgId;
        public int gradeDsid;
        public String title = "";
        public String content = "";
        public int daysAgo;
        public long sendTime;
    }

    /** A parent's trade message: msgType "1" refund, "2" payment, "3" delivery, "4" gift exchanged. */
    public static class Trade {
        public int id;
        public long userId;
        public String msgType = "";
        public String title = "";
        /** The sum paid or refunded, yuan. */
        public String amount = "";
        public String payType = "";
        public String orderNo = "";
        public String goods = "";
        public String remark = "";
        public String logisticsNo = "";
        public int daysAgo;
        public long createDate;
    }

    /** A class teacher's notice, with the parents who have read it. */
    public static class Notice {
        public int id;
        public int clzId;
        public String title = "";
        public String content = "";
        public int daysAgo;
        public long sendTime;
        public List<Long> readBy = new ArrayList<>();
    }

    /** A parent's feedback and the answer to it. */
    public static class FeedbackReply {
        public int id;
        public long userId;
        public String feedback = "";
        public String reply = "";
        public int daysAgo;
        public long sendTime;
        public boolean read;
    }

    /**
     * Praise (type "1") or a comment (type "2") on a child's reading dynamic, with the parents who have seen
     * it. A comment is text, or a picture / voice (attachment, a /media/ path).
     */
    public static class Praise {
        public int id;
        public long childId;
        public String type = "";
        public String fullName = "";
        public String content = "";
        public String attachment = "";
        /** The child's dynamic and its book. */
        public int readingId;
        public String dynamic = "";
        public int bookId;
        public int daysAgo;
        public long createDate;
        public List<Long> readBy = new ArrayList<>();
    }

    public List<Reminder> reminders = new ArrayList<>();
    public List<Broadcast> broadcasts = new ArrayList<>();
    public List<Trade> trades = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<FeedbackReply> feedbackReplies = new ArrayList<>();
    public List<Praise> praises = new ArrayList<>();

    /** Reads messages.json and dates its messages. */
    static MessageData load() {
        MessageData d;
        try (Reader r = new InputStreamReader(MessageData.class.getResourceAsStream("/messages.json"), StandardCharsets.UTF_8)) {
            d = BackendServer.GSON.fromJson(r, MessageData.class);
        } catch (Exception e) {
            throw new IllegalStateException("messages.json could not be read", e);
        }
        for (Reminder m : d.reminders) m.createDate = at(m.daysAgo);
        for (Broadcast m : d.broadcasts) m.sendTime = at(m.daysAgo);
        for (Trade m : d.trades) m.createDate = at(m.daysAgo);
        for (Notice m : d.notices) m.sendTime = at(m.daysAgo);
        for (FeedbackReply m : d.feedbackReplies) m.sendTime = at(m.daysAgo);
        for (Praise m : d.praises) m.createDate = at(m.daysAgo);
        return d;
    }

    private static long at(int daysAgo) {
        LocalDateTime t = LocalDateTime.now().withSecond(0).withNano(0).minusDays(daysAgo).minusMinutes(30);
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
