/*
 * Web page that shows one book's detail page. `startMe` builds the page URL from the configured
 * base and the book id, then launches through `BaseWebActivity` with the title bar hidden. While
 * the page is shown, swipe-to-close is turned off whenever the web view has history. A claim
 * request seen in the page's loaded resources triggers a local broadcast.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

public class BookDetailWebActivity extends BaseWebActivity {

    private int bookId;

    private static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";

    public static void startMe(@NonNull Activity activity, @NonNull int bookId) {
        // The id is appended as text, so for `bookId` 42 the URL is the configured string followed
        // by "42". With no configured URL, a toast is shown and nothing is launched.
        String url = WebUrlManager.get().getData().h5_page_book_detail_url;
        if (StringUtils.isEmpty(url)) {
            To.s(R.string.not_link_url);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_BOOK_ID, bookId);
        BaseWebActivity.startMe(new StartParams(activity)
                .setTo(BookDetailWebActivity.class)
                .url(url + bookId)
                .extraData(bundle)
                .titleBarInvisible(true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing.
        bookId = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onPageFinished(String url) {
        // Swiping would close the whole page; it is allowed only once the web view has no back
        // history.
        swipeBackFrameLayout.setEnabled(!webview.canGoBack());
    }

    @Override
    public void onLoadResource(String url) {
        // When the page loads the reading-claim endpoint, other screens are told through
        // `ACTION_NEW_TASK`.
        if (!StringUtils.isEmpty(url) && url.contains("do_add_reading.json")) {//领取书籍
            LocalBroadcastUtils.sendLocalBroadcase(new Intent("ACTION_NEW_TASK"));
        }
    }
}
