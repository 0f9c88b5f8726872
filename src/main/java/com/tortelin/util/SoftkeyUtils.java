package com.tortelin.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class SoftkeyUtils {

    /**
     * Hides the keyboard of the activity's focused view, if any.
     */
    public static void hideSoftKey(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focuses the field, puts the cursor at the end and opens the keyboard for it.
     */
    public static void edtRequestSoftKey(Context context, EditText editText) {
        if (context == null || editText == null) return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Empties the field, then focuses it with the keyboard open.
     */
    public static void edtRequestSoftKeyClear(Context context, EditText editText) {
        if (editText == null) return;
        editText.setText("");
        edtRequestSoftKey(context, editText);
    }
}
