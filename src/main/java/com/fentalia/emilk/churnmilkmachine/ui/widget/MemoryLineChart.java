/*
 * Draws a growth chart sized from its label counts: a shaded band between per-column minimum and
 * maximum values, a grid, a dashed X axis with month labels, and the records as pink points joined
 * by lines. init derives the scales and origin from XLabel and YLabel, and onMeasure reports that
 * size. onDraw places each record's days on x against allDay and its weight on y through YCoord.
 * Records on a 30-day multiple that have a photo also get a framed photo on a stem, whose area and
 * record go into rectfs and rectDatas for onTouchEvent to match on ACTION_UP. Photos load
 * asynchronously, and their callback redraws the view.
 */
package com.fentalia.emilk.churnmilkmachine.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryListActivity;
import com.fentalia.emilk.churnmilkmachine.ui.asynImageLoader.AsynImageLoader;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DateUtil;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;
import com.tool.Util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "DrawAllocation", "NewApi" }) public class MemoryLineChart extends View {
    private int TEXT_SIZE = 20;// 字体大小
    private int LINE_WIDTH = 3;// 线宽
    // Holds this view so the anonymous image-load callback in onDraw can invalidate it; only the
    // activity constructor sets it.
    private View view;
    private int XLength;// X轴长度
    private int YLength;// Y轴长度
    private int XPoint;// X轴起点的x坐标
    private int YPoint;// Y轴起点的y坐标
    private int XScale;// X轴每个刻度的长度
    private int YScale;// Y轴每个刻度的长度
    private int smallR;// 结点小圆形半径
    private int bigR;// 结点 大圆形半径
    // Hit areas of the photos drawn in the latest onDraw, cleared and rebuilt on every draw; index
    // i pairs with rectDatas index i.
    public List<RectF> rectfs = new ArrayList<>();
    // The record of each hit area, in the same order.
    private List<BabyBean> rectDatas = new ArrayList<>();

    private String Title;// 标题
    // Parallel arrays indexed by column: entry i is drawn at x = XScale * i, so entries beyond
    // index XLabel.length fall outside the measured width.
    private float maxs[], mins[];// 生长发育标准 最大最小值

    private BabyMemoryActivity activity;
    private List<BabyBean> datas;// 数据
    private String[] XLabel;// X轴的标注
    private String[] YLabel;// Y轴的标注
    private String yTitle;// Y轴标题
    private String yUnit;// Y轴单位

    public MemoryLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MemoryLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // init runs last because it sizes the view from the label counts stored just before it.
    public MemoryLineChart(BabyMemoryActivity activity, String[] XLabels, String[] YLabels, List<BabyBean> datas,
            String strTitle, String yTitle, String yUnit, float[] mins, float[] maxs) {
        super(activity);
        this.view = this;
        this.activity = activity;
        this.XLabel = XLabels;
        this.YLabel = YLabels;
        this.datas = datas;
        this.Title = strTitle;
        this.yTitle = yTitle;
        this.yUnit = yUnit;
        this.mins = mins;
        this.maxs = maxs;
        init();
    }

    // Ignores the incoming measure specs and always reports the size init computed, XLength by
    // YLength.
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(XLength, YLength);
    }

    private void init() {
        XScale = Constants.setWidgetLP(100);
        YScale = Constants.setWidgetLP(100);

        // Example: if both scales come out as 100, 36 X labels and 5 Y labels give a view 3600
        // wide and 600 tall with YPoint at 500, leaving one row below the axis for tick labels and
        // the title.
        XLength = XScale * XLabel.length;
        YLength = YScale * (YLabel.length + 1);

        XPoint = 0;
        YPoint = YLength - YScale;

        smallR = Constants.setWidgetLP(5);
        bigR = Constants.setWidgetLP(8);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setTextSize(Constants.setWidgetLP(TEXT_SIZE));
        paint.setStrokeWidth(Constants.setWidgetLP(LINE_WIDTH));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setColor(getResources().getColor(R.color.line_chart_gray));
        paint.setColor(getResources().getColor(R.color.line_chart_nomal));
        // Filled style, so the band paths below are painted as solid areas in the line_chart_nomal
        // colour.
        paint.setStyle(Paint.Style.FILL);

        // The band is drawn as two closed polygons, each running forward along mins and back along
        // maxs. Example with 10 values: the first covers indices 0 to 4 and the second 4 to 9,
        // sharing column 4 so no gap appears between them.
        Path firstHalf = new Path();
        for (int i = 0; i < mins.length / 2; i++) {
            if (i == 0) {
                firstHalf.moveTo(XScale * i, YCoord(mins[i]));
            }
            firstHalf.lineTo(XScale * i, YCoord(mins[i]));
        }
        for (int i = maxs.length / 2 - 1; i >= 0; i--) {
            firstHalf.lineTo(XScale * i, YCoord(maxs[i]));
        }
        firstHalf.close();
        canvas.drawPath(firstHalf, paint);//绘制路径

        Path secondHalf = new Path();
        for (int i = mins.length / 2 - 1; i < mins.length; i++) {
            if (i == mins.length / 2 - 1) {
                secondHalf.moveTo(XScale * i, YCoord(mins[i]));
            }
            secondHalf.lineTo(XScale * i, YCoord(mins[i]));
        }
        for (int i = maxs.length - 1; i >= maxs.length / 2 - 1; i--) {
            secondHalf.lineTo(XScale * i, YCoord(maxs[i]));
        }
        secondHalf.close();
        canvas.drawPath(secondHalf, paint);//绘制路径

        // The vertical axis, its nodes, the Y labels and the Y title below are painted
        // transparent, so in this part only the horizontal grid lines are visible.
        paint.setColor(Color.TRANSPARENT);
        // 画竖线
        canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, paint);
        // 画竖线上的结点和数字
        for (int i = 0; i < YLabel.length; i++) {
            paint.setStyle(Paint.Style.FILL);//更改为实心模式
            paint.setColor(getResources().getColor(R.color.line_chart_grid));
            // 画网格线
            if (i > 0) {
                // Row 0 lies on the X axis, which is drawn dashed later, so grid lines start at
                // row 1.
                canvas.drawLine(XPoint, YPoint - YScale * i, XPoint + XLength, YPoint - YScale * i, paint);
            }
            paint.setColor(Color.TRANSPARENT);
            // 画结点
            canvas.drawCircle(XPoint, YPoint - YScale * i, smallR, paint);
            // 画数字标记
            paint.setColor(Color.TRANSPARENT);
            Rect rect = new Rect();
            paint.getTextBounds(YLabel[i], 0, YLabel[i].length(), rect);
            float x = XPoint - rect.width() - rect.height();
            float y = YPoint - YScale * i + rect.height() / 2;
            canvas.drawText(YLabel[i], x, y, paint);//画Y坐标的数据

        }
        Rect rect = new Rect();
        paint.getTextBounds(yTitle + yUnit, 0, yTitle.length(), rect);
        float x = XPoint - rect.width();
        float y = YPoint - YLabel.length * YScale - 10;
        canvas.drawText(yTitle + yUnit, x, y, paint);//画Y轴标题

        // 画横线
        for (int i = 0; i < XLabel.length + 1; i++) {
            paint.setStyle(Paint.Style.FILL);//更改为实心模式
            for (int j = 0; j < 20; j++) {
                if (j % 2 == 0) {
                    paint.setColor(getResources().getColor(R.color.white));
                } else {
                    paint.setColor(getResources().getColor(R.color.line_chart_gray));
                }
                canvas.drawLine(XPoint + XScale * i - ((XScale * j) / 20), YPoint,
                        XPoint + XScale * i - ((j + 1) * XScale) / 20, YPoint, paint);
            }
        }
        // 画横线上的结点和数字
        for (int i = 0; i < XLabel.length; i++) {

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.line_chart_grid));
            // 画网格线
            if (i > 0) {
                // Vertical grid lines run from y = YScale, which is the row of the top Y label,
                // down to the axis.
                canvas.drawLine(XPoint + XScale * i, YScale, XPoint + XScale * i, YPoint, paint);
            }
            // 画结点
            paint.setColor(getResources().getColor(R.color.line_chart_gray));
            canvas.drawCircle(XPoint + XScale * i, YPoint, smallR, paint);
            // 画数字标记
            paint.setColor(getResources().getColor(R.color.line_chart_gray));
            Rect rect1 = new Rect();
            paint.getTextBounds(XLabel[i], 0, XLabel[i].length(), rect1);
            // Each label sits roughly centred under its tick, shifted a further 10 px left, with
            // its baseline two text heights below the axis.
            x = XPoint + XScale * i - 10 - (rect1.width() / 2);
            y = YPoint + rect1.height() * 2;
            canvas.drawText(XLabel[i], x, y, paint);//画X坐标的数据
        }

        String unit = getResources().getString(R.string.month_age);
        Rect rect1 = new Rect();
        paint.getTextBounds(unit, 0, unit.length(), rect1);
        // The month-age unit is centred in the last column, one text height below the axis, which
        // puts it above the tick labels.
        x = XPoint + XLabel.length * XScale - (XScale / 2) - (rect1.width() / 2);
        y = YPoint + rect1.height();
        canvas.drawText(unit, x, y, paint);//画X轴单位

        // l is the per-axis offset of a 45 degree step whose length is the radius setWidgetLP(5);
        // both ends of each joining line are shifted by it. Integer maths: a radius of 5 gives 25
        // / 2 = 12, whose square root is 3.46, so l is 3.
        int l = (int) Math.sqrt((Constants.setWidgetLP(5) * Constants.setWidgetLP(5)) / 2);
        int lastIndex = -1;
        // Cleared on every draw, so the hit areas describe only photos drawn in this frame; a
        // photo that has not loaded yet gets no area.
        rectfs.clear();
        rectDatas.clear();

        // Points are drawn only while a current baby with a positive id is set; otherwise only the
        // band, grid and labels appear.
        if (HomeEMilkFragment.bean != null && HomeEMilkFragment.bean.getId() > 0) {
            // allDay is the day count between the birthday and the date DateUtil.getDateToMonth
            // returns for 36 and that birthday; this span maps onto 36 columns of XScale.
            long allDay =
                    TimeUtils.getDaysBetween(TimeUtils.getDate(HomeEMilkFragment.bean.getBirthday(),
                            TimeUtils.DATE_FORMAT_DATE), TimeUtils.getDate(
                            DateUtil.getDateToMonth(36, HomeEMilkFragment.bean.getBirthday()), TimeUtils.DATE_FORMAT_DATE));

            for (int i = 0; i < datas.size(); i++) {

                paint.setColor(getResources().getColor(R.color.text_pink));
                // YCoord returns a pixel row, so data > 0 keeps only points below the top edge;
                // any other record is neither drawn nor joined.
                float data = YCoord(datas.get(i).getCurWeight());
                if (data > 0) {
                    int days = datas.get(i).getDays();
                    // XScale * days * 36 is an int product, and dividing it by the long allDay
                    // truncates. Example: XScale 100, days 365 and allDay 1096 give 1314000 / 1096
                    // = 1198, just under 12 columns in.
                    float dataXScale = XScale * days * 36 / allDay;
                    String photoStr = datas.get(i).getHeadPortrait();
                    // A photo is shown only for a positive multiple of 30 days with a non-empty
                    // photo path, so day 60 qualifies but day 0 or day 45 does not.
                    if (days / 30 > 0 && days % 30 == 0 && !StringUtils.isEmpty(photoStr)) {
                        // When this returns null, no photo or hit area is added this frame; the
                        // callback invalidates the view so onDraw runs again.
                        Bitmap bm =
                                activity.asynImageLoader.loadImageAsyn(photoStr, new AsynImageLoader.ImageCallback() {
                                    public void loadImage(String path, Bitmap bitmap) {
                                        view.invalidate();
                                    }
                                });
                        if (bm != null) {
                            paint.setColor(getResources().getColor(R.color.line_chart_gray));
                            Matrix matrix = new Matrix();
                            // The photo is stretched, ignoring its aspect ratio, to XScale by 1.25
                            // * XScale, the same size as the mask createCircleImage builds for
                            // XScale, so it fills the mask from the origin.
                            matrix.postScale(XScale * 1f / bm.getWidth(), (XScale * 1.25f) / bm.getHeight());
                            Bitmap resizedBitmap =
                                    Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                            Bitmap resultBM = createCircleImage(resizedBitmap, XScale);
                            // Even and odd records use stems of one and two YScale, so photos of
                            // neighbouring records sit at different heights.
                            if (i % 2 == 0) {

                                canvas.drawLine(XPoint + dataXScale, data - YScale, XPoint + dataXScale, data, paint);

                                canvas.drawBitmap(resultBM, XPoint + dataXScale - (resultBM.getWidth() / 2),
                                        data - YScale - resultBM.getWidth(), paint);
                                // The hit area spans the photo's width around the point and ends
                                // at the stem top; it is added with the record at the same index
                                // so onTouchEvent can pair them.
                                rectfs.add(new RectF(XPoint + dataXScale - (resultBM.getWidth() / 2), data - YScale
                                        - resultBM.getHeight(), XPoint + dataXScale + (resultBM.getWidth() / 2), data
                                        - YScale));
                                rectDatas.add(datas.get(i));
                            } else {

                                canvas.drawLine(XPoint + dataXScale, data - YScale * 2, XPoint + dataXScale, data, paint);

                                canvas.drawBitmap(resultBM, XPoint + dataXScale - (resultBM.getWidth() / 2),
                                        data - YScale * 2 - resultBM.getWidth(), paint);
                                rectfs.add(new RectF(XPoint + dataXScale - (resultBM.getWidth() / 2), data - YScale * 2
                                        - resultBM.getHeight(), XPoint + dataXScale + (resultBM.getWidth() / 2), data
                                        - YScale * 2));
                                rectDatas.add(datas.get(i));
                            }
                        }
                    }
                    // Joins this point to the previous plotted one. Records that were skipped
                    // never become lastIndex.
                    if (lastIndex != -1) {
                        paint.setColor(getResources().getColor(R.color.text_pink));
                        // The previous point is recomputed from its record with the same x
                        // formula; its end moves by +l and this point's end by -l on both axes.
                        canvas.drawLine(
                                XPoint + (datas.get(lastIndex).getDays()) * XScale * 36 / allDay + l,
                                YCoord(datas.get(lastIndex).getCurWeight()) + l,
                                XPoint + dataXScale - l,
                                YCoord(datas.get(i).getCurWeight()) - l, paint);
                        lastIndex = i;
                    } else {
                        lastIndex = i;
                    }
                    // The dot is drawn after the joining line so it covers the line's end.
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(R.color.text_pink));
                    canvas.drawCircle(XPoint + dataXScale, data, bigR, paint);
                }

            }
        }

        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.line_chart_gray));
        Rect rect2 = new Rect();
        // The chart title is centred across the full width, three text heights below the axis and
        // under the tick labels.
        paint.getTextBounds(Title, 0, Title.length(), rect2);
        x = XPoint + XLength / 2 - (rect2.width() / 2);
        y = YPoint + rect2.height() * 3;
        canvas.drawText(Title, x, y, paint);//画标题

        paint.setColor(getResources().getColor(R.color.line_chart_gray));
        Rect rect3 = new Rect();
        String str = getResources().getString(R.string.normal_range);
        paint.getTextBounds(str, 0, str.length(), rect3);
        x = XPoint + XLength - (XScale / 2) - (rect3.width() / 2);
        // This works out to YPoint - 5 * YScale - h / 4, placing the normal-range caption in the
        // last column just above grid row 5.
        y = YPoint - (5.5f * YScale) + (YScale / 2) - (rect3.height() / 4);
        canvas.drawText(str, x, y, paint);//画正常范围文字
    }

    /**
     * 创建圆形图片
     *
     * @param bitmap 源图片
     * @param length   边长
     * @return 裁剪后的图片
     */
    private Bitmap createCircleImage(Bitmap bitmap, int length) {
        // Builds a mask on a length by 1.25 * length canvas: a circle inscribed in the top square
        // plus a triangle pointing down to the bottom centre.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap canvasBitmap = Bitmap.createBitmap(length, length * 5 / 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Path path = new Path();

        // Example with length 100: the canvas is 100 by 125, the triangle base lies at y 70 from x
        // 10 to 80 with its tip at (50, 125), and the circle fills 10..90 by 0..100.
        path.moveTo(10, length / 2 + 20);// 此点为多边形的起点
        path.lineTo(length - 20, length / 2 + 20);
        path.lineTo(length / 2, length * 1.25f);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, paint);

        RectF rect = new RectF(10, 0, length - 10, length);
        canvas.drawOval(rect, paint);
        // SRC_IN keeps the source only where the canvas already has alpha, so the mask must be
        // drawn before the bitmap; the photo then shows only inside the shape and the rest stays
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return canvasBitmap;
    }

    // Maps a value to a pixel row: 0 sits at YPoint, YLabel[1] one YScale above it, and higher
    // values move one YScale per step of YLabel[2] - YLabel[1], clamped at the last label. With
    // labels 0, 5, 10, 15, YScale 100 and YPoint 400, the value 3 gives 340, 7.5 gives 250, and 20
    // is clamped to 15 and gives 100.
    private float YCoord(Float data) {
        // The last label is parsed as an integer outside the try, so it must be an integer string;
        // YLabel needs at least three entries, and data must be non-null because it is unboxed
        // here.
        float max = Integer.parseInt(YLabel[YLabel.length - 1]);
        if (data > max) {
            data = max;
        }
        float y = 0;
        try {
            if (data > Float.parseFloat(YLabel[1])) {
                y = YPoint - YScale - (data - Float.parseFloat(YLabel[1])) * YScale
                        / (Float.parseFloat(YLabel[2]) - Float.parseFloat(YLabel[1]));
            } else {
                y = YPoint - YScale * data / Float.parseFloat(YLabel[1]);
            }
        } catch (Exception e) {
            // If a label inside the try fails to parse, the value itself is returned as the row.
            y = data;
        }
        return y;
    }

    // Returns true for every event, so the view keeps receiving the gesture through ACTION_UP.
    // Only ACTION_UP is checked against the photo hit areas; each opens the record it was drawn for.
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < rectfs.size(); i++) {
                RectF rectf = rectfs.get(i);
                if (event.getX() >= rectf.left && event.getX() <= rectf.right && event.getY() >= rectf.top
                        && event.getY() <= rectf.bottom) {
                    // The loop does not stop at the first hit, so a touch inside overlapping areas
                    // opens each matching record in turn.
                    activity.gotoActivity(activity, BabyMemoryListActivity.class, rectDatas.get(i));
                }
            }
        }
        return true;
    }
}
