/*
 * Covers a child's reading tasks: the two task lists, claiming a book from its web page, tests
 * with their results and retakes, and voice and text notes that move the page reached. Tests log
 * in the seeded parent through logIn(second), which can switch to the second child, then drive
 * screens through the host. Outcomes are read from the BackendServer store: reading(childId,
 * bookId) finds a child's reading of a book, and pagesRead, score and the attempts and notes hold
 * the rest. get fetches a URL's body directly, so the note list page can be checked as text.
 */
package com.tortelin;

import android.widget.TextView;

import com.tortelin.framework.view.jbwebview.WVJBWebView;
import com.tortelin.parent.ui.read_task.ReadTaskActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.DoTestingActivity;
import com.tortelin.ui.NoteListWebActivity;
import com.tortelin.ui.ReadTaskListActivity;
import com.tortelin.ui.ReadWriteCharNoteActivity;
import com.tortelin.ui.RecordVoiceNoteActivity;
import com.tortelin.ui.TestResultDetailActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.BackendServer;
import server.ReadingData;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reading tasks, their tests and results, voice and text notes, claiming a book. */
public class ReadingTaskTest extends AppTestBase {

    /**
     * Goes through BackendServer.get() each time, so the store is read as it stands after the
     * app's requests.
     */
    private static Store store() {
        return BackendServer.get().store;
    }

    /**
     * A linear scan that returns the first reading matching both ids, or null when there is none,
     * which is what the delete test asserts.
     */
    static Store.Reading reading(long childId, int bookId) {
        for (Store.Reading r : store().readings) if (r.childId == childId && r.bookId == bookId) return r;
        return null;
    }

    /** Logs in with the seeded parent; with second, switches to the second child (王小红). */
    private void logIn(boolean second) {
        logIn(host, "13800138000");
        // Through the drawer: the child's face, then the switch-child row, then the second child's
        // avatar.
        if (second) host.click("riv_child_face").click("cl_switch_child").click("riv_child_2");
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private static String get(String url) throws Exception {
        // The try-with-resources closes the stream even when a read throws.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies 4096 bytes at a time and stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // The whole body is decoded as UTF-8 so the Chinese note text can be matched.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Answers 夏洛的网's test: right, or wrong but for the true/false question. */
    private void answerCharlotte(boolean right) {
        // The first question takes option 1 when right and 0 when wrong; the checks question gets
        // boxes 0 and 1, plus 2 only when right.
        host.item("rg_do_testing_question_options@0", right ? 1 : 0)
                .item("ll_do_testing_question_checks", 0).item("ll_do_testing_question_checks", 1);
        if (right) host.item("ll_do_testing_question_checks", 2);
        host.item("rg_do_testing_question_options@1", 0)
                .type("et_do_testing_question_answer", right ? "因为夏洛把威尔伯当作朋友" : "不知道");
    }

    @Test
    public void theTaskListsShowTheChildsUnfinishedAndFinishedReading() {
        logIn(false);
        host.click("iv_read_task_more");
        assertTrue(host.current() instanceof ReadTaskActivity);
        // Passing the screen text as the message prints what was shown if the count is wrong.
        assertTrue(host.screenText(), host.screenText().contains("未完成(2)"));
        assertTrue(host.screenText().contains("夏洛的网"));
        assertTrue(host.screenText().contains("稻草人"));
        // Page 1 of the pager is the finished list.
        host.page("vp_read_task", 1);
        assertTrue(host.screenText(), host.screenText().contains("已完成(2)"));
        assertTrue(host.screenText().contains("小王子"));
        assertTrue(host.screenText().contains("窗边的小豆豆"));
    }

    @Test
    public void aBookClaimedOnItsPageJoinsTheOlderListAndCanBeDeletedThere() {
        logIn(false);
        // The older list is reached from a web page's jump; the book page is one.
        host.click("iv_read_task_more").item("rv_read_task", 0).click("tv_name");
        assertTrue(host.current() instanceof BookDetailWebActivity);
        host.js("Native_jumpInterface", "{\"pageName\":\"readTask\"}");
        assertTrue(host.current() instanceof ReadTaskListActivity);
        assertEquals("未完成(2)", text("btn_unfinish"));

        // From the task's book page, the link to 草房子 (book 5004) and then its claim link.
        host.item("rcv_base_list_fragment", 0).click("tv_name").link("草房子").link("领取这本书");
        assertTrue(host.current() instanceof BookDetailWebActivity);
        Store.Reading claimed = reading(2001, 5004);
        // A task id of 0 means the claim is the family's own reading, not tied to a teacher's
        // task.
        assertEquals(0, claimed.taskId);

        // ACTION_NEW_TASK has the unfinished list reload when it shows again.
        host.back();
        assertTrue(host.current() instanceof ReadTaskListActivity);
        // The claimed book raises the unfinished count from 2 to 3.
        assertEquals("未完成(3)", text("btn_unfinish"));

        // The family's own book, not yet begun, may be deleted.
        host.item("rcv_base_list_fragment", 2);
        assertEquals("草房子", text("tv_name"));
        host.click("btn_delete").click("tv_define");
        assertEquals("删除阅读任务成功", host.lastToast());
        // The reading row is gone from the store, and the count is back to 2.
        assertNull(reading(2001, 5004));
        assertEquals("未完成(2)", text("btn_unfinish"));
    }

    @Test
    public void passingATestFinishesTheTaskAndEarnsPoints() {
        // The second child, 王小红 (id 2002), whose first task is 夏洛的网 (book 5002).
        logIn(true);
        host.click("iv_read_task_more").item("rv_read_task", 0).click("btn_right");
        assertTrue(host.current() instanceof DoTestingActivity);
        answerCharlotte(true);
        host.click("btn_do_testing_submit");
        assertTrue(host.screenText(), host.screenText().contains("100分"));
        Store.Reading r = reading(2002, 5002);
        assertTrue(r.examPassed);
        assertEquals(100, r.examScore);
        // 85 points before the test, plus 10 for passing it.
        assertEquals(85 + 10, store().child(2002).score);

        host.click("btn_back");
        assertTrue(host.current() instanceof ReadTaskActivity);
    }

    @Test
    public void aFailedTestOffersARetakeWhichNeedsPointsAfterTwo() {
        logIn(true);
        host.click("iv_read_task_more").item("rv_read_task", 0).click("btn_right");
        answerCharlotte(false);
        host.click("btn_do_testing_submit");
        // The wrong answers score 25, so the reading stays unpassed.
        assertTrue(host.screenText(), host.screenText().contains("25"));
        assertFalse(reading(2002, 5002).examPassed);

        // A second try was taken too and the child has spent its points: the retake is refused.
        ReadingData.Attempt second = new ReadingData.Attempt();
        // The extra attempt is linked to the reading only through its id.
        second.readingId = reading(2002, 5002).id;
        store().reading.attempts.add(second);
        store().child(2002).score = 5;
        // Asks for a retake, which the app refuses because 5 points are too few.
        host.click("btn_submit");
        assertTrue(host.screenText(), host.screenText().contains("积分不足"));
        host.click("tv_define");
        assertTrue(host.current() instanceof ReadTaskActivity);
    }

    @Test
    public void aTestsResultShowsTheScoreAndWhatWasAnswered() {
        logIn(false);
        // Row 0 of the finished list is 小王子, whose result page is opened by btn_right.
        host.click("iv_read_task_more").page("vp_read_task", 1).item("rv_read_task", 0).click("btn_right");
        assertTrue(host.current() instanceof TestResultDetailActivity);
        assertEquals("92分", text("tv_test_message_goal"));
        assertTrue(host.screenText(), host.screenText().contains("小王子来自哪里"));
        assertEquals("我的回答：要用心去看才能看见重要的东西", text("tv_item_do_test_message_wd_choice"));
    }

    @Test
    public void notesOnAPageMoveTheReadingOnAndShowInTheNoteList() throws Exception {
        logIn(false);
        host.click("v_note").click("riv_book_2_cover");
        assertTrue(host.current() instanceof RecordVoiceNoteActivity);
        // The page reached: 170 of 184.
        host.item("popupwind_wv_h", 169).click("tv_define");
        // Row 169 of the page wheel is page 170, because the wheel starts at page 1.
        assertEquals("第170页", text("tv_text_page"));
        // The first tap asks for the microphone; then a tap starts the take and the next ends it.
        host.click("btn_record").click("btn_record").waitMs(5000).click("btn_record").click("btn_submit");
        assertTrue(host.screenText(), host.screenText().contains("保存成功啦"));
        host.click("tv_cancel");
        // Saving the voice note sets the reading's page reached to 170.
        assertEquals(170, store().pagesRead(2001, 5002));
        assertEquals(1, store().reading.audioNotes(9001));

        // A text note must have ten characters; a shorter one is not sent.
        host.click("iv_to_write_char_note");
        assertTrue(host.current() instanceof ReadWriteCharNoteActivity);
        // 很好看 is three characters, under the ten required, so the app refuses it with a toast.
        host.type("et_write_char_note", "很好看").click("tv_title_right");
        assertEquals("请最少输入10个字哦", host.lastToast());
        // The longer note is sent, and tv_cancel closes the dialog that comes after saving.
        host.type("et_write_char_note", "夏洛用蜘蛛网上的字救了威尔伯的命").click("tv_title_right").click("tv_cancel");
        assertTrue(host.current() instanceof RecordVoiceNoteActivity);

        host.click("iv_title_right");
        assertTrue(host.current() instanceof NoteListWebActivity);
        WVJBWebView web = (WVJBWebView) host.current().findViewById(R.id.webview);
        // Reads the note page over HTTP from the URL the web view was given, so its text can be
        // checked without rendering it.
        String page = get(web.getUrl());
        // 5秒 matches the 5000 ms wait between starting and ending the take.
        assertTrue(page, page.contains("第170页 语音笔记 5秒"));
        assertTrue(page, page.contains("夏洛用蜘蛛网上的字救了威尔伯的命"));

        // Another book, picked from the child's tasks.
        host.back().click("rl_book_info").item("rcv_base_list_fragment", 2);
        assertTrue(host.current() instanceof RecordVoiceNoteActivity);
        assertEquals("稻草人", text("tv_book_name"));
    }

    @Test
    public void aReadingCloseToItsEndIsReportedReadWhenItsTestStarts() {
        logIn(false);
        host.click("v_note").click("riv_book_2_cover").item("popupwind_wv_h", 169).click("tv_define")
                .click("btn_record").click("btn_record").waitMs(5000).click("btn_record").click("btn_submit").click("tv_cancel").back().back();
        // 170 of 184 pages shows as 93%, enough for the test, which reports the book read.
        host.click("iv_read_task_more").item("rv_read_task", 0);
        assertEquals("开始评测", text("btn_right"));
        host.click("btn_right");
        assertTrue(host.current() instanceof DoTestingActivity);
        // Starting the test sets the pages read to the whole book, 184.
        assertEquals(184, store().pagesRead(2001, 5002));
    }
}
