package com.tortelin.framework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tortelin.util.L;

/**
 * The spinner shown while a request runs: a small translucent box with a progress wheel in the
 * middle of the screen. Back cancels it unless setCancelable(false); a touch outside does not.
 * show and dismiss may be called at any time in the owner's life: a call the window can no longer
 * take is dropped.
 */
public class LoadDialog extends Dialog {

    /**
     * Colour of the progress wheel; the application sets it to the primary colour. Read when a
     * dialog is created.
     */
    public static int COLOR_BAR = Color.parseColor("#FF9A2E");

    private static final int BOX_SIZE_DP = 80;
    private static final int BAR_SIZE_DP = 40;

    public LoadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int box = (int) (BOX_SIZE_DP * context.getResources().getDisplayMetrics().density);
        setContentView(createContent(context), new ViewGroup.LayoutParams(box, box));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
            window.setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(false);
    }

    private static FrameLayout createContent(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int box = (int) (BOX_SIZE_DP * density);
        int bar = (int) (BAR_SIZE_DP * density);

        FrameLayout content = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(8 * density);
        content.setBackground(background);
        content.setMinimumWidth(box);
        content.setMinimumHeight(box);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(COLOR_BAR));
        }
        content.addView(progressBar, new FrameLayout.LayoutParams(bar, bar, Gravity.CENTER));
        return content;
    }

    /**
     * Does nothing while already showing, or when the owning activity is finishing or destroyed.
     */
    @Override
    public void show() {
        if (isShowing() || !isOwnerAlive()) return;
        try {
            super.show();
        } catch (Exception e) {
            L.e("LoadDialog", e);
        }
    }

    /**
     * Safe to call when not showing, from any thread, and after the owner is gone.
     */
    @Override
    public void dismiss() {
        if (!isShowing()) return;
        try {
            super.dismiss();
        } catch (Exception e) {
            // The window was already removed with its activity.
            L.e("LoadDialog", e);
        }
    }

    private boolean isOwnerAlive() {
        Activity activity = findActivity(getContext());
        if (activity == null) return true;
        if (activity.isFinishing()) return false;
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
