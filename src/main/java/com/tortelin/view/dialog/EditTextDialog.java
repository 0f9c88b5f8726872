package com.tortelin.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * A prompt with one input over the app's AlertDialog: the title, a hint for the empty input, the
 * text it starts with; 确定 hands the trimmed text on.
 */
public class EditTextDialog {

    private final Context context;

    public EditTextDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String hint, String text, final OnEditTextDialogOkClick onOkClick) {
        final EditText input = new EditText(context);
        input.setHint(hint);
        input.setText(text);
        new AlertDialog(context).setTitle(title).setCustomView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOkClick.onOkClick(input.getText().toString().trim());
                    }
                }).show();
    }

    public interface OnEditTextDialogOkClick {
        void onOkClick(String text);
    }
}
