/*
 * Drives the reading tab's book screens as a logged-in parent: the graded library's pager and
 * tabs, book search with its empty, no-match and history cases, the older grade list reached from
 * a web page, and the book page with its claim link. The static helpers are shared with other
 * tests; MessageTest uses rowTexts and fragmentOf. Each test logs in, moves through screens with
 * host clicks, reads list rows with rowTexts and checks the book id at the end of the URL the book
 * page was opened with.
 */
package com.tortelin;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tortelin.parent.ui.grade_library.GradedLibraryActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.fragment.BookSearchFragment;
import com.tortelin.ui.fragment.GradeBookListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Graded library, book search, the older grade book list, the book page. */
public class LibraryTest extends AppTestBase {

    /** Logs the seeded parent in and opens the reading tab. */
    static void logInToReadingTab(AppHost host) {
        // Logs in with this seeded account; the same number appears in MessageTest's login.
        logIn(host, "13800138000");
        host.click("tv_main_item2");
    }

    /** The text of view nameId in every row of the list, scrolling each row into view as a user would. */
    static List<String> rowTexts(AppHost host, String listId, String nameId) {
        // The cast assumes the view with this id is a RecyclerView and fails with
        // ClassCastException otherwise.
        RecyclerView rv = (RecyclerView) host.find(listId);
        // Resolves the id name at run time. An unknown name gives 0, so findViewById finds nothing
        // and that row is skipped rather than failing.
        int nameRes = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(nameId, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<String> names = new ArrayList<>();
        // The loop counts the adapter's items, not the children on screen, so rows laid out off
        // screen are still visited.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolls to the row and waits 100 ms so the list can lay it out and bind it before
            // the holder is looked up.
            rv.scrollToPosition(i);
            host.waitMs(100);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // A row that is still unbound (null holder) or has no such view is left out, so the
            // result can be shorter than the item count; comparing against a full expected list
            // catches that.
            TextView name = h == null ? null : (TextView) h.itemView.findViewById(nameRes);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** The fragment a one-fragment screen shows. */
    static Fragment fragmentOf(AppHost host) {
        assertTrue(host.current() instanceof OneFragmentActivity);
        // getFragments lists the fragments currently added, and the first one is taken as the
        // screen's content.
        List<Fragment> shown = ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments();
        // Returns null when nothing is added; callers using instanceof then fail instead of
        // throwing.
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** The URL the book page was opened with (it ends with the book's id). */
    static String openedBookUrl(AppHost host) {
        assertTrue(host.current() instanceof BookDetailWebActivity);
        // Reads the URL from the Intent that started the current activity, not from the web view,
        // so it holds whatever the caller passed.
        return host.current().getIntent().getStringExtra(BaseWebActivity.EXTRA_URL);
    }

    @Test
    public void gradedLibraryShowsAGradeAndTypeAndOpensTheBookPage() {
        logInToReadingTab(host);
        host.click("btn_grade_book");
        assertTrue(host.current() instanceof GradedLibraryActivity);

        // 二年级 × 儿童文学: page 2 × 9 + 1; the tab rows follow the pager.
        host.page("vp_grade_library", 19);
        // Pager index 19 splits as 19 / 9 = 2 for the grade tab and 19 % 9 = 1 for the type tab.
        assertEquals(2, ((TabLayout) host.find("tl_order")).getSelectedTabPosition());
        assertEquals(1, ((TabLayout) host.find("tl_graded_library_type")).getSelectedTabPosition());
        assertEquals(Arrays.asList("没头脑和不高兴", "小猪唏哩呼噜"), rowTexts(host, "rv_grade_library", "tv_book_name"));

        // A book of the library's own (not one of the children's tasks) has its page, and can be claimed there.
        host.item("rv_grade_library", 1);
        // Row 1 is the second book listed, and its id is the last query parameter of the URL.
        assertTrue(openedBookUrl(host).endsWith("book_id=5106"));
        // The page text is passed as the failure message so a failed match prints what the page
        // showed.
        assertTrue(host.pageText(), host.pageText().contains("作者：孙幼军"));
        host.link("领取这本书");
        assertNotNull(ReadingTaskTest.reading(2001, 5106));
    }

    @Test
    public void searchFindsBooksByNameAndOpensOne() {
        logInToReadingTab(host);
        host.click("btn_grade_book");
        host.click("iv_search");
        assertTrue(fragmentOf(host) instanceof BookSearchFragment);

        host.type("et_search", "王子");
        host.click("btn_search");
        assertEquals(Arrays.asList("小王子"), rowTexts(host, "rcv_base_list_fragment", "tv_name"));
        host.item("rcv_base_list_fragment", 0);
        assertTrue(openedBookUrl(host).endsWith("book_id=5001"));
    }

    @Test
    public void anEmptySearchIsRefusedNoMatchSaysSoAndSearchesAreRemembered() {
        logInToReadingTab(host);
        host.click("btn_grade_book");
        host.click("iv_search");
        // Search is tapped with the field still empty.
        host.click("btn_search");
        assertEquals("请输入搜索关键字", host.lastToast());

        host.type("et_search", "哈利波特");
        host.click("btn_search");
        // A search with no match shows the empty-result text in place of rows.
        assertTrue(host.screenText().contains("抱歉，没有找到相关的图书~"));
        host.type("et_search", "西游");
        host.click("btn_search");
        assertEquals(Arrays.asList("西游记（少儿版）"), rowTexts(host, "rcv_base_list_fragment", "tv_name"));

        // The next search screen lists the searches, the latest first.
        host.back();
        host.click("iv_search");
        String screen = host.screenText();
        // Each term is matched with its trailing newline so that, for example, 西游 does not match
        // inside a longer book title. If 哈利波特 is missing, its index is -1 and the ordering check
        // fails.
        assertTrue(screen, screen.indexOf("西游\n") >= 0 && screen.indexOf("西游\n") < screen.indexOf("哈利波特\n"));
    }

    @Test
    public void theOlderGradeBookListFromAWebJumpFiltersByGrade() {
        logInToReadingTab(host);
        host.click("btn_book_recommend");
        // Calls the page's native handler with the JSON a web page would send, asking for the
        // grade book screen.
        host.js("Native_jumpInterface", "{\"pageName\":\"gradeBook\"}");
        assertTrue(fragmentOf(host) instanceof GradeBookListFragment);
        // The unfiltered list is only checked by its first row.
        assertEquals("小王子", rowTexts(host, "rcv_base_list_fragment", "tv_name").get(0));

        // Picking the first grade narrows the list to two books.
        host.click("tv_grade_1");
        assertEquals(Arrays.asList("猜猜我有多爱你", "三字经（注音版）"), rowTexts(host, "rcv_base_list_fragment", "tv_name"));
        host.item("rcv_base_list_fragment", 1);
        // Row 1 of the filtered list is the second book shown.
        assertTrue(openedBookUrl(host).endsWith("book_id=5103"));
    }
}
