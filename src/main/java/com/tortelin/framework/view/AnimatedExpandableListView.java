package com.tortelin.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * An ExpandableListView that can open and close a group with an animation: on
 * {@link #expandGroupWithAnimation(int)} the group's rows fade in and slide down into place one
 * after another; on {@link #collapseGroupWithAnimation(int)} the rows on screen fade out and slide
 * up, and then the group closes. The plain expandGroup/collapseGroup still change a group at once.
 * The adapter must be an {@link AnimatedExpandableListAdapter}.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long ANIMATION_MS = 250;
    /** Delay between two rows of the same group, so they come in one after another. */
    private static final long ROW_DELAY_MS = 30;

    private AnimatedExpandableListAdapter adapter;
    /** Groups whose rows are fading out before the group closes. */
    private final Set<Integer> collapsing = new HashSet<>();

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * Opens the group; its rows come in animated.
     *
     * @return true if the group was closed before
     */
    public boolean expandGroupWithAnimation(final int groupPos) {
        if (adapter == null) return expandGroup(groupPos);
        boolean wasCollapsing = collapsing.remove(groupPos);
        adapter.expanding.add(groupPos);
        boolean expanded = expandGroup(groupPos);
        if (wasCollapsing) adapter.notifyDataSetChanged();
        // Rows bound after this are plain rows again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) adapter.expanding.remove(groupPos);
            }
        }, ANIMATION_MS);
        return expanded;
    }

    /**
     * Lets the group's rows on screen go out animated, then closes the group.
     *
     * @return true if the group was open and is now closing
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (!isGroupExpanded(groupPos)) return false;
        if (collapsing.contains(groupPos)) return true;
        int first = getFirstVisiblePosition();
        boolean anyRowShown = false;
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                View row = getChildAt(i);
                row.animate().alpha(0f).translationY(-row.getHeight() / 2f).setStartDelay(0)
                        .setDuration(ANIMATION_MS).start();
                anyRowShown = true;
            }
        }
        if (!anyRowShown) return collapseGroup(groupPos);
        collapsing.add(groupPos);
        if (adapter != null) adapter.expanding.remove(groupPos);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the group was opened again meanwhile.
                if (collapsing.remove(groupPos)) {
                    collapseGroup(groupPos);
                }
            }
        }, ANIMATION_MS);
        return true;
    }

    /**
     * The adapter of an {@link AnimatedExpandableListView}: subclasses give their rows through
     * {@link #getRealChildrenCount(int)} and {@link #getRealChildView}; this class puts the
     * animation on the rows of a group that is opening.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /** Groups opened with animation whose rows are still coming in. */
        private final Set<Integer> expanding = new HashSet<>();

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View row = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // A recycled row may still carry a running or finished animation of another row.
            row.animate().cancel();
            if (expanding.contains(groupPosition)) {
                row.setAlpha(0f);
                row.setTranslationY(-row.getResources().getDisplayMetrics().density * 20);
                row.animate().alpha(1f).translationY(0f)
                        .setStartDelay(childPosition * ROW_DELAY_MS)
                        .setDuration(ANIMATION_MS).start();
            } else {
                row.setAlpha(1f);
                row.setTranslationY(0f);
            }
            return row;
        }
    }
}
