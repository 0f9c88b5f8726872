/* Stand-in for the unserved SmartRefreshLayout 1.x library: a footer row with a small spinner and
 * a line of text telling the user to pull, to release, that more is loading, or that there is no
 * more data. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private static final String TEXT_PULL_UP = "上拉加载更多";
    private static final String TEXT_RELEASE = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_FINISH = "加载完成";
    private static final String TEXT_FAILED = "加载失败";
    private static final String TEXT_NO_MORE = "没有更多数据了";

    private final ProgressBar progressBar;
    private final TextView titleText;
    private boolean noMoreData;
    private boolean loading;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        // Unlike the library's ClassicsFooter, which reads its texts, colours and sizes from its
        // own XML attributes, this stub passes attrs only to LinearLayout and reads none of them.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(dp(20), dp(20)));

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(Color.DKGRAY);
        titleText.setText(TEXT_PULL_UP);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(10);
        addView(titleText, textParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Size of the spinner, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        // Only the spinner is resized here, whereas the library's footer also sizes its arrow
        // image, which this stub does not show at all.
        LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
        params.width = dp(dp);
        params.height = dp(dp);
        progressBar.setLayoutParams(params);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /** The first colour is the background, the second the text colour. */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        if (colors == null) return;
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) titleText.setTextColor(colors[1]);
    }

    @Override
    public void onPulling(float percent) {
        if (noMoreData || loading) return;
        titleText.setText(percent >= 1f ? TEXT_RELEASE : TEXT_PULL_UP);
    }

    @Override
    public void onLoadMoreStarted() {
        if (noMoreData) return;
        loading = true;
        progressBar.setVisibility(VISIBLE);
        titleText.setText(TEXT_LOADING);
    }

    @Override
    public void onLoadMoreFinished(boolean success) {
        loading = false;
        progressBar.setVisibility(GONE);
        if (!noMoreData) titleText.setText(success ? TEXT_FINISH : TEXT_FAILED);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            loading = false;
            progressBar.setVisibility(GONE);
            titleText.setText(TEXT_NO_MORE);
        } else {
            titleText.setText(TEXT_PULL_UP);
        }
    }
}
