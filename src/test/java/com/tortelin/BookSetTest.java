package com.tortelin;

import com.tortelin.ui.BooksActivity;

import org.junit.Test;

import java.util.Arrays;

import server.BackendServer;
import server.LibraryData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A book set reached through a web page's jump, with collect and like. */
public class BookSetTest extends AppTestBase {

    /** Opens the set from the 好书推荐 page (opening that page first when on the reading tab). */
    private void openBookSet(String id) {
        if (!(host.current() instanceof com.tortelin.ui.BaseWebActivity)) host.click("btn_book_recommend");
        host.js("Native_jumpInterface", "{\"pageName\":\"booksDetail\",\"parameter\":{\"id\":\"" + id + "\"}}");
    }

    private LibraryData.Bag bag(int id) {
        for (LibraryData.Bag b : BackendServer.get().store.library.bags) if (b.id == id) return b;
        return null;
    }

    @Test
    public void aBookSetShowsItsBooksAndCollectAndLikeStayForTheChild() {
        LibraryTest.logInToReadingTab(host);
        openBookSet("1");
        assertTrue(host.current() instanceof BooksActivity);
        String screen = host.screenText();
        assertTrue(screen, screen.contains("三年级暑假必读书单") && screen.contains("赞 2") && screen.contains("收藏 1"));

        host.click("btn_collect");
        host.click("btn_praise");
        assertTrue(host.find("btn_collect").isSelected() && host.find("btn_praise").isSelected());

        // Opened again, the set shows what the child did.
        host.back();
        openBookSet("1");
        screen = host.screenText();
        assertTrue(screen, screen.contains("赞 3") && screen.contains("收藏 2"));
        assertTrue(host.find("btn_collect").isSelected() && host.find("btn_praise").isSelected());

        host.click("rl_container");
        assertTrue(LibraryTest.openedBookUrl(host).endsWith("book_id=5001"));
    }

    @Test
    public void collectThenUncollectAndWhatTheServerRefusesIsShown() {
        LibraryTest.logInToReadingTab(host);
        openBookSet("2");
        host.click("btn_collect");
        assertEquals(Arrays.asList(2001L), bag(2).collectedBy);
        host.click("btn_collect");
        assertTrue(bag(2).collectedBy.isEmpty());
        assertEquals("收藏", ((android.widget.TextView) host.find("btn_collect")).getText().toString());

        // Liked meanwhile on another phone: the server refuses a second like and the count stays.
        bag(2).praisedBy.add(2001L);
        host.click("btn_praise");
        assertEquals("已经点过赞了", host.lastToast());
        assertFalse(host.find("btn_praise").isSelected());

        // A set that is not there leaves the load-failed view.
        host.back();
        openBookSet("99");
        assertTrue(host.screenText().contains("网络开小差啦~"));
    }
}
