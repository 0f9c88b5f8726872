/* Stand-in for the unserved MPAndroidChart 3.0.x library: what LineChart and HorizontalBarChart
 * share. The chart holds the data and components it is given and draws them plainly on a Canvas:
 * axes with labels and grid lines, the data, an optional legend. A chart zoomed in along x can be
 * dragged sideways while touch is enabled; animateY grows the values from the bottom of the axis. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final Legend mLegend = new Legend();
    protected Description mDescription = new Description();

    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    protected boolean mDrawGridBackground = false;
    protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
    protected boolean mDrawBorders = false;
    /** Extra space left of the chart, in dp. */
    protected float mExtraLeftOffset = 0f;

    /** Zoom along x: 2 shows half of the x range at a time. */
    protected float mScaleX = 1f;
    /** Which part of a zoomed x range shows: 0 the start, 1 the end. */
    protected float mPan = 0f;
    /** Fraction of each value drawn, animated by animateY. */
    protected float mPhaseY = 1f;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mLastTouchX;
    private ValueAnimator mAnimator;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- settings ---------------------------------------------------------------------------

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    /** Shown while there is no data. */
    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Extra space left of the chart, in dp. */
    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset;
    }

    /** Zooms by the given factors (this stand-in zooms along x only) and shows the start. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mScaleX = Math.max(1f, mScaleX * scaleX);
        mPan = 0f;
        invalidate();
    }

    /** Grows the values from the bottom of the axis over the given time. */
    public void animateY(int durationMillis) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseY = 0f;
        mAnimator.start();
    }

    // ---- drawing ----------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mTextPaint.setColor(Color.rgb(247, 189, 51));
                mTextPaint.setTextSize(dp(12));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        drawChart(canvas);
    }

    /** Draws the chart; there is data. */
    protected abstract void drawChart(Canvas canvas);

    /** Height of the legend row, 0 when it is off. */
    protected float legendHeight() {
        return mLegend.isEnabled() && hasLabelledSets() ? dp(mLegend.getTextSize()) + dp(10) : 0f;
    }

    private boolean hasLabelledSets() {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) return true;
        }
        return false;
    }

    /** A coloured square and the label of each data set, along the bottom edge. */
    protected void drawLegend(Canvas canvas) {
        if (legendHeight() == 0f) return;
        float textSize = dp(mLegend.getTextSize());
        float x = getPaddingLeft() + dp(5);
        float baseline = getHeight() - getPaddingBottom() - dp(5);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.length() == 0) continue;
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, mPaint);
            x += textSize + dp(3);
            canvas.drawText(label, x, baseline, mTextPaint);
            x += mTextPaint.measureText(label) + dp(10);
        }
    }

    /**
     * Label values for a range: a round step giving about labelCount labels (at least the
     * granularity), from the first multiple of the step.
     */
    protected static float labelStep(float min, float max, int labelCount, float granularity) {
        float raw = (max - min) / Math.max(1, labelCount - 1);
        if (raw <= 0) raw = 1f;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double nice = norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1;
        float step = (float) (nice * magnitude);
        return granularity > 0 ? Math.max(step, granularity) : step;
    }

    protected static String formatValue(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }

    /** Widest label among the values from min to max in the given step. */
    protected float maxLabelWidth(AxisBase axis, float min, float max, float step) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float v = firstLabel(min, step); v <= max + step * 1e-3f; v += step) {
            width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(v, step)));
        }
        return width;
    }

    protected static float firstLabel(float min, float step) {
        return (float) (Math.ceil(min / step - 1e-4) * step);
    }

    /** Sorted distinct x values of all entries. */
    protected float[] distinctX() {
        TreeSet<Float> xs = new TreeSet<>();
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (IDataSet<? extends Entry> set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) xs.add(set.getEntryForIndex(i).getX());
        }
        float[] result = new float[xs.size()];
        int i = 0;
        for (Float x : xs) result[i++] = x;
        return result;
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- touch ------------------------------------------------------------------------------

    /** Width of the drawn data area, used to turn a drag into a pan. */
    protected abstract float contentWidth();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mScaleX <= 1f) {
            return mTouchEnabled && super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastTouchX;
                mLastTouchX = event.getX();
                float hidden = contentWidth() * (mScaleX - 1f);
                if (hidden > 0) {
                    mPan = Math.max(0f, Math.min(1f, mPan - dx / hidden));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }
}
