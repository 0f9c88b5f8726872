/* Part of the backend stand-in (see BackendServer): the reading tasks' own state, seeded from reading.json. */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tests of the books (questions with their right answers), the tests the children took (what they
 * answered, their score) and the reading notes (text, or a voice recording kept under /media/). Which books a
 * child reads, and how far, stays in Store (readings, readLogs).
 */
public class ReadingData {

    /** The test of one book. */
    public static class Exam {
        public int bookId;
        public String examType = "";
        /** Minutes; 0 = no limit. */
        public int testTime;
        public List<Question> questions = new ArrayList<>();
    }

    public static class Question {
        public int id;
        /** 1 free answer, 2 true/false, 3 single choice, 4 multiple choice. */
        public int typeDsid;
        /** The ability it tests: 1 cognition, 2 understanding, 3 analysis, 4 application, 5 evaluation/creation. */
        public int ability;
        public int points;
        public String title = "";
        /** The options in order, seqNum 1 first; true/false questions have 正确 (1) and 错误 (2). */
        public List<String> options = new ArrayList<>();
        /** The right seqNum, or the right seqNums ascending and comma-joined; none for a free answer. */
        public String answer = "";
        /** A free answer: a model answer, and the words of which an answer must hold one to count. */
        public String reference = "";
        public List<String> keywords = new ArrayList<>();
    }

    /** One submitted test of one reading. */
    public static class Attempt {
        public int id;
        public int readingId;
        public long childId;
        public int daysAgo;
        public int score;
        /** Question id -> what was answered, as the app sent it. */
        public Map<String, String> answers = new LinkedHashMap<>();
        public transient LocalDateTime time;
    }

    /** A reading note on one page of a book: a text, or a voice recording. */
    public static class Note {
        public int id;
        public int readingId;
        public long childId;
        public int bookId;
        public int page;
        public int daysAgo;
        public String date;
        /** "text" or "audio". */
        public String kind;
        public String content = "";
        /** Path of the recording under /media/ (audio notes). */
        public String audioPath = "";
        public int audioSeconds;
    }

    public List<Exam> exams = new ArrayList<>();
    public List<Attempt> attempts = new ArrayList<>();
    public List<Note> notes = new ArrayList<>();

    /** Reads reading.json and ties its attempts and notes to the store's readings. */
    static ReadingData load(Store store) {
        ReadingData d;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/reading.json"), StandardCharsets.UTF_8)) {
            d = BackendServer.GSON.fromJson(r, ReadingData.class);
        } catch (Exception e) {
            throw new IllegalStateException("reading.json could not be read", e);
        }
        for (Exam e : d.exams) {
            for (Question q : e.questions) {
                if (q.typeDsid == 2 && q.options.isEmpty()) {
                    q.options.add("正确");
                    q.options.add("错误");
                }
            }
        }
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        for (Attempt a : d.attempts) {
            a.childId = reading(store, a.readingId).childId;
            a.time = now.minusDays(a.daysAgo);
        }
        for (Note n : d.notes) {
            Store.Reading r = reading(store, n.readingId);
            n.childId = r.childId;
            n.bookId = r.bookId;
            if (n.date == null) n.date = LocalDate.now().minusDays(n.daysAgo).toString();
            if ("audio".equals(n.kind) && n.audioPath.isEmpty()) {
                n.audioPath = "/media/note-audio-" + n.id + ".amr";
                store.media.put(n.audioPath, "#!AMR\n".getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return d;
    }

    static Store.Reading reading(Store store, int id) {
        for (Store.Reading r : store.readings) if (r.id == id) return r;
        return null;
    }

    Exam exam(int bookId) {
        for (Exam e : exams) if (e.bookId == bookId) return e;
        return null;
    }

    List<Attempt> attempts(int readingId) {
        List<Attempt> list = new ArrayList<>();
        for (Attempt a : attempts) if (a.readingId == readingId) list.add(a);
        return list;
    }

    List<Note> notes(long childId, int bookId) {
        List<Note> list = new ArrayList<>();
        for (Note n : notes) if (n.childId == childId && n.bookId == bookId) list.add(n);
        return list;
    }

    public int audioNotes(int readingId) {
        int n = 0;
        for (Note note : notes) if (note.readingId == readingId && "audio".equals(note.kind)) n++;
        return n;
    }

    int nextNoteId() {
        int id = 0;
        for (Note n : notes) id = Math.max(id, n.id);
        return id + 1;
    }

    int nextAttemptId() {
        int id = 0;
        for (Attempt a : attempts) id = Math.max(id, a.id);
        return id + 1;
    }
}
