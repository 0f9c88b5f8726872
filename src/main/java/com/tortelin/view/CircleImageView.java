/*
 * Draws its image as a circle: the drawable is turned into a bitmap, scaled the way center crop
 * would scale it, and painted through a BitmapShader, with an optional filled circle behind it and
 * a stroked border ring. Each change to the drawable, size, padding, border width or overlay goes
 * through setup, which rebuilds the shader, bounds, radii and shader matrix, while onDraw only
 * draws circles with the prepared paints. Setup calls that arrive during the superclass
 * constructor, before init has run, are recorded in pendingSetup and replayed by init. The scale
 * type is fixed to center crop, adjustViewBounds cannot be enabled, and disabling the circular
 * transform drops the bitmap so the view draws like a plain ImageView.
 */
package com.tortelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tortelin.R;

/**
 * 圆形ImageView
 */
public class CircleImageView extends ImageView {

    /**
     * Always reported by getScaleType; updateShaderMatrix reproduces center-crop scaling itself.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    /**
     * Used when rendering non-bitmap drawables, keeping their alpha channel.
     */
    private final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * When true, the ring is drawn over the image edge; when false, the image circle shrinks to
     * sit inside the ring.
     */
    private boolean borderOverlay;
    private int mBorderWidth = 0;
    private int fillColor = Color.TRANSPARENT;//图片背景
    private int borderColor = Color.BLACK;//边框颜色

    /**
     * Squares centered in the padded area: one for the image circle, one for the border ring.
     */
    private final RectF imageBounds = new RectF();
    private final RectF borderBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint();

    /**
     * Cached in setup for updateShaderMatrix.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    private Bitmap bitmap;
    private BitmapShader bitmapShader;

    private float imageRadius;
    private float borderRadius;

    private ColorFilter colorFilter;

    private boolean disableCircularTransform;
    /**
     * Without initializers these keep values written during the superclass constructor, so a
     * pendingSetup set there survives until init runs.
     */
    private boolean initialized;
    private boolean pendingSetup;

    public CircleImageView(Context context) {
        super(context);


        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Indices 0 to 3 follow the order of the attributes in the CircleImageView styleable
        // array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        mBorderWidth = a.getDimensionPixelSize(0, 0);
        borderColor = a.getColor(1, Color.BLACK);
        borderOverlay = a.getBoolean(2, false);
        fillColor = a.getColor(3, Color.TRANSPARENT);

        // A TypedArray must be recycled after use.
        a.recycle();

        init();
    }

    private void init() {
        // Calls the superclass because this class's own setScaleType never passes the value on.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        initialized = true;

        // Replays a setup that was requested before construction finished.
        if (pendingSetup) {
            setup();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted but not passed on, since it is already set; any other type
        // throws.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Passing false is accepted and does nothing.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (disableCircularTransform) {
            super.onDraw(canvas);
            return;
        }

        // Without a bitmap nothing is drawn at all, not even the fill color.
        if (bitmap == null) {
            return;
        }

        // The fill circle is drawn first so it sits behind the image; a transparent fill is
        // skipped.
        if (fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(imageBounds.centerX(), imageBounds.centerY(), imageRadius, fillPaint);
        }
        canvas.drawCircle(imageBounds.centerX(), imageBounds.centerY(), imageRadius, imagePaint);
        if (mBorderWidth > 0) {
            // borderRadius is reduced by half the stroke, so the centered stroke ends exactly at
            // the square's edge.
            canvas.drawCircle(borderBounds.centerX(), borderBounds.centerY(), borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is known now, so setup can compute the bounds.
        setup();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding changes the available square, so the geometry is recomputed.
        setup();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        setup();
    }

    /**
     * Return the color drawn behind the circle-shaped drawable.
     *
     * @return The color drawn behind the drawable
     */
    @Deprecated
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Return the color of the border.
     *
     * @return The ARGB color used to tint the border
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Set the color to be used for the border of the circle-shaped drawable.
     *
     * @param borderColor
     *            The ARGB value that is used to tint the border
     */
    public void setBorderColor(@ColorInt int borderColor) {
        // Only the paint color changes, so a redraw is enough and setup is not needed.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * Set the color to be used for the border of the circle-shaped drawable.
     * @param colorId id of a color resource to be resolved and used to tint the border
     */
    @Deprecated
    public void setBorderColorResource(@ColorRes int colorId) {
        setBorderColor(getContext().getResources().getColor(colorId));
    }

    /**
     * Set the color to be used for the color drawn behind the circle-shaped drawable.
     *
     * @param fillColor The ARGB value that is used to fill behind the drawable
     */
    @Deprecated
    public void setFillColor(@ColorInt int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }

        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Set the color to be used for the color drawn behind the circle-shaped drawable.
     * @param fillColorResId id of a color resource to be resolved and used to fill behind the drawable
     */
    @Deprecated
    public void setFillColorResource(@ColorRes int fillColorResId) {
        setFillColor(getContext().getResources().getColor(fillColorResId));
    }

    /**
     * Return the width of the border.
     *
     * @return The width of the border in pixels
     */
    public int getBorderWidth() {
        return mBorderWidth;
    }

    /**
     * Set the width of the border
     *
     * @param borderWidth The width in pixels
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.mBorderWidth) {
            return;
        }

        this.mBorderWidth = borderWidth;
        // Border width changes both radii and the image inset, so the full setup runs.
        setup();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        setup();
    }

    /**
     * When disable, this view works just like {@link ImageView}.
     */
    public void setDisableCircularTransformation(boolean disableCircularTransformation) {
        if (disableCircularTransform == disableCircularTransformation) {
            return;
        }

        disableCircularTransform = disableCircularTransformation;
        reloadBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Each setImage variant reloads because onDraw paints the cached bitmap, not the
        // ImageView's drawable.
        super.setImageBitmap(bitmap);
        reloadBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reloadBitmap();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        reloadBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        reloadBitmap();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        // The filter goes on imagePaint rather than the drawable, and getColorFilter returns this
        // stored value.
        updateColorFilter();
        invalidate();
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    private void updateColorFilter() {
        // During the superclass constructor, field initializers have not yet run, so imagePaint
        // can still be null if this is reached from there.
        if (imagePaint != null) {
            imagePaint.setColorFilter(colorFilter);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // A BitmapDrawable's own bitmap is used directly, without copying.
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap created;
                    if (drawable instanceof ColorDrawable) {
                        // A ColorDrawable has no intrinsic size, so a 2x2 bitmap filled with its
                        // color is enough for the shader.
                        created = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                    } else {
                        // A drawable with no intrinsic size gives a width or height of -1,
                        // createBitmap throws, and the catch leaves bitmap null, so nothing is
                        // drawn.
                        created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    }
                    Canvas canvas = new Canvas(created);
                    // The bounds cover the whole bitmap so the drawable fills it.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = created;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void reloadBitmap() {
        if (disableCircularTransform) {
            bitmap = null;
        } else {
            bitmap = drawableToBitmap(getDrawable());
        }
        setup();
    }

    private void setup() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }
        // Before layout both sizes are 0; onSizeChanged calls setup again once a size exists.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }
        // Without a bitmap there is nothing to prepare; the redraw clears what was drawn before.
        if (bitmap == null) {
            invalidate();
            return;
        }
        
        // CLAMP repeats edge pixels outside the bitmap, but the matrix always makes the bitmap
        // cover the whole circle.
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(bitmapShader);
        
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(mBorderWidth);
        
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        
        borderBounds.set(calculateDrawableRect());
        // Half the stroke is taken off the radius: in a 100px square with a 4px border the radius
        // is 48, and the stroke spans 46 to 50.
        borderRadius = Math.min((borderBounds.height() - mBorderWidth) / 2.0f, (borderBounds.width() - mBorderWidth) / 2.0f);
        
        imageBounds.set(borderBounds);
        if (!borderOverlay && mBorderWidth > 0) {
            // The inset is one pixel less than the border so the image slightly overlaps the ring:
            // 100px with a 4px border gives a 94px square and an image radius of 47, one pixel
            // under the ring's inner edge at 46.
            imageBounds.inset(mBorderWidth - 1.0f, mBorderWidth - 1.0f);
        }
        imageRadius = Math.min(imageBounds.height() / 2.0f, imageBounds.width() / 2.0f);
        
        updateColorFilter();
        updateShaderMatrix();
        invalidate();
    }

    private RectF calculateDrawableRect() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        
        // The largest centered square: a 200x100 area with no padding gives side 100 at left 50,
        // top 0.
        int sideLength = Math.min(availableWidth, availableHeight);
        
        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;
        
        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;
        
        shaderMatrix.set(null);
        
        // Compares aspect ratios without division. For a 400x200 bitmap in a 100x100 square,
        // 400*100 > 100*200, so it scales by height (0.5), giving 200 wide and dx -50, which crops
        // the sides equally.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            scale = imageBounds.height() / bitmapHeight;
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageBounds.width() / bitmapWidth;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        }
        
        shaderMatrix.setScale(scale, scale);
        // The centering offset is rounded to whole pixels, then moved to the square's corner.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageBounds.left, (int) (dy + 0.5f) + imageBounds.top);
        
        bitmapShader.setLocalMatrix(shaderMatrix);
    }
}
