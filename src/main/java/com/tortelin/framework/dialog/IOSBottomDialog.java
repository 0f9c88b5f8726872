package com.tortelin.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.util.L;
import com.tortelin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of options that slides up from the bottom of the screen, with an optional title and a
 * cancel row below the options. Build it with the chained setters and call show() last.
 * <p>
 * Tapping an option closes the sheet and reports the option's index (0 for the first one added).
 * Any way of cancelling (the cancel row, back, a touch outside when allowed) reports to the
 * OnCancelClickListener.
 */
public class IOSBottomDialog {

    /**
     * Colour of an option's text; null gives the default dark text.
     */
    public enum TextColor {
        Blue(R.color.ios_bottom_dialog_blue);

        private final int colorRes;

        TextColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public interface OnDialogItemClickListener {
        /**
         * @param which index of the option, in the order addSheetItem was called
         */
        void onClick(int which);
    }

    public interface OnCancelClickListener {
        void onClick();
    }

    /**
     * Ids given to the first option rows, in order.
     */
    private static final int[] ITEM_IDS = {
            R.id.ios_bottom_dialog_item_0, R.id.ios_bottom_dialog_item_1, R.id.ios_bottom_dialog_item_2,
            R.id.ios_bottom_dialog_item_3, R.id.ios_bottom_dialog_item_4, R.id.ios_bottom_dialog_item_5,
            R.id.ios_bottom_dialog_item_6, R.id.ios_bottom_dialog_item_7, R.id.ios_bottom_dialog_item_8,
            R.id.ios_bottom_dialog_item_9};

    /**
     * The sheet's list scrolls when its options would take more than this share of the screen.
     */
    private static final float MAX_LIST_HEIGHT_RATIO = 0.6f;

    private final Context context;
    private final Dialog dialog;
    private final TextView tvTitle;
    private final LinearLayout llItems;
    private final ScrollView svItems;
    private final List<SheetItem> items = new ArrayList<>();
    private OnCancelClickListener onCancelClickListener;

    private static class SheetItem {
        final String name;
        final TextColor color;
        final OnDialogItemClickListener listener;

        SheetItem(String name, TextColor color, OnDialogItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    public IOSBottomDialog(@NonNull Context context) {
        this(context, true);
    }

    /**
     * @param showCancel false leaves out the cancel row; the sheet then closes only by an option,
     *                   back or (when allowed) a touch outside
     */
    public IOSBottomDialog(@NonNull Context context, boolean showCancel) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ios_bottom, null);
        tvTitle = view.findViewById(R.id.tv_ios_bottom_dialog_title);
        llItems = view.findViewById(R.id.ll_ios_bottom_dialog_items);
        svItems = view.findViewById(R.id.sv_ios_bottom_dialog_items);
        View tvCancel = view.findViewById(R.id.tv_ios_bottom_dialog_cancel);
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);

        dialog = new Dialog(context, R.style.IOSDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * An empty title hides the title row.
     */
    public IOSBottomDialog setTitle(@Nullable String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public IOSBottomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public IOSBottomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Adds an option below the ones added before.
     *
     * @param color    null for the default text colour
     * @param listener may be null: the option then only closes the sheet
     */
    public IOSBottomDialog addSheetItem(String name, @Nullable TextColor color, @Nullable OnDialogItemClickListener listener) {
        items.add(new SheetItem(name, color, listener));
        return this;
    }

    public IOSBottomDialog setOnCancelClickListener(@Nullable OnCancelClickListener listener) {
        this.onCancelClickListener = listener;
        return this;
    }

    /**
     * Builds the option rows and shows the sheet. Nothing shows when the owning activity is already
     * finishing.
     */
    public IOSBottomDialog show() {
        buildItems();
        try {
            if (!(context instanceof android.app.Activity) || !((android.app.Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            L.e("IOSBottomDialog", e);
        }
        return this;
    }

    private void buildItems() {
        llItems.removeAllViews();
        int rowHeight = dp(50);
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            final int index = i;
            // A divider goes above every row that has something above it.
            if (i > 0 || tvTitle.getVisibility() == View.VISIBLE) {
                View divider = new View(context);
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.diviver));
                llItems.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = new TextView(context);
            if (i < ITEM_IDS.length) {
                row.setId(ITEM_IDS[i]);
            }
            row.setText(item.name);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            row.setSingleLine(true);
            row.setTextColor(ContextCompat.getColor(context,
                    item.color != null ? item.color.colorRes : R.color.text_title));
            row.setBackgroundResource(R.drawable.selector_ios_bottom_dialog_row);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(index);
                    }
                }
            });
            llItems.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        int maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * MAX_LIST_HEIGHT_RATIO);
        ViewGroup.LayoutParams params = svItems.getLayoutParams();
        params.height = items.size() * (rowHeight + 1) > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        svItems.setLayoutParams(params);
    }

    private int dp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
