package com.tortelin.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

/**
 * An {@link AnimatedExpandableListView} ({@link #listview}) with a floating group header: the
 * header view given to {@link #setHeaderView(View)} stays at the top and shows the group whose
 * rows are at the top of the list, and the next group's row pushes it up and out. What the header
 * does for each row comes from the adapter, which implements {@link HeaderAdapter}.
 */
public class YdjyExpandListview extends FrameLayout {

    /**
     * Tells the list what the floating header shows.
     */
    public interface HeaderAdapter {
        /**
         * @param childPosition the row at the top of the list, -1 for the group's own row
         * @return 0 to hide the header, 1 to show it at the top, 2 to let the row below push it
         * up (the group's last row)
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * Binds the header to the group at the top of the list.
         *
         * @param alpha 255 while the header is fully shown, less while it is pushed out
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);
    }

    private static final int HEADER_GONE = 0;
    private static final int HEADER_VISIBLE = 1;
    private static final int HEADER_PUSHED_UP = 2;

    /** The list itself, for its groups, listeners and selector. */
    public final AnimatedExpandableListView listview;

    private View headerView;
    private HeaderAdapter headerAdapter;

    public YdjyExpandListview(Context context) {
        this(context, null);
    }

    public YdjyExpandListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        listview = new AnimatedExpandableListView(context);
        listview.setId(View.generateViewId());
        addView(listview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list also reports here after each layout, so opening or closing a group
                // updates the header as well.
                updateHeader();
            }
        });
    }

    /**
     * Sets the floating header, drawn over the top of the list and hidden until a group is at
     * the top.
     */
    public void setHeaderView(View header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setVisibility(GONE);
        addView(header, lp);
        updateHeader();
    }

    /**
     * Sets the list's adapter. When it is a {@link HeaderAdapter} too, it drives the floating
     * header.
     */
    public void setAdapter(ExpandableListAdapter adapter) {
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
        listview.setAdapter(adapter);
        updateHeader();
    }

    private void updateHeader() {
        if (headerView == null) return;
        if (headerAdapter == null || listview.getChildCount() == 0) {
            headerView.setVisibility(GONE);
            return;
        }
        long packed = listview.getExpandableListPosition(listview.getFirstVisiblePosition());
        int type = ExpandableListView.getPackedPositionType(packed);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_NULL) {
            // A list header or footer row is at the top.
            headerView.setVisibility(GONE);
            return;
        }
        int group = ExpandableListView.getPackedPositionGroup(packed);
        int child = type == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                ? ExpandableListView.getPackedPositionChild(packed) : -1;
        switch (headerAdapter.getHeaderState(group, child)) {
            case HEADER_VISIBLE:
                headerAdapter.configureHeader(headerView, group, child, 255);
                headerView.setTranslationY(0);
                headerView.setVisibility(VISIBLE);
                break;
            case HEADER_PUSHED_UP: {
                int headerHeight = headerView.getHeight();
                int rowBottom = listview.getChildAt(0).getBottom();
                // Once the top row's bottom is above the header's, the next row pushes the header.
                int y = rowBottom < headerHeight ? rowBottom - headerHeight : 0;
                int alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
                headerAdapter.configureHeader(headerView, group, child, alpha);
                headerView.setTranslationY(y);
                headerView.setVisibility(VISIBLE);
                break;
            }
            case HEADER_GONE:
            default:
                headerView.setVisibility(GONE);
                break;
        }
    }
}
