package com.tortelin.framework.view.wheelview.views;

/**
 * Told each time the item in the middle of a {@link WheelView} changes, also while it turns.
 */
public interface OnWheelChangedListener {
    /**
     * @param wheel    the wheel that turned
     * @param oldValue the index of the item in the middle before
     * @param newValue the index of the item in the middle now
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
