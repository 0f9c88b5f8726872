/* Part of the backend stand-in (see BackendServer): the children's reading clock-ins, seeded from clock.json. */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** One clock-in per child and day, with the card photo the parent shared (kept under /media/). */
public class ClockData {

    public static class ClockIn {
        public long childId;
        public int daysAgo;
        /** yyyy-MM-dd. */
        public String date;
        public String description = "";
        /** When it was made (millis). */
        public long time;
        /** The parent account that made it (0 = seeded). */
        public long userId;
        /** The shared card under /media/, or "". */
        public String photo = "";
    }

    public List<ClockIn> clockIns = new ArrayList<>();

    static ClockData load() {
        ClockData d;
        try (Reader r = new InputStreamReader(ClockData.class.getResourceAsStream("/clock.json"), StandardCharsets.UTF_8)) {
            d = BackendServer.GSON.fromJson(r, ClockData.class);
        } catch (Exception e) {
            throw new IllegalStateException("clock.json could not be read", e);
        }
        LocalDate today = LocalDate.now();
        for (ClockIn c : d.clockIns) {
            LocalDate day = today.minusDays(c.daysAgo);
            if (c.date == null) c.date = day.toString();
            if (c.time == 0) c.time = day.atTime(19, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        return d;
    }

    /** The child's clock-in of that day, or null. */
    public ClockIn on(long childId, LocalDate day) {
        for (ClockIn c : clockIns) if (c.childId == childId && c.date.equals(day.toString())) return c;
        return null;
    }

    /** The child's clock-ins, newest first. */
    public List<ClockIn> of(long childId) {
        List<ClockIn> list = new ArrayList<>();
        for (ClockIn c : clockIns) if (c.childId == childId) list.add(c);
        list.sort((a, b) -> b.date.compareTo(a.date));
        return list;
    }

    /** Days in a row the child clocked in, up to today, or up to yesterday while today is still open. */
    public int streak(long childId) {
        LocalDate day = LocalDate.now();
        if (on(childId, day) == null) day = day.minusDays(1);
        int n = 0;
        while (on(childId, day) != null) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    /** The clock-in the account made last, or null. */
    public ClockIn lastBy(long userId) {
        ClockIn last = null;
        for (ClockIn c : clockIns) if (c.userId == userId && (last == null || c.time >= last.time)) last = c;
        return last;
    }
}
