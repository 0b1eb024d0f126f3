/*
 * Lets the user turn a recurring reminder on or off and choose its delay in hours and minutes, and
 * saves that choice through SharePreferenceUtil. fillView puts the stored "HH:mm" back into the
 * label, checkbox and picker. The checkbox listener, the confirm button and setTime then lead
 * either to the static setAlert, which schedules the broadcast and records the delay, or to
 * cancelAlert, which clears it. The isSetTime flag stops the restore step from scheduling again,
 * because the first checked change it sees only sets the flag. The clock icon shows and hides the
 * picker together with the confirm button.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.Common;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;
import com.tool.app.Util.SharePreferenceUtil;

/**
 * 钝奶闹钟界面
 *
 */
@SuppressLint("NewApi")
public class BluntMilkAlertActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		TimePicker.OnTimeChangedListener {

	/* 钝奶闹钟开关复选框 */
	private CheckBox switchCB;
	/* 钟表图标 */
	private ImageView clockIV;
	/* 时间选择器 */
	private TimePicker timePicker;
	/* 当前设置时间文本框 */
	private TextView timeTV;
	/* 确定按钮 */
	private TextView sureTV;
	/* 是否选择过闹钟时间 */
	private boolean isSetTime = false;
	/* 是否设置过时间 */
	private boolean pickerShown;
	/* 获取时 */
	private int hour;
	/* 获取分 */
	private int minute;

	/**
	 * Static so that the static setAlert and this screen's fillView share the last "HH:mm" string;
	 * setAlert overwrites it with the zero-padded value it stores.
	 */
	private static String curTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_blunt_milk_alert);
		switchCB = (CheckBox) findViewById(R.id.blunt_milk_alert_cb);
		clockIV = (ImageView) findViewById(R.id.blunt_milk_alert_clock_iv);
		timePicker = (TimePicker) findViewById(R.id.blunt_milk_alert_tp);
		timeTV = (TextView) findViewById(R.id.blunt_milk_alert_time_tv);
		sureTV = (TextView) findViewById(R.id.blunt_milk_alert_sure_tv);
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		int clockLP = Constants.setWidgetLP(368);
		clockIV.getLayoutParams().width = clockLP;
		clockIV.getLayoutParams().height = clockLP;
		switchCB.getLayoutParams().width = Constants.setWidgetLP(580);
		switchCB.getLayoutParams().height = Constants.setWidgetLP(110);
	}

	@Override
	protected void loadData() {
		super.loadData();
		
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.blunt_milk_alert_title);
		setActionBarLeft(R.drawable.action_bar_left);
		// The listener is attached before the restored state is applied below, so setChecked(true)
		// in the restore branch reaches onCheckedChanged. isSetTime is still false at that point,
		// so the call only sets the flag and nothing is scheduled again.
		switchCB.setOnCheckedChangeListener(this);
		clockIV.setOnClickListener(this);
		sureTV.setOnClickListener(this);
		timePicker.setIs24HourView(true);
		
		// STRING_TIME holds "HH:mm" written by setAlert, or "" when no alarm is set. With "", hour
		// and minute stay 0, so the picker opens at 00:00.
		curTime = (String) SharePreferenceUtil.get(this, "STRING_TIME", "");
		if(!StringUtils.isEmpty(curTime)){
			String[] times = curTime.split(":");
			// A stored "02:30" gives hour 2 and minute 30, and the label then reads 2时30分 without
			// padding.
			hour = Integer.valueOf(times[0]);
			minute = Integer.valueOf(times[1]);
			timeTV.setText(hour + "时" + minute + "分");
			switchCB.setChecked(true);
			clockIV.setImageDrawable(getResources().getDrawable(R.drawable.clock_open_icon));
		}else{
			// If the box is already unchecked, this fires no listener. Either way isSetTime ends
			// up true here, so the user's first toggle takes effect at once.
			switchCB.setChecked(false);
			clockIV.setImageDrawable(getResources().getDrawable(R.drawable.clock_icon));
			isSetTime = true;
		}
		// The values are put into the picker before its listener is attached, so restoring them
		// neither marks the time as chosen nor rewrites the label.
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(this);
		
		
	}

	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.blunt_milk_alert_clock_iv:
			// pickerShown only tracks whether the picker and the confirm button are on screen, and
			// each tap flips it.
			if (pickerShown) {
				pickerShown = false;
				timePicker.setVisibility(View.GONE);
				sureTV.setVisibility(View.GONE);
			} else {
				pickerShown = true;
				sureTV.setVisibility(View.VISIBLE);
				timePicker.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.blunt_milk_alert_sure_tv: // 设置闹钟时间
			// When the box is unchecked, checking it goes through onCheckedChanged, which calls
			// setTime itself; isSetTime is already true after fillView, so both branches end in
			// setTime.
			if(switchCB.isChecked()){
				setTime();
			}else{
				switchCB.setChecked(true);
			}
			break;
		default:
			break;
		}
	}
	
	
	

	/**
	 * 设置闹钟时间
	 */
	private void setTime(){
		// 00:00 counts as no delay. Unchecking here re-enters onCheckedChanged, which clears the
		// stored time and cancels any pending alarm before the warning toast appears.
		if (hour <= 0&& minute <= 0) {
			switchCB.setChecked(false);
			ToastErrorCode.showToast(this, R.string.blunt_milk_alert_date_warn);
		} else {
			clockIV.setImageDrawable(getResources().getDrawable(R.drawable.clock_open_icon));
			// BluntMilkAlertReceiver tells the user with a notification, which Android 13 shows
			// only once allowed.
			if (Build.VERSION.SDK_INT >= 33) {
				requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 0);
			}
			setAlert(this, hour, minute);
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Until isSetTime is set, a change is taken to be the restore in fillView and only sets
		// the flag.
		if (isSetTime) {
			if (isChecked) { // 选择事件
				setTime();
			} else { // 取消事件
				clockIV.setImageDrawable(getResources().getDrawable(R.drawable.clock_icon));
				// fillView reads an empty STRING_TIME as no alarm, and ALERT_TIME goes back to 0
				// minutes.
				SharePreferenceUtil.put(this, "STRING_TIME", "");
				SharePreferenceUtil.put(this, "ALERT_TIME", 0l);
				cancelAlert();
			}
		} else {
			isSetTime = true;
		} 
		
	}

	@Override
	public void onTimeChanged(TimePicker tp, int hour, int minute) {
		// Any change the user makes in the picker sets isSetTime and updates hour and minute,
		// which setTime passes on to setAlert.
		isSetTime = true;
		this.hour = hour;
		this.minute = minute;
		timeTV.setText(hour + "时" + minute + "分");
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {

	}

	/**
	 * 设置闹钟提醒
	 * 
	 * @param context
	 *            上下文对象
	 */
	public static void setAlert(Context context, long hour, long minute) {
		// Same action, package and request code 0 as cancelAlert, so both resolve to the same
		// PendingIntent. The package makes the broadcast reach BluntMilkAlertReceiver (the
		// manifest's receivers get no implicit broadcasts since Android 8).
		Intent intent = new Intent("com.broadcast.action.rushed.milk.set").setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// For example, hour 2 and minute 30 give 150 minutes, so alertTime is now plus 150 × 60000
		// = 9,000,000 ms. 1000*60 is the int 60000, but the multiplication by the long interval is
		// done in long.
		long intervalMinutes = 60 * hour + minute;
		long curTimeMillis = System.currentTimeMillis();
		long alertTime = curTimeMillis + 1000*60*intervalMinutes;
		// The broadcast fires about every 60 s, starting one minute from now, whatever hour and
		// minute are. Inexact repeating lets the system shift deliveries.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System
				.currentTimeMillis()
				+ 60000L, 60000L, pi);
		// Saved zero-padded as "02:30"; fillView splits this on ':' to restore the picker.
		curTime = intToString(hour) + ":" + intToString(minute);
		SharePreferenceUtil.put(context, "SET_ALERT_TIME", alertTime);
		SharePreferenceUtil.put(context, "STRING_TIME", curTime);
		// The delay in minutes is kept both in Common.alertTime and in ALERT_TIME, while
		// SET_ALERT_TIME holds the absolute due time in milliseconds.
		Common.alertTime = intervalMinutes;
		SharePreferenceUtil.put(context, "ALERT_TIME", intervalMinutes);
	}

	/**
	 * 取消闹钟
	 */
	private void cancelAlert() {
		Intent intent = new Intent("com.broadcast.action.rushed.milk.set").setPackage(getPackageName());
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Removes any alarm whose PendingIntent matches this one; the different flags used here do
		// not affect that match.
		am.cancel(sender);
	}
	
		
	/**
	 * Pads values below 10 with one leading zero, e.g. 5 → "05" and 12 → "12".
	 */
	private static String intToString(long i) {
		if(i<10){
			return "0"+i;
		}
		return i+"";
	}
}
