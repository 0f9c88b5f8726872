package com.tortelin.view.cardbanner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A banner of cards: the current card in the middle with its neighbours peeking at the sides,
 * slightly smaller. With auto scroll on it moves to the next card every scroll duration and
 * returns to the first after the last; a finger on the banner pauses it.
 */
public class CardBanner<T> extends FrameLayout {

    /** Share of the width left for the neighbouring cards on each side. */
    private static final float SIDE_PEEK = 0.08f;
    /** Scale of a card one page away from the middle. */
    private static final float SIDE_SCALE = 0.9f;

    private final ViewPager viewPager;
    private final List<ViewHolder<T>> holders = new ArrayList<>();
    private final List<T> items = new ArrayList<>();
    private boolean autoScroll = false;
    /** Time a card stays before the next, in ms. */
    private long scrollDuration = 3000;
    private boolean touching = false;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = items.size();
            if (count > 1 && !touching) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next >= count ? 0 : next, true);
            }
            scheduleNext();
        }
    };

    public CardBanner(Context context) {
        this(context, null);
    }

    public CardBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(dp(8));
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // position is measured against the padded page width, so the middle card is 0
                // and a neighbour about 1 away.
                float offset = position - (float) viewPager.getPaddingLeft() / Math.max(1, pageWidth());
                float distance = Math.min(1f, Math.abs(offset));
                float scale = 1f - (1f - SIDE_SCALE) * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = (int) (w * SIDE_PEEK);
        viewPager.setPadding(side, 0, side, 0);
    }

    /**
     * Shows one card per item; holders.get(i) builds the card of data.get(i).
     */
    public void setViewHolders(List<ViewHolder<T>> holders, List<T> data) {
        this.holders.clear();
        this.holders.addAll(holders);
        this.items.clear();
        this.items.addAll(data);
        viewPager.setAdapter(new CardAdapter());
        scheduleNext();
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        scheduleNext();
    }

    /**
     * @param duration time each card stays before the next, in ms
     */
    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
        scheduleNext();
    }

    /**
     * @param time length of the slide from one card to the next, in ms
     */
    public void setScrollTime(final int time) {
        // ViewPager takes its slide length from its scroller, which it keeps private; a scroller
        // that always uses the given time is put in its place.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, time);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, time);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own slide length.
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                scheduleNext();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    /**
     * Restarts the countdown to the next card, or stops it when auto scroll is off or there is
     * nothing to scroll.
     */
    private void scheduleNext() {
        removeCallbacks(nextPage);
        if (autoScroll && items.size() > 1 && scrollDuration > 0 && isAttachedToWindow()) {
            postDelayed(nextPage, scrollDuration);
        }
    }

    private int pageWidth() {
        return viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class CardAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View card = holders.get(position).getView(getContext(), items.get(position));
            container.addView(card, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return card;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
