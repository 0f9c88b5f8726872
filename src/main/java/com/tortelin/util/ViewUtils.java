package com.tortelin.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Small view helpers shared by the screens.
 */
public class ViewUtils {

    /**
     * Side of a TextView a compound drawable goes to.
     */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Taps closer together than this count as a double click.
     */
    private static final long DOUBLE_CLICK_SPACE_MILS = 500;
    private static long lastClickTime = 0;

    /**
     * Alpha of the activity window while a popup darkens it.
     */
    private static final float DARK_ALPHA = 0.6f;

    /**
     * Call on each tap: true when the previous call was less than 500 ms ago, so the caller can
     * drop the repeated tap. A tap that reports true does not move the time mark.
     */
    public static boolean doubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_SPACE_MILS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Enables or disables the view and everything inside it, so selectors of the children follow.
     */
    public static void setViewEnable(View view, boolean enable) {
        if (view == null) return;
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnable(group.getChildAt(i), enable);
            }
        }
    }

    /**
     * Once the view is laid out, sets its height to its width times ratio: a ratio of 0.75 on a
     * 200 px wide view gives 150 px.
     */
    public static void setViewHeightBaseOnWidth(final View view, final float ratio) {
        if (view == null) return;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = view.getWidth();
                if (width <= 0) return;
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int height = (int) (width * ratio);
                if (params != null && params.height != height) {
                    params.height = height;
                    view.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Darkens the activity behind a popup, or restores it.
     */
    public static void setBackgroundDark(Activity activity, boolean dark) {
        if (activity == null) return;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = dark ? DARK_ALPHA : 1f;
        if (dark) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }

    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, Drawable drawable) {
        if (view == null) return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Draws the view at its current size. Returns null when it has not been laid out yet.
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Measures and lays the view out at exactly width x height, then draws it. Returns null for a
     * size of zero or less.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) return null;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Puts the drawable on one side of the text and clears the other three sides.
     */
    public static void setTextViewDrawable(TextView textView, @DrawableRes int drawableId, Direction direction) {
        if (textView == null) return;
        Drawable drawable = ResourceUtils.getDrawable(drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(
                direction == Direction.LEFT ? drawable : null,
                direction == Direction.TOP ? drawable : null,
                direction == Direction.RIGHT ? drawable : null,
                direction == Direction.BOTTOM ? drawable : null);
    }

    /**
     * One listener for several views; null views are skipped.
     */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        if (views == null) return;
        for (View view : views) {
            if (view != null) view.setOnClickListener(listener);
        }
    }

    /**
     * One listener for several views of the activity, found by id; missing ids are skipped.
     */
    public static void setOnClickListener(Activity activity, View.OnClickListener listener, int... ids) {
        if (activity == null || ids == null) return;
        for (int id : ids) {
            View view = activity.findViewById(id);
            if (view != null) view.setOnClickListener(listener);
        }
    }

    /**
     * Gives a ListView inside a scrolling parent the full height of all its rows, so it shows
     * them all instead of scrolling itself.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : 0,
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
