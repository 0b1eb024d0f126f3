/*
 * Draws a progress ring in a square that fits the view's shorter side, starting at twelve o'clock
 * and sweeping clockwise. setProgress stores the value and redraws. The two other setters also
 * attach a RotateAnimation to a view the caller passes in, which leaves that view turned to the
 * matching angle. Set the stroke width and colour before the first draw: the width defaults to 0
 * (a hairline) and the colour to 0, which is fully transparent.
 */
package com.fentalia.emilk.churnmilkmachine.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class CircleProgressBar extends View {
    /**
     * Used only to turn values into angles for the rotation animation; onDraw reads progress
     * directly as degrees.
     */
    private int maxProgress = 100;// 最大值
    /**
     * onDraw treats this as a sweep in degrees, so 90 draws a quarter ring; anything above 360 is
     * drawn again in red.
     */
    private int progress = 0;// 当前进度
    private int progressStrokeWidth;// 进度的宽度
    private int color;// 进度的颜色
    // 定义的绘制区间
    private RectF oval = new RectF();
    private Paint paint = new Paint();

    public CircleProgressBar(Context context) {
        super(context);

    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();// 获取自定义View的宽和高

        // 强制改View为以最短边为半径的圆

        if (width > height) {
            width = height;
        }

        // After both tests, width and height both equal the shorter side (200×150 becomes
        // 150×150), so the circle and the arc bounds stay square and anchored at the top-left
        // corner.
        if (width <= height) {
            height = width;
        }

        paint.setAntiAlias(true);
        canvas.drawColor(Color.TRANSPARENT);// 设置透明背景
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressStrokeWidth);// 设置进度的宽度

        paint.setStrokeCap(Paint.Cap.ROUND);// 设置端点类型
        paint.setColor(Color.TRANSPARENT);// 设置整个进度盘的颜色
        // The radius is reduced by half the stroke so the stroke stays inside the square.
        canvas.drawCircle(width / 2, height / 2, height / 2
                - progressStrokeWidth / 2, paint);// 画整个进度盘
        paint.setColor(color);
        // 设置矩形(保证图形为正方形)
        oval.left = progressStrokeWidth / 2;
        oval.top = progressStrokeWidth / 2;
        // The oval is inset by half the stroke on every side for the same reason; with integer
        // division a stroke of 5 gives an inset of 2.
        oval.right = width - progressStrokeWidth / 2;
        oval.bottom = height - progressStrokeWidth / 2;

        // Arcs start at -90, the top. Example: progress 400 draws a full ring in the set colour
        // and then a 40° red arc over it.
        if (progress <= 360) {
            canvas.drawArc(oval, -90, progress, false, paint);// 绘制圆弧
        } else {
            canvas.drawArc(oval, -90, 360, false, paint);// 绘制圆弧
            paint.setColor(Color.RED);
            canvas.drawArc(oval, -90, progress - 360, false, paint);// 绘制圆弧
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * 在UI线程中设置进度值
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();// 重绘视图
    }

    public void setProgress(int progress, int oldProgress, View view) {

        this.progress = progress;

        // Example: maxProgress 100, oldProgress 25, progress 50 gives start 90 and end 180. A
        // maxProgress of 0 makes these angles infinite or NaN.
        float start = 360.0f / maxProgress * oldProgress;

        float end = 360.0f / maxProgress * progress;

        // The animation turns the view that was passed in, not this ring.
        view.setAnimation(pointRotationAnima(start, end));// 给控件加上旋转动画

        invalidate();// 重绘视图

    }

    /**
     * 在非UI线程中设置进度值
     *
     * @param progress
     * @param view
     */
    public void setProgressNotInUiThread(int progress, View view) {
        this.progress = progress;
        // The end angle is truncated to an int (progress 33 of 100 gives 118.8, passed as 118),
        // and the rotation always starts from 0.
        view.setAnimation(pointRotationAnima(0,
                (int) (360.0f / maxProgress * progress)));// 给控件加上旋转动画
        // postInvalidate queues the redraw on the UI thread, so it can be called from other
        // threads, unlike invalidate.
        this.postInvalidate();
    }

    private Animation pointRotationAnima(float fromDegrees, float toDegrees) {

        // The start is 360 plus fromDegrees, so for 90 to 180 the view turns from 450 back to 180,
        // pivoting about its own centre.
        RotateAnimation mRotation = new RotateAnimation(360 + fromDegrees,
                toDegrees, // 旋转的开始角度和结束角度
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f); // 旋转中心位置是控件的正中心

        // A 1 ms duration, one repeat and fillAfter together make the view effectively jump to
        // toDegrees and stay there.
        mRotation.setDuration(1); // 设置动画的持续时间
        mRotation.setRepeatCount(1); // 设置动画的重复次数
        mRotation.setFillAfter(true);

        return mRotation;
    }

    public void setProgressStrokeWidth(int progressStrokeWidth) {
        this.progressStrokeWidth = progressStrokeWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
