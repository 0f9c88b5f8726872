/*
 * Adapts TextWatcher so a subclass implements only onTextChange, which gets the edited text
 * trimmed after each change; the two earlier callbacks do nothing.
 */
package com.tortelin.parent.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatch implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChange(s.toString().trim());
    }

    public abstract void onTextChange(String content);
}
