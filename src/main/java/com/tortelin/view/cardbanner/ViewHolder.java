package com.tortelin.view.cardbanner;

import android.content.Context;
import android.view.View;

/**
 * Builds the card view of one banner page from its item.
 */
public interface ViewHolder<T> {
    View getView(Context context, T item);
}
