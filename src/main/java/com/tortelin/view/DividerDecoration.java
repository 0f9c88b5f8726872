package com.tortelin.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortelin.R;

/**
 * Draws a line of the given height and colour under every row of a vertical list except the
 * last, indented by the given left and right padding. A transparent colour just spaces rows.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final int paddingLeft;
    private final int paddingRight;
    @ColorRes
    private final int colorRes;
    private final Paint paint = new Paint();

    /**
     * A 1 px line in the divider colour across the full width.
     */
    public DividerDecoration() {
        this(1, 0, 0, R.color.diviver);
    }

    /**
     * @param height       line height in px
     * @param paddingLeft  indent from the left edge in px
     * @param paddingRight indent from the right edge in px
     * @param colorRes     line colour
     */
    public DividerDecoration(int height, int paddingLeft, int paddingRight, @ColorRes int colorRes) {
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.colorRes = colorRes;
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        paint.setColor(ContextCompat.getColor(parent.getContext(), colorRes));
        if (paint.getAlpha() == 0) return;
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }
}
