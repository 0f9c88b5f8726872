/* Stand-in for the unserved NewbieGuide library: told when a guide page's layout has been inflated,
 * before it shows. */
package com.app.hubert.guide.listener;

import android.view.View;

public interface OnLayoutInflatedListener {

    /** view is the inflated page layout. */
    void onLayoutInflated(View view);
}
