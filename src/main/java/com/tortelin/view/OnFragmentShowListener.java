package com.tortelin.view;

/**
 * 定义 fragment 显示监听器
 */

public interface OnFragmentShowListener {
    /**
     * Called when the fragment is shown.
     */
    void onShow();
}
