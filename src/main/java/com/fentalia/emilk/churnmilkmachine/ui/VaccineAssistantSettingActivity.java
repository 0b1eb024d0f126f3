/*
 * Edits one vaccination entry received as the intent extra "EXAR_DATA": its done state, its
 * reminder flag and its date. loadData reads the bean, and fillView fills the texts, listeners and
 * DatePicker only for a positive id; clicks then toggle the status, the picker's visibility and
 * the reminder icon in memory. Saving checks that the chosen date lies between the dates for one
 * month below and one month above the vaccine's month age, counted from HomeEMilkFragment.bean's
 * birthday, then calls addVaccinated. On success sdkCallBack sets
 * VaccineAssistantActivity.needsReload and closes the screen so the list reloads.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.VaccineAssistantBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DateUtil;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;

import java.util.Calendar;

public class VaccineAssistantSettingActivity extends BaseActivity implements DatePicker.OnDateChangedListener{
	private VaccineAssistantBean bean;
	private TextView titleTV, desTV, dateTV;
	private RelativeLayout dateRL;
	private ImageView actionIV, warnIV;
	/**
	 * Date in "year-month-day" form with a 1-based month and no zero padding, e.g. month 3 and day
	 * 5 end in "-3-5"; saveVaccineAssistant parses and stores this string.
	 */
	private String date;
	private DatePicker dateDP;
	/**
	 * isWarn holds the opposite of the reminder: fillView seeds it from getNeedRemind() == 1 and
	 * then flips it once through setWarnIV, and save writes needRemind = 1 when isWarn is false.
	 */
	private boolean datePickerShown = false, isWarn = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_vaccine_assistant_setting);
		titleTV = (TextView) findViewById(R.id.va_setting_title);
		desTV = (TextView) findViewById(R.id.va_setting_des);
		dateTV = (TextView) findViewById(R.id.va_setting_date_tv);
		dateRL = (RelativeLayout) findViewById(R.id.va_setting_date_rl);
		actionIV = (ImageView) findViewById(R.id.va_setting_action_iv);
		warnIV = (ImageView) findViewById(R.id.va_setting_warn_iv);
		dateDP = (DatePicker) findViewById(R.id.va_setting_date_dp);
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
	}

	@Override
	protected void loadData() {
		super.loadData();
		// fillView calls bean.getId() with no null check, so this extra must be present.
		bean = (VaccineAssistantBean) getIntent().getSerializableExtra("EXAR_DATA");
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarLeft(R.drawable.action_bar_left);
		setActionBarRight(R.drawable.action_bar_save);
		
		// For an id of 0 or below, no texts, listeners or picker date are set, so nothing on the
		// screen responds and date stays null.
		if (bean.getId() > 0) {
			isWarn = bean.getNeedRemind() == 1;
			setActionBarTitle(bean.getVaccineName());
			titleTV.setText(bean.getVaccineName() + "  " + bean.getOrderNumber());
			desTV.setText(bean.getMonth() + getResources().getString(R.string.month_age));
			dateTV.setText(bean.getHappenDate());
			warnIV.setOnClickListener(this);
			actionIV.setOnClickListener(this);
			dateRL.setOnClickListener(this);
			
			int year = 0, month = 0, day = 0;
			String happenDate = bean.getHappenDate();
			
			// happenDate must be three '-' separated integers, or parseInt throws; an empty value
			// falls back to today's date.
			if (!StringUtils.isEmpty(happenDate)) {
				String [] parts = happenDate.split("-");
				year = Integer.parseInt(parts[0]);
				month = Integer.parseInt(parts[1]);
				day = Integer.parseInt(parts[2]);
			} else {
				Calendar c = Calendar.getInstance(); //获取当前日期
				year = c.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so 1 is added to match the 1-based month parsed
				// from happenDate.
				month = c.get(Calendar.MONTH) + 1;
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			
			// Seeding date here means a save without touching the picker keeps the stored date, or
			// today's date.
			date = year + "-" + month + "-" + day;
			
			// DatePicker 的月份从 0 开始
			dateDP.init(year, month - 1, day, this);
			updateView();
			// This call flips isWarn to the inverse form described on the field and sets the
			// matching icon.
			setWarnIV();
		}
	}
	
	private void updateView() {
		// Status 0, 1 and 2 follow the notes below, status 3 uses the time_out colour and icon,
		// and any other value leaves the colours and icon unchanged.
		switch (bean.getStatus()) {
		case 0://将要接种
			titleTV.setTextColor(getResources().getColor(R.color.black));
			desTV.setTextColor(getResources().getColor(R.color.black));
			actionIV.setImageDrawable(getResources().getDrawable(R.drawable.vaccine_assistant_action_will));
			dateTV.setTextColor(getResources().getColor(R.color.black));
			break;
		case 1://以接种
			titleTV.setTextColor(getResources().getColor(R.color.text_hint));
			desTV.setTextColor(getResources().getColor(R.color.text_hint));
			actionIV.setImageDrawable(getResources().getDrawable(R.drawable.vaccine_assistant_action_ed));
			dateTV.setTextColor(getResources().getColor(R.color.text_hint));
			break;
		case 2://正在接种
			titleTV.setTextColor(getResources().getColor(R.color.text_pink));
			desTV.setTextColor(getResources().getColor(R.color.text_pink));
			actionIV.setImageDrawable(getResources().getDrawable(R.drawable.vaccine_assistant_action_ing));
			dateTV.setTextColor(getResources().getColor(R.color.text_pink));
			break;
		case 3:
			titleTV.setTextColor(getResources().getColor(R.color.vaccine_assistant_time_out));
			desTV.setTextColor(getResources().getColor(R.color.vaccine_assistant_time_out));
			actionIV.setImageDrawable(getResources().getDrawable(R.drawable.vaccine_assistant_action_timeout));
			dateTV.setTextColor(getResources().getColor(R.color.vaccine_assistant_time_out));
			break;
		}
	}
	
	private void saveVaccineAssistant(){
		// Every status except 1, including 2 and 3, is saved as 0, so only "done" or "to do" is
		// sent.
		if (bean.getStatus() != 1) {
			bean.setStatus(0);
		}
		// Undoes the inversion from fillView: a reminder stored as 1 comes back as 1 unless the
		// icon was tapped.
		bean.setNeedRemind(!isWarn ? 1 : 0);
		
		// The bounds are built from month age minus one and plus one, e.g. a vaccine at month 6
		// gives bounds for ages 5 and 7, and both ends are inclusive.
		String earliestDate = DateUtil.getDateToMonth(bean.getMonth()-1, HomeEMilkFragment.bean.getBirthday());
		String latestDate = DateUtil.getDateToMonth(bean.getMonth()+1, HomeEMilkFragment.bean.getBirthday());
		long earliest = DateUtil.timeToMillis(earliestDate);
		long latest = DateUtil.timeToMillis(latestDate);
		long chosen = DateUtil.timeToMillis(date);
		//只允许设置接种月龄前后一个月内的日期
		if(earliest <= chosen && latest >= chosen){
			bean.setHappenDate(date);
			showProgressDialog(getResources().getString(R.string.request_send_ing));
			// The reply arrives in sdkCallBack with funId AddVaccinated.
			factoryFunction.addVaccinated(Constants.BABY_ID, bean);
		}else{
			ToastErrorCode.showToast(VaccineAssistantSettingActivity.this ,R.string.vaccine_assistant_setting_date);
		}
	}
	
	private void setWarnIV() {
		if (isWarn) {
			isWarn = false;
			warnIV.setImageResource(R.drawable.vaccine_assistant_action_ed);
		} else {
			isWarn = true;
			warnIV.setImageResource(R.drawable.vaccine_assistant_action_will);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.va_setting_action_iv:
			// The action icon toggles only between 1 and 0, so status 2 or 3 becomes 1; nothing is
			// sent until save.
			if (bean.getStatus() == 1) {
				bean.setStatus(0);
			} else {
				bean.setStatus(1);
			}
			updateView();
			break;
		case R.id.va_setting_date_rl:
			// The picker is shown or hidden in place; its date changes still arrive through
			// onDateChanged either way.
			if (!datePickerShown) {
				datePickerShown = true;
				dateDP.setVisibility(View.VISIBLE);
			} else {
				datePickerShown = false;
				dateDP.setVisibility(View.GONE);
			}
			break;
		case R.id.va_setting_warn_iv:
			setWarnIV();
			break;
		}
	}
	
	@Override
	public void doClickRightAction() {
		super.doClickRightAction();
		saveVaccineAssistant();
	}
	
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
		// 11011: vaccination saved
		if (funId == factoryFunction.AddVaccinated) {
			if (errorCode == 0) {
				// The flag is set before finish so the list activity's onResume sees it and
				// reloads.
				VaccineAssistantActivity.needsReload = true;
				finish();
			} else {
				ToastErrorCode.showErrorPrompt(this, errorCode);
			}
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is 0-based, so 1 is added to keep date in the same form fillView built.
		date = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
		dateTV.setText(date + "(" + DateUtil.getWeek(date) + ")");
	}
}
