/* Part of the backend stand-in (see BackendServer): the in-memory state, seeded from seed.json. */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Everything the stand-in knows. Dates in seed.json are given relative to the day the stand-in starts
 * (daysAgo / startDaysAgo / endInDays), so the seeded reading always falls in the current school year.
 */
public class Store {

    public static class Account {
        public long userId;
        public String mobile;
        public String password;
        public String fullName = "";
        public String genderType = "";
        public String avatarUrl = "";
        /** Birth date as epoch millis at the start of that day (system zone); 0 = not set. */
        public long birthDate;
        public boolean isAnswerNaire = true;
        /** Whether the parent registered a face for face login. */
        public boolean faceBound;
        /** Ids of the children bound to this parent. */
        public List<Long> childIds = new ArrayList<>();
        /** childId -> how this parent is related to the child ("妈妈", ...), set when binding. */
        public Map<Long, String> relations = new HashMap<>();
        public int logins;
    }

    /** The guide media shown on the first run of a version (common/get_app_guide.json). */
    public static class Guide {
        public int fileType;
        public String file;
        public long periodBeginDate;
        public long periodEndDate;
    }

    public static class School {
        public int orgId;
        public String orgName;
    }

    public static class Grade {
        public int orgId;
        public int gradeDsid;
        public String gradeName;
        public int eduStageDsid;
    }

    public static class Clazz {
        public int clzId;
        public int orgId;
        public int gradeDsid;
        /** The class within its grade, e.g. "1班". */
        public String clzSn;
        /** The note the class teacher leaves for parents (home panel). */
        public String teacherTips = "";
    }

    /** A pupil; its student number and password are the child account used for binding. */
    public static class Child {
        public long id;
        public String studentNo;
        public String password;
        public String fullName;
        public String genderType = "";
        public String avatarUrl = "";
        public int clzId;
        /** Points (积分). */
        public int score;
    }

    public static class Book {
        public int id;
        public String name;
        public String author = "";
        public String publisher = "";
        public int pageCount;
        public int words;
        /** Cover colour, hex RRGGBB; the cover is a solid PNG served under /media/. */
        public String color = "888888";
        public int gradeDsid;
        /** Recommended for its grade (年级推荐用书). */
        public boolean recommended;
    }

    /** A book a teacher set a class to read. */
    public static class Task {
        public int id;
        public int clzId;
        public int bookId;
        public String teacherName = "";
        public int startDaysAgo;
        public int endInDays;
        public boolean hasExam;
        public String startDate;
        public String endDate;
    }

    /** A book one child is reading: from a teacher task (taskId != 0) or chosen by the family. */
    public static class Reading {
        public int id;
        public long childId;
        public int bookId;
        public int taskId;
        public int createdDaysAgo;
        public String createDate;
        public boolean examPassed;
        /** Score of the book's test, 0 = not taken. */
        public int examScore;
    }

    /** One day's reading of a book by a child; words follow from pages and the book's words per page. */
    public static class ReadLog {
        public long childId;
        public int bookId;
        public int daysAgo;
        public String date;
        public int pages;
        /** Reading notes written that day. */
        public int notes;
        /**
         * Ability scores from that day's notes and tests, or null: cognitive, understanding, analysis,
         * application, evaluation/creativity (0..100).
         */
        public int[] scores;
    }

    public static class Banner {
        public int id;
        public String name;
        public String color = "888888";
    }

    /** A crash log the app posted (common/app_error_record.json). */
    public static class ErrorRecord {
        public String log;
        public String version;
        public String photoType;
        public long userId;
        public long time;
    }

    public List<Account> accounts = new ArrayList<>();
    public Guide guide;
    /** Names of the H5 pages the app opens, keyed by the config field that points at them ("a.b" = nested). */
    public Map<String, String> h5Pages = new LinkedHashMap<>();
    public List<School> schools = new ArrayList<>();
    public List<Grade> grades = new ArrayList<>();
    public List<Clazz> classes = new ArrayList<>();
    public List<Child> children = new ArrayList<>();
    public List<Book> books = new ArrayList<>();
    public List<Task> tasks = new ArrayList<>();
    public List<Reading> readings = new ArrayList<>();
    public List<ReadLog> readLogs = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    /** The graded library, book sets and book comments (library.json). */
    public LibraryData library;
    /** The reading tasks' tests, answers and notes (reading.json). */
    public ReadingData reading;
    /** The shop: bags, carts, orders, addresses, logistics (shop.json). */
    public ShopData shop;
    /** The message centre's reminders, broadcasts, trade messages, notices, replies and praise (messages.json). */
    public MessageData messages;
    /** The children's reading clock-ins (clock.json). */
    public ClockData clock;
    /** The points shop's gifts, the points records and exchanges (points.json). */
    public PointsData points;
    /** The reading dynamics of the classes with their likes and comments (dynamics.json). */
    public DynamicsData dynamics;
    /** Bedtime stories, audio books, the audio platform's albums and the parent articles (audio.json). */
    public AudioData audio;

    /** access_token -> userId of the signed-in sessions. */
    public final transient Map<String, Long> sessions = new HashMap<>();
    /** How long a sign-in lasts (millis): a week, or the system property server.sessionTtlMs. */
    public static final long SESSION_TTL_MILLIS = Long.getLong("server.sessionTtlMs", 7L * 24 * 3600 * 1000);
    /** access_token -> when the session was opened (millis). */
    public final transient Map<String, Long> sessionOpened = new HashMap<>();
    /** mobile -> the last SMS code issued for it (register or password reset), until used. */
    public final transient Map<String, String> authCodes = new HashMap<>();
    /** mobile -> when its code was issued (millis). */
    public final transient Map<String, Long> authCodeIssued = new HashMap<>();
    /** Files served under /media/ (path -> bytes): covers, banners, uploaded avatars. */
    public final transient Map<String, byte[]> media = new HashMap<>();
    public final transient List<ErrorRecord> errorRecords = new ArrayList<>();
    /** The buried-point records the app uploaded, one JSON object each. */
    public final transient List<String> buriedPoints = new ArrayList<>();
    private final transient Random random = new Random();
    private transient int uploads;

    public static Store seeded() {
        Store s;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            s = BackendServer.GSON.fromJson(r, Store.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
        s.prepare();
        s.library = LibraryData.load(s);
        s.reading = ReadingData.load(s);
        s.shop = ShopData.load(s);
        s.messages = MessageData.load();
        s.clock = ClockData.load();
        s.points = PointsData.load(s);
        s.dynamics = DynamicsData.load(s);
        s.audio = AudioData.load(s);
        return s;
    }

    /** Turns the relative seed dates into dates and draws the covers and banners. */
    private void prepare() {
        LocalDate today = LocalDate.now();
        for (Task t : tasks) {
            if (t.startDate == null) t.startDate = today.minusDays(t.startDaysAgo).toString();
            if (t.endDate == null) t.endDate = today.plusDays(t.endInDays).toString();
        }
        for (Reading r : readings) {
            if (r.createDate == null) r.createDate = today.minusDays(r.createdDaysAgo).toString();
        }
        for (ReadLog l : readLogs) {
            if (l.date == null) l.date = today.minusDays(l.daysAgo).toString();
        }
        for (Book b : books) media.put(coverPath(b), Png.solid(Integer.parseInt(b.color, 16)));
        for (Banner b : banners) media.put("/media/banner-" + b.id + ".png", Png.solid(Integer.parseInt(b.color, 16)));
    }

    // ------------------------------------------------------------------ accounts

    public Account accountByMobile(String mobile) {
        for (Account a : accounts) if (a.mobile.equals(mobile)) return a;
        return null;
    }

    public Account accountByToken(String token) {
        Long id = token == null ? null : sessions.get(token);
        if (id == null) return null;
        Long opened = sessionOpened.get(token);
        if (opened != null && System.currentTimeMillis() - opened > SESSION_TTL_MILLIS) {
            sessions.remove(token);
            sessionOpened.remove(token);
            return null;
        }
        for (Account a : accounts) if (a.userId == id) return a;
        return null;
    }

    public String openSession(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a.userId);
        sessionOpened.put(token, System.currentTimeMillis());
        return token;
    }

    /** Issues a new 6-digit SMS code for the mobile (replacing an older one) and prints it for the user. */
    public String issueAuthCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        authCodes.put(mobile, code);
        authCodeIssued.put(mobile, System.currentTimeMillis());
        System.out.println("auth code for " + mobile + ": " + code);
        return code;
    }

    // ------------------------------------------------------------------ school and children

    public School school(int orgId) {
        for (School s : schools) if (s.orgId == orgId) return s;
        return null;
    }

    public Grade grade(int orgId, int gradeDsid) {
        for (Grade g : grades) if (g.orgId == orgId && g.gradeDsid == gradeDsid) return g;
        return null;
    }

    public Clazz clazz(int clzId) {
        for (Clazz c : classes) if (c.clzId == clzId) return c;
        return null;
    }

    public Child child(long id) {
        for (Child c : children) if (c.id == id) return c;
        return null;
    }

    public Child childByStudentNo(String studentNo) {
        for (Child c : children) if (c.studentNo.equals(studentNo)) return c;
        return null;
    }

    public List<Child> classmates(int clzId) {
        List<Child> list = new ArrayList<>();
        for (Child c : children) if (c.clzId == clzId) list.add(c);
        return list;
    }

    /** A book of the seed or of the library (library.json's own books). */
    public Book book(int id) {
        for (Book b : books) if (b.id == id) return b;
        return library == null ? null : library.book(this, id);
    }

    public Task task(int id) {
        for (Task t : tasks) if (t.id == id) return t;
        return null;
    }

    // ------------------------------------------------------------------ reading

    /** The child's reading logs dated from..to (both included); null bounds are open. */
    public List<ReadLog> logs(long childId, LocalDate from, LocalDate to) {
        List<ReadLog> list = new ArrayList<>();
        for (ReadLog l : readLogs) {
            if (l.childId != childId) continue;
            LocalDate d = LocalDate.parse(l.date);
            if ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) list.add(l);
        }
        return list;
    }

    /** Words read in one log: its pages times the book's words per page. */
    public int words(ReadLog l) {
        Book b = book(l.bookId);
        return b == null || b.pageCount == 0 ? 0 : Math.round((float) l.pages * b.words / b.pageCount);
    }

    /** Pages of the book the child has read so far, at most the book's page count. */
    public int pagesRead(long childId, int bookId) {
        int pages = 0;
        for (ReadLog l : readLogs) if (l.childId == childId && l.bookId == bookId) pages += l.pages;
        Book b = book(bookId);
        return b == null ? pages : Math.min(pages, b.pageCount);
    }

    public int notes(long childId, int bookId) {
        int n = 0;
        for (ReadLog l : readLogs) if (l.childId == childId && l.bookId == bookId) n += l.notes;
        return n;
    }

    // ------------------------------------------------------------------ media

    public static String coverPath(Book b) {
        return "/media/cover-" + b.id + ".png";
    }

    /**
     * Keeps an uploaded image: a "data:image/...;base64," URI is stored under /media/ and its path
     * returned; an http(s) URL is returned as it is; anything else gives null.
     */
    public String putImage(String name, String value) {
        if (value.startsWith("http://") || value.startsWith("https://")) return value;
        int comma = value.indexOf(',');
        if (!value.startsWith("data:image/") || comma < 0 || !value.substring(0, comma).endsWith(";base64")) return null;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(value.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        String ext = value.startsWith("data:image/png") ? ".png" : ".jpg";
        String path = "/media/" + name + "-" + (++uploads) + ext;
        media.put(path, bytes);
        return path;
    }

    /** A birth date as the app shows it (yyyy-MM-dd), or "" when not set. */
    public static String dateString(long millis) {
        if (millis == 0) return "";
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }
}
