package com.tortelin;

import com.tortelin.ui.BookDetailWebActivity;

import org.junit.Test;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The reading tab, its open tasks and the books it guesses the child likes. */
public class ReadTabTest extends AppTestBase {

    private String text(String id) {
        return ((android.widget.TextView) host.find(id)).getText().toString();
    }

    @Test
    public void theReadingTabShowsOpenTasksAndGuessedBooksAndOpensThem() {
        LibraryTest.logInToReadingTab(host);
        assertEquals("夏洛的网", text("tv_name1"));
        assertEquals("稻草人", text("tv_name2"));
        assertTrue(host.find("tv_no_book_03").isShown());

        host.click("iv_read_task_01");
        assertTrue(host.screenText().contains("赵老师希望你在"));
        host.back();

        // Books of the child's grade it has not started, the recommended first.
        host.click("iv_guess_like_01");
        assertTrue(host.current() instanceof BookDetailWebActivity);
        assertTrue(LibraryTest.openedBookUrl(host).endsWith("book_id=5004"));
    }

    @Test
    public void aFinishedTaskLeavesTheTabAndAnEmptySlotGivesTheHint() {
        LibraryTest.logInToReadingTab(host);
        host.click("iv_read_task_03");
        assertEquals("老师要求读的书会显示在这里哦！", host.lastToast());

        // The child reads the rest of 稻草人 (a task without a test): shown again, the tab drops it.
        Store st = BackendServer.get().store;
        Store.ReadLog log = new Store.ReadLog();
        log.childId = 2001;
        log.bookId = 5005;
        log.date = java.time.LocalDate.now().toString();
        log.pages = 150;
        st.readLogs.add(log);
        host.click("tv_main_item1");
        host.click("tv_main_item2");
        assertEquals("夏洛的网", text("tv_name1"));
        assertTrue(host.find("tv_no_book_02").isShown());
    }
}
