/*
 * Draws a grid chart with a filled band between per-column minimum and maximum values, plus axis
 * labels. When HomeEMilkFragment.bean holds a record with a positive id, it also draws a marker
 * line for the current day and a connected series of data points. The data constructor stores the
 * labels and series, and init derives the cell sizes and the fixed chart size that onMeasure
 * reports. The layout constructors leave the labels null, so such a chart measures to zero and
 * draws nothing. YCoord turns each value into a canvas y, and day counts are scaled onto 36 column
 * widths.
 */
package com.fentalia.emilk.churnmilkmachine.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DateUtil;
import com.ixralin.app.eMilk.R;
import com.tool.Util.TimeUtils;

import java.util.List;

/**
 * 折线图控件
 *
 */
@SuppressLint("DrawAllocation")
public class LineChart extends View {
    /**
     * Both values go through Constants.setWidgetLP before use.
     */
    private int TEXT_SIZE = 20;
    private int LINE_WIDTH = 3;
    private String[] XLabel;
    private String[] YLabel;
    private String Title;
    private String yTitle;
    private String yUnit;
    /**
     * XPoint is 0 and YPoint lies one row above the bottom; that last row holds the X labels.
     */
    private int XPoint;
    private int YPoint;
    private int XScale;
    private int YScale;
    private int XLength;
    private int YLength;
    private int smallR;
    private int bigR;
    /**
     * Entries are parsed by YCoord; the entry at the same index in days gives its day count.
     */
    private List<String> Data;
    /**
     * mins and maxs give the lower and upper bounds of the band, indexed by column.
     */
    private float[] mins;
    private float[] maxs;
    private List<Integer> days;
    /**
     * Horizontal offset for the "normal range" caption; setNormalX redraws.
     */
    private int normalX;

    public LineChart(Context context, String[] XLabels, String[] YLabels,
                     List<String> AllData, String strTitle, String yTitle, String yUnit,
                     List<Integer> days, float[] mins, float[] maxs) {
        super(context);
        XLabel = XLabels;
        YLabel = YLabels;
        Data = AllData;
        Title = strTitle;
        this.yTitle = yTitle;
        this.yUnit = yUnit;
        this.days = days;
        this.mins = mins;
        this.maxs = maxs;
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is replaced by XLength×YLength whatever the parent allows; both are 0
        // when the labels are null.
        setMeasuredDimension(XLength, YLength);
    }

    /**
     * 初始化表格
     */
    private void init() {
        XScale = Constants.setWidgetLP(100);
        YScale = Constants.setWidgetLP(100);
        // Inflated from a layout, the chart has no labels or data: it takes no room and draws nothing.
        if (XLabel == null || YLabel == null) {
            return;
        }
        // Example: with XScale and YScale of 100, 37 X labels and 5 Y labels, the chart is 3700
        // wide and 600 tall, with YPoint at 500.
        XLength = XScale * XLabel.length;
        YLength = YScale * (YLabel.length + 1);
        XPoint = 0;
        YPoint = YLength - YScale;
        // smallR is the radius of the axis tick dots, bigR that of the data points.
        smallR = Constants.setWidgetLP(3);
        bigR = Constants.setWidgetLP(8);
    }

    public void setNormalX(int normalX) {
        this.normalX = normalX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (XLabel == null || YLabel == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setTextSize(Constants.setWidgetLP(TEXT_SIZE));
        paint.setStrokeWidth(Constants.setWidgetLP(LINE_WIDTH));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.line_chart_gray));
        paint.setColor(getResources().getColor(R.color.line_chart_nomal));
        paint.setStyle(Paint.Style.FILL);
        Path firstHalf = new Path();
        // The first polygon runs along mins for columns 0 to n/2-1, comes back along maxs, then
        // closes.
        for (int index = 0; index < (this.mins.length / 2); index++) {
            if (index == 0) {
                firstHalf.moveTo(index * XScale, YCoord(String.valueOf((this.mins[index]))));
            }
            firstHalf.lineTo(index * XScale, YCoord(String.valueOf((this.mins[index]))));
        }
        for (int index = (this.maxs.length / 2) - 1; index >= 0; index--) {
            firstHalf.lineTo(index * XScale, YCoord(String.valueOf((this.maxs[index]))));
        }
        firstHalf.close();
        canvas.drawPath(firstHalf, paint);

        Path secondHalf = new Path();
        // The second polygon starts at column n/2-1, the last column of the first, so the two
        // halves join without a gap; with 37 columns they cover 0–17 and 17–36.
        for (int index = (this.mins.length / 2) - 1; index < this.mins.length; index++) {
            if (index == (this.mins.length / 2) - 1) {
                secondHalf.moveTo(index * XScale, YCoord(String.valueOf((this.mins[index]))));
            }
            secondHalf.lineTo(index * XScale, YCoord(String.valueOf((this.mins[index]))));
        }
        for (int index = this.maxs.length - 1; index >= (this.maxs.length / 2) - 1; index--) {
            secondHalf.lineTo(index * XScale, YCoord(String.valueOf((this.maxs[index]))));
        }
        secondHalf.close();
        canvas.drawPath(secondHalf, paint);

        paint.setColor(Color.TRANSPARENT);
        // 绘制主干线(Y轴)
        canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, paint);
        // 绘制Y轴上的点及Y轴刻度
        for (int index = 0; index < YLabel.length; index++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.line_chart_grid));
            canvas.drawLine(XPoint, YPoint - YScale * index, XPoint + XLength,
                    YPoint - YScale * index, paint);
            paint.setColor(Color.TRANSPARENT);
            canvas.drawCircle(XPoint, YPoint - YScale * index, smallR, paint);
            paint.setColor(Color.TRANSPARENT);
            Rect rect = new Rect();
            paint.getTextBounds(YLabel[index], 0, YLabel[index].length(), rect);
            // The label is right-aligned to the left of XPoint, with a gap equal to its own
            // height.
            float x = XPoint - rect.width() - rect.height();
            float y = YPoint - YScale * index + rect.height() / 2;
            canvas.drawText(YLabel[index], x, y, paint);
        }
        // 写Y轴标题
        Rect rect = new Rect();
        paint.getTextBounds(yTitle + yUnit, 0, yTitle.length(), rect);
        float x = XPoint - rect.width();
        // The Y title sits one row above the top grid line, raised a further 10 px.
        float y = YPoint - (YLabel.length) * YScale - 10;
        canvas.drawText(yTitle + yUnit, x, y, paint);
        paint.setColor(getResources().getColor(R.color.line_chart_gray));

        // 绘制主干线(X轴)
        canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, paint);
        // 绘制X轴上的点及X轴刻度
        for (int index = 0; index < XLabel.length; index++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.line_chart_grid));
            // Vertical grid lines skip column 0 and run from y = YScale down to the baseline.
            if (index > 0) {
                canvas.drawLine(XPoint + XScale * index, YScale, XPoint
                        + XScale * index, YPoint, paint);
            }
            paint.setColor(getResources().getColor(R.color.line_chart_gray));
            canvas.drawCircle(XPoint + XScale * index, YPoint, smallR, paint);
            paint.setColor(getResources().getColor(R.color.line_chart_gray));
            Rect rect1 = new Rect();
            paint.getTextBounds(XLabel[index], 0, XLabel[index].length(), rect1);
            // Each X label is centred under its tick, shifted 10 px left, two text heights below
            // the baseline.
            x = XPoint + XScale * index - 10 - rect1.width() / 2;
            y = YPoint + rect1.height() * 2;
            canvas.drawText(XLabel[index], x, y, paint);
        }
        // This gives r/√2 for r = setWidgetLP(5), one side of a 45° offset. In int math r = 5
        // gives 25/2 = 12, whose square root 3.46 becomes 3.
        int circleL = (int) Math.sqrt(Constants.setWidgetLP(5) * Constants.setWidgetLP(5) / 2);
        // 绘制曲线上的点
        int lastIndex = -1;
        // 如果绑定宝宝则显示今天和宝宝的点
        if (HomeEMilkFragment.bean != null
                && HomeEMilkFragment.bean.getId() > 0) {
            // 计算出生日期到3年后之间相差的天数
            long allDay = TimeUtils.getDaysBetween(TimeUtils.getDate(
                    HomeEMilkFragment.bean.getBirthday(),
                    TimeUtils.DATE_FORMAT_DATE), TimeUtils.getDate(
                    DateUtil.getDateToMonth(36,
                            HomeEMilkFragment.bean.getBirthday()),
                    TimeUtils.DATE_FORMAT_DATE));
            // 计算宝宝当前天数在X轴上的位置
            float lineXScale = (HomeEMilkFragment.babyDays * XScale * 36)
                    / allDay;
            // 画宝宝的线
            paint.setColor(getResources().getColor(R.color.line_chart_gray));
            // allDay counts the days from the birthday to the date DateUtil.getDateToMonth(36,
            // ...) returns, and the day count is scaled onto 36 columns. Example: allDay 1096,
            // babyDays 548 and XScale 100 put the line at 1800, halfway across.
            canvas.drawLine(XPoint + lineXScale, YScale / 2, XPoint
                    + lineXScale, YPoint, paint);
            // 画宝宝的线上的图标
            Drawable d = getResources().getDrawable(R.drawable.line_chart_icon);
            // The cast needs the drawable to be a BitmapDrawable; anything else throws
            // ClassCastException.
            BitmapDrawable bd = (BitmapDrawable) d;
            Bitmap bm = bd.getBitmap();
            // The icon is centred on the marker line with its bottom edge at y = YScale.
            canvas.drawBitmap(bm, XPoint + lineXScale - bm.getWidth() / 2,
                    YScale - bm.getHeight(), paint);
            // 画今天的文字
            String unit = getResources().getString(R.string.today);
            Rect rect1 = new Rect();
            paint.setColor(Color.WHITE);
            paint.getTextBounds(unit, 0, unit.length(), rect1);
            x = XPoint + lineXScale - rect1.width() / 2;
            // The "today" text is centred on the line, placed above the icon's height measured
            // from 1.5 rows down.
            y = YScale * 3 / 2 - bm.getHeight() - rect1.height() / 2;
            canvas.drawText(unit, x, y, paint);
            // 画点
            for (int index = Data.size() - 1; index >= 0; index--) {
                // The loop walks the series from the last entry to the first. lastIndex holds the
                // last point drawn, so each point joins the previous drawn one. Entries whose
                // YCoord is 0, such as unparsable strings, are skipped.
                paint.setColor(getResources().getColor(R.color.text_pink));
                float data = YCoord(Data.get(index));
                if (data > 0) {
                    // allDay is a long, so this is integer division: day 100 with XScale 100 gives
                    // 360000/1096 = 328, truncated from 328.47.
                    float dataXScale = ((days.get(index) * XScale * 36) / allDay);
                    // 有上一个点时与其连线
                    if (lastIndex != -1) {
                        paint.setColor(getResources().getColor(R.color.text_pink));
                        // Both ends of the connecting line are shifted by circleL in x and y.
                        canvas.drawLine(XPoint
                                        + ((days.get(lastIndex) * XScale * 36) / allDay)
                                        + circleL, YCoord(Data.get(lastIndex))
                        + circleL, XPoint + dataXScale - circleL,
                                YCoord(Data.get(index)) - circleL, paint);
                        lastIndex = index;
                    } else {
                        lastIndex = index;
                    }
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(R.color.text_pink));
                    canvas.drawCircle(XPoint + dataXScale, data, bigR, paint);
                }
            }
        }
        paint.setColor(getResources().getColor(R.color.line_chart_gray));
        // The caption x is normalX plus 900, clamped to 35.5 columns so that the column index
        // (int)(x/XScale) is at most 35; mins and maxs need at least 36 entries.
        x = normalX + 900;
        if (x > XScale * 35.5f) {
            x = XScale * 35.5f;
        }
        // The caption is centred vertically on the band, midway between its bounds at that column.
        y = (YCoord(String.valueOf((this.mins[(int) (x / XScale)]))) + YCoord(String
                .valueOf((this.maxs[(int) (x / XScale)])))) / 2.0f;
        Rect rect1 = new Rect();
        String text = "正";
        paint.getTextBounds(text, 0, text.length(), rect1);
        // The four characters are stacked vertically around y and spell 正常范围.
        canvas.drawText(text, x, y - rect1.height() * 2 - 15, paint);
        text = "常";
        canvas.drawText(text, x, y - rect1.height() - 5, paint);
        text = "范";
        canvas.drawText(text, x, y + 5, paint);
        text = "围";
        canvas.drawText(text, x, y + rect1.height() + 15, paint);
    }

    /**
     * Unparsable input returns 0, the top edge, before any clamping or scaling.
     */
    private float YCoord(String value) {
        float y = 0;
        try {
            y = Float.parseFloat(value);
        } catch (Exception e) {
            return y;
        }
        // 判断y值是否在最大值和最小值之间,超出范围要特殊处理
        int max = Integer.parseInt(YLabel[YLabel.length - 1]);
        if (y > max) {
            y = max;
        }
        int min = Integer.parseInt(YLabel[0]);
        if (y < min) {
            y = min;
        }
        try {
            // Values up to YLabel[1] map linearly onto the bottom row, and higher values use the
            // YLabel[2]-YLabel[1] step for every further row. Example: labels 0,10,20,30 with
            // YScale 100 and YPoint 300 put 5 at 250 and 25 at 50.
            if (y > Float.parseFloat(YLabel[1])) {
                y = YPoint
                        - YScale
                        - (y - Float.parseFloat(YLabel[1]))
                        * YScale
                        / (Float.parseFloat(YLabel[2]) - Float
                        .parseFloat(YLabel[1]));
            } else {
                y = YPoint
                        - (y - Float.parseFloat(YLabel[0]))
                        * YScale
                        / (Float.parseFloat(YLabel[1]) - Float
                        .parseFloat(YLabel[0]));
            }
        } catch (Exception e) {
        }
        // If YLabel is too short for the branch taken, the catch leaves y as the clamped data
        // value, not a coordinate.
        return y;
    }
}
