/*
 * Opens the feedback page from the Me tab, then favourites and the reading-interest survey from
 * the drawer. Each page is checked through assertPage against the activity class, the title and
 * the URL WebUrlManager holds.
 */
package com.tortelin;

import android.widget.TextView;

import com.tortelin.framework.view.jbwebview.WVJBWebView;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.ReadInterestWebActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback from the Me tab and the drawer's web pages: favourites and the reading-interest survey. */
public class WebPagesTest extends AppTestBase {

    /**
     * Asserts the exact class, not a subtype, so ReadInterestWebActivity and BaseWebActivity are
     * told apart; the URL must match exactly, query included.
     */
    private void assertPage(Class<?> screen, String title, String url) {
        assertEquals(screen, host.current().getClass());
        assertEquals(title, ((TextView) host.find("tv_title")).getText().toString());
        assertEquals(url, ((WVJBWebView) host.find("webview")).getUrl());
    }

    @Test
    public void feedbackOpensTheSuggestionPageOfTheSelectedChild() {
        ProfileTest.openMeTab(host);
        host.click("tv_feed_back");
        String url = WebUrlManager.get().getData().h5_page_mine_suggest_url;
        // The configured URL carries the selected child's number as child_no, so the page opens
        // for that child.
        assertTrue(url, url.endsWith("/h5/h5_page_mine_suggest_url.html?child_no=3010101"));
        assertPage(BaseWebActivity.class, "意见反馈", url);
    }

    @Test
    public void theDrawerOpensFavouritesAndTheReadingInterestSurvey() {
        ProfileTest.openMeTab(host);
        host.click("tv_main_item1").click("riv_child_face");
        host.click("tv_collection");
        assertPage(BaseWebActivity.class, "我的收藏", WebUrlManager.get().getData().h5_page_user_fav_url);
        host.back();
        host.click("tv_child_interest");
        assertPage(ReadInterestWebActivity.class, "我的兴趣爱好", WebUrlManager.get().getData().reading_interest_url);
    }
}
