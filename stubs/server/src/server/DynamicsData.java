/* Part of the backend stand-in (see BackendServer): the classes' reading dynamics with their likes and comments, seeded from dynamics.json. */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What pupils and teachers of a class published (a pupil's note or book review, a teacher's remark,
 * advice or reading plan), with the likes children gave and the comments parents and teachers wrote.
 * Pictures and voice clips are kept under /media/.
 */
public class DynamicsData {

    public static class Teacher {
        public long id;
        public String fullName;
        public int clzId;
        public String color = "888888";
    }

    /** A picture (mediaType 1) or a voice clip (mediaType 2) of a dynamic or a comment. */
    public static class Media {
        public int mediaType = 1;
        /** A seeded picture's colour, hex RRGGBB. */
        public String color = "888888";
        /** A voice clip's length. */
        public int seconds;
        /** Where it is served, under /media/. */
        public String path = "";
    }

    public static class Dynamic {
        public int id;
        public int clzId;
        /** The pupil (a child's id) or the teacher who published it. */
        public long publisherId;
        /**
         * 2 a pupil's note, 3 a pupil's book review; 1, 4, 5, 6, 7 a teacher's (6 a remark on a pupil's
         * dynamic, 7 a reading plan with its book bag).
         */
        public int dynamicType;
        /** "1" 书评, "2" 笔记, "3" 点评, "4" 讲座, "5" 阅读建议. */
        public String type = "";
        /** A title, then "<br/>" and the text. */
        public String content = "";
        public int bookId = -1;
        /** The dynamic this one is about (a remark on a note), or 0. */
        public int linkId;
        /** A reading plan's book bag and its publisher, or 0. */
        public int bagId;
        public String tpub = "";
        public int minutesAgo;
        public long createDate;
        public List<Media> media = new ArrayList<>();
    }

    /** A like a child gave. */
    public static class Praise {
        public int id;
        public int dynamicId;
        public long childId;
        public int minutesAgo;
        public long createDate;
    }

    /** A comment: a text, a picture or a voice clip, maybe in reply to another comment. */
    public static class Review {
        public int id;
        public int dynamicId;
        /** The parent account or the teacher who wrote it (parents outside the stand-in's accounts have ids of their own). */
        public long userId;
        public boolean teacher;
        public String fullName = "";
        public String content = "";
        /** The comment it answers, or -1. */
        public int parentId = -1;
        public int minutesAgo;
        public long createDate;
        public List<Media> media = new ArrayList<>();
    }

    public List<Teacher> teachers = new ArrayList<>();
    public List<Dynamic> dynamics = new ArrayList<>();
    public List<Praise> praises = new ArrayList<>();
    public List<Review> reviews = new ArrayList<>();
    private transient int uploads;

    static DynamicsData load(Store store) {
        DynamicsData d;
        try (Reader r = new InputStreamReader(DynamicsData.class.getResourceAsStream("/dynamics.json"), StandardCharsets.UTF_8)) {
            d = BackendServer.GSON.fromJson(r, DynamicsData.class);
        } catch (Exception e) {
            throw new IllegalStateException("dynamics.json could not be read", e);
        }
        long now = System.currentTimeMillis();
        for (Teacher t : d.teachers) store.media.put(avatarPath(t), Png.solid(Integer.parseInt(t.color, 16)));
        for (Dynamic dy : d.dynamics) {
            dy.createDate = now - dy.minutesAgo * 60_000L;
            d.seedMedia(store, "dynamic-" + dy.id, dy.media);
        }
        for (Praise p : d.praises) p.createDate = now - p.minutesAgo * 60_000L;
        for (Review rv : d.reviews) {
            rv.createDate = now - rv.minutesAgo * 60_000L;
            d.seedMedia(store, "review-" + rv.id, rv.media);
        }
        return d;
    }

    /** Draws the seeded pictures and makes the seeded voice clips (AMR silence of their length). */
    private void seedMedia(Store store, String name, List<Media> media) {
        for (int i = 0; i < media.size(); i++) {
            Media m = media.get(i);
            if (m.mediaType == 2) {
                m.path = "/media/" + name + "-" + i + ".amr";
                byte[] amr = new byte[6 + m.seconds * 50];
                System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, amr, 0, 6);
                for (int k = 6; k < amr.length; k++) amr[k] = 0x7C;
                store.media.put(m.path, amr);
            } else {
                m.path = "/media/" + name + "-" + i + ".png";
                store.media.put(m.path, Png.solid(Integer.parseInt(m.color, 16)));
            }
        }
    }

    static String avatarPath(Teacher t) {
        return "/media/teacher-" + t.id + ".png";
    }

    /** A voice clip posted with a comment, kept under /media/. */
    String keepVoice(Store store, byte[] amr) {
        String path = "/media/review-voice-" + (++uploads) + ".amr";
        store.media.put(path, amr);
        return path;
    }

    Dynamic dynamic(int id) {
        for (Dynamic dy : dynamics) if (dy.id == id) return dy;
        return null;
    }

    Teacher teacher(long id) {
        for (Teacher t : teachers) if (t.id == id) return t;
        return null;
    }

    Review review(int id) {
        for (Review rv : reviews) if (rv.id == id) return rv;
        return null;
    }

    List<Praise> praises(int dynamicId) {
        List<Praise> list = new ArrayList<>();
        for (Praise p : praises) if (p.dynamicId == dynamicId) list.add(p);
        list.sort((a, b) -> Long.compare(a.createDate, b.createDate));
        return list;
    }

    /** The dynamic's comments, oldest first. */
    List<Review> reviews(int dynamicId) {
        List<Review> list = new ArrayList<>();
        for (Review rv : reviews) if (rv.dynamicId == dynamicId) list.add(rv);
        list.sort((a, b) -> a.createDate != b.createDate ? Long.compare(a.createDate, b.createDate) : a.id - b.id);
        return list;
    }

    int nextPraiseId() {
        int id = 0;
        for (Praise p : praises) id = Math.max(id, p.id);
        return id + 1;
    }

    int nextReviewId() {
        int id = 0;
        for (Review rv : reviews) id = Math.max(id, rv.id);
        return id + 1;
    }
}
