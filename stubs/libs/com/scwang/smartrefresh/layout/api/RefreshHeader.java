/* Stand-in for the unserved SmartRefreshLayout 1.x library: the view shown above the content while
 * it is pulled down and while refreshing. */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.view.View;

public interface RefreshHeader {

    View getView();

    /** Background (first) and accent (second) colours. */
    void setPrimaryColors(@ColorInt int... colors);

    /** The pull distance as a fraction of the header height (1 or more releases into a refresh). */
    void onPulling(float percent);

    void onRefreshStarted();

    void onRefreshFinished(boolean success);
}
