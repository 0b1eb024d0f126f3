/*
 * Shows a pager of product images with dot indicators, arrow buttons to step through them and a
 * buy button that opens WebViewActivity. fillView builds the image ids, one indicator and one
 * inflated page per image, all in the same order, then sets ShopPagerAdapter over the prebuilt
 * pages. curIndex tracks the shown page: onPageSelected sets it, and the arrows use it to move one
 * step within bounds.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;

public class ShopActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	private ImageView leftIV;
	private ImageView rightIV;
	private TextView buyTV;
	private ViewPager viewpager;
	private LinearLayout pointLL;

	private View[] views;
	private int[] images;
	private ImageView[] tips;
	/**
	 * Index of the visible page, kept between 0 and images.length - 1.
	 */
	private int curIndex;
	
	@Override
	protected void initView(){
		super.initView();
		
		setContentView(R.layout.activity_shop);
		
		leftIV = (ImageView) findViewById(R.id.left_icon);
		rightIV = (ImageView) findViewById(com.ixralin.R.id.right_icon);
		buyTV = (TextView) findViewById(R.id.shop_buy);
		viewpager = (ViewPager) findViewById(R.id.view_pager);
		pointLL = (LinearLayout) findViewById(R.id.point_ll);
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_icon:
			// The arrows stop at the ends instead of wrapping: with four images, the right arrow
			// does nothing once curIndex is 3.
			if(curIndex > 0){
				curIndex--;
				viewpager.setCurrentItem(curIndex);
			}
			break;
		case com.ixralin.R.id.right_icon:
			if(curIndex < images.length-1){
				curIndex++;
				viewpager.setCurrentItem(curIndex);
			}
			break;
		case R.id.shop_buy:
			gotoActivity(this, WebViewActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void doClickLeftAction(){
		super.doClickLeftAction();
		finish();
	}
	
	@Override
	protected void fillView(){
		super.fillView();
		
		setActionBarTitle(R.string.shop_title);
		setActionBarLeft(R.drawable.action_bar_left);
		leftIV.setOnClickListener(this);
		rightIV.setOnClickListener(this);
		buyTV.setOnClickListener(this);
		
		// This array sets the number of pages and dots, because tips and views take their length
		// from it, so adding an entry adds both.
		images = new int[] {
				R.drawable.buy_device1, 
				R.drawable.buy_device2,
				R.drawable.buy_device3,
				R.drawable.buy_device4
		};
	
		tips = new ImageView[images.length];
		
		for (int i = 0; i < images.length; i++) {

			ImageView imageView = new ImageView(this);
			tips[i] = imageView;
			
			// Only the first dot starts focused, matching page 0 shown first.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused_other);
			}
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					Constants.setWidgetLP(15), Constants.setWidgetLP(15)));
			layoutParams.leftMargin = Constants.setWidgetLP(8);
			layoutParams.rightMargin = Constants.setWidgetLP(8);
			pointLL.addView(imageView, layoutParams);
		}
		
		views = new View[images.length];

		for (int i = 0; i < views.length; i++) {

			View view = LayoutInflater.from(this).inflate(R.layout.item_shop, null);
			ImageView img = (ImageView) view.findViewById(R.id.item_shop_iv);
			img.setBackgroundResource(images[i]);
			views[i] = view;
		}
		
		viewpager.setAdapter(new ShopPagerAdapter());
		viewpager.setOnPageChangeListener(this);
	}
	
	/**
	 * Serves the pages built in fillView instead of inflating new ones. Each page view is also its
	 * own key object, which is why isViewFromObject compares identity.
	 */
	public class ShopPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return images.length;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * Removes the prebuilt view, and instantiateItem can add the same view back, so a page is
		 * never rebuilt.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views[position]);
		}
		
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views[position], 0);
			return views[position];
		}
	}
	
	public void sdkCallBack(int funId, int errorCode){
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int selectIndex) {
		// Also runs after arrow taps, because setCurrentItem changes the selected page, so
		// curIndex and the dots stay in step for swipes and taps alike.
		curIndex = selectIndex;
		for (int i = 0; i < tips.length; i++) {
			if (i == selectIndex) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused_other);
			}
		}
	}
	
}
