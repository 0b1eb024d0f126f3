/*
 * Replaces the ProgressBar look with a rounded bar. On a black background, a white capsule as wide
 * as the view slides in from the left so its right end sits at the progress fraction, a white
 * outline marks the full track, and the percentage is drawn in red at the centre. setProgress
 * keeps the value in its own field and rebuilds the text that onDraw shows.
 */
package com.fentalia.emilk.churnmilkmachine.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

@SuppressLint("DrawAllocation") public class MyProgressBar extends ProgressBar {
    Paint mPaint;
    private int progress;
    String text;

    public MyProgressBar(Context context) {
        super(context);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The stored value changes even above getMax(), but the text and redraw happen only up to
        // it. The base bar keeps its own, clamped, for getProgress.
        super.setProgress(progress);
        this.progress = progress;
        if (progress <= getMax()) {
            setText(progress);
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        mPaint = new Paint();

        float totalwidth = this.getWidth();
        float totalheight = this.getHeight();

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        // Right end of the filled capsule, computed in float. Example: width 300, height 30, max
        // 100 and progress 40 give 120; the capsule spans -180 to 120, so only 0 to 120 is white
        // on screen. At progress equal to max, it exactly covers the track.
        float left = totalwidth / getMax() * progress;

        mPaint.setStyle(Paint.Style.FILL);
        // Each end is a half circle with a diameter equal to the height; the middle rectangle runs
        // between the two arc centres so the three pieces meet.
        RectF rightEnd = new RectF(left - totalheight, 0, left, totalheight);
        canvas.drawArc(rightEnd, -90, 180, false, mPaint);

        RectF middle = new RectF(left - totalwidth + totalheight / 2, 0, left - totalheight / 2, totalheight);
        canvas.drawRect(middle, mPaint);

        RectF leftEnd = new RectF(left - totalwidth, 0, left - totalwidth + totalheight, totalheight);
        canvas.drawArc(leftEnd, 90, 180, false, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        // The outline of the full track is drawn after the fill so it stays on top: top and bottom
        // edges between the cap centres, plus both half-circle ends.
        canvas.drawLine(totalheight / 2, 0, this.getWidth() - totalheight / 2, 0, mPaint);
        canvas.drawLine(totalheight / 2, this.getHeight(), this.getWidth() - totalheight / 2, this.getHeight(), mPaint);

        RectF oval3 = new RectF(totalwidth - totalheight, 0, totalwidth, totalheight);// 右端半圆边框
        canvas.drawArc(oval3, -90, 180, false, mPaint);
        RectF oval4 = new RectF(0, 0, totalheight, totalheight);// 左端半圆边框
        canvas.drawArc(oval4, 90, 180, false, mPaint);

        Rect rect = new Rect();
        // Text size is 20 raw pixels; subtracting the bounds' centre centres the text's box, not
        // its baseline origin, in the view.
        mPaint.setTextSize(20);
        mPaint.getTextBounds(text, 0, text.length(), rect);
        float x = totalwidth / 2f - rect.centerX();
        float y = totalheight / 2f - rect.centerY();
        mPaint.setColor(Color.RED);
        canvas.drawText(text, x, y, mPaint);

    }

    private void setText(int value) {
        int max = getMax();
        // The percentage is an integer and truncates: value 37 with max 120 gives 3700 / 120 = 30,
        // so the text reads 30%. A max of zero makes this division throw ArithmeticException.
        int percent = value * 100 / max;
        text = String.valueOf(percent) + "%";
    }
}
