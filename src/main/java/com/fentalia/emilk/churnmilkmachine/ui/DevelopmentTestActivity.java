/*
 * Shows the selected baby's growth readings for one measure (height, weight or head size) as a
 * scrollable line chart against standard ranges, plus today's reading or an add prompt. loadData
 * asks factoryFunction to fill beans; when sdkCallBack reports GetBabyGrowthInfo, fillLineChart
 * runs initLabels to sort and filter the beans into parallel day/value lists and load the axis
 * labels and ranges, then init picks today's value, then the chart views are rebuilt. Switching
 * the radio group changes toType and rebuilds the chart. The add button opens
 * EditDevelopmentTestActivity for the current toType, and a successful save triggers a fresh
 * request.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.InitBabyGrowthData;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.widget.LineChart;
import com.fentalia.emilk.churnmilkmachine.ui.widget.MemoryYLabelView;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DateUtil;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *	成长计划主页面
 */
@SuppressLint("ClickableViewAccessibility")
public class DevelopmentTestActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
	
	/**
	 * Baby's age in days, copied from HomeEMilkFragment.babyDays in initLabels; init looks for a
	 * reading on exactly this day.
	 */
	private int allDay;
	/**
	 * toType before the latest radio change, used only to skip rebuilding when the measure stays
	 * the same.
	 */
	private int previousType;
	private ImageView addBgIV, addIconIV;
	private TextView addTV, addUnitTV, babyInfoTV, growthLineTV;
	private LinearLayout allLayout, lineChartLL, lineChartYLL;
	private RadioGroup rg;
	private RadioButton weightRB, heightRB, headSizeRB;
	private HorizontalScrollView lineChartHS;
	private LineChart lineChart;
	/**
	 * Measure code: 120 height, 121 weight, 199 head size, as the switches below map them. Starts
	 * at 120, so the first chart is height.
	 */
	private int toType = 120;
	/**
	 * Parallel with datas: days.get(i) is the age in days of the value in datas.get(i). Each day
	 * appears at most once.
	 */
	private List<Integer> days;
	private List<String> datas;
	private String[] xLabels, yLabels;
	private InitBabyGrowthData initBabyGrowthData;
	private String title, yUnit, yTitle;
	/**
	 * Lower and upper standard value per x label, filled by InitBabyGrowthData.getBabyGrowthData
	 * and indexed by month in initLabels.
	 */
	private float[] mins, maxs;

	/**
	 * Replaced by a new empty list on every request and filled through factoryFunction; read once
	 * the GetBabyGrowthInfo callback arrives.
	 */
	private List<BabyBean> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// Binds every view field; initLayoutParams and fillView dereference these fields, so they
		// need this to have run first.
		super.initView();
		setContentView(R.layout.activity_development_test);
		allLayout = (LinearLayout) findViewById(R.id.development_test_layout);
		addBgIV = (ImageView) findViewById(R.id.development_test_add_bg_iv);
		addIconIV = (ImageView) findViewById(R.id.development_test_add_icon_iv);
		addTV = (TextView) findViewById(R.id.development_test_tv);
		addUnitTV = (TextView) findViewById(R.id.development_test_unit_tv);
		babyInfoTV = (TextView) findViewById(R.id.development_test_baby_info);
		growthLineTV = (TextView) findViewById(R.id.development_test_grouth_line);
		rg = (RadioGroup) findViewById(R.id.development_test_rg);
		weightRB = (RadioButton) findViewById(R.id.development_test_weight_rb);
		heightRB = (RadioButton) findViewById(R.id.development_test_height_rb);
		headSizeRB = (RadioButton) findViewById(R.id.development_test_head_size_rb);
		lineChartLL = (LinearLayout) findViewById(R.id.development_test_line_chart_ll);
		lineChartYLL = (LinearLayout) findViewById(R.id.development_test_line_chart_y_ll);
		lineChartHS = (HorizontalScrollView) findViewById(R.id.development_test_line_chart_hs);

	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		
		// Sizes are scaled through Constants.setWidgetLP, and all three radio buttons share the
		// same size.
		int rbW = Constants.setWidgetLP(200);
		int rbH = Constants.setWidgetLP(50);
		weightRB.getLayoutParams().width = rbW;
		weightRB.getLayoutParams().height = rbH;
		heightRB.getLayoutParams().width = rbW;
		heightRB.getLayoutParams().height = rbH;
		headSizeRB.getLayoutParams().width = rbW;
		headSizeRB.getLayoutParams().height = rbH;
		
		addBgIV.getLayoutParams().width = Constants.setWidgetLP(186);
		addBgIV.getLayoutParams().height = Constants.setWidgetLP(186);
		addIconIV.getLayoutParams().width = Constants.setWidgetLP(80);
		addIconIV.getLayoutParams().height = Constants.setWidgetLP(80);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Chart title passed to every LineChart built in fillLineChart.
		title = getResources().getString(R.string.standard);
		initBabyGrowthData = new InitBabyGrowthData();
		getBabyGrowthInfo();
	}

	private void getBabyGrowthInfo() {
		// A new list on each call, so a reload after an edit starts from scratch instead of
		// appending to the old readings.
		beans = new ArrayList<BabyBean>();
		showProgressDialog(getResources().getString(
				R.string.request_send_ing));
		factoryFunction.getBabyGrowthInfo(Constants.BABY_ID, beans);
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.development_test);
		setActionBarLeft(R.drawable.action_bar_left);
		setActionBarRight(R.drawable.action_bar_right_share);
		// Clicks on the add background go to onClick, and touches on the scroll view go to
		// onTouch.
		addBgIV.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
		lineChartHS.setOnTouchListener(this);
	}

	

	@Override
	public void doClickRightAction() {
		super.doClickRightAction();
		// Shares a bitmap of the whole page layout captured by getViewImage.
		shareUtil.share(null, null, getViewImage(allLayout));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.development_test_add_bg_iv:
			Intent intent = new Intent(DevelopmentTestActivity.this,
					EditDevelopmentTestActivity.class);
			// The edit screen reads this key as its measure type, so it opens with the measure
			// currently charted.
			intent.putExtra("EXAR_DATA", toType);
			// This request code must match the result code that EditDevelopmentTestActivity sets
			// after a successful save. onActivityResult reloads only when both equal 9911.
			startActivityForResult(intent, 9911);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 9911 && resultCode == 9911) {
			getBabyGrowthInfo();
		}
	}

	//点击左侧act栏按钮
	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	/**
	 * Empty state: plus icon shown, hint colours, small text. addTV keeps the "add ..." prompt
	 * text set in onCheckedChanged.
	 */
	private void initAddView() {
		addIconIV.setVisibility(View.VISIBLE);
		addBgIV.setImageDrawable(getResources().getDrawable(
				R.drawable.development_test_null_icon));
		addTV.setTextSize(12f);
		addTV.setTextColor(getResources().getColor(R.color.text_hint));
		addUnitTV.setTextColor(getResources().getColor(R.color.text_hint));
	}

	/**
	 * Reading state: the icon is hidden and addTV shows the value in large white text.
	 */
	private void initDataView(String data) {
		addIconIV.setVisibility(View.GONE);
		addBgIV.setImageDrawable(getResources().getDrawable(
				R.drawable.development_test_icon));
		addTV.setTextColor(getResources().getColor(R.color.white));
		addTV.setTextSize(25f);
		addTV.setText(data);
		addUnitTV.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Expects days and datas to be parallel lists built by initLabels. If there is no reading for
	 * today, or it is empty, the add prompt is shown instead of a value.
	 */
	private void init() {
			// Because initLabels keeps one entry per day, the loop finds at most one match. With
			// days [30, 10] and allDay 10, curData becomes datas.get(1).
			String curData = null;
			int count = days.size();
			for (int i = 0; i < count; i++) {
				if(days.get(i) == allDay) {
					curData = datas.get(i);
					break;
				}
			}
			if(StringUtils.isEmpty(curData)) {
				initAddView();
			}else {
				initDataView(curData);
			}
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// previousType keeps the old code, so the chart is rebuilt only when the selected measure
		// actually changes. An unrecognised id leaves toType as it was.
		int childId = group.getCheckedRadioButtonId(); // 获取RadioButton的id
		// Saving the old code before the switch lets the check below compare old and new measure.
		previousType = toType;
		switch (childId) {
		case R.id.development_test_height_rb:
			toType = 120;
			addTV.setText(getResources().getString(R.string.add_height));
			addUnitTV.setText(getResources().getString(R.string.cm));
			break;
		case R.id.development_test_weight_rb:
			toType = 121;
			addTV.setText(getResources().getString(R.string.add_weight));
			addUnitTV.setText(getResources().getString(R.string.kg));
			break;
		case R.id.development_test_head_size_rb:
			toType = 199;
			addTV.setText(getResources().getString(R.string.add_head_size));
			addUnitTV.setText(getResources().getString(R.string.cm));
			break;
		}
		// For example, checking height while toType is already 120 leaves the chart as it is.
		if(previousType != toType) {
			fillLineChart();
		}
	}

	private void listSort() {
		// Orders beans by getDays ascending. Equal days give 0, and Collections.sort is stable, so
		// same-day beans keep their original relative order.
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				int i = 0;
				BabyBean p1 = (BabyBean) o1;
				BabyBean p2 = (BabyBean) o2;
				
				if (p1.getDays() < p2.getDays())
					i = -1;
				else if (p1.getDays() == p2.getDays())
					i = 0;
				else if (p1.getDays() > p2.getDays())
					i = 1;
				return i;
			}
		};
		Collections.sort(beans, comp);
	}

	private void initLabels() {
			xLabels = initBabyGrowthData.XLabels;
			//数值
			datas = new ArrayList<String>();
			//日期
			days = new ArrayList<Integer>();
			if(beans != null && beans.size() > 0) {
				listSort();
				int count = beans.size();
				// Walks from the highest day down, so days ends up in descending order. Among
				// same-day beans, the one later in the sorted list wins because later duplicates
				// fail the contains check.
				for (int i = count - 1; i >= 0; i--) {
					String time = beans.get(i).getCreatTime();
					int day = beans.get(i).getDays();
					long timeLong = DateUtil.dateToMillis(time);
					// Entries whose parsed creation time is not earlier than the current time are
					// left out.
					if (timeLong >= DateUtil.dateToMillis(time) && timeLong < System.currentTimeMillis()) {
						float headSize = beans.get(i).getCurHead();
						float height = beans.get(i).getCurHeight();
						float weight = beans.get(i).getCurWeight();
						// Only the measure matching toType is taken, and only when positive, so a
						// bean that stores just one measure adds nothing to the other two charts.
						if (toType == 199 && headSize > 0 && !days.contains(day)){
							datas.add(String.valueOf(headSize));
							days.add(day);
						}
						if (toType == 120 && height > 0 && !days.contains(day)) {
							datas.add(String.valueOf(height));
							days.add(day);
						}
						if (toType == 121 && weight > 0 && !days.contains(day)) {
							datas.add(String.valueOf(weight));
							days.add(day);
						}
					}
				}
			}
			
			// Picks y labels, title and unit for the measure. Any other code keeps the previous
			// values.
			switch (toType) {
			case 120:
				yLabels = initBabyGrowthData.heightYLabels;
				yTitle = getResources().getString(R.string.height);
				yUnit = getResources().getString(R.string.cm);
				break;
			case 121:
				yLabels = initBabyGrowthData.weightYLabels;
				yTitle = getResources().getString(R.string.weight);
				yUnit = getResources().getString(R.string.kg);
				break;
			case 199:
				yLabels = initBabyGrowthData.headSizeYLabels;
				yTitle = getResources().getString(R.string.head_size);
				yUnit = getResources().getString(R.string.cm);
				break;
			}
			
			//平均标准值
			mins = new float[xLabels.length];
			maxs = new float[xLabels.length];
			if (HomeEMilkFragment.bean.getId() > 0) {
				int sex;
				// getSex() equal to 1 maps to code 110, and anything else maps to 111. The code is
				// passed to getBabyGrowthData with toType.
				if(HomeEMilkFragment.bean.getSex() == 1) {
					sex = 110;
				}else {
					sex = 111;
				}
				initBabyGrowthData.getBabyGrowthData(sex, toType, mins, maxs);
				allDay = HomeEMilkFragment.babyDays;
				
				// Age is split into 30-day months. For example, babyDays 95 gives month 3 plus 5
				// days.
				int curMonth = HomeEMilkFragment.babyDays/30;
				int curDay = HomeEMilkFragment.babyDays%30;
				
				babyInfoTV.setText(getString(R.string.today_yes)
						+ HomeEMilkFragment.bean.getName()
						+ getString(R.string.baby) + curMonth
						+ getString(R.string.a_month)
						+ getString(R.string.add) + curDay
						+ getString(R.string.day));
				// The month indexes the range arrays. Past their end, the range text shows the
				// is_null string on both sides.
				if (curMonth < mins.length) {
					growthLineTV.setText(getString(R.string.normal_range)
							+ mins[curMonth] + getString(R.string.gang)
							+ maxs[curMonth] + yUnit);
				} else {
					growthLineTV.setText(getString(R.string.normal_range)
							+ getString(R.string.is_null) + getString(R.string.gang)
							+ getString(R.string.is_null) + yUnit);
				}
			}
	}

	private void fillLineChart() {
		// initLabels must run first: init and the view constructors below read the days, datas,
		// labels and ranges it builds.
		initLabels();
		init();
		// Old views are removed first so repeated rebuilds replace the chart instead of stacking
		// copies.
		lineChartYLL.removeAllViews();
		lineChartYLL.addView(new MemoryYLabelView(this, yLabels, yTitle + yUnit));
		lineChartLL.removeAllViews();
		lineChart = new LineChart(this, xLabels, yLabels, datas, title, yTitle,
				yUnit, days, mins, maxs);
		lineChartLL.addView(lineChart);
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		// Rebuilds the chart once the growth info request reports back. Other function ids are
		// ignored here.
		if (funId == factoryFunction.GetBabyGrowthInfo) {
			fillLineChart();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Passes the scroll offset to the chart, once the growth info has built it, so it can track
		// the visible area. Returning false leaves scrolling to the scroll view.
		lineChartHS.onInterceptTouchEvent(event);
		// v is the scroll view this listener was registered on, so scrollX is its current
		// horizontal offset.
		int scrollX = v.getScrollX();
		if (lineChart != null) {
			lineChart.setNormalX(scrollX);
		}
		return false;
	}
}
