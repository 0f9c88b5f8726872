/*
 * Animates a tomato that drops from the top of the view to a resting line and then keeps bouncing,
 * with a shadow, a plus badge and star bitmaps all scaled by the same bounce value. onDraw turns
 * the millisecond counter t into that value through MyBounceInterpolator. While the view is not
 * touched and Config.isAnimationEnable is set, it then advances t by 10 ms, schedules the next
 * frame, and loops t back from the second bottom to the first. onTouchEvent lets a press inside
 * the tomato drag it: horizontal movement becomes a clamped side offset, and vertical movement is
 * mapped back to a time t on the bounce curve. On release the side offset eases back to zero over
 * 500 ms while the loop resumes.
 */
package com.tortelin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;

import com.tortelin.R;
import com.tortelin.config.Config;

public class TomatoView extends View{
    /**
     * Milliseconds into the 1200 ms bounce cycle; it starts at 0, so the first pass includes the
     * initial drop from the top.
     */
    private int t = 0;
    private int tomatoTop;
    /**
     * Lowest tomato top, 30.8% of view height; the tomato rests here when the bounce value is 1.
     */
    private float maxTomatoTop;
    /**
     * Highest point of the repeating bounce, 70% of maxTomatoTop, matching the 0.7 minimum of the
     * second curve segment; it is also the upper limit while dragging.
     */
    private int secondMaxTomatoTop;
    private int halfViewWidth;
    private int halfTomatoWidth;
    private Bitmap tomato;
    private Bitmap tomatoAdd;
    private Bitmap starDouble;
    private Bitmap starSingle;
    private float shadowMaxWidth;
    private float shadowMaxHeight;

    private Paint paint;
    private int viewWidch;
    private int viewHeight;
    private RectF rectF;
    private float startLeftBottomDy;
    private float leftDoubleStartDx;
    private float leftDoubleStartDy;
    private float rightDoubleStartDx;
    private float rightDoubleStartDy;
    private int starDoubleHalfWidth;
    private int starDoubleHalfHeight;
    private Matrix matrix;
    private float singleStar1X;
    private float singleStar1Y;
    private float singleStar2X;
    private float singleStar2Y;
    private float singleStar3X;
    private float singleStar3Y;
    private float singleStar4X;
    private float singleStar5X;
    private float singleStar6X;
    private float singleStarLowY;
    private float singleStar6Y;
    private int halfTomatoAddWidth;
    private int halfTomatoAddHeight;
    /**
     * The tomato's on-screen bounds from the last draw, used by ACTION_DOWN for hit-testing; empty
     * until the first onDraw.
     */
    private Rect tomatoRect = new Rect();
    private int downY;
    private int downTomatoTop;
    private int tomatoDxOffset;
    private int maxTomatoDxOffset;
    private int downX;
    private int downTomatoDxOffset;
    /**
     * Milliseconds left in the return-to-centre easing after release, counted down by 10 per frame
     * from tomatoDxResetTimeMils.
     */
    private int tomatoDxT;
    private BounceInterpolator bounceInterpolator = new MyBounceInterpolator();
    /**
     * With tension 10 and the input running from 1 down to 0, the curve goes negative before
     * reaching 0, so a released tomato swings past the centre to the other side before settling.
     */
    private AnticipateInterpolator anticipateInterpolator = new AnticipateInterpolator(10f);
    private int upTomatoDxOffset;
    private int tomatoDxResetTimeMils = 500;
    private float bounceCycMils = 1200;//动画周期
    /**
     * Progress 0.3535 is where the first segment 8x² reaches about 1, the first landing: 1200 ×
     * 0.3535 = 424 ms.
     */
    private int bottomPoint = (int)(bounceCycMils*0.3535F);
    /**
     * Progress 0.7408 is where the second segment climbs back to about 1, the end of the rebound:
     * 888 ms; the loop jumps from here back to bottomPoint.
     */
    private int secondBottomPoint = (int)(bounceCycMils*0.7408F);
    /**
     * Close to the 0.54719 vertex of the second segment, the top of the rebound: 660 ms; this is
     * the lower bound for t while dragging.
     */
    private int secondTopPoint = (int)(bounceCycMils*0.55F);
    private int frameIntervalMils = 10;
    /**
     * True between a press on the tomato and its release; while it is set, onDraw stops advancing
     * t and stops scheduling frames.
     */
    private boolean isTouch = false;

    public TomatoView(Context context) {
        super(context);
        init();
    }

    public TomatoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TomatoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Decodes the four bitmaps once and caches their half sizes, which onDraw uses as scaling
     * pivots and centring offsets.
     */
    private void init(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#c1c1c1"));
        tomato = BitmapFactory.decodeResource(getResources(), R.drawable.tomato);
        tomatoAdd = BitmapFactory.decodeResource(getResources(), R.drawable.tomato_add);
        starDouble = BitmapFactory.decodeResource(getResources(), R.drawable.tomato_star_double);
        starSingle = BitmapFactory.decodeResource(getResources(), R.drawable.tomato_star_single);
        matrix = new Matrix();
        rectF = new RectF();
        starDoubleHalfWidth = starDouble.getWidth()/2;
        starDoubleHalfHeight = starDouble.getHeight()/2;
        halfTomatoWidth = tomato.getWidth()/2;
        halfTomatoAddWidth = tomatoAdd.getWidth()/2;
        halfTomatoAddHeight = tomatoAdd.getHeight()/2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidch = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        halfViewWidth = viewWidch/2;
        // Layout values are fractions of the measured size and are recomputed on each measure;
        // e.g. a view 1000 px tall gives maxTomatoTop 308 and a bounce top of 215.
        maxTomatoTop = viewHeight*0.308F;
        secondMaxTomatoTop = (int)(maxTomatoTop*0.7F);
        //影子宽度
        shadowMaxWidth = tomato.getWidth()*0.8F;
        shadowMaxHeight = viewHeight*0.038F;

        startLeftBottomDy = viewHeight*0.123F;
        leftDoubleStartDx = viewWidch*0.100F;
        leftDoubleStartDy = viewHeight*0.517F;
        rightDoubleStartDx = viewWidch*0.148F + tomato.getWidth();
        rightDoubleStartDy = viewHeight*0.494F;

        // e.g. a view 1080 px wide allows a drag of 66 px to each side.
        maxTomatoDxOffset = (int)(viewWidch*0.0617F);

        singleStar1X = viewWidch*0.025F;
        singleStar1Y = viewWidch*0.186F;
        singleStar2X = viewWidch*0.225F;
        singleStar2Y = viewWidch*0.150F;
        singleStar3X = viewWidch*0.175F;
        singleStar3Y = viewWidch*0.463F;
        singleStar4X = viewWidch*0.100F;
        singleStarLowY = viewWidch*0.750F;
        singleStar5X = viewWidch*0.625F;
        singleStar6X = viewWidch*0.813F;
        singleStar6Y = viewWidch*0.775F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //根据实际值求百分比
        float progress = t/bounceCycMils;

        float animatedValue;
        // A bounce value of 1 draws the resting layout with every decoration at full scale.
        if (isInEditMode()){
            //布局编辑器中不执行动画
            animatedValue = 1;
        }else {
            animatedValue = bounceInterpolator.getInterpolation(progress);
        }
        // A value of 0 puts the tomato at the top and 1 puts it at maxTomatoTop; during the loop
        // it moves between about 0.7 and 1.
        tomatoTop = (int)(maxTomatoTop*animatedValue);
        //影子
        int shadowWidth = (int)(shadowMaxWidth*animatedValue);
        int shadowHeight = (int)(shadowMaxHeight*animatedValue);
        int shadowHalfWidth = shadowWidth/2;
        int shadowHalfHeight = shadowHeight/2;
        // The shadow oval is centred on the tomato's bottom edge at rest and grows as the tomato
        // falls, so it is largest when the tomato lands.
        rectF.set(halfViewWidth-shadowHalfWidth+tomatoDxOffset,tomato.getHeight()+maxTomatoTop-shadowHalfHeight,halfViewWidth+shadowHalfWidth+tomatoDxOffset,tomato.getHeight()+maxTomatoTop+shadowHalfHeight);
        canvas.drawOval(rectF, paint);

        //tomato西红柿上移
        matrix.setTranslate(halfViewWidth-halfTomatoWidth+tomatoDxOffset,tomatoTop);
        // Kept in step with the drawn position, so a press is tested against where the tomato
        // currently appears.
        tomatoRect.set(halfViewWidth-halfTomatoWidth+tomatoDxOffset,tomatoTop,
                halfViewWidth-halfTomatoWidth+tomatoDxOffset+tomato.getWidth(),
                tomatoTop+tomato.getHeight());
        canvas.drawBitmap(tomato, matrix, paint);

        //番茄加号
        matrix.setTranslate(getWidth() - tomatoAdd.getWidth(), startLeftBottomDy);
        float progressTomatoAdd = 0.75F*animatedValue;
        // setTranslate resets the matrix and postScale then scales around the bitmap's centre, so
        // each decoration grows in place rather than toward the origin.
        matrix.postScale(progressTomatoAdd,progressTomatoAdd,getWidth() - halfTomatoAddWidth, startLeftBottomDy + halfTomatoAddHeight);
        canvas.drawBitmap(tomatoAdd, matrix, paint);

        //左星2
        float progressLeftBig = 0.8F*animatedValue;
        matrix.setTranslate(leftDoubleStartDx, leftDoubleStartDy);
        matrix.postScale(progressLeftBig,progressLeftBig,leftDoubleStartDx+starDoubleHalfWidth, leftDoubleStartDy+starDoubleHalfHeight);
        canvas.drawBitmap(starDouble, matrix, paint);

        //右星2
        float progressRightBig = 1.2F*animatedValue;
        matrix.setTranslate(rightDoubleStartDx, rightDoubleStartDy);
        matrix.postScale(progressRightBig,progressRightBig,rightDoubleStartDx+starDoubleHalfWidth, rightDoubleStartDy+starDoubleHalfHeight);
        canvas.drawBitmap(starDouble, matrix, paint);

        //1号星
        drawSingleStar(canvas, matrix, singleStar1X, singleStar1Y, 1.2F, animatedValue);

        //2号星
        drawSingleStar(canvas, matrix, singleStar2X, singleStar2Y, 0.8F, animatedValue);

        //3号星
        drawSingleStar(canvas, matrix, singleStar3X, singleStar3Y, 0.8F, animatedValue);

        //4号星
        drawSingleStar(canvas, matrix, singleStar4X, singleStarLowY, 1.1F, animatedValue);

        //5号星
        drawSingleStar(canvas, matrix, singleStar5X, singleStarLowY, 0.8F, animatedValue);

        //6号星
        drawSingleStar(canvas, matrix, singleStar6X, singleStar6Y, 0.8F, animatedValue);

        // Frames are scheduled only here, so while touched or with animation disabled the picture
        // stays still until onTouchEvent calls invalidate.
        if (!isTouch && Config.isAnimationEnable){
            if (tomatoDxT > 0){
                tomatoDxT -= frameIntervalMils;
                if (tomatoDxT < 0 ) tomatoDxT = 0;
                // e.g. released at offset 60: after 250 ms the input is 0.5 and the offset is 60 ×
                // 0.25 × (5.5 − 10) = −67, past the centre; at input 0 it is 0.
                tomatoDxOffset = (int)(upTomatoDxOffset*anticipateInterpolator.getInterpolation((float)tomatoDxT/tomatoDxResetTimeMils));
            }

            //调用该方法后，onDraw会被重新调用
            if (t < secondBottomPoint){
                t+=frameIntervalMils;
                // With 10 ms steps t runs 0, 10, … 890 before the first jump, because 888 is not a
                // multiple of 10.
                postInvalidateDelayed(frameIntervalMils);
            }else {
                //重置到第一个下跌点bottomPoint,循环动画
                t = bottomPoint;
                // Jumping to 424 rather than 0 skips the initial drop, so after the first pass
                // only the rebound repeats.
                postInvalidateDelayed(frameIntervalMils);
            }
        }
    }

    private void drawSingleStar(Canvas canvas, Matrix matrix, float singleStarX, float singleStarY, float defaultProgress, float animatedValue) {
        float singleStar1Progress = defaultProgress * animatedValue;
        matrix.setTranslate(singleStarX, singleStarY);
        matrix.postScale(singleStar1Progress, singleStar1Progress, singleStarX + starDoubleHalfWidth, singleStarY + starDoubleHalfHeight);
        canvas.drawBitmap(starSingle, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //必须要在西红柿的范围中才可以移动该西红柿
                if (tomatoRect.contains((int)event.getX(),(int)event.getY())){
                    // The press position, current offset and current top are saved so that MOVE
                    // applies deltas relative to them.
                    downY = (int)event.getY();
                    downX = (int)event.getX();
                    downTomatoDxOffset = tomatoDxOffset;
                    downTomatoTop = tomatoTop;
                    isTouch = true;
                    // Consuming DOWN is what makes the view receive the following MOVE and UP
                    // events; a press outside the tomato goes to the default handling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is damped to 70% of the finger distance; e.g. a 100 px drag moves the
                // tomato 70 px.
                int dx = (int)((int)(event.getX() - downX)*0.7F);
                tomatoDxOffset = downTomatoDxOffset + dx;
                if (tomatoDxOffset > maxTomatoDxOffset) tomatoDxOffset = maxTomatoDxOffset;
                if (tomatoDxOffset < -maxTomatoDxOffset) tomatoDxOffset = - maxTomatoDxOffset;

                int dy = (int)((int) (event.getY() - downY)*0.7F);
                //max:tomatoTop的最大值
                int max = downTomatoTop + dy;
                // Only the downward limit is applied here; the upward limit comes from
                // secondMaxTomatoTop below.
                if (max > maxTomatoTop) max = (int)maxTomatoTop;

                //由myBounce的y = 8x^2反推出动画时间点
                // 当max<secondMaxTomatoTop的时候，按secondMaxTomatoTop来算
                int t1 = max>secondMaxTomatoTop?max:secondMaxTomatoTop;
                // Inverts the falling side of the second segment y = 8(x − 0.54719)² + 0.7 as x =
                // 0.54719 + sqrt((y − 0.7)/8), with y = t1/maxTomatoTop; e.g. maxTomatoTop 308 and
                // t1 300 give y 0.974, x 0.7323 and t 878.
                double sqrt = Math.sqrt((t1/maxTomatoTop - 0.7F)/8)+0.5471900105476379;
                t = (int)(sqrt*bounceCycMils);
                //限制t的范围
                if (t < secondTopPoint) t = secondTopPoint;
                if (t > secondBottomPoint) t = secondBottomPoint;
                // Redraws at the new t; because isTouch is set, onDraw does not restart the frame
                // loop.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                // Starts the easing from the offset at release; the invalidate below restarts the
                // frame loop in onDraw.
                tomatoDxT = tomatoDxResetTimeMils;
                upTomatoDxOffset = tomatoDxOffset;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public class MyBounceInterpolator extends BounceInterpolator{
        @Override
        public float getInterpolation(float input) {
            // Each segment is 8x² shifted so that neighbouring parabolas meet near 1, with
            // vertices at 0, 0.7, 0.9 and 0.95, giving ever smaller rebounds.
            if (input < 0.3535F){
                return myBounce(input);
            }else if (input < 0.7408F){
                return  myBounce(input-0.54719F) + 0.7F;
            }else if (input < 0.9644F){
                return  myBounce(input-0.8526F) + 0.9F;
            }else {
                return  myBounce(input-1.0435F) + 0.95F;
            }
        }

        private float myBounce(float input){
            return input * input *8;
        }
    }
}
