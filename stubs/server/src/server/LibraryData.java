/* Part of the backend stand-in (see BackendServer): the library's data, seeded from library.json. */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The graded library: what the library knows of each book (type, price, readers), the books it has beyond
 * the seed's (Store.books), the book sets with the children who liked or collected them, and the comments
 * parents left on books.
 */
public class LibraryData {

    /** Library facts of one book, keyed by its id. */
    public static class Info {
        /** Book type as the library screens number them: 1 儿童文学, 2 漫画, 3 绘本, 4 国学, 5 社科, 6 科幻, 7 语文, 8 卡通. */
        public int type;
        public double price;
        /** Readers counted outside this stand-in (other schools). */
        public int readers;
        public boolean audio;
        public String isbn = "";
    }

    public static class BagBook {
        public int bookId;
        /** The editor's word on the book within this set, or "". */
        public String comment = "";
    }

    /** A book set (书单). */
    public static class Bag {
        public int id;
        public String name;
        public String desc = "";
        public String color = "888888";
        public List<BagBook> books = new ArrayList<>();
        /** Ids of the children who liked / collected the set. */
        public List<Long> praisedBy = new ArrayList<>();
        public List<Long> collectedBy = new ArrayList<>();
    }

    public static class Comment {
        public int bookId;
        /** The parent account that wrote it (0 = a parent not among the stand-in's accounts). */
        public long userId;
        public String fullName = "";
        public String avatarUrl = "";
        public String content;
        public int daysAgo;
        public long createDate;
        public int praiseCount;
    }

    public Map<String, Info> info = new LinkedHashMap<>();
    public List<Store.Book> books = new ArrayList<>();
    public List<Bag> bags = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();

    /** Reads library.json, dates the comments and draws the library's covers into the store's media. */
    static LibraryData load(Store store) {
        LibraryData d;
        try (Reader r = new InputStreamReader(LibraryData.class.getResourceAsStream("/library.json"), StandardCharsets.UTF_8)) {
            d = BackendServer.GSON.fromJson(r, LibraryData.class);
        } catch (Exception e) {
            throw new IllegalStateException("library.json could not be read", e);
        }
        long now = System.currentTimeMillis();
        for (Comment c : d.comments) {
            if (c.createDate == 0) c.createDate = now - c.daysAgo * 86_400_000L - 3_600_000L;
        }
        for (Store.Book b : d.books) store.media.put(Store.coverPath(b), Png.solid(Integer.parseInt(b.color, 16)));
        for (Bag b : d.bags) store.media.put(bagImagePath(b), Png.solid(Integer.parseInt(b.color, 16)));
        return d;
    }

    static String bagImagePath(Bag b) {
        return "/media/bag-" + b.id + ".png";
    }

    /** Every book of the library: the seed's books, then the library's own. */
    List<Store.Book> catalogue(Store st) {
        List<Store.Book> all = new ArrayList<>(st.books);
        all.addAll(books);
        return all;
    }

    Store.Book book(Store st, int id) {
        for (Store.Book b : catalogue(st)) if (b.id == id) return b;
        return null;
    }

    Info info(int bookId) {
        Info i = info.get(String.valueOf(bookId));
        return i == null ? new Info() : i;
    }

    Bag bag(int id) {
        for (Bag b : bags) if (b.id == id) return b;
        return null;
    }
}
