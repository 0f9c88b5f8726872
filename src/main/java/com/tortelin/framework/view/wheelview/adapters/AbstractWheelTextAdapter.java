package com.tortelin.framework.view.wheelview.adapters;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a {@link com.tortelin.framework.view.wheelview.views.WheelView} its items: each item is a
 * row inflated from a layout, whose text view shows {@link #getItemText(int)}. Subclasses say how
 * many items there are and what each one reads.
 */
public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private final LayoutInflater inflater;
    private final int itemResourceId;
    private final int itemTextResourceId;
    /** Text size in sp for every item; 0 keeps the size the layout gives. */
    private final int maxTextSize;

    /**
     * @param itemResource     the row layout
     * @param itemTextResource the id of the row's text view, or 0 when the row is the text view
     * @param maxTextSize      the items' text size in sp, or 0 for the layout's own size
     */
    protected AbstractWheelTextAdapter(Context context, @LayoutRes int itemResource, @IdRes int itemTextResource, int maxTextSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.maxTextSize = maxTextSize;
    }

    public abstract int getItemsCount();

    /**
     * The text the item at index shows.
     */
    public abstract CharSequence getItemText(int index);

    /**
     * The row for the item at index, made from cachedView when there is one.
     *
     * @param cachedView a row this adapter made before for another item, or null
     * @param parent     the wheel's layout the row's layout params come from
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        View view = cachedView != null ? cachedView : inflater.inflate(itemResourceId, parent, false);
        TextView textView = itemTextResourceId == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
        if (textView != null) {
            textView.setText(getItemText(index));
            if (maxTextSize > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
        }
        return view;
    }
}
