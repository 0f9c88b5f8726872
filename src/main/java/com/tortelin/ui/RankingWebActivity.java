/*
 * Opens RankingWebActivity with the title 排行榜 after tagging the address with a type query
 * parameter picked by an int constant. startMe rewrites the url and passes it, with the title, to
 * the base class's StartParams launcher. initState paints the status bar and onCreate restyles the
 * title bar, both with colorPrimary, so the two bars share one color.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;

/**
 * 排行榜
 */

public class RankingWebActivity extends BaseWebActivity {
    /**
     * Restricts startMe's type argument to the six constants below, so lint can flag any other int
     * passed there.
     */
    @IntDef({TYPE_DEFAULT, TYPE_NOTE, TYPE_BOOK, TYPE_WORD, TYPE_SCORE, TYPE_GIFT})
    public @interface TYPE {
    }

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NOTE = 1;
    public static final int TYPE_BOOK = 2;
    public static final int TYPE_WORD = 3;
    public static final int TYPE_SCORE = 4;
    public static final int TYPE_GIFT = 5;

    public static void startMe(@NonNull Activity activity, @NonNull String url, @TYPE int type) {
        // Only NOTE, BOOK, WORD and SCORE add a parameter, using ? or & depending on whether a
        // query already exists: "rank" becomes "rank?type=book", "rank?x=1" becomes
        // "rank?x=1&type=note", and WORD sends "reading". An empty url skips the switch but is
        // still passed on unchanged.
        if (!StringUtils.isEmpty(url)) switch (type) {
            case TYPE_DEFAULT:
                break;
            case TYPE_NOTE:
                url += (url.contains("?") ? "&type=" : "?type=") + "note";
                break;
            case TYPE_BOOK:
                url += (url.contains("?") ? "&type=" : "?type=") + "book";
                break;
            case TYPE_WORD:
                url += (url.contains("?") ? "&type=" : "?type=") + "reading";
                break;
            case TYPE_SCORE:
                url += (url.contains("?") ? "&type=" : "?type=") + "score";
                break;
            case TYPE_GIFT:
                break;
        }
        startMe(new StartParams(activity).setTo(RankingWebActivity.class)
                .title("排行榜")
                .url(url));
    }

    @Override
    protected void initState() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleView();
    }

    /**
     * Runs only after super.onCreate has returned, which is the first point where this class
     * touches titleView. It puts a white title on a colorPrimary background and hides the bottom
     * divider.
     */
    private void initTitleView() {
        titleView.container.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_back_title_selector));
        titleView.tv_title.setTextColor(ResourceUtils.getColor(R.color.white));
        titleView.diviver_bottom.setVisibility(View.GONE);
    }
}
