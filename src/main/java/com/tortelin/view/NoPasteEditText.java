/*
 * Text field that refuses to paste from its text context menu and shows a toast instead, while
 * every other menu action is handled as usual.
 */
package com.tortelin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

public class NoPasteEditText extends EditText {
    private static final int ID_PASTE = android.R.id.paste;
    private static final int ID_COPY = android.R.id.copy;

    /**
     * Default toast text; setNoPasteToast replaces it only with a non-empty message.
     */
    private String noPasteToast = "此文本禁止粘贴";

    public NoPasteEditText(Context context) {
        super(context);
    }

    public NoPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty argument keeps the current message.
     */
    public void setNoPasteToast(String noPasteToast) {
        if (!StringUtils.isEmpty(noPasteToast)) {
            this.noPasteToast = noPasteToast;
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only plain paste and paste-as-plain-text are caught here, so cut, copy and select-all
        // pass straight through.
        if (id == ID_PASTE || id == android.R.id.pasteAsPlainText){
            To.s(noPasteToast);
            // Paste is forwarded as copy, so it copies the selection instead.
            return super.onTextContextMenuItem(ID_COPY);
        }
        return super.onTextContextMenuItem(id);
    }
}
