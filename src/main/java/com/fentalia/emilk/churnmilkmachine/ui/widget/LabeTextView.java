/*
 * Lays out a list of text labels in one row, the first flush left and the last flush right, with
 * equal gaps between them. It reports where each label's centre falls as a percentage of the row
 * width. setLabels stores the list and the listener and triggers a redraw. Every onDraw then
 * rebuilds the layout from the screen width and hands a new list of percentages to the listener.
 * Nothing is drawn until setLabels has received a non-null list.
 */
package com.fentalia.emilk.churnmilkmachine.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多标签均匀分布控件
 *
 */
@SuppressLint("DrawAllocation")
public class LabeTextView extends View {
    /**
     * Kept for the dip-to-pixel conversions in onDraw.
     */
    private Context context;
    // 外部传入的显示列表
    private List<String> labels;
    // 控件的宽度
    private int width = 0;
    // 返回的回调接口
    private LabeTextViewListener listener;
    /**
     * Percentage positions, rebuilt on every draw and handed to the listener.
     */
    private List<Integer> labelScales;

    public LabeTextView(Context context) {
        super(context);
        this.context = context;
    }

    public LabeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LabeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public LabeTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 接口调用方法
     *
     * @param labels
     * @param listener
     */
    public void setLabels(List<String> labels, LabeTextViewListener listener) {
        this.labels = labels;
        this.listener = listener;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 未设置标签时不绘制
        if (labels == null) {
            return;
        }
        // 得到控件宽度
        width = Constants.DEVICE_SCREEN_WIDTH - DisplayUtil.dip2px(context, 33);
        // The row width just set comes from Constants.DEVICE_SCREEN_WIDTH minus 33 dp, not from
        // getWidth(), so the layout assumes the view spans the screen less that margin.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtil.dip2px(context, 10));
        paint.setColor(Color.WHITE);
        // 获取所有标签占的总长度
        Rect rect = new Rect();
        // Text widths are measured with the same paint that draws them, so the gaps match what is
        // rendered.
        float labelsWidth = 0;
        for (String label : labels) {
            paint.getTextBounds(label, 0, label.length(), rect);
            labelsWidth += rect.width();
        }
        // 标签之间的间隔数
        int length = 2;
        // The number of gaps is the label count minus one. An empty list keeps 2, draws nothing
        // and gives the listener an empty list. With one label the divisor is 0; float division
        // gives infinity, which is added to startX only after that single label is drawn.
        if (labels != null && labels.size() > 0) {
            length = labels.size() - 1;
        }
        // 计算剩余空间
        float freeWidth = width - labelsWidth;
        // 计算每个标签之间空间
        float gap = freeWidth / length;
        // 当前绘制位置
        float startX = 0;
        // 返回接口
        labelScales = new ArrayList<Integer>();
        int index = 0;
        for (String label : labels) {
            paint.getTextBounds(label, 0, label.length(), rect);
            // The baseline sits at 10 dp plus half the text height.
            canvas.drawText(label, startX, DisplayUtil.dip2px(context, 10)
                    + rect.height() / 2, paint);
            // Example: width 1000 and a label 40 wide at startX 0 give 20*100/1000 = 2; integer
            // math truncates.
            int scale = ((int) (rect.width() / 2 + startX)) * 100 / width;
            // Labels with an index up to half the gap count get 2 added. With five labels (four
            // gaps), indices 0–2 get +2 and indices 3–4 do not.
            if (index <= (length / 2)) {
                labelScales.add(scale + 2);
            } else {
                labelScales.add(scale);
            }
            // Moving past the label and one gap puts the last label's right edge exactly at width.
            startX += rect.width() + gap;
            index++;
        }
        // The listener is called on every redraw, not only the first.
        if(listener != null) {
            listener.initFinishLabelTextView(labelScales);
        }
    }

    public interface LabeTextViewListener {
        public void initFinishLabelTextView(List<Integer> scales);
    }

}
