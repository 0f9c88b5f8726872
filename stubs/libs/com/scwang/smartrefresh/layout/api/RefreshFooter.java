/* Stand-in for the unserved SmartRefreshLayout 1.x library: the view shown below the content while
 * it is pulled up and while loading more. */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.view.View;

public interface RefreshFooter {

    View getView();

    /** Background (first) and accent (second) colours. */
    void setPrimaryColors(@ColorInt int... colors);

    /** The pull distance as a fraction of the footer height (1 or more releases into loading). */
    void onPulling(float percent);

    void onLoadMoreStarted();

    void onLoadMoreFinished(boolean success);

    /** Shows that there is nothing more to load. */
    void setNoMoreData(boolean noMoreData);
}
