/*
 * Draws a background ring, a filled inner disc, a progress arc that starts at the top, and a
 * percentage label, then animates the arc and label up to a target value. Every size derives from
 * mRadius: init fixes the text size, the text stroke and the arc stroke, and measuring adds a 7.5
 * percent margin. Each onDraw adds one percent and schedules another draw 10 ms later until the
 * target is reached. setTargetPercent does not trigger a redraw, so the animation moves only when
 * onDraw runs again.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.decorationbest.jiajuol.com.R;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 百分比圆形进度环形控件
 */

public class PercentageRing extends View {

    /**
     * Outer radius in pixels, read from the radius attribute with a default of 50 in the
     * attribute-set constructor.
     */
    private int mRadius;
    private Paint mCirclePaint;
    private Paint mCirclePaint1;
    private Paint mTextPaint;
    private Paint mArcPaint;
    private RectF mArcRectF;
    private int mCircleX;
    private int mCircleY;

    private float mCurrentAngle;   //当前所转过的角度
    /**
     * -90 degrees is the top of the circle, because Canvas angles start at 3 o'clock and run
     * clockwise.
     */
    private float mStartSweepValue;
    private float mTargetPercent;
    private float mCurrentPercent;
    private int mTextSize;

    private int mCircleBackground; //圆的背景色
    private int mRingColor;        //圆弧画笔的颜色
    private int mTextColor;        //进度文字颜色

    public PercentageRing(Context context) {
        super(context);
        init(context);
    }

    public PercentageRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PercentageRing(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Colors and radius are read before init, because init copies them into the paints.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentageRing);
        mCircleBackground = mTypedArray.getColor(R.styleable.PercentageRing_circle_background, context.getResources().getColor(R.color.color_percentage_ring));
        mRingColor = mTypedArray.getColor(R.styleable.PercentageRing_ring_color, context.getResources().getColor(R.color.color_percentage_ringff));
        mRadius = mTypedArray.getInt(R.styleable.PercentageRing_radius, 50);
        mTextColor = mTypedArray.getColor(R.styleable.PercentageRing_text_color, context.getResources().getColor(R.color.color_text_deep));
        mTypedArray.recycle();//回收

        init(context);
    }

    private void init(Context context) {
        mStartSweepValue = -90;
        //初始化绘制圆形的画笔
        mCurrentAngle = 0;
        mCurrentPercent = 0;
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleBackground);
        mCirclePaint.setStyle(Paint.Style.STROKE);

        mCirclePaint1 = new Paint();
        mCirclePaint1.setAntiAlias(true);
        mCirclePaint1.setColor(mCircleBackground);
        mCirclePaint1.setStyle(Paint.Style.FILL);


        //初始化绘制文字的画笔
        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);

        // With the default radius of 50, (50 - 10) * 0.025 gives a 1 px text stroke, and the
        // integer expression (50 - 10) / 2 gives a 20 px text size.
        mTextPaint.setStrokeWidth((float) ((mRadius - 10) * 0.025));

        mTextPaint.setTextSize((mRadius - 10) / 2);

        mTextPaint.setTextAlign(Paint.Align.CENTER);

        //初始化绘制圆弧的画笔
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(mRingColor);
        mArcPaint.setStyle(Paint.Style.STROKE);
        // The arc stroke is 7.5 percent of the radius, which is 3.75 px for a radius of 50.
        mArcPaint.setStrokeWidth((float) (mRadius * 0.075));

        //这里获取text的height要单位转换为int，保证居中
        mTextSize = (int) mTextPaint.getTextSize();
    }

    //测量View的大小
    private int measure(int measureSpec) {
        int result;

        int specMode = MeasureSpec.getMode(measureSpec);    //获取测量模式
        int specSize = MeasureSpec.getSize(measureSpec);    //获取测量大小

        // EXACTLY takes the parent's size. Otherwise the wanted size is the diameter plus margin,
        // for example radius 50 gives (int) 107.5 = 107, which AT_MOST then caps at the spec size.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (mRadius * 1.075 * 2);  //这里给圆加个1.075倍的边距
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画圆
        canvas.drawCircle(mCircleX, mCircleY, mRadius, mCirclePaint);
        // The filled disc stops 10 px inside the ring, so the arc stroke drawn on the full radius
        // stays clear of it.
        canvas.drawCircle(mCircleX, mCircleY, (mRadius - 10), mCirclePaint1);
        // 画圆弧
        canvas.drawArc(mArcRectF, mStartSweepValue, mCurrentAngle, false, mArcPaint);
        // 画字
        canvas.drawText(String.valueOf(mCurrentPercent) + "%", mCircleX, mCircleY + mTextSize / 4, mTextPaint);

        // Each frame adds 1 percent and 3.6 degrees (360 / 100). A target of 50 takes 50 frames
        // about 10 ms apart and ends at 180 degrees with the label "50.0%", since the value is a
        // float.
        if (mCurrentPercent < mTargetPercent) {
            mCurrentPercent += 1;
            mCurrentAngle += 3.6;
            postInvalidateDelayed(10);  // 再次绘制
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置测量大小
        setMeasuredDimension(measure(widthMeasureSpec), measure(widthMeasureSpec));

        // The centre and the arc bounds are recomputed on every measure pass, and onDraw depends
        // on mArcRectF having been set here.
        mCircleX = getMeasuredWidth() / 2;
        mCircleY = getMeasuredHeight() / 2;

        mArcRectF = new RectF(mCircleX - mRadius, mCircleY - mRadius, mCircleX + mRadius, mCircleY + mRadius);
    }

    /**
     * Only stores the target and does not reset the current value, so a target below the value
     * already reached leaves the ring where it is.
     */
    public void setTargetPercent(int targetPercent) {
        this.mTargetPercent = targetPercent;
    }
}
