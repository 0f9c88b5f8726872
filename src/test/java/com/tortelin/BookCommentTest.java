package com.tortelin;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A book's comments, reached from the book page's jump, read and added. */
public class BookCommentTest extends AppTestBase {

    /** Opens 三年级 × 儿童文学 in the library, then the book page of the row, then its comments. */
    private void openComments(int row, String bookId) {
        LibraryTest.logInToReadingTab(host);
        host.click("btn_grade_book");
        host.page("vp_grade_library", 28);
        host.item("rv_grade_library", row);
        host.js("Native_jumpInterface", "{\"pageName\":\"commentList\",\"parameter\":{\"id\":\"" + bookId + "\"}}");
    }

    @Test
    public void commentsShowNewestFirstAndAnAddedOneJoinsThem() {
        openComments(1, "5002");
        assertTrue(host.screenText().contains("评论(1)"));

        host.type("edt_comment", "孩子读完自己画了一张夏洛的网");
        host.click("btn_comment");
        assertEquals("评论成功", host.lastToast());
        assertTrue(host.screenText().contains("评论(2)"));
        assertEquals(Arrays.asList("王丽", "刘洋爸爸"), LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_name"));
        assertEquals("孩子读完自己画了一张夏洛的网", LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_comment").get(0));
    }

    @Test
    public void anEmptyCommentIsNotSentAndABookWithoutCommentsSaysSo() {
        openComments(2, "5004");
        assertTrue(host.screenText().contains("该书暂无评论，快来抢沙发吧~"));
        host.click("btn_comment");
        assertEquals("请先写上您的想法吧", host.lastToast());

        // Spaces alone count as empty too, and nothing is added.
        host.type("edt_comment", "   ");
        host.click("btn_comment");
        assertEquals("请先写上您的想法吧", host.lastToast());
        assertTrue(host.screenText().contains("该书暂无评论，快来抢沙发吧~"));
    }
}
