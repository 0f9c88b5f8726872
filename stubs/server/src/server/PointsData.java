/* Part of the backend stand-in (see BackendServer): the points shop's gifts and the points records, seeded from points.json. */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The gifts children can get for their points (price, stock; an activity gift goes at most once to each
 * child), the records of how each child's points came and went, and the exchanges made. A child's points
 * now are Store.Child.score.
 */
public class PointsData {

    public static class Gift {
        public int id;
        public String name;
        public String details = "";
        /** Colour of its picture, hex RRGGBB; the picture is a solid PNG served under /media/. */
        public String color = "888888";
        /** Points for one. */
        public int points;
        public double marketValue;
        public int stock;
        /** A gift of a school activity: exchanged through the activity endpoint, at most one per child. */
        public boolean activity;
        public int daysAgo;
    }

    /** A change of a child's points, with its reason. */
    public static class Record {
        public long childId;
        public int change;
        public String reason;
        public int daysAgo;
        public long time;
    }

    public static class Exchange {
        public long childId;
        public long userId;
        public int giftId;
        public int count;
        public int points;
        public long time;
    }

    public List<Gift> gifts = new ArrayList<>();
    public List<Record> records = new ArrayList<>();
    public List<Exchange> exchanges = new ArrayList<>();

    static PointsData load(Store store) {
        PointsData d;
        try (Reader r = new InputStreamReader(PointsData.class.getResourceAsStream("/points.json"), StandardCharsets.UTF_8)) {
            d = BackendServer.GSON.fromJson(r, PointsData.class);
        } catch (Exception e) {
            throw new IllegalStateException("points.json could not be read", e);
        }
        long now = System.currentTimeMillis();
        for (Record rec : d.records) {
            if (rec.time == 0) rec.time = now - rec.daysAgo * 86_400_000L - 7_200_000L;
        }
        for (Gift g : d.gifts) store.media.put(picturePath(g), Png.solid(Integer.parseInt(g.color, 16)));
        return d;
    }

    static String picturePath(Gift g) {
        return "/media/gift-" + g.id + ".png";
    }

    Gift gift(int id) {
        for (Gift g : gifts) if (g.id == id) return g;
        return null;
    }

    /** Gifts of this activity gift the child already got. */
    int exchanged(long childId, int giftId) {
        int n = 0;
        for (Exchange e : exchanges) if (e.childId == childId && e.giftId == giftId) n += e.count;
        return n;
    }

    /** Changes the child's points and keeps the record of it. */
    void change(Store.Child c, int change, String reason) {
        c.score += change;
        Record rec = new Record();
        rec.childId = c.id;
        rec.change = change;
        rec.reason = reason;
        rec.time = System.currentTimeMillis();
        records.add(rec);
    }

    /** The child's records, newest first. */
    List<Record> records(long childId) {
        List<Record> list = new ArrayList<>();
        for (Record rec : records) if (rec.childId == childId) list.add(rec);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }
}
