package com.tortelin.framework.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tortelin.util.L;

/**
 * A LinearLayoutManager that survives the RecyclerView "Inconsistency detected" crash: when an
 * adapter's data changes without the matching notify call, the layout pass throws
 * IndexOutOfBoundsException. The pass is then dropped and the next notify lays the list out again.
 */
public class YdjyLinearLayoutManager extends LinearLayoutManager {

    public YdjyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            L.e(e);
        }
    }

    /**
     * Predictive item animations replay old positions, which is where the inconsistency shows up
     * first, so they are off.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
