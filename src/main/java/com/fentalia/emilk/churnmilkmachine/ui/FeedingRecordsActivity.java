/*
 * Shows the feeding records of the last three days, one radio tab per day, with a totals line and
 * a chart of the latest six feeds. loadData asks factoryFunction for today's records, and each
 * successful result in sdkCallBack requests the next older day into its own list, so the three
 * queries run one after another. After the third, the handler draws today's list. Switching tabs
 * clears the chart and redraws from the chosen day's list.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.adapter.FeedingRecordsAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.FeedingRecordBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 喝奶记录
 * 
 */
@SuppressLint("HandlerLeak")
public class FeedingRecordsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private Button lookBtn;
	private RelativeLayout chartRL;
	private LinearLayout allLayout,topLL;
	private RadioGroup rg;
	private RadioButton leftRB,centerRB,rightRB;
	private TextView warnTV,sumTV;
	
	/**
	 * Records for the day before yesterday, yesterday and today. A list stays null until its query
	 * starts, and sdkCallBack uses that to pick which day to fetch next.
	 */
	private List<FeedingRecordBean> leftList,centerList,rightList;
	
	/**
	 * Day strings passed to the query and shown as tab labels.
	 */
	private String today,yesterday,yesterdayBefore;
	
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_feeding_records);
		
		allLayout = (LinearLayout) findViewById(R.id.feeding_records_layout);
		topLL = (LinearLayout) findViewById(R.id.feeding_records_top_ll);
		chartRL = (RelativeLayout) findViewById(R.id.feeding_records_chart_rl);
		lookBtn = (Button) findViewById(R.id.feeding_records_look_btn);
		rg = (RadioGroup) findViewById(R.id.feeding_records_top_rg);
		leftRB = (RadioButton) findViewById(R.id.feeding_records_top_left);
		centerRB = (RadioButton) findViewById(R.id.feeding_records_top_center);
		rightRB = (RadioButton) findViewById(R.id.feeding_records_top_right);
		warnTV = (TextView) findViewById(R.id.feeding_records_mark_tv);
		sumTV = (TextView) findViewById(R.id.feeding_records_sum_tv);
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		topLL.getLayoutParams().width = Constants.setWidgetLP(604);
		topLL.getLayoutParams().height = Constants.setWidgetLP(50);
		
		lookBtn.getLayoutParams().width = Constants.setWidgetLP(562);
		lookBtn.getLayoutParams().height = Constants.setWidgetLP(116);
	}

	@Override
	protected void loadData() {
		super.loadData();
		today = dateInit(0);
		yesterday = dateInit(-1);
		yesterdayBefore = dateInit(-2);
		
		// Tabs run oldest to newest from left to right.
		leftRB.setText(yesterdayBefore);
		centerRB.setText(yesterday);
		rightRB.setText(today);
		
		rightList = new ArrayList<FeedingRecordBean>();
		getData(today,rightList);
	}

	private String dateInit(int dayOffset) {
		Calendar c = Calendar.getInstance();
		// Calendar normalises an out-of-range day, so on the first of a month the offset -1 gives
		// day 0, which rolls back to the previous month's last day.
		if (dayOffset !=0) 
			c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH)+dayOffset);
		
		int year = c.get(Calendar.YEAR);
	    int month = c.get(Calendar.MONTH) + 1;
	    int day = c.get(Calendar.DAY_OF_MONTH);
		// Month and day are not zero-padded, so month 3 day 5 ends the string in -3-5, and the
		// query gets this exact form.
		return year+"-"+month+"-"+day;
	}
	
	/**
	 * 获取喂养记录
	 */
	private void getData(String date,List<FeedingRecordBean> list) {
		// The list is handed to the query to be filled; the outcome arrives later through
		// sdkCallBack, not from this call.
		factoryFunction.getFeedingRecord(Constants.BABY_ID, date, list);
	}

	@Override
	protected void fillView() {
		super.fillView();
		
		setActionBarTitle(R.string.feeding_records);
		setActionBarLeft(R.drawable.action_bar_left);
		setActionBarRight(R.drawable.action_bar_right_share);
		
		// Needs HomeEMilkFragment.milkBean to be set before this screen opens, or this line
		// throws.
		warnTV.setText(HomeEMilkFragment.milkBean.getTotalMilkPowder());
		
		lookBtn.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
	}

	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void doClickRightAction() {
		super.doClickRightAction();
		// Shares an image of the whole layout.
		shareUtil.share(null,null,getViewImage(allLayout));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.feeding_records_look_btn:
				gotoActivity(this,DevelopmentTestActivity.class);
				break;
		}
	}
	
	private void updateView(List<FeedingRecordBean> list) {
		// Night feeds are those whose feedTime characters 11–12, the hour in a
		// year-month-day-space-hour text, read above 18: hour 19 counts, hour 18 does not.
		int sum = 0,count = 0;
		// A null list, meaning that day's query has not started, leaves the totals text as it was.
		if (list != null) {
			for (FeedingRecordBean b : list) {
				sum += b.getWaterAmount();
				if (Integer.valueOf(b.getFeedTime().substring(11, 13)) > 18) {
					count++;
				}
			}
			sumTV.setText("总计"+sum+"ml，"+list.size()+"次(夜间"+count+"次)");
			
			// The chart gets only the last six entries: 10 records give subList(4, 10), while the
			// totals above still count all 10.
			if (list != null && list.size() > 6) {
				list = list.subList(list.size()-6, list.size());
			}
			
			new FeedingRecordsAdapter(this,chartRL,list);
		}
		
	}

	
	/**
	 * Draws today's list whatever tab is checked, as it runs only once the third query succeeds.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			updateView(rightList);
		}
	};
	
	@Override
	public void sdkCallBack(int funId, int errorCode) {
		// 11009: feeding record query result
		if (funId == factoryFunction.GetFeedingRecord) {
			// Each of the three results closes the progress dialog.
			dismissProgressDialog();
			if (errorCode == 0) {
				// Success on today's query starts yesterday's, success on that starts the day
				// before's, and the third success posts to the handler; an error shows a prompt
				// and stops the chain, leaving the later lists null.
				if (centerList == null) {
					centerList = new ArrayList<FeedingRecordBean>();
					getData(yesterday,centerList);
				}else if (leftList == null) {
					leftList = new ArrayList<FeedingRecordBean>();
					getData(yesterdayBefore,leftList);
				}else {
					handler.sendEmptyMessage(0);
				}
			}else {
				ToastErrorCode.showErrorPrompt(this,errorCode);
			}
			
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int childId = group.getCheckedRadioButtonId();
		// The old chart is cleared first, so a day whose list is still null shows an empty chart.
		chartRL.removeAllViews();
		switch (childId) {
			case R.id.feeding_records_top_left: // 前天
				updateView(leftList);
				break;
			case R.id.feeding_records_top_center: // 昨天
				updateView(centerList);
				break;
			case R.id.feeding_records_top_right: // 今天
				updateView(rightList);
				break;
		}
		
	}
	
}
