/*
 * Shows a full-screen dialog that pages through the given guide images, with a row of indicator
 * dots that follows the selected page. The constructor builds and shows the dialog at once. The
 * type fixed at construction chooses the unselected dot drawable and how a touch on the last image
 * ends the guide. Type one closes on a leftward swipe and calls the listener. Type two maps the
 * press point onto two button areas drawn on a 640-wide image, then opens network settings or the
 * main tab screen and finishes the host activity.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.NetworkSettingsActivity;
import com.fentalia.emilk.churnmilkmachine.ui.listener.TGListener;

import java.util.ArrayList;
import java.util.List;

import um.social.lib.R;

/**
 * @Description: [ 向导工具类 ]
 */
public class GuideUtil implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    /** 一层向导 */
    public static final int GUIDE_TYPE_ONE = 1;
    /** 二层向导 */
    public static final int GUIDE_TYPE_TWO = 2;

    private Context context;

    // 图片集合
    private int[] images;

    // 滑动时按下与移动的横坐标
    private float startX = 0, endX = 0;

    // 提示图片集合
    private ImageView[] tips;
    // 图片轮播集合
    private ImageView[] mImageViews;
    // 按下时的触摸位置
    private PointF downPoint;
    private TGListener listener;

    private ViewPager viewPager;
    private LinearLayout viewGroup;
    private Dialog dialog;

    private List<Rect> rectList;
    private Rect hitRect;
    private float mScale;
    private int screenWidth;
    private int designWidth;

    private int curType;

    /**
     * The constructor has side effects: it inflates the layout and shows the dialog, so it must
     * run where a dialog can be shown.
     */
    public GuideUtil(Context context, int curType, int[] images, TGListener listener) {
        downPoint = new PointF();
        this.context = context;
        this.images = images;
        this.listener = listener;
        this.curType = curType;
        showPerformanceDemonstration();
    }

    /**
     * 创建引导
     */
    private void showPerformanceDemonstration() {
        // Only type two needs the hit rectangles, so with type one rectList stays null; the
        // type-one touch branch never reads it.
        if (curType == GUIDE_TYPE_TWO) {
            initData();
        }
        // There is one dot per image, so the dot count always equals the adapter's page count.
        tips = new ImageView[images.length];
        dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(context).inflate(com.ixralin.app.eMilk.R.layout.dialog_show_loading, null);
        viewPager = (ViewPager) view.findViewById(com.ixralin.app.eMilk.R.id.view_pager);
        viewGroup = (LinearLayout) view.findViewById(com.ixralin.app.eMilk.R.id.view_group);

        // 添加小圆点到布局里面
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(context);
            tips[i] = imageView;
            // The pager opens on page 0, so the first dot starts focused and onPageSelected takes
            // over from there.
            if (i == 0) {
                tips[i].setBackgroundResource(com.ixralin.app.eMilk.R.drawable.page_indicator_focused);
            } else {
                if (curType == GUIDE_TYPE_TWO) {
                    tips[i].setBackgroundResource(com.ixralin.app.eMilk.R.drawable.page_indicator_unfocused_other);
                } else {
                    tips[i].setBackgroundResource(com.ixralin.app.eMilk.R.drawable.page_indicator_unfocused);
                }
            }

            // Each dot is 20 by 20 with a margin of 10 on each side, and each value is passed
            // through Constants.setWidgetLP.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(Constants.setWidgetLP(20), Constants.setWidgetLP(20)));
            lp.leftMargin = Constants.setWidgetLP(10);
            lp.rightMargin = Constants.setWidgetLP(10);
            viewGroup.addView(imageView, lp);
        }

        // 将图片装载到数组中
        mImageViews = new ImageView[images.length];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            mImageViews[i] = imageView;
            imageView.setBackgroundResource(images[i]);
            // Only the last page gets the touch listener, so the closing gesture and button taps
            // work only once the user has paged to the end.
            if (i == mImageViews.length - 1) {
                imageView.setOnTouchListener(this);
            }
        }

        // 设置Adapter
        viewPager.setAdapter(new MyAdapter());
        // 设置监听，主要是设置点点的背景
        viewPager.setOnPageChangeListener(this);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * PagerAdapter
     */
    public class MyAdapter extends PagerAdapter {

        /**
         * The page count comes from images, which is the same length as mImageViews, so every
         * position indexes a valid view.
         */
        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        /**
         * Views are kept in mImageViews and only detached here, so paging back re-adds the same
         * ImageView instead of making a new one.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position]);
        }

        /**
         * 载入当前位置的图片
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViews[position], 0);
            return mImageViews[position];
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page index maps one to one onto tips, so the dot at that index becomes focused.
        setImageBackground(position);
    }

    // 设置选中的tip的背景
    private void setImageBackground(int position) {
        // Every dot is reset on each change, so no earlier focus is left behind.
        viewGroup.setVisibility(View.VISIBLE);
        for (int i = 0; i < tips.length; i++) {
            if (i == position) {
                tips[i].setBackgroundResource(com.ixralin.app.eMilk.R.drawable.page_indicator_focused);
            } else {
                if (curType == GUIDE_TYPE_TWO) {
                    tips[i].setBackgroundResource(com.ixralin.app.eMilk.R.drawable.page_indicator_unfocused_other);
                } else {
                    tips[i].setBackgroundResource(com.ixralin.app.eMilk.R.drawable.page_indicator_unfocused);
                }
            }
        }
    }

    /**
     * @Description: 根据不同的向导，绑定事件
     * @param v
     * @param event
     * @return
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true keeps the whole gesture on this view, since a view that does not consume
        // ACTION_DOWN gets no later MOVE or UP events.
        if (curType == GUIDE_TYPE_ONE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                endX = event.getX();
                // Any leftward move from the down point counts, even one pixel; the first one
                // closes the guide, so it goes on once.
                if (endX - startX < 0 && dialog.isShowing()) {
                    dialog.dismiss();
                    listener.skipToOtherView();
                    return true;
                }
            }
        } else if (curType == GUIDE_TYPE_TWO) {
            // The press point is stored here because the UP branch tests where the finger went
            // down, not where it was lifted.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downPoint.x = event.getX();
                downPoint.y = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 0 is the network-settings area and index 1 the main-screen area, and the
                // loop stops at the first hit. A press outside both leaves the guide open.
                for (int i = 0; i < rectList.size(); i++) {
                    hitRect = rectList.get(i);
                    // hitRect is reassigned to each candidate, and the point is checked against it
                    // with MathUtils.pointInPolygon.
                    if (MathUtils.pointInPolygon(hitRect, downPoint)) {
                        if (i == 0) {
                            Intent intent = new Intent(context, NetworkSettingsActivity.class);
                            // The value 1 goes with the intent under the key INTEGER_DATA for the
                            // network settings screen to read.
                            intent.putExtra("INTEGER_DATA", 1);
                            context.startActivity(intent);
                        } else {
                            context.startActivity(new Intent(context, MainTabActivity.class));
                        }
                        ((Activity) context).finish();
                        dialog.dismiss();
                        break;
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * @Function: initData
     * @Description: 初始化data
     */
    private void initData() {
        // Hit areas are defined in pixels of a 640-wide design image and scaled to the real screen
        // width.
        screenWidth = Constants.DEVICE_SCREEN_WIDTH; // 当前屏幕宽度
        designWidth = 640; // 默认底图的宽
        // Worked example: on a 1080-wide screen, mScale is 1080 / 640 = 1.6875.
        mScale = 1.0f * screenWidth / designWidth; // 当前屏幕相对底图的比率大小

        rectList = new ArrayList<Rect>();

        rectList.add(new Rect(138, 458, 320, 514)); // 进入网络设置
        rectList.add(new Rect(362, 458, 536, 514)); // 进入主界面

        // Both x and y use the same width-based factor. Compound assignment truncates back to int,
        // so on a 1080-wide screen (138,458,320,514) becomes (232,772,540,867).
        for (Rect rect : rectList) {
            rect.left *= mScale;
            rect.top *= mScale;
            rect.right *= mScale;
            rect.bottom *= mScale;
        }
    }
}
