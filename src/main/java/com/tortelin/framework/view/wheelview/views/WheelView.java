/*
 * Draws an adapter's rows on its own canvas without adding them as children: rows are cached by
 * item index and measured, laid out and drawn by hand each frame at positions set by currentItem
 * and offset. Drags, flings and snaps all end in scrollBy, which moves offset and hands
 * currentItem on by whole rows, telling listeners through changeCurrentItem. A Scroller drives
 * flings and snaps; computeScroll turns its positions into steps through lastScrollerY, and a
 * fling that ends starts a snap through justify, so the wheel rests with offset 0. Row height is
 * measured once and cached until the adapter is replaced.
 */
package com.tortelin.framework.view.wheelview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.tortelin.framework.view.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's rows stacked on a drum, the current item in the middle
 * between two lines and the others fading towards the edges. Dragging turns the wheel, a fling
 * spins it on, and it always comes to rest with an item in the middle; tapping an item turns it
 * to the middle. Each change of the item in the middle goes to the changing listeners.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /** Row height when the row layout gives none, in dp. */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /**
     * Length in ms of the snap to the middle and of the scroll a tap starts.
     */
    private static final int JUSTIFY_MS = 200;
    private static final int LINE_COLOR = 0xFFE0E0E0;
    /** Alpha left at the edges of the wheel. */
    private static final float EDGE_ALPHA = 0.3f;

    private AbstractWheelTextAdapter adapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * With items present, stays in 0 to count - 1: scrollBy and setCurrentItem only move it within
     * range, and setViewAdapter clamps it to the new adapter.
     */
    private int currentItem;
    /** How far the rows are pulled down from their rest position, in px. */
    private float offset;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /** Rows made by the adapter, by item index, and rows free for reuse. */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final List<View> recycledViews = new ArrayList<>();
    /** Parent for the rows' layout params; never shown. */
    private final LinearLayout itemsParent;
    /**
     * Cached row height in px; 0 means not measured yet, so getItemHeight measures again.
     */
    private int itemHeight;

    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    /**
     * True while the scroller runs a snap or a tap's scroll rather than a fling; computeScroll
     * then zeroes offset at the end instead of starting another snap.
     */
    private boolean justifying;
    /**
     * Every scroll starts at 0, so this is reset to 0 before each one and the difference from the
     * new position gives the step for scrollBy.
     */
    private int lastScrollerY;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float lastTouchY;
    private float downY;
    /**
     * Whether the gesture passed the touch slop; if not, ACTION_UP counts as a tap.
     */
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        linePaint.setColor(LINE_COLOR);
        // At least one pixel wide, otherwise one dp.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    /**
     * @param visibleItems how many rows the wheel is high
     */
    public void setVisibleItems(int visibleItems) {
        this.visibleItems = Math.max(1, visibleItems);
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        recycledViews.clear();
        // Zeroing the cached height makes getItemHeight measure a row of the new adapter.
        itemHeight = 0;
        offset = 0;
        scroller.forceFinished(true);
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            // The index is set directly, so changing listeners are not told; an empty adapter
            // gives 0.
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        updateDescription();
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Puts the item at index in the middle at once; an index out of range is ignored.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) return;
        // Stops a running fling or snap so it cannot move the rows away from the new item.
        scroller.forceFinished(true);
        offset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        updateDescription();
        // Iterates over a copy, so a listener may add listeners while being told; currentItem and
        // the description are already updated when listeners run.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** The item in the middle is what the wheel reads out. */
    private void updateDescription() {
        // The count check also covers a null adapter.
        setContentDescription(getItemsCount() > 0 ? adapter.getItemText(currentItem) : null);
    }

    // ---- measuring and drawing ----

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            // Takes the most recently freed row; the adapter fills it with the new item's text.
            View cached = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
            view = adapter.getItem(index, cached, itemsParent);
            if (view == null) return null;
            itemViews.put(index, view);
        }
        return view;
    }

    private void measureItem(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Rows with a fixed positive height in their layout params get exactly that; wrap_content
        // and match_parent rows are measured unbounded.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Width 0 lets the row take its natural width.
        int widthSpec = width > 0
                ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    /** The row height, taken from the first row. */
    private int getItemHeight() {
        if (itemHeight > 0) return itemHeight;
        if (getItemsCount() > 0) {
            // The current item's row is measured; onDraw gives every row this one height.
            View first = getItemView(currentItem);
            if (first != null) {
                measureItem(first, 0);
                itemHeight = first.getMeasuredHeight();
            }
        }
        // Without rows or with a zero measured height, falls back to 40 dp (80 px at density 2)
        // without caching it, so a later call measures again.
        if (itemHeight <= 0) {
            return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. rows of 80 px and 5 visible items give 400 px plus padding.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Only for a width not given exactly: the widest of the first 50 rows decides, plus
            // horizontal padding.
            for (int i = 0; i < getItemsCount() && i < 50; i++) {
                View view = getItemView(i);
                if (view == null) continue;
                measureItem(view, 0);
                width = Math.max(width, view.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int h = getItemHeight();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerTop = getPaddingTop() + (contentHeight - h) / 2f;

        if (count > 0 && contentWidth > 0) {
            // Rows drawn on each side of the current one: content 400 px high with 80 px rows
            // gives 5 / 2 + 2 = 4, the extra rows covering the offset and partly shown rows.
            int half = (contentHeight / h) / 2 + 2;
            int first = Math.max(0, currentItem - half);
            int last = Math.min(count - 1, currentItem + half);
            // Rows that went off the wheel are free for others.
            for (int i = itemViews.size() - 1; i >= 0; i--) {
                // Walks backwards so removeAt does not shift entries not yet checked.
                int index = itemViews.keyAt(i);
                if (index < first || index > last) {
                    recycledViews.add(itemViews.valueAt(i));
                    itemViews.removeAt(i);
                }
            }
            float halfHeight = contentHeight / 2f;
            for (int index = first; index <= last; index++) {
                View view = getItemView(index);
                if (view == null) continue;
                // The rows have no parent to measure them, so this is done here whenever their
                // size or a layout request calls for it.
                if (view.isLayoutRequested() || view.getWidth() != contentWidth || view.getHeight() != h) {
                    view.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                    view.layout(0, 0, contentWidth, h);
                }
                float top = centerTop + (index - currentItem) * h + offset;
                float distance = Math.abs(top + h / 2f - (getPaddingTop() + halfHeight));
                // Fades from 1 at the middle to EDGE_ALPHA half the content height away: half
                // height 200 px and a row 80 px off give 1 - 0.7 * 0.4 = 0.72.
                float alpha = 1f - (1f - EDGE_ALPHA) * Math.min(1f, distance / halfHeight);
                int saved = canvas.saveLayerAlpha(getPaddingLeft(), top, getPaddingLeft() + contentWidth, top + h,
                        (int) (255 * alpha));
                // The row is laid out at 0,0, so the canvas is moved to where it belongs.
                canvas.translate(getPaddingLeft(), top);
                view.draw(canvas);
                canvas.restoreToCount(saved);
            }
        }

        // The two lines frame the middle row and are drawn even with no items.
        canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, linePaint);
        canvas.drawLine(getPaddingLeft(), centerTop + h, getWidth() - getPaddingRight(), centerTop + h, linePaint);
    }

    // ---- turning ----

    /**
     * Moves the rows by dy and keeps the item nearest the middle as the current one.
     */
    private void scrollBy(float dy) {
        int count = getItemsCount();
        if (count == 0) return;
        int h = getItemHeight();
        // Positive dy pulls the rows down, bringing earlier items towards the middle.
        offset += dy;
        int item = currentItem;
        // Each time offset passes half a row, the neighbour takes the middle and a whole row is
        // taken off: rows of 80 px, offset 30 and dy 20 give 50, so the previous item becomes
        // current with offset -30.
        while (offset > h / 2f && item > 0) {
            item--;
            offset -= h;
        }
        while (offset < -h / 2f && item < count - 1) {
            item++;
            offset += h;
        }
        // The ends go no further than half a row past the middle.
        if (item == 0 && offset > h / 2f) offset = h / 2f;
        if (item == count - 1 && offset < -h / 2f) offset = -h / 2f;
        // Listeners hear once per call, with the item before and after, even if several rows
        // passed.
        changeCurrentItem(item);
        invalidate();
    }

    /** Brings the current item exactly to the middle. */
    private void justify() {
        if (offset == 0) return;
        justifying = true;
        lastScrollerY = 0;
        // Scrolls from 0 by -offset and computeScroll feeds the steps to scrollBy; the int cast
        // drops a fraction of a pixel, which computeScroll clears when the snap ends.
        scroller.startScroll(0, 0, 0, (int) -offset, JUSTIFY_MS);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) return;
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int dy = y - lastScrollerY;
            lastScrollerY = y;
            float before = offset;
            int item = currentItem;
            // Steps go through scrollBy, so the current item changes and the ends are clamped just
            // as when dragging.
            scrollBy(dy);
            if (justifying && scroller.isFinished()) {
                offset = 0;
            }
            // A fling that hit an end stops there.
            if (!justifying && dy != 0 && item == currentItem && before == offset) {
                scroller.forceFinished(true);
            }
            // A fling that ends, by itself or stopped at an end, is followed by a snap; a snap
            // that ends clears the flag.
            if (scroller.isFinished() && !justifying) {
                justify();
            } else if (scroller.isFinished()) {
                justifying = false;
            }
            // Asks for another frame so computeScroll runs until the scroller is done.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = event.getY();
                downY = lastTouchY;
                dragged = false;
                // Keeps a scrolling parent from taking the vertical drag away.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                // Movement before the slop is crossed does not turn the wheel, since lastTouchY
                // follows every move.
                if (!dragged && Math.abs(y - downY) > touchSlop) dragged = true;
                if (dragged) scrollBy(y - lastTouchY);
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // Velocity in px per second; a positive value is a downward fling.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        justifying = false;
                        lastScrollerY = 0;
                        // The bounds lie far beyond any wheel; the ends are kept by scrollBy and
                        // computeScroll.
                        scroller.fling(0, 0, 0, (int) velocity, 0, 0, -1000000, 1000000);
                        invalidate();
                    } else {
                        justify();
                    }
                } else {
                    // A touch that never passed the slop selects the row under it.
                    tapAt(event.getY());
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                justify();
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    /** A tap on a row turns that row to the middle. */
    private void tapAt(float y) {
        int h = getItemHeight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerTop = getPaddingTop() + (contentHeight - h) / 2f;
        // Rows from the middle row to the tap: with 80 px rows, content 400 px high and no padding
        // the middle row starts at 160; a tap at 300 with offset 0 gives floor(1.75) = 1, the next
        // item, and one at 100 gives floor(-0.75) = -1.
        int steps = (int) Math.floor((y - centerTop - offset) / h);
        int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + steps));
        if (target != currentItem) {
            // The tapped row slides in; the current item follows as each row passes the middle.
            justifying = true;
            lastScrollerY = 0;
            // Scrolls by the offset plus whole rows to the target, e.g. -80 px for the next item
            // from rest; justifying makes the end zero the offset instead of snapping again.
            scroller.startScroll(0, 0, 0, (int) -(offset + (target - currentItem) * h), JUSTIFY_MS);
            invalidate();
        } else {
            justify();
        }
        // Lets click listeners and accessibility see the tap.
        performClick();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // Returns the tracker to the system pool; the next touch obtains a new one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
