/* Stand-in for the unserved NewbieGuide library: shows a guide's pages one after another as an
 * overlay over the whole activity window (the screen dimmed, the highlighted views cut out, the
 * page layout on top) and removes it when the last page is closed. A guide shows at most
 * showCounts times per label; the shows are counted in SharedPreferences. */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {

    private static final String PREFS_NAME = "NewbieGuide";
    private static final int BACKGROUND_COLOR = 0xB2000000;

    private final Builder builder;
    private final String label;
    private Activity activity;
    private ViewGroup decorView;
    private View currentOverlay;
    private int pageIndex;
    private boolean showing;

    Controller(Builder builder) {
        this.builder = builder;
        // A null label is accepted here and the shows are counted under one shared key, unlike
        // NewbieGuide, which throws when no label has been set.
        this.label = builder.label == null ? "" : builder.label;
    }

    /** Shows the first page once the window has been laid out, unless the guide has been shown often enough. */
    public void show() {
        activity = builder.fragment.getActivity();
        if (activity == null || builder.guidePages.isEmpty()) return;
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final int count = prefs.getInt(label, 0);
        if (count >= builder.showCounts) return;
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Posted so the highlighted views have been measured and placed.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (showing || activity.isFinishing()) return;
                showing = true;
                prefs.edit().putInt(label, count + 1).apply();
                pageIndex = 0;
                showPage();
                if (builder.onGuideChangedListener != null) {
                    builder.onGuideChangedListener.onShowed(Controller.this);
                }
            }
        });
    }

    private void showPage() {
        GuidePage page = builder.guidePages.get(pageIndex);
        GuideOverlay overlay = new GuideOverlay(activity, page);
        if (page.getLayoutResId() != 0) {
            View pageView = LayoutInflater.from(activity).inflate(page.getLayoutResId(), overlay, false);
            overlay.addView(pageView);
            for (int id : page.getClickToDismissIds()) {
                View v = pageView.findViewById(id);
                if (v != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nextPage();
                        }
                    });
                }
            }
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(pageView);
            }
        }
        if (page.isEverywhereCancelable()) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextPage();
                }
            });
        }
        decorView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        currentOverlay = overlay;
    }

    private void nextPage() {
        if (currentOverlay != null) {
            decorView.removeView(currentOverlay);
            currentOverlay = null;
        }
        pageIndex++;
        if (pageIndex < builder.guidePages.size()) {
            showPage();
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        if (!showing) return;
        if (currentOverlay != null) {
            decorView.removeView(currentOverlay);
            currentOverlay = null;
        }
        showing = false;
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }

    /** The dimmed layer with the highlights cut out; it takes every touch. */
    private static class GuideOverlay extends FrameLayout {
        private final GuidePage page;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideOverlay(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setClickable(true);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(BACKGROUND_COLOR);
            for (HighLight highLight : page.getHighLights()) {
                RectF rect = highLight.getRectF(this);
                switch (highLight.getShape()) {
                    case CIRCLE:
                        canvas.drawCircle(rect.centerX(), rect.centerY(),
                                Math.max(rect.width(), rect.height()) / 2f, clearPaint);
                        break;
                    case OVAL:
                        canvas.drawOval(rect, clearPaint);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(rect, 20f, 20f, clearPaint);
                        break;
                    case RECTANGLE:
                    default:
                        canvas.drawRect(rect, clearPaint);
                        break;
                }
            }
            canvas.restoreToCount(layer);
        }
    }
}
