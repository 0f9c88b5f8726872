/* Stand-in for the unserved MPAndroidChart 3.0.x library: a bar chart with horizontal bars. The x
 * axis runs up the left side (x grows upwards) with a label at each bar; values run left to right,
 * labelled by the left y axis along the top and the right y axis along the bottom. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class HorizontalBarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;

    private float mLeft, mTop, mRight, mBottom;
    private float mXMin, mXMax, mYMin, mYMax;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A light full-length bar behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Values are written past the end of the bars (true) or inside them (false). */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** The x range is widened by half a bar on each end, so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    protected float contentWidth() {
        return mBottom - mTop;
    }

    /** Value to horizontal position. */
    private float vx(float value) {
        return mLeft + (value - mYMin) / (mYMax - mYMin) * (mRight - mLeft);
    }

    /** x to vertical position. */
    private float xy(float x) {
        return mBottom - (x - mXMin) / (mXMax - mXMin) * (mBottom - mTop);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        BarData data = mData;
        float half = data.getBarWidth() / 2f;

        float dataMin = Math.min(0f, data.getYMin());
        float dataMax = data.getYMax();
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : dataMin;
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : dataMax + Math.max(Math.abs(dataMax - dataMin), 1f) * 0.1f;
        if (mYMax <= mYMin) mYMax = mYMin + 1f;
        float step = labelStep(mYMin, mYMax, mAxisLeft.getLabelCount(), mAxisLeft.getGranularity());

        mXMin = data.getXMin() - (mFitBars ? half : 0f);
        mXMax = data.getXMax() + (mFitBars ? half : 0f);
        if (mXMax <= mXMin) mXMax = mXMin + 1f;

        float[] xs = distinctX();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float xLabelWidth = 0f;
        if (xLabels) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            for (float x : xs) {
                xLabelWidth = Math.max(xLabelWidth, mTextPaint.measureText(mXAxis.getFormattedLabel(x, 1f)));
            }
        }
        boolean topLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        boolean bottomLabels = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled();
        mLeft = getPaddingLeft() + dp(mExtraLeftOffset) + dp(5) + (xLabels ? xLabelWidth + dp(5) : 0f);
        mRight = getWidth() - getPaddingRight() - dp(10) - (mDrawValueAboveBar ? dp(30) : 0f);
        mTop = getPaddingTop() + dp(5) + (topLabels ? dp(mAxisLeft.getTextSize()) + dp(6) : 0f);
        mBottom = getHeight() - getPaddingBottom() - dp(5) - legendHeight()
                - (bottomLabels ? dp(mAxisRight.getTextSize()) + dp(6) : 0f);
        if (mRight <= mLeft || mBottom <= mTop) return;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
        }
        // The right axis is laid out with the left axis's range and label step, so its own label
        // count, granularity and fixed minimum or maximum have no effect here, while the library
        // computes each y axis from its own settings.
        drawValueAxis(canvas, mAxisLeft, step, true);
        drawValueAxis(canvas, mAxisRight, step, false);

        // Bars.
        float phaseBase = Math.max(mYMin, 0f);
        for (IBarDataSet set : data.getDataSets()) {
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = xy(e.getX() + half);
                float bottom = xy(e.getX() - half);
                if (mDrawBarShadow) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(mLeft, top, mRight, bottom, mPaint);
                }
                float value = phaseBase + (e.getY() - phaseBase) * mPhaseY;
                float start = vx(phaseBase);
                float end = vx(Math.max(mYMin, Math.min(mYMax, value)));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawRect(Math.min(start, end), top, Math.max(start, end), bottom, mPaint);
                if (set.getBarBorderWidth() > 0f) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(set.getBarBorderWidth()));
                    mPaint.setColor(Color.BLACK);
                    canvas.drawRect(Math.min(start, end), top, Math.max(start, end), bottom, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    String text = formatValue(e.getY());
                    float baseline = (top + bottom) / 2f + mTextPaint.getTextSize() / 3f;
                    if (mDrawValueAboveBar) {
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        // Values are always written to the right of the bar end, which for a
                        // negative bar puts them inside it or over the value axis; the library
                        // places the text on the outer side of negative bars, to their left.
                        canvas.drawText(text, end + dp(4), baseline, mTextPaint);
                    } else {
                        mTextPaint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(text, end - dp(4), baseline, mTextPaint);
                    }
                }
            }
        }

        // x axis: one label per bar, on the left.
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            for (float x : xs) {
                float y = xy(x);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(0.7f));
                    mPaint.setColor(mXAxis.getGridColor());
                    canvas.drawLine(mLeft, y, mRight, y, mPaint);
                }
                if (xLabels) {
                    canvas.drawText(mXAxis.getFormattedLabel(x, 1f), mLeft - dp(5), y + mTextPaint.getTextSize() / 3f, mTextPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
                mPaint.setColor(mXAxis.getAxisLineColor());
                canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaint);
            }
        }

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
        }
        drawLegend(canvas);
    }

    /** The left axis is drawn along the top, the right one along the bottom. */
    private void drawValueAxis(Canvas canvas, YAxis axis, float step, boolean top) {
        if (!axis.isEnabled()) return;
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        for (float v = firstLabel(mYMin, step); v <= mYMax + step * 1e-3f; v += step) {
            float x = vx(v);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setStrokeWidth(dp(0.7f));
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(x, mTop, x, mBottom, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float y = top ? mTop - dp(4) : mBottom + dp(4) + mTextPaint.getTextSize();
                canvas.drawText(axis.getFormattedLabel(v, step), x, y, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            mPaint.setColor(axis.getAxisLineColor());
            float y = top ? mTop : mBottom;
            canvas.drawLine(mLeft, y, mRight, y, mPaint);
        }
    }
}
