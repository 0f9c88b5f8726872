/*
 * Opens the web page that lists one reading session's notes for a student and a book, reusing
 * BaseWebActivity with swipe-back and pull-to-refresh turned off. The three ids are appended as
 * query parameters to a base URL taken from WebUrlManager's loaded data.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.tortelin.R;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

public class NoteListWebActivity extends BaseWebActivity{


    public static void startMe(@NonNull Activity activity, @NonNull String studentId,@NonNull String bookId,@NonNull String readId) {
        // If any of the three ids is empty, only a toast is shown and no page opens.
        if (StringUtils.isEmpty(studentId)||StringUtils.isEmpty(bookId)||StringUtils.isEmpty(readId)) {
            To.s("抱歉，参数缺失，无法打开网页");
            return;
        }
        StartParams startParams = new StartParams(activity)
                .setTo(NoteListWebActivity.class)
                .title("笔记列表")
                .swipeBackEnable(false)
                .url(WebUrlManager.get().getData().h5_page_reading_audonote_list_url
                        +"student_id="+studentId+"&book_id="+bookId+"&read_id="+readId);
        BaseWebActivity.startMe(startParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.noTranslucentStatus();
        titleView.container.setBackgroundColor(ResourceUtils.getColor(R.color.bg_clock));
        // Pull-to-refresh is disabled so swipe gestures reach the web page.
        setSwipeRefreshEnable(false);
    }
}
