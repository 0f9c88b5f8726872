/* Stand-in for the unserved NewbieGuide library: entry point. NewbieGuide.with(fragment) starts
 * building a guide shown over the fragment's activity. */
package com.app.hubert.guide;

import android.support.v4.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    private NewbieGuide() {
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }
}
