/* Stand-in for the unserved SmartRefreshLayout 1.x library: builds the header of every
 * SmartRefreshLayout (see SmartRefreshLayout.setDefaultRefreshHeaderCreator). */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshHeaderCreator {
    @NonNull
    RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
