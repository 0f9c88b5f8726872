/* Part of the backend stand-in (see BackendServer): reading tasks, pages read, reading notes, tests and their results. */
package server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static server.BackendServer.envelope;
import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * A child's readings are Store.readings (a teacher task of its class, or a book the family claimed); pages read
 * and notes written are Store.readLogs (a note adds a log of that day, which also moves the reading on to the
 * page the note is on); the tests, answers and note texts and recordings are Store.reading (ReadingData).
 * <p>
 * A test passes at 60 points. The first two tests of a reading are free; each one after them costs the child
 * {@link #TEST_COST} points, and a child with fewer points gets code 101. Passing a reading's test for the
 * first time earns {@link #PASS_REWARD} points.
 */
final class ReadingApi {

    static final int PASS_SCORE = 60;
    static final int FREE_TESTS = 2;
    static final int TEST_COST = 10;
    static final int PASS_REWARD = 10;

    private ReadingApi() {
    }

    static void register(BackendServer s) {
        s.route("p/reading/get_read_task_list.json", req -> {
            Store.Child c = ChildApi.ownChild(s.store, req.account, req.param("student_id"));
            if (c == null) return fail(7, "无权查看该孩子的数据");
            return ok(taskList(s, c, req.param("type"), req.param("status"),
                    Math.max(1, req.intParam("page_no", 1)), Math.max(1, req.intParam("page_size", 10))));
        });

        s.route("p/reading/delete_reading.json", req -> {
            Store st = s.store;
            Store.Reading r = ownReading(s, req, "reading_id");
            if (r == null) return fail(7, "阅读任务不存在");
            if (r.taskId != 0) return fail(2, "老师布置的阅读任务不能删除");
            st.readings.remove(r);
            st.reading.notes.removeIf(n -> n.readingId == r.id);
            st.reading.attempts.removeIf(a -> a.readingId == r.id);
            return ok(null);
        });

        // The book page's "claim" button loads this (BookDetailWebActivity watches for it): the child named in
        // the page's URL starts reading the book as its own task.
        s.openRoute("p/reading/do_add_reading.json", req -> {
            Store st = s.store;
            Store.Child c = st.childByStudentNo(req.param("child_no").trim());
            Store.Book b = st.book(req.intParam("book_id", 0));
            if (c == null || b == null) return fail(4, "参数错误");
            for (Store.Reading r : st.readings) {
                if (r.childId == c.id && r.bookId == b.id) return fail(2, "已经在读这本书啦");
            }
            Store.Reading r = new Store.Reading();
            for (Store.Reading other : st.readings) r.id = Math.max(r.id, other.id);
            r.id++;
            r.childId = c.id;
            r.bookId = b.id;
            r.createDate = LocalDate.now().toString();
            st.readings.add(r);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("readId", r.id);
            return envelope(100, "领取成功", d);
        });

        s.route("p/reading/add_page_number.json", req -> {
            Store.Reading r = ownReading(s, req, "read_id");
            if (r == null) return fail(7, "阅读任务不存在");
            int pages;
            try {
                pages = Integer.parseInt(req.param("today_read_count").trim());
            } catch (NumberFormatException e) {
                return fail(4, "页数不正确");
            }
            readTo(s.store, r, pages, 0, null);
            return ok(null);
        });

        s.route("p/reading/to_read_book_querys.json", req -> {
            Store st = s.store;
            Store.Reading r = ownReading(s, req, "read_id");
            if (r == null) return fail(7, "阅读任务不存在");
            Store.Book b = st.book(r.bookId);
            Store.Task t = st.task(r.taskId);
            int pages = st.pagesRead(r.childId, r.bookId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("bookId", b.id);
            d.put("regValue", pages);
            d.put("taskId", r.taskId);
            d.put("readId", r.id);
            d.put("bookPageCount", b.pageCount);
            d.put("newestRegValue", pages);
            d.put("coverUrl", s.origin() + Store.coverPath(b));
            d.put("bookName", b.name);
            d.put("hasAllExam", t != null && t.hasExam && st.reading.exam(b.id) != null ? "Y" : "N");
            d.put("author", b.author);
            return ok(d);
        });

        // A voice note: multipart read_id, student_id, book_page_no and the recording as FiledataAudio.
        s.route("p/reading/add_audio_operation_way.json", req -> {
            Store st = s.store;
            Store.Reading r = ownReading(s, req, "read_id");
            if (r == null) return fail(7, "阅读任务不存在");
            byte[] audio = req.files.get("FiledataAudio");
            if (audio == null) return fail(4, "没有收到录音文件");
            int page = page(st, r, req.param("book_page_no"));
            if (page < 0) return fail(4, "页码不正确");
            ReadingData.Note n = note(st, r, page, "audio");
            n.audioPath = "/media/note-audio-" + n.id + ".amr";
            st.media.put(n.audioPath, audio);
            n.audioSeconds = (int) Math.round(CommonFileApi.playSeconds(audio));
            return envelope(100, "保存成功啦，开心！", null);
        });

        // A text note: content (or an audio URL), read_id, student_id, book_page_no, imgs.
        s.route("p/reading/add_operation.json", req -> {
            Store st = s.store;
            Store.Reading r = ownReading(s, req, "read_id");
            if (r == null) return fail(7, "阅读任务不存在");
            String content = req.param("content").trim();
            if (content.isEmpty() && req.param("audio").trim().isEmpty()) return fail(4, "笔记内容不能为空");
            int page = page(st, r, req.param("book_page_no"));
            if (page < 0) return fail(4, "页码不正确");
            ReadingData.Note n = note(st, r, page, "text");
            n.content = content;
            n.audioPath = req.param("audio").trim();
            return envelope(100, "保存成功啦", null);
        });

        s.route("p/task/to_task_doing_exams_new.json", req -> {
            Store st = s.store;
            Store.Reading r = ownReading(s, req, "reading_id");
            if (r == null) return fail(7, "阅读任务不存在");
            ReadingData.Exam exam = exam(st, r);
            if (exam == null) return fail(2, "这本书暂无试题");
            int taken = st.reading.attempts(r.id).size();
            if (taken >= FREE_TESTS && st.child(r.childId).score < TEST_COST) return fail(101, "积分不足，不能评测，快去赚积分吧");
            return ok(testInfo(st, r, exam, taken));
        });

        s.route("p/task/test_task_submit_2.json", req -> {
            Store st = s.store;
            Store.Child c = ChildApi.ownChild(st, req.account, req.param("student_id"));
            if (c == null) return fail(7, "无权操作该孩子的数据");
            Store.Reading r = null;
            for (Store.Reading each : st.readings) {
                if (each.childId == c.id && each.taskId != 0 && String.valueOf(each.taskId).equals(req.param("task_id").trim())) r = each;
            }
            if (r == null) return fail(7, "阅读任务不存在");
            ReadingData.Exam exam = exam(st, r);
            if (exam == null) return fail(2, "这本书暂无试题");
            Map<String, String> answers = answers(req.param("data"));
            if (answers == null) return fail(4, "答案格式不正确");
            for (ReadingData.Question q : exam.questions) {
                String a = answers.get(String.valueOf(q.id));
                if (a == null || a.trim().isEmpty()) return fail(4, "还有题目没有作答");
            }
            return submit(st, c, r, exam, answers);
        });

        s.route("p/clz/to_student_task_anser_result.json", req -> {
            Store st = s.store;
            Store.Reading r = ownReading(s, req, "read_id");
            if (r == null) return fail(7, "阅读任务不存在");
            ReadingData.Exam exam = st.reading.exam(r.bookId);
            List<ReadingData.Attempt> taken = st.reading.attempts(r.id);
            if (exam == null || taken.isEmpty()) return fail(2, "还没有评测记录");
            return ok(result(st, r, exam, taken.get(taken.size() - 1)));
        });

        // The pages behind two H5 URLs of the configuration: the book page with its claim button, and the
        // notes of one book.
        s.openRoute("/h5/h5_page_book_detail_url.html", req -> bookPage(s, req));
        s.openRoute("/h5/h5_page_reading_audonote_list_url.html", req -> notePage(s, req));
    }

    /** Voice notes recorded for a reading (bean ReadTaskResponse.TaskBean.audioNoteCount). */
    static int audioNotes(Store st, Store.Reading r) {
        return st.reading == null ? 0 : st.reading.audioNotes(r.id);
    }

    // ------------------------------------------------------------------ tasks

    private static Map<String, Object> taskList(BackendServer s, Store.Child c, String type, String status, int pageNo, int pageSize) {
        Store st = s.store;
        LocalDate today = LocalDate.now();
        List<Store.Reading> list = new ArrayList<>();
        for (Store.Reading r : st.readings) {
            if (r.childId != c.id) continue;
            Store.Task t = st.task(r.taskId);
            if (t != null && LocalDate.parse(t.startDate).isAfter(today)) continue;
            // type 2: only the books the family chose itself.
            if ("2".equals(type) && t != null) continue;
            boolean done = HomeApi.finished(st, r);
            // status 6: not finished; 4: finished; anything else: all.
            if ("6".equals(status) && done || "4".equals(status) && !done) continue;
            list.add(r);
        }
        // Teacher tasks first, the closest deadline first, then the family's own books, the newest first.
        list.sort((a, b) -> {
            Store.Task ta = st.task(a.taskId), tb = st.task(b.taskId);
            if ((ta == null) != (tb == null)) return ta == null ? 1 : -1;
            if (ta != null) return ta.endDate.compareTo(tb.endDate);
            return b.createDate.compareTo(a.createDate) != 0 ? b.createDate.compareTo(a.createDate) : b.id - a.id;
        });
        List<Map<String, Object>> records = new ArrayList<>();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < Math.min(list.size(), from + pageSize); i++) records.add(HomeApi.taskBean(s, list.get(i)));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("records", records);
        d.put("total", list.size());
        return d;
    }

    /** The reading named by the parameter, when it is of the child named by student_id, a child of the caller. */
    private static Store.Reading ownReading(BackendServer s, BackendServer.Request req, String param) {
        Store.Child c = ChildApi.ownChild(s.store, req.account, req.param("student_id"));
        if (c == null) return null;
        try {
            Store.Reading r = ReadingData.reading(s.store, Integer.parseInt(req.param(param).trim()));
            return r != null && r.childId == c.id ? r : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The child has now read up to the given page (at most the book's pages): a log of today adds the pages
     * beyond those read so far, with the notes written and ability scores, if any.
     */
    private static void readTo(Store st, Store.Reading r, int page, int notes, int[] scores) {
        Store.Book b = st.book(r.bookId);
        int more = Math.max(0, Math.min(page, b.pageCount) - st.pagesRead(r.childId, r.bookId));
        if (more == 0 && notes == 0 && scores == null) return;
        Store.ReadLog l = new Store.ReadLog();
        l.childId = r.childId;
        l.bookId = r.bookId;
        l.date = LocalDate.now().toString();
        l.pages = more;
        l.notes = notes;
        l.scores = scores;
        st.readLogs.add(l);
    }

    /** A note's page: 1..pages of the book; none given = the page reached so far. -1 when out of range. */
    private static int page(Store st, Store.Reading r, String value) {
        Store.Book b = st.book(r.bookId);
        if (value.trim().isEmpty()) return Math.max(1, st.pagesRead(r.childId, r.bookId));
        try {
            int page = Integer.parseInt(value.trim());
            return page >= 1 && page <= b.pageCount ? page : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static ReadingData.Note note(Store st, Store.Reading r, int page, String kind) {
        ReadingData.Note n = new ReadingData.Note();
        n.id = st.reading.nextNoteId();
        n.readingId = r.id;
        n.childId = r.childId;
        n.bookId = r.bookId;
        n.page = page;
        n.date = LocalDate.now().toString();
        n.kind = kind;
        st.reading.notes.add(n);
        readTo(st, r, page, 1, null);
        return n;
    }

    // ------------------------------------------------------------------ tests

    /** The book's test, for a reading of a teacher task with a test. */
    private static ReadingData.Exam exam(Store st, Store.Reading r) {
        Store.Task t = st.task(r.taskId);
        return t == null || !t.hasExam ? null : st.reading.exam(r.bookId);
    }

    /** Bean DoTestInfoResponse.Data. */
    private static Map<String, Object> testInfo(Store st, Store.Reading r, ReadingData.Exam exam, int taken) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ReadingData.Question q : exam.questions) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", q.id);
            m.put("examTitle", q.title);
            m.put("typeDsid", q.typeDsid);
            List<Map<String, Object>> options = new ArrayList<>();
            for (int i = 0; i < q.options.size(); i++) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("content", q.options.get(i));
                o.put("seqNum", i + 1);
                options.add(o);
            }
            m.put("examOptions", options);
            list.add(m);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("bookName", st.book(r.bookId).name);
        info.put("teacherName", st.task(r.taskId).teacherName);
        info.put("examType", exam.examType);
        info.put("testTime", exam.testTime);
        info.put("examList", list);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("taskId", r.taskId);
        d.put("taskAnswerCount", taken);
        d.put("examListInfo", info);
        return d;
    }

    /** The submitted data: a JSON array of {id, typeDsid, content}; question id -> content, or null. */
    private static Map<String, String> answers(String data) {
        Map<String, String> answers = new LinkedHashMap<>();
        try {
            JsonElement e = new JsonParser().parse(data);
            if (!e.isJsonArray()) return null;
            for (JsonElement item : (JsonArray) e) {
                JsonObject o = item.getAsJsonObject();
                JsonElement content = o.get("content");
                answers.put(o.get("id").getAsString(), content == null || content.isJsonNull() ? "" : content.getAsString().trim());
            }
        } catch (RuntimeException ex) {
            return null;
        }
        return answers;
    }

    /** Whether an answer is right: the same option(s), or, for a free answer, one of the key words in it. */
    private static boolean right(ReadingData.Question q, String answer) {
        if (q.typeDsid == 1) {
            for (String k : q.keywords) if (answer.contains(k)) return true;
            return false;
        }
        return q.answer.replace(" ", "").equals(answer.replace(" ", ""));
    }

    private static Object submit(Store st, Store.Child c, Store.Reading r, ReadingData.Exam exam, Map<String, String> answers) {
        int taken = st.reading.attempts(r.id).size();
        int change = 0;
        if (taken >= FREE_TESTS) {
            if (c.score < TEST_COST) return fail(101, "积分不足，不能评测，快去赚积分吧");
            change -= TEST_COST;
        }
        int score = 0, total = 0;
        int[] got = new int[5], of = new int[5];
        for (ReadingData.Question q : exam.questions) {
            total += q.points;
            int i = Math.max(1, Math.min(5, q.ability)) - 1;
            of[i] += q.points;
            if (right(q, answers.get(String.valueOf(q.id)))) {
                score += q.points;
                got[i] += q.points;
            }
        }
        score = total == 0 ? 0 : Math.round(score * 100f / total);
        boolean passed = score >= PASS_SCORE;
        if (passed && !r.examPassed) change += PASS_REWARD;
        if (change != 0) st.points.change(c, change, "阅读测评");

        ReadingData.Attempt a = new ReadingData.Attempt();
        a.id = st.reading.nextAttemptId();
        a.readingId = r.id;
        a.childId = c.id;
        a.score = score;
        a.time = LocalDateTime.now();
        for (ReadingData.Question q : exam.questions) a.answers.put(String.valueOf(q.id), answers.get(String.valueOf(q.id)));
        st.reading.attempts.add(a);
        r.examScore = Math.max(r.examScore, score);
        r.examPassed |= passed;

        // The test's ability values join the child's reading data of today.
        int[] abilities = new int[5];
        for (int i = 0; i < 5; i++) abilities[i] = of[i] == 0 ? score : Math.round(got[i] * 100f / of[i]);
        readTo(st, r, 0, 0, abilities);

        List<Map<String, Object>> changes = new ArrayList<>();
        Map<String, Object> points = new LinkedHashMap<>();
        points.put("name", "阅读积分");
        points.put("score", (change >= 0 ? "+" : "") + change + "分");
        changes.add(points);
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("name", "评测次数");
        count.put("score", "第" + (taken + 1) + "次");
        changes.add(count);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("msg", passed ? "哇~" + score + "分！真棒！是个阅读小达人啊。" : score + "分，再读一读，下次一定行！");
        d.put("resultScore", score);
        d.put("scoreChange", changes);
        return ok(d);
    }

    /** Bean TestMessageInfoBean.DataBean: the test's questions with the right answers and what was answered. */
    private static Map<String, Object> result(Store st, Store.Reading r, ReadingData.Exam exam, ReadingData.Attempt a) {
        int[] got = new int[5], of = new int[5];
        List<Map<String, Object>> list = new ArrayList<>();
        for (ReadingData.Question q : exam.questions) {
            String answer = a.answers.getOrDefault(String.valueOf(q.id), "");
            int i = Math.max(1, Math.min(5, q.ability)) - 1;
            of[i] += q.points;
            if (right(q, answer)) got[i] += q.points;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", q.id);
            m.put("bookId", r.bookId);
            m.put("examId", q.id);
            m.put("content", q.title);
            m.put("typeName", String.valueOf(q.typeDsid));
            m.put("testTypeName", String.valueOf(q.ability));
            m.put("bookName", st.book(r.bookId).name);
            m.put("hasShowExamAnswer", "Y");
            m.put("correctAnswer", q.answer);
            // A free answer's model answer stands in the first option, as the result screen shows it.
            List<String> options = q.typeDsid == 1 ? java.util.Collections.singletonList(q.reference) : q.options;
            String[] keys = {"optionA", "optionB", "optionC", "optionD", "optionE", "optionF", "optionG"};
            for (int k = 0; k < keys.length; k++) m.put(keys[k], k < options.size() ? options.get(k) : "");
            m.put("studentAnswer", answer);
            list.add(m);
        }
        int[] v = new int[5];
        for (int i = 0; i < 5; i++) v[i] = of[i] == 0 ? a.score : Math.round(got[i] * 100f / of[i]);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", a.id);
        d.put("time", a.time.toString().replace('T', ' '));
        d.put("task_id", r.taskId);
        d.put("student_id", r.childId);
        d.put("examType", exam.examType);
        d.put("cognitive_value", v[0]);
        d.put("understanding_value", v[1]);
        d.put("analysis_value", v[2]);
        d.put("application_value", v[3]);
        d.put("evaluation_creativity_value", v[4]);
        d.put("create_date", a.time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        d.put("bookName", st.book(r.bookId).name);
        d.put("taskScore", a.score);
        d.put("examList", list);
        return d;
    }

    // ------------------------------------------------------------------ pages

    private static BackendServer.Raw bookPage(BackendServer s, BackendServer.Request req) {
        Store st = s.store;
        Store.Book b = st.book(req.intParam("book_id", 0));
        StringBuilder html = head(b == null ? "图书详情" : b.name);
        if (b == null) {
            html.append("<p>没有这本书</p>");
        } else {
            html.append("<img src=\"").append(s.origin()).append(Store.coverPath(b)).append("\" width=\"120\">")
                    .append("<p>作者：").append(esc(b.author)).append("</p><p>出版社：").append(esc(b.publisher))
                    .append("</p><p>").append(b.pageCount).append("页，").append(b.words).append("字</p>");
            Store.Child c = st.childByStudentNo(req.param("child_no").trim());
            if (c != null) {
                boolean reading = false;
                for (Store.Reading r : st.readings) reading |= r.childId == c.id && r.bookId == b.id;
                if (reading) {
                    html.append("<p>").append(esc(c.fullName)).append("正在读这本书</p>");
                } else {
                    // The page's script loads this when the button is pressed.
                    String claim = s.origin() + BackendServer.BASE_PATH + "/p/reading/do_add_reading.json?child_no="
                            + c.studentNo + "&book_id=" + b.id;
                    html.append("<button data-load=\"").append(esc(claim)).append("\" onclick=\"fetch(this.dataset.load)"
                            + ".then(function(){location.reload()})\">领取这本书</button>");
                }
            }
            html.append("<h2>同年级好书</h2><ul>");
            for (Store.Book other : st.books) {
                if (other.id == b.id || other.gradeDsid != b.gradeDsid) continue;
                html.append("<li><a href=\"").append(s.origin()).append("/h5/h5_page_book_detail_url.html?child_no=")
                        .append(esc(req.param("child_no").trim())).append("&amp;book_id=").append(other.id).append("\">")
                        .append(esc(other.name)).append("</a></li>");
            }
            html.append("</ul>");
        }
        return page(html);
    }

    private static BackendServer.Raw notePage(BackendServer s, BackendServer.Request req) {
        Store st = s.store;
        long childId;
        int bookId;
        try {
            childId = Long.parseLong(req.param("student_id").trim());
            bookId = Integer.parseInt(req.param("book_id").trim());
        } catch (NumberFormatException e) {
            return page(head("笔记列表").append("<p>参数缺失</p>"));
        }
        Store.Book b = st.book(bookId);
        StringBuilder html = head(b == null ? "笔记列表" : b.name + " 的笔记");
        List<ReadingData.Note> notes = st.reading.notes(childId, bookId);
        if (notes.isEmpty()) html.append("<p>还没有笔记</p>");
        html.append("<ul>");
        for (int i = notes.size() - 1; i >= 0; i--) {
            ReadingData.Note n = notes.get(i);
            html.append("<li class=\"note\">").append(n.date).append(" 第").append(n.page).append("页 ");
            if ("audio".equals(n.kind)) {
                html.append("语音笔记 ").append(n.audioSeconds).append("秒 <audio controls src=\"")
                        .append(s.origin()).append(n.audioPath).append("\"></audio>");
            } else {
                html.append(esc(n.content));
            }
            html.append("</li>");
        }
        html.append("</ul>");
        return page(html);
    }

    /** The start of a plain HTML page with its title as heading (also the clock-in pages'). */
    static StringBuilder head(String title) {
        return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1>");
    }

    static BackendServer.Raw page(StringBuilder html) {
        html.append("</body></html>");
        return new BackendServer.Raw("text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
