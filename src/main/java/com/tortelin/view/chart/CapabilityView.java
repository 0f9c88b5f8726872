/*
 * Draws a five-axis radar chart: a filled background pentagon, four concentric grid rings, spokes
 * from the centre, two data outlines (class and personal), and an icon with a title beside each
 * outer vertex. onSizeChanged fixes the centre and radius, and every getPoint overload then places
 * axis i at a fixed angle around that centre. Each value divided by maxValue gives its fraction of
 * the radius. The two setters fill five-element arrays that draw reads, drawing the region and
 * grid first and the labels last.
 */
package com.tortelin.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.tortelin.R;
import com.tortelin.util.DensityUtils;

public class CapabilityView extends View {

    private Paint mainPaint;
    private Paint valuePaint;
    private Paint scorePaint;
    private Paint titlePaint;
    private Paint iconPaint;

    private int centerX;
    private int centerY;
    private float radius;

    private int dataCount = 5;
    /**
     * Angle between neighbouring axes, 2π/5 (72°), set once in the constructor from dataCount.
     */
    private float radian;

    private String[] titles;
    /**
     * Drawable ids matched by index to titles; the icon and the title at index i sit at the same
     * vertex.
     */
    private int[] icons;

    /**
     * Background pentagon values; at 100 of maxValue 100 the fill reaches the outer grid ring.
     */
    private float[] bgData;
    private float[] classData;
    private float[] personalData;

    /**
     * Divisor that turns a value into a fraction of the radius; a value above it plots beyond the
     * outer ring, and 0 plots at the centre.
     */
    private float maxValue;

    /**
     * Extra distance past the outer ring where titles and icons are anchored.
     */
    private int radarMargin;

    private int scoreSize;
    private int titleSize;

    public CapabilityView(Context context) {
        this(context, null);
    }

    public CapabilityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapabilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.radian = (float) (Math.PI * 2 / this.dataCount);
        this.titles = new String[]{"分析", "创造", "应用", "理解", "认知"};
        this.icons = new int[]{R.drawable.chart_icon_analysis, R.drawable.chart_icon_create, R.drawable.chart_icon_use,
                R.drawable.chart_icon_understand, R.drawable.chart_icon_cognition};
        this.bgData = new float[]{100, 100, 100, 100, 100};
        this.classData = new float[]{0, 0, 0, 0, 0};
        this.personalData = new float[]{0, 0, 0, 0, 0};
        this.maxValue = 100;
        this.radarMargin = DensityUtils.dp2px(10);

        this.scoreSize = DensityUtils.dp2px(28);
        this.titleSize= DensityUtils.dp2px(12);

        init();
    }

    /**
     * Arguments map to axes 0–4 in order. Nothing here redraws the view, so new values appear only
     * on the next draw.
     */
    public void setClassData(float data1, float data2, float data3, float data4, float data5) {
        this.classData[0] = data1;
        this.classData[1] = data2;
        this.classData[2] = data3;
        this.classData[3] = data4;
        this.classData[4] = data5;
    }

    public void setPersonalData(float data1, float data2, float data3, float data4, float data5) {
        this.personalData[0] = data1;
        this.personalData[1] = data2;
        this.personalData[2] = data3;
        this.personalData[3] = data4;
        this.personalData[4] = data5;
    }

    private void init() {
        this.mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setStrokeWidth(DensityUtils.dp2px(1));
        mainPaint.setColor(Color.parseColor("#fbebd4"));
        mainPaint.setStyle(Paint.Style.STROKE);

        this.valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStrokeWidth(DensityUtils.dp2px(1.5f));
        // setColor later replaces this alpha, so drawRegion sets alpha 120 again after each
        // outline colour.
        valuePaint.setAlpha(120);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        this.scorePaint = new Paint();
        scorePaint.setAntiAlias(true);
        scorePaint.setTextSize(scoreSize);
        scorePaint.setColor(Color.GREEN);
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setStyle(Paint.Style.FILL);

        this.titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(Color.parseColor("#e0000000"));
        titlePaint.setStyle(Paint.Style.FILL);

        this.iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Integer division happens before the float multiply: w=1080, h=901 gives 901/2=450, then
        // 450*0.65=292.5.
        this.radius = Math.min(h, w) / 2 * 0.65f;
        this.centerX = w / 2;
        // Centre sits at 3/5 of the height, leaving more room above for the top vertex's icon and
        // title (h=900 gives centerY=540).
        this.centerY = h * 3 / 5;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void draw(Canvas canvas) {
        // Layers go region (fill, grid, outlines), then titles, then icons, so labels are never
        // covered by the chart.
        super.draw(canvas);
        drawRegion(canvas);
        drawTitle(canvas);
        drawIcon(canvas);
    }

    private void drawPolygon(Canvas canvas) {
        // 绘制正五边形网格
        for (int i = 0; i < 4; i++) {
            // Four evenly spaced rings: radius 200 gives r = 50, 100, 150, 200.
            float r = radius / 4 * ( i +1 );
            Path path = new Path();
            for (int j = 0; j < dataCount; j++) {
                if (j == 0) {
                    // getPoint(j, r) places vertex j on a ring of radius r, reusing the fixed axis
                    // angles.
                    path.moveTo(getPoint(j, r).x, getPoint(j, r).y);
                } else {
                    path.lineTo(getPoint(j, r).x, getPoint(j, r).y);
                }
            }
            path.close();
            canvas.drawPath(path, mainPaint);
        }
    }

    private void drawLines(Canvas canvas) {
        //绘制直线
        Path path = new Path();
        // One Path is reused for all five spokes, so reset clears the previous spoke before each
        // one.
        for (int i = 0; i < dataCount; i++) {
            path.reset();
            path.moveTo(centerX, centerY);
            path.lineTo(getPoint(i).x, getPoint(i).y);
            canvas.drawPath(path, mainPaint);
        }
    }

    private void drawRegion(Canvas canvas) {
        //绘制覆盖区域
        Path path = new Path();
        // This contour is left open; filling still closes it from the last point back to the
        // first.
        for (int i = 0; i < dataCount; i++) {
            float percent = bgData[i] / maxValue;
            int x = getPoint(i, 0, percent).x;
            int y = getPoint(i, 0, percent).y;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }

        }
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(Color.parseColor("#fff9f0"));
        canvas.drawPath(path, valuePaint);

        // Grid and spokes are drawn after the background fill so they stay visible on top of it.
        drawPolygon(canvas);
        drawLines(canvas);

        Path classPath = new Path();
        for (int i = 0; i < dataCount; i++) {
            float percent = classData[i] / maxValue;
            int x = getPoint(i, 0, percent).x;
            int y = getPoint(i, 0, percent).y;
            if (i == 0) {
                classPath.moveTo(x, y);
            } else {
                classPath.lineTo(x, y);
            }
        }
        // Class and personal values are drawn as outlines only, so both stay visible where they
        // overlap.
        valuePaint.setStyle(Paint.Style.STROKE);
        classPath.close();
        valuePaint.setColor(Color.parseColor("#fa2754"));
        valuePaint.setAlpha(120);
        canvas.drawPath(classPath, valuePaint);

        Path personalPath = new Path();
        for (int i = 0; i < dataCount; i++) {
            float percent = personalData[i] / maxValue;
            int x = getPoint(i, 0, percent).x;
            int y = getPoint(i, 0, percent).y;
            if (i == 0) {
                personalPath.moveTo(x, y);
            } else {
                personalPath.lineTo(x, y);
            }
        }
        valuePaint.setStyle(Paint.Style.STROKE);
        personalPath.close();
        valuePaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        valuePaint.setAlpha(120);
        canvas.drawPath(personalPath, valuePaint);
    }

    private void drawTitle(Canvas canvas) {
        for (int i =0; i < dataCount; i++) {
            // Title baseline starts at the vertex pushed radarMargin past the outer ring, then
            // shifts by axis side.
            int x = getPoint(i, radarMargin, 1f).x;
            int y = getPoint(i, radarMargin, 1f).y;
            // Only the icon's height is used here, to move lower-vertex titles (axes 1 and 2) down
            // by half an icon.
            int height = BitmapFactory.decodeResource(getResources(), icons[i]).getHeight();
            float textLen = titlePaint.measureText(titles[i]);
            if (i == 1) {
                y += height / 2;
            } else if (i == 2) {
                // Axes 2 and 3 lie left of centre, so the text is moved left by its width to end
                // at the anchor; the top axis 4 is centred on it.
                x -= textLen;
                y += height / 2;
            } else if (i == 3) {
                x -= textLen;
            } else if (i == 4) {
                x -= textLen / 2;
            }
            canvas.drawText(titles[i], x, y, titlePaint);
        }
    }

    private void drawIcon(Canvas canvas) {
        for (int i = 0; i < dataCount; i++) {
            int x = getPoint(i, radarMargin, 1f).x;
            int y = getPoint(i, radarMargin, 1f).y;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icons[i]);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float textLen = titlePaint.measureText(titles[i]);

            // Each icon sits one text height plus its own height above the title baseline. On the
            // right side it is centred over the text span starting at x: textLen 24 and width 40
            // give x += -8.
            if (i == 0) {
                x += (textLen - width) / 2;
                y -= height + getTextHeight(titlePaint);
            } else if (i == 1) {
                x += (textLen - width) / 2;
                y -= height / 2 + getTextHeight(titlePaint);
            } else if (i == 2) {
                // On the left the text ends at x, so the icon is centred over the span from x −
                // textLen to x.
                x -= width + (textLen - width) / 2;
                y -= height / 2 + getTextHeight(titlePaint);
            } else if (i == 3) {
                x -= width + (textLen - width) / 2;
                y -= height + getTextHeight(titlePaint);
            } else if (i == 4) {
                x -= width / 2;
                y -= height + getTextHeight(titlePaint);
            }
            canvas.drawBitmap(bitmap, x, y, titlePaint);
        }
    }

    /**
     * Outer-ring vertex of an axis: margin 0 and full radius.
     */
    private Point getPoint(int position) {
        return getPoint(position, 0, 1f);
    }

    private Point getPoint(int position, float r) {
        return getPoint(position, 0, 1f, r);
    }

    /**
     * Shared formula: distance (radius + margin) × percent along the axis. Axis 4 points straight
     * up, 0 and 3 sit 72° either side of it, and 1 and 2 sit 36° either side of straight down.
     * With radius 100 and percent 1, axis 0 is at (centerX+95, centerY−30). Only positions 0–4 are
     * handled; any other returns (0, 0).
     */
    private Point getPoint(int position, int margin, float percent) {
        int x = 0;
        int y = 0;
        if (position == 0) {
            x = (int) (centerX + (radius + margin) * Math.sin(radian) * percent);
            y = (int) (centerY - (radius + margin) * Math.cos(radian) * percent);
        } else if (position == 1) {
            x = (int) (centerX + (radius + margin) * Math.sin(radian / 2) * percent);
            y = (int) (centerY + (radius + margin) * Math.cos(radian / 2) * percent);
        } else if (position == 2) {
            x = (int) (centerX - (radius + margin) * Math.sin(radian / 2) * percent);
            y = (int) (centerY + (radius + margin) * Math.cos(radian / 2) * percent);
        } else if (position == 3) {
            x = (int) (centerX - (radius + margin) * Math.sin(radian) * percent);
            y = (int) (centerY - (radius + margin) * Math.cos(radian) * percent);
        } else if (position == 4) {
            x = centerX;
            y = (int) (centerY - (radius + margin) * percent);
        }
        return new Point(x, y);
    }

    /**
     * Same geometry as the three-argument form, but with the given r in place of radius;
     * drawPolygon uses it for the inner rings.
     */
    private Point getPoint(int position, int margin, float percent, float r) {
        int x = 0;
        int y = 0;
        if (position == 0) {
            x = (int) (centerX + (r + margin) * Math.sin(radian) * percent);
            y = (int) (centerY - (r + margin) * Math.cos(radian) * percent);
        } else if (position == 1) {
            x = (int) (centerX + (r + margin) * Math.sin(radian / 2) * percent);
            y = (int) (centerY + (r + margin) * Math.cos(radian / 2) * percent);
        } else if (position == 2) {
            x = (int) (centerX - (r + margin) * Math.sin(radian / 2) * percent);
            y = (int) (centerY + (r + margin) * Math.cos(radian / 2) * percent);
        } else if (position == 3) {
            x = (int) (centerX - (r + margin) * Math.sin(radian) * percent);
            y = (int) (centerY - (r + margin) * Math.cos(radian) * percent);
        } else if (position == 4) {
            x = centerX;
            y = (int) (centerY - (r + margin) * percent);
        }
        return new Point(x, y);
    }

    private int getTextHeight(Paint paint) {
        Paint.FontMetrics fro = paint.getFontMetrics();
        // ascent is negative, so descent − ascent is the full line height in pixels.
        return (int) (fro.descent - fro.ascent);
    }
}
