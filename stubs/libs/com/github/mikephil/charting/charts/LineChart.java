/* Stand-in for the unserved MPAndroidChart 3.0.x library: a line chart. x runs left to right, the
 * left y axis carries the labels; each data set is a straight or smoothed line with circles at its
 * points and, when asked, its values written above them. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    private final Path mPath = new Path();
    private float mLeft, mTop, mRight, mBottom;
    private float mXMin, mXSpan, mYMin, mYMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float contentWidth() {
        return mRight - mLeft;
    }

    private float px(float x) {
        return mLeft + (x - mXMin) / mXSpan * (mRight - mLeft);
    }

    private float py(float y) {
        // The animation phase scales each value's distance from the bottom of the y range, so
        // lines grow up from mYMin; the library multiplies the y value itself by the phase, so
        // lines grow from zero.
        float value = mYMin + (y - mYMin) * mPhaseY;
        return mBottom - (value - mYMin) / (mYMax - mYMin) * (mBottom - mTop);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        LineData data = mData;

        // y range: fixed by the axis or taken from the data with some room above and below.
        float dataMin = data.getYMin(), dataMax = data.getYMax();
        float spacing = Math.max(Math.abs(dataMax - dataMin), 1f) * 0.1f;
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : dataMin - spacing;
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : dataMax + spacing;
        if (mYMax <= mYMin) mYMax = mYMin + 1f;
        float yStep = labelStep(mYMin, mYMax, mAxisLeft.getLabelCount(), mAxisLeft.getGranularity());

        // x range, zoomed and panned.
        float xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : data.getXMin();
        float xMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : data.getXMax();
        if (xMax <= xMin) xMax = xMin + 1f;
        mXSpan = (xMax - xMin) / mScaleX;
        mXMin = xMin + mPan * ((xMax - xMin) - mXSpan);

        // Data area.
        boolean leftLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        boolean rightLabels = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xOnBottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP && mXAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
        float xTextHeight = dp(mXAxis.getTextSize()) + dp(6);
        mLeft = getPaddingLeft() + dp(mExtraLeftOffset) + dp(5)
                + (leftLabels ? maxLabelWidth(mAxisLeft, mYMin, mYMax, yStep) + dp(5) : 0f);
        mRight = getWidth() - getPaddingRight() - dp(10)
                - (rightLabels ? maxLabelWidth(mAxisRight, mYMin, mYMax, yStep) + dp(5) : 0f);
        mTop = getPaddingTop() + dp(12) + (xLabels && xOnTop ? xTextHeight : 0f);
        mBottom = getHeight() - getPaddingBottom() - dp(5) - legendHeight() - (xLabels && xOnBottom ? xTextHeight : 0f);
        if (mRight <= mLeft || mBottom <= mTop) return;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
        }

        drawYAxis(canvas, mAxisLeft, yStep, true);
        // The right axis reuses the left axis's range and step, so its own label count,
        // granularity and fixed minimum or maximum are ignored here; the library calculates each y
        // axis from its own settings.
        drawYAxis(canvas, mAxisRight, yStep, false);
        drawXAxis(canvas, xOnTop, xOnBottom);

        canvas.save();
        canvas.clipRect(mLeft - dp(6), mTop - dp(12), mRight + dp(6), mBottom + dp(1));
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restore();

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
        }
        drawLegend(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float step, boolean left) {
        if (!axis.isEnabled()) return;
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.STROKE);
        for (float v = firstLabel(mYMin, step); v <= mYMax + step * 1e-3f; v += step) {
            float y = mBottom - (v - mYMin) / (mYMax - mYMin) * (mBottom - mTop);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setStrokeWidth(dp(0.7f));
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(mLeft, y, mRight, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = left ? mLeft - dp(5) : mRight + dp(5);
                canvas.drawText(axis.getFormattedLabel(v, step), x, y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            mPaint.setColor(axis.getAxisLineColor());
            float x = left ? mLeft : mRight;
            canvas.drawLine(x, mTop, x, mBottom, mPaint);
        }
    }

    /** Labels sit at the x values of the entries, at least a granularity apart. */
    private void drawXAxis(Canvas canvas, boolean top, boolean bottom) {
        if (!mXAxis.isEnabled()) return;
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        float granularity = mXAxis.getGranularity();
        Float last = null;
        // Labels are placed only at x values that entries have, filtered by granularity; the
        // library spaces x labels at intervals computed from the label count and granularity,
        // whether or not an entry sits there.
        for (float x : distinctX()) {
            if (x < mXMin - 1e-3f || x > mXMin + mXSpan + 1e-3f) continue;
            if (last != null && granularity > 0 && x - last < granularity) continue;
            last = x;
            float sx = px(x);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setStrokeWidth(dp(0.7f));
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(sx, mTop, sx, mBottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = mXAxis.getFormattedLabel(x, 1f);
                if (bottom) canvas.drawText(label, sx, mBottom + dp(4) + mTextPaint.getTextSize(), mTextPaint);
                if (top) canvas.drawText(label, sx, mTop - dp(4), mTextPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            mPaint.setColor(mXAxis.getAxisLineColor());
            if (bottom) canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);
            if (top) canvas.drawLine(mLeft, mTop, mRight, mTop, mPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) return;
        mPath.reset();
        Entry first = set.getEntryForIndex(0);
        mPath.moveTo(px(first.getX()), py(first.getY()));
        for (int i = 1; i < count; i++) {
            Entry prev = set.getEntryForIndex(i - 1);
            Entry cur = set.getEntryForIndex(i);
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER || set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                // Control points lean along the neighbouring points, by the cubic intensity.
                Entry prevPrev = set.getEntryForIndex(Math.max(0, i - 2));
                Entry next = set.getEntryForIndex(Math.min(count - 1, i + 1));
                float k = set.getCubicIntensity();
                float c1x = px(prev.getX()) + (px(cur.getX()) - px(prevPrev.getX())) * k;
                float c1y = py(prev.getY()) + (py(cur.getY()) - py(prevPrev.getY())) * k;
                float c2x = px(cur.getX()) - (px(next.getX()) - px(prev.getX())) * k;
                float c2y = py(cur.getY()) - (py(next.getY()) - py(prev.getY())) * k;
                // In HORIZONTAL_BEZIER mode both control points keep the cubic-intensity x offsets
                // used for CUBIC_BEZIER; the library instead puts both control points at the x
                // midway between the two entries and ignores the intensity.
                if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    c1y = py(prev.getY());
                    c2y = py(cur.getY());
                }
                mPath.cubicTo(c1x, c1y, c2x, c2y, px(cur.getX()), py(cur.getY()));
            } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                mPath.lineTo(px(cur.getX()), py(prev.getY()));
                mPath.lineTo(px(cur.getX()), py(cur.getY()));
            } else {
                mPath.lineTo(px(cur.getX()), py(cur.getY()));
            }
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(mPath);
            Entry last = set.getEntryForIndex(count - 1);
            // The fill takes the line colour and always reaches the bottom edge of the data area;
            // the library fills with a separate fill colour and, through its default fill
            // formatter, down to zero when the data spans zero, else to the axis minimum or
            // maximum.
            fill.lineTo(px(last.getX()), mBottom);
            fill.lineTo(px(first.getX()), mBottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
            mPaint.setAlpha(255);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        canvas.drawPath(mPath, mPaint);

        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX()), y = py(e.getY());
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, mPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(formatValue(e.getY()), x, y - dp(set.getCircleRadius()) - dp(4), mTextPaint);
            }
        }
    }
}
