/*
 * Shows a baby's growth record as a line chart with a separate Y-axis column, plus shortcuts to
 * the memory list and to taking a photo. loadData starts factoryFunction.getBabyPhoto with an
 * empty list that the call fills, and shows a progress dialog. When sdkCallBack reports
 * GetBabyPhoto, fillLineChart sorts those records, loads the standard curves for the baby's sex
 * and rebuilds both chart views. The baby's name and sex are read from the static
 * HomeEMilkFragment.bean, which must already be set for the text and the standard curves to
 * appear.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.asynImageLoader.AsynImageLoader;
import com.fentalia.emilk.churnmilkmachine.ui.base.BasePhotosActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.InitBabyGrowthData;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.widget.MemoryLineChart;
import com.fentalia.emilk.churnmilkmachine.ui.widget.MemoryYLabelView;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BabyMemoryActivity extends BasePhotosActivity {
	private TextView photoTV, photographTV;
	private LinearLayout lineLL, lineYLL;
	private String title, yTitle, yUnit;
	private String[] xLabels, yLabels;
	/**
	 * Growth records that factoryFunction.getBabyPhoto fills in. They are plotted once its
	 * callback arrives.
	 */
	private List<BabyBean> beans;
	/**
	 * Lower and upper standard values, one per X label. They stay all 0 when no baby with a
	 * positive id is selected.
	 */
	private float[] mins, maxs;
	private InitBabyGrowthData initBabyGrowthData;
	public AsynImageLoader asynImageLoader;

	@Override
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.activity_baby_memory);
	}

	@Override
	protected void initView() {
		super.initView();
		photoTV = (TextView) findViewById(R.id.baby_memory_photo_tv);
		photographTV = (TextView) findViewById(R.id.baby_memory_photograph_tv);
		lineLL = (LinearLayout) findViewById(R.id.memory_line_chart_ll);
		lineYLL = (LinearLayout) findViewById(R.id.memory_line_chart_y_ll);
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		photographTV.getLayoutParams().width = Constants.setWidgetLP(506);
		photographTV.getLayoutParams().height = Constants.setWidgetLP(96);
	}

	@Override
	protected void loadData() {
		super.loadData();
		asynImageLoader = new AsynImageLoader();
		getBabyGrowthInfo();
	}

	private void getBabyGrowthInfo() {
		// A fresh list is made for each request, so a reload never plots stale records.
		beans = new ArrayList<BabyBean>();
		showProgressDialog(getResources().getString(R.string.request_send_ing));
		factoryFunction.getBabyPhoto(Constants.BABY_ID, beans);
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.baby_memory_title);
		setActionBarLeft(R.drawable.action_bar_left);
		photographTV.setOnClickListener(this);
		photoTV.setOnClickListener(this);
		updateView();
	}

	private void updateView() {
		// The name is prefixed only when a real baby is selected (id above 0); otherwise the text
		// from the layout stays.
		if (HomeEMilkFragment.bean != null && HomeEMilkFragment.bean.getId() > 0) {
			photoTV.setText(HomeEMilkFragment.bean.getName() + getString(R.string.baby_memory_desc));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.baby_memory_photo_tv:
			gotoActivity(BabyMemoryActivity.this, BabyMemoryListActivity.class);
			break;
		case R.id.baby_memory_photograph_tv:
			isTakePhoto(1, ImageSelectorActivity.FROM_MEMORY_ACTIVITY);
			break;
		default:
			break;
		}
	}

	private void listSort() {
		// Orders records by ascending day count, so for days 30, 5 and 12 the chart gets 5, 12,
		// 30. Equal day counts compare as 0 and keep their relative order, because
		// Collections.sort is stable.
		Comparator comp = new Comparator<BabyBean>() {
			@Override
			public int compare(BabyBean p1, BabyBean p2) {
				int i = 0;
				if (p1.getDays() < p2.getDays()) {
					i = -1;
				} else if (p1.getDays() == p2.getDays()) {
					i = 0;
				} else if (p1.getDays() > p2.getDays()) {
					i = 1;
				}
				return i;
			}
		};
		Collections.sort(beans, comp);
	}

	private void initLabels() {
		// Lists of two or fewer records are plotted in the order the request returned them.
		if (beans.size() > 2) {
			listSort();
		}
		title = getResources().getString(R.string.standard);
		initBabyGrowthData = new InitBabyGrowthData();
		xLabels = initBabyGrowthData.XLabels;
		yLabels = initBabyGrowthData.weightYLabels;
		yTitle = getResources().getString(R.string.weight);
		yUnit = getResources().getString(R.string.kg);
		mins = new float[xLabels.length];
		maxs = new float[xLabels.length];
		if (HomeEMilkFragment.bean != null && HomeEMilkFragment.bean.getId() > 0) {
			// Sex code 1 selects 110 and any other value selects 111. Both are passed on to
			// getBabyGrowthData as they stand.
			int sexCode = HomeEMilkFragment.bean.getSex() == 1 ? 110
					: 111;
			// Fills mins and maxs in place. The arrays must already be xLabels.length long.
			initBabyGrowthData.getBabyGrowthData(sexCode, 121, mins, maxs);
		}
	}

	private void fillLineChart() {
		initLabels();
		// 折线图Y轴
		lineYLL.removeAllViews();
		lineYLL.addView(new MemoryYLabelView(this, yLabels, yTitle + yUnit));
		lineLL.removeAllViews();
		MemoryLineChart memoryLineChart = new MemoryLineChart(this, xLabels, yLabels, beans, title, yTitle, yUnit, mins,
				maxs);
		lineLL.addView(memoryLineChart);
	}

	// 点击标题栏返回
	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		// Only the growth-photo request triggers drawing. Any other funId is ignored here.
		if (funId == factoryFunction.GetBabyPhoto) {
			fillLineChart();
		}
	}

}
