/*
 * Draws a standalone Y-axis column: a dashed vertical line, a gray node and value label at each
 * row, and the unit above the top label. The view is XPoint wide and YLength tall. YScale and
 * YLength are computed the same way as in MemoryLineChart.init, so the same labels put each row at
 * the same height in both views. Only the constructor that takes labels and a unit sets the
 * geometry that onMeasure and onDraw use.
 */
package com.fentalia.emilk.churnmilkmachine.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;

@SuppressLint({ "NewApi", "DrawAllocation" }) public class MemoryYLabelView extends View {
    private int TEXT_SIZE = 20;// 字体大小
    private int LINE_WIDTH = 3;// 线宽

    private int YLength;// Y轴长度
    private int XPoint;// X轴起点的x坐标
    private int YPoint;// Y轴起点的y坐标
    private int YScale;// Y轴每个刻度的长度
    private int smallR;// 结点小圆形半径

    private String[] YLabel;// Y轴的标注
    private String yUnit;// Y轴单位

    public MemoryYLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemoryYLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MemoryYLabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MemoryYLabelView(Context context, String[] YLabels, String yUnit) {
        super(context);
        this.YLabel = YLabels;
        this.yUnit = yUnit;
        // XPoint is both the right edge the axis hugs and the width onMeasure reports.
        XPoint = Constants.setWidgetLP(63);
        YScale = Constants.setWidgetLP(100);

        YLength = YScale * (YLabel.length + 1);
        YPoint = YLength - YScale;
        smallR = Constants.setWidgetLP(5);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(XPoint, YLength);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x is set back by the node radius so each node circle ends at the view's right edge.
        int x = XPoint - smallR;

        Paint paint = new Paint();
        paint.setTextSize(Constants.setWidgetLP(TEXT_SIZE));
        paint.setStrokeWidth(Constants.setWidgetLP(LINE_WIDTH));
        paint.setStyle(Paint.Style.FILL);//更改为实心模式
        paint.setAntiAlias(true);

        // 画竖直虚线
        for (int i = 0; i < YLabel.length; i++) {
            paint.setStyle(Paint.Style.FILL);//更改为实心模式
            for (int j = 0; j < 20; j++) {
                if (j % 2 == 0) {
                    paint.setColor(getResources().getColor(R.color.white));
                } else {
                    paint.setColor(getResources().getColor(R.color.line_chart_gray));
                }
                if (i < YLabel.length - 1) {
                    canvas.drawLine(x - ((Constants.setWidgetLP(LINE_WIDTH)) / 2), YPoint - YScale * i
                                    - ((YScale * j) / 20),
                            x - ((Constants.setWidgetLP(LINE_WIDTH)) / 2), YPoint - YScale * i
                                    - ((j + 1) * YScale) / 20, paint);
                }
            }
        }
        // 画竖线上的结点和数字
        for (int i = 0; i < YLabel.length; i++) {
            paint.setStyle(Paint.Style.FILL);//更改为实心模式
            // 画结点
            paint.setColor(getResources().getColor(R.color.line_chart_gray));
            canvas.drawCircle(x, YPoint - YScale * i, smallR, paint);
            // 画数字标记
            paint.setColor(getResources().getColor(R.color.line_chart_gray));
            Rect rect = new Rect();
            paint.getTextBounds(YLabel[i], 0, YLabel[i].length(), rect);
            // The label's right edge sits one text height left of the node, and its baseline drops
            // half a text height to centre it on the row.
            float x2 = x - rect.width() - rect.height();
            float y = YPoint - YScale * i + rect.height() / 2;
            canvas.drawText(YLabel[i], x2, y, paint);//画Y坐标的数据
            Rect rect1 = new Rect();
            if (i == YLabel.length - 1) {
                paint.getTextBounds(yUnit, 0, yUnit.length(), rect1);
                // The top row lies at y = YScale; with 4 labels and YScale 100, YLength is 500,
                // YPoint is 400 and the top row is 400 - 300 = 100. The unit goes just above it,
                // centred in the left half of the column.
                x2 = (x / 2) - (rect1.width() / 2);
                y = YScale - rect1.height();
                canvas.drawText(yUnit, x2, y, paint);//画Y轴单位
            }
        }
    }
}
