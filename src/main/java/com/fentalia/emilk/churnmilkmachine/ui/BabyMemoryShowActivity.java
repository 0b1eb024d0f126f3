/*
 * Pages through the picture paths of a memory in a ViewPager, starting at the page whose index
 * came with the intent. The adapter builds one ImageView for each page the pager asks for and
 * loads its picture through the shared image loader. The activity itself listens for page changes
 * and writes the position into the action-bar title. Pressing the left button closes the screen.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MemoryBean;
import com.ixralin.app.eMilk.R;

import java.util.List;

/**
 * The pictures of one memory (the MemoryBean under "EXAR_DATA"), one a page, opened at the tapped
 * one ("INTEGER_DATA"); the title counts them, e.g. "2/4".
 */
public class BabyMemoryShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private List<String> images;
	private int index;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_memory_show);
		viewPager = (ViewPager) findViewById(R.id.memory_show_vp);
	}

	@Override
	protected void loadData() {
		super.loadData();
		images = ((MemoryBean) getIntent().getSerializableExtra("EXAR_DATA")).getImages();
		index = getIntent().getIntExtra("INTEGER_DATA", 0);
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarLeft(R.drawable.action_bar_left);
		// Each page object is its ImageView itself, so isViewFromObject compares identity and
		// destroyItem only has to remove the view.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(BabyMemoryShowActivity.this);
				// getFilePath turns a server path or a local file into a URI. options, from
				// BaseActivity, caches the picture and shows person_icon for an empty path.
				imageLoader.displayImage(getFilePath(images.get(position)), imageView, options);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(this);
		// setCurrentItem(0) selects the page already shown and sends no selection event, so the
		// title is also set directly on the next line. For example, 4 pictures opened at index 0
		// read "1/4".
		viewPager.setCurrentItem(index);
		onPageSelected(index);
	}

	@Override
	public void onPageSelected(int position) {
		// position is zero-based, hence the + 1.
		setActionBarTitle((position + 1) + "/" + images.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
	}
}
