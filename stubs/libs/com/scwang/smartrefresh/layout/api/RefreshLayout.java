/* Stand-in for the unserved SmartRefreshLayout 1.x library: the refresh layout as its listeners
 * and header/footer creators see it. */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** Background (first) and accent (second) colours of the header and footer, as resources. */
    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Opens the header and calls the refresh listener, as a pull would. */
    boolean autoRefresh();

    /** Like autoRefresh(), after the given delay in milliseconds. */
    boolean autoRefresh(int delayed);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    /** Ends loading and stops asking for more until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
