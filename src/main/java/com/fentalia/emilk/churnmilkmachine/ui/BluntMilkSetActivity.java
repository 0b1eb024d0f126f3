/*
 * Lets the user set up and start a milk-mixing run, or a warm-water run, on the current device,
 * and reports the device's warnings. isTopRight picks the mode. onResume reads the shared device,
 * the protocol object and the chosen milk from MainTabActivity and HomeEMilkFragment, sends a
 * status query and redraws the view. The bottom buttons open a seek bar whose snapped position
 * sets temperature, concentration or water volume, and these are saved per mode. Each command is
 * packed by ChurnMilkMachine and sent by sendFunction. Replies arrive in sdkCallBack as function
 * 26, where CUR_COMMAND picks the next step; a successful milk run then chains addMilkRatioInfo,
 * addFeedingRecord and getPrivateRatioInfo, each started by the previous reply.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.FeedingRecordBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MilkBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.widget.LabeTextView;
import com.fentalia.emilk.churnmilkmachine.ui.widget.zing.MipcaActivityCapture;
import com.fentalia.emilk.churnmilkmachine.util.AnimationUtil;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.ImageViewAnimationUtil;
import com.ixralin.ProtocolSDK.foxconn.ChurnMilkMachine;
import com.ixralin.app.eMilk.R;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;
import com.tool.Util.TimeUtils;
import com.tool.app.Util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "HandlerLeak", "ResourceAsColor" })
public class BluntMilkSetActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, Animation.AnimationListener {
	// Static reference set in onCreate. It is the Context for preferences and toasts, and
	// getPrivateRatioInfo calls factoryFunction through it.
	public static BluntMilkSetActivity activity;
	private LinearLayout topLL, addLL, setLL, setTopOutLL, setBottomOutLL,concentrationLL,temperatureLL,waterAmountLL;
	private RelativeLayout bottomRL,setRL,fillRL;
	private TextView clockTV, milkName, milkBrand,milkDuan,milkDes,concentrationTV,temperatureTV,waterAmountTV,
	warnTV,replaceMilk;
	private ImageView addIV, roundIV,waterTankIV,compactIV,mixingBinIV,feederIV,fillIV;
	private LabeTextView milkAmountLTV, concentrationLTV, temperatureLTV;
	// isTopRight is true in warm-water mode and false in milk mode. isStartAnimation makes sure
	// the fill animation is started only once.
	private boolean isTopRight = false, isStartAnimation = false;
	private Button rushedMilkBtn, warmWaterBtn, keyRushedBtn;
	private SeekBar seekBar;
	private int progress;
	private LinearLayout warnLL;
	private ImageViewAnimationUtil animationUtil;
	private SmartAppliance curDevice;
	private ChurnMilkMachine churnMilkMachine;
	// One of these is stored in CUR_COMMAND before each send, so sdkCallBack can tell which
	// command a function-26 reply answers.
	private final int COMMAND_QUERY = 1212, COMMAND_AUTOWASH = 1211, COMMAND_RUSHED_MILK = 1213;// commands
	// CUR_SEEKBAR_ID holds the id of the bottom button whose seek bar is open. concentration runs
	// 1 to 3, and waterVolume 1 to 7 is the index of 60 to 240 ml in 30 ml steps. waterTemperature
	// is in degrees.
	private int CUR_COMMAND = 0, CUR_SEEKBAR_ID = 0, concentration = 2,
			waterVolume = 1, waterTemperature = 45;
	// String forms of the chosen temperature and water amount, shown on screen and saved to
	// preferences. waterInfo is later parsed with Integer.valueOf, so it must hold only digits.
	private String milkTem, milkCap, waterTem, waterCap, temInfo = "45",
			waterInfo = "60", concenInfo;
	private MilkBean milkBean;
	// Seek bar positions reported by each LabeTextView. A list is empty until its panel is first
	// opened, and bottomSet uses that emptiness to decide whether to build the labels.
	private List<Integer> temLabels = new ArrayList<Integer>(),
			conLabels = new ArrayList<Integer>(), capLabels = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The fill animation helper is built once here. startAnimation starts it and finish
		// destroys it.
		animationUtil = new ImageViewAnimationUtil(this, fillIV,
				"milk_animation", 100, true, 500);
	}

	@Override
	protected void initView() {
		super.initView();
		// The layout is set before any findViewById below, because every lookup depends on it.
		setContentView(R.layout.activity_blunt_milk_set);
		setActionBarTitle(getResources().getString(R.string.rushed_milk_setting));
		setActionBarLeft(R.drawable.action_bar_left);
		topLL = (LinearLayout) findViewById(R.id.blunt_milk_set_top_ll);
		addLL = (LinearLayout) findViewById(R.id.blunt_milk_set_add_ll);
		clockTV = (TextView) findViewById(R.id.blunt_milk_set_alter);
		bottomRL = (RelativeLayout) findViewById(R.id.blunt_milk_set_bottom_rl);
		addIV = (ImageView) findViewById(R.id.blunt_milk_set_add_iv);
		setRL = (RelativeLayout) findViewById(R.id.blunt_milk_set_rl);
		waterTankIV = (ImageView) findViewById(R.id.blunt_milk_set_water_tank_iv);
		compactIV = (ImageView) findViewById(R.id.blunt_milk_set_compact_iv);
		mixingBinIV = (ImageView) findViewById(R.id.blunt_milk_set_mixing_bin_iv);
		feederIV = (ImageView) findViewById(R.id.blunt_milk_set_feeder_iv);
		rushedMilkBtn = (Button) findViewById(R.id.blunt_milk_set_rushed_milk_btn);
		warmWaterBtn = (Button) findViewById(R.id.blunt_milk_set_warm_water_btn);
		concentrationLL = (LinearLayout) findViewById(R.id.blunt_milk_set_concentration_ll);
		temperatureLL = (LinearLayout) findViewById(R.id.blunt_milk_set_temperature_ll);
		waterAmountLL = (LinearLayout) findViewById(R.id.blunt_milk_set_water_amount_ll);
		concentrationTV = (TextView) findViewById(R.id.blunt_milk_set_concentration_tv);
		temperatureTV = (TextView) findViewById(R.id.blunt_milk_set_temperature_tv);
		waterAmountTV = (TextView) findViewById(R.id.blunt_milk_set_water_amount_tv);
		keyRushedBtn = (Button) findViewById(R.id.blunt_milk_set_key_rushed_btn);
		addTV = (TextView) findViewById(R.id.blunt_milk_set_add_tv);
		setLL = (LinearLayout) findViewById(R.id.blunt_milk_set_bottom_ll);
		setTopOutLL = (LinearLayout) findViewById(R.id.blunt_milk_set_seekbar_top_ll);
		setBottomOutLL = (LinearLayout) findViewById(R.id.blunt_milk_set_seekbar_bottom_out_ll);
		seekBar = (SeekBar) findViewById(R.id.blunt_milk_set_sb);
		milkAmountLTV = (LabeTextView) findViewById(R.id.blunt_milk_set_milk_ltv);
		temperatureLTV = (LabeTextView) findViewById(R.id.blunt_milk_set_temperature_ltv);
		concentrationLTV = (LabeTextView) findViewById(R.id.blunt_milk_set_concentration_ltv);
		warnLL = (LinearLayout) findViewById(R.id.blunt_milk_set_warn_ll);
		warnTV = (TextView) findViewById(R.id.blunt_milk_set_warn_tv);
		fillRL = (RelativeLayout) findViewById(R.id.blunt_milk_set_fill_rl);
		fillIV = (ImageView) findViewById(R.id.blunt_milk_set_milk_fill_iv);
		roundIV = (ImageView) findViewById(R.id.blunt_milk_set_milk_round_iv);
		milkName = (TextView) findViewById(R.id.blunt_milk_set_milk_name);
		milkBrand = (TextView) findViewById(R.id.blunt_milk_set_milk_brand);
		milkDuan = (TextView) findViewById(R.id.blunt_milk_set_milk_duan);
		milkDes = (TextView) findViewById(R.id.blunt_milk_set_milk_des);
		replaceMilk = (TextView) findViewById(R.id.blunt_milk_set_replace_milk);
	}
	
	
	
	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		// All sizes are scaled through Constants.setWidgetLP. The add area, the fill layout and
		// both fill images share one square size so they overlap exactly.
		topLL.getLayoutParams().width = Constants.setWidgetLP(248);
		topLL.getLayoutParams().height = Constants.setWidgetLP(64);
		int addLayoutLP = Constants.setWidgetLP(352);
		addLL.getLayoutParams().width = addLayoutLP;
		addLL.getLayoutParams().height = addLayoutLP;
		fillRL.getLayoutParams().width = addLayoutLP;
		fillRL.getLayoutParams().height = addLayoutLP;
		fillIV.getLayoutParams().width = addLayoutLP;
		fillIV.getLayoutParams().height = addLayoutLP;
		roundIV.getLayoutParams().width = addLayoutLP;
		roundIV.getLayoutParams().height = addLayoutLP;
		int btnLP = Constants.setWidgetLP(506);
		bottomRL.getLayoutParams().width = btnLP;
		keyRushedBtn.getLayoutParams().width = btnLP;
		keyRushedBtn.getLayoutParams().height = Constants.setWidgetLP(90);
		addIV.getLayoutParams().width = Constants.setWidgetLP(75);
		addIV.getLayoutParams().height = Constants.setWidgetLP(74);
		int ivLP = Constants.setWidgetLP(64);
		waterTankIV.getLayoutParams().width = ivLP;
		waterTankIV.getLayoutParams().height = ivLP;
		compactIV.getLayoutParams().width = ivLP;
		compactIV.getLayoutParams().height = ivLP;
		mixingBinIV.getLayoutParams().width = ivLP;
		mixingBinIV.getLayoutParams().height = ivLP;
		feederIV.getLayoutParams().width = ivLP;
		feederIV.getLayoutParams().height = ivLP;
		clockTV.getLayoutParams().width = Constants.setWidgetLP(192);
		clockTV.getLayoutParams().height = Constants.setWidgetLP(52);
		replaceMilk.getLayoutParams().width = Constants.setWidgetLP(192);
		replaceMilk.getLayoutParams().height = Constants.setWidgetLP(52);
		// Milk mode is the starting layout.
		topLeftSetLP();
	}
	
	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		// finish is overridden below to release the fill animation as well.
		finish();
	}
	
	@Override
	public void doClickRightAction() {
		super.doClickRightAction();
		// The right action bar icon shows the Wi-Fi state, and tapping it opens the network
		// settings.
		gotoActivity(BluntMilkSetActivity.this, NetworkSettingsActivity.class);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void fillView() {
		super.fillView();
		// This activity is the listener for every control here, and onClick sends each tap on by
		// view id.
		addLL.setOnClickListener(this);
		rushedMilkBtn.setOnClickListener(this);
		warmWaterBtn.setOnClickListener(this);
		clockTV.setOnClickListener(this);
		temperatureLL.setOnClickListener(this);
		concentrationLL.setOnClickListener(this);
		waterAmountLL.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		setBottomOutLL.setOnClickListener(this);
		setTopOutLL.setOnClickListener(this);
		keyRushedBtn.setOnClickListener(this);
		replaceMilk.setOnClickListener(this);
		setLL.setOnClickListener(this);
	}
	
	private void setActionBar(){
		// onLine is set by sdkCallBack from the reply code; a missing device counts as offline.
		if (curDevice != null && curDevice.onLine == 1) {
			setActionBarRight(R.drawable.wifi_on);
		} else {
			setActionBarRight(R.drawable.wifi_off);
		}
	}
	
	private void updateView() {
		setActionBar();
		// A milkId of 0 means no milk is chosen, so the add area is shown instead. Warm-water mode
		// needs no milk and keeps its own values.
		if (isTopRight || (milkBean != null && milkBean.getMilkId() != 0)) {
			addLL.setVisibility(View.GONE);
			fillRL.setVisibility(View.VISIBLE);
			// The milk labels are filled only in milk mode, because setRightView supplies the
			// warm-water values.
			startAnimation();
			if (!isTopRight) {
				fillViewLeft();
			}
		} else {
			addLL.setVisibility(View.VISIBLE);
			fillRL.setVisibility(View.GONE);
		}
	}
	
	private void startAnimation(){
		// Starting the animation again while it already runs would restart it, so the flag allows
		// only the first call.
		if(!isStartAnimation){
			isStartAnimation = true;
			animationUtil.startAnimation(0L);
		}
	}

	// Milk-mode layout: three narrow buttons placed left, center and right, with the milk tab text
	// highlighted in white.
	private void topLeftSetLP() {
		int btnLeftW = Constants.setWidgetLP(148);
		int btnLeftH = Constants.setWidgetLP(88);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				btnLeftW, btnLeftH);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		waterAmountLL.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				btnLeftW, btnLeftH);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		concentrationLL.setLayoutParams(lp1);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				btnLeftW, btnLeftH);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		temperatureLL.setLayoutParams(lp2);
		rushedMilkBtn.setTextColor(Color.WHITE);
		warmWaterBtn.setTextColor(getResources().getColor(R.color.text_hint));
	}
	
	// Warm-water layout: two wider buttons at the edges. setRightView hides the concentration
	// button in this mode.
	private void topRightLP() {
		int btnW = Constants.setWidgetLP(212);
		int btnH = Constants.setWidgetLP(88);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				btnW, btnH);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		temperatureLL.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				btnW, btnH);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		waterAmountLL.setLayoutParams(lp1);
		warmWaterBtn.setTextColor(Color.WHITE);
		rushedMilkBtn.setTextColor(getResources().getColor(R.color.text_hint));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reinitialising on every resume picks up a milk just chosen in the scan screen and a
		// device that has changed.
		init();
	}

	private void init() {
		// These are static fields of other screens and are read again each time. When curDevice is
		// null no query is sent and the view shows offline.
		curDevice = MainTabActivity.curDevice;
		churnMilkMachine = MainTabActivity.churnMilkMachine;
		milkBean = HomeEMilkFragment.milkBean;
		if (curDevice != null) {
			queryDeviceStatus();
		}
		updateView();
	}

	private void queryDeviceStatus() {
		CUR_COMMAND = COMMAND_QUERY;
		byte[] data = churnMilkMachine.packageQueryData();
		sendFunction(data);
	}

	/** 全自动清洗 */
	private void autoWash() {
		CUR_COMMAND = COMMAND_AUTOWASH;
		// start 0 with autoWash 1 asks for a wash instead of a mixing run.
		churnMilkMachine.start = 0;
		churnMilkMachine.autoWash = 1;
		byte[] data = churnMilkMachine.packageControlData();
		sendFunction(data);
	}

	/** 一键冲奶 */
	private void aKeyRushedMilk() {
		// Same test as updateView: warm-water mode, or a chosen milk with a non-zero id.
		if (isTopRight || (milkBean != null && milkBean.getMilkId() != 0)) {
			CUR_COMMAND = COMMAND_RUSHED_MILK;
			churnMilkMachine.start = 1;
			churnMilkMachine.autoWash = 0;
			// Mode 2 is warm water and 1 is milk. In warm-water mode all concentration fields are
			// 0, and the ternaries stop milkBean from being read, so it may be null there.
			churnMilkMachine.mode = isTopRight ? 2 : 1;
			churnMilkMachine.concentration = isTopRight ? 0 : concentration;
			churnMilkMachine.lowConcentration =isTopRight?0:milkBean.getLowChroma();
			churnMilkMachine.middleConcentration = isTopRight?0:milkBean.getMidChroma();
			churnMilkMachine.highConcentration = isTopRight?0:milkBean.getHighChroma();
			churnMilkMachine.waterVolume = waterVolume;
			churnMilkMachine.waterTemperature = waterTemperature;
			byte[] data = churnMilkMachine.packageControlData();
			sendFunction(data);
		}else{
			// No milk chosen: the toast asks the user to add one and no command is sent.
			ToastErrorCode.showToast(activity, R.string.add_milk_text);
			dismissProgressDialog();
		}
	}

	// runnableSB raises the wash progress bar by 10 every 1400 ms. Posted with delay 0, it reaches
	// 100 on its tenth run and on the eleventh, about 14 s later, resets to 0 and closes the
	// dialog.
	private int runnableProgress = 0;
	private Handler handlerSB = new Handler();
	private Runnable runnableSB = new Runnable() {

		@Override
		public void run() {
			if (runnableProgress < 100) {
				runnableProgress += 10;
				dialogUtil.setProgress(runnableProgress);
				handlerSB.postDelayed(runnableSB, 1400);
			} else {
				runnableProgress = 0;
				dialogUtil.setProgress(runnableProgress);
				dialogUtil.dismissDialog();
				handlerSB.removeCallbacks(runnableSB);
			}
		}
	};
	
	// Every command goes through here. The dialog cannot be cancelled, so the user waits for the
	// reply, which reaches sdkCallBack as function 26 whether it succeeds or fails.
	private void sendFunction(byte[] data) {
		if (curDevice != null) {
			showProgressDialog(getResources().getString(
					R.string.request_send_ing));
			progressDialogDismiss = false;
			progressDialog.setCancelable(false);
			sdk.devStateControl(curDevice.devSerial, curDevice.devSerial, data,
					new ResponseMethod<Object>() {

						@Override
						public void success(int retCode, Object object) {
							ResponseObject responseObject = (ResponseObject) object;
							// parseData refreshes the machine fields, such as the exception flags
							// read by getCurWarn, before the callback runs.
							churnMilkMachine.parseData(responseObject.retData);
							setHandlerCallBack(26, retCode);
						}

						@Override
						public void failure(int retCode) {
							setHandlerCallBack(26, retCode);
						}
					});
		}else{
			// With no device nothing is sent and the Wi-Fi icon is set to off.
			ToastErrorCode.showToast(this, R.string.device_offline);
			setActionBarRight(R.drawable.wifi_off);
		}
	}

	private void topClickFunction(View v) {
		// Milk tab: updateView picks the add area or the fill view from the chosen milk, then the
		// milk layout and labels are applied.
		if (v.getId() == R.id.blunt_milk_set_rushed_milk_btn) {
			isTopRight = false;
			updateView();
			topLeftSetLP();
			setLeftView();
		} else if (v.getId() == R.id.blunt_milk_set_warm_water_btn) {// 温水
			isTopRight = true;
			// Warm water needs no milk, so the fill view is shown directly.
			addLL.setVisibility(View.GONE);
			fillRL.setVisibility(View.VISIBLE);
			startAnimation();
			topRightLP();
			setRightView();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.blunt_milk_set_rushed_milk_btn:
			topClickFunction(v);
			break;
		case R.id.blunt_milk_set_warm_water_btn:
			topClickFunction(v);
			break;
		case R.id.blunt_milk_set_add_ll:
			// The add area opens the scanner only in milk mode; in warm-water mode it does
			// nothing.
			if(!isTopRight){
				gotoActivity(BluntMilkSetActivity.this,MipcaActivityCapture.class);
			}
			break;
			case R.id.blunt_milk_set_replace_milk:
				gotoActivity(BluntMilkSetActivity.this,MipcaActivityCapture.class);
			break;
		case R.id.blunt_milk_set_alter:
			gotoActivity(this, BluntMilkAlertActivity.class);
			break;
		// Tapping the areas outside the seek bar panel closes it.
		case R.id.blunt_milk_set_seekbar_top_ll:
			closeSeekBar();
			break;
		case R.id.blunt_milk_set_seekbar_bottom_out_ll:
			closeSeekBar();
			break;
		case R.id.blunt_milk_set_water_amount_ll:
			bottomSet(v);
			break;
		case R.id.blunt_milk_set_concentration_ll:
			bottomSet(v);
			break;
		case R.id.blunt_milk_set_temperature_ll:
			bottomSet(v);
			break;
		case R.id.blunt_milk_set_key_rushed_btn:
			aKeyRushedMilk();
			break;
		default:
			break;
		}
	}
	
	// Hides the panel and the top outside area. The bottom outside area stays visible until
	// bottomSet shows the panel again.
	private void closeSeekBar(){
		setLL.setVisibility(View.GONE);
		setTopOutLL.setVisibility(View.GONE);
	}

	// Type 1 to 4 marks one part of the machine with its error icon and shows its warning text.
	// Type 2 is ignored in warm-water mode, where that icon is hidden. Any other type changes no
	// icons, and the type is returned unchanged.
	private int warnView(int type) {
		switch (type) {
		case 1:
			waterTankIV.setImageDrawable(getResources().getDrawable(R.drawable.water_tank_error_icon));
			compactIV.setImageDrawable(getResources().getDrawable(R.drawable.compact_icon));
			mixingBinIV.setImageDrawable(getResources().getDrawable(R.drawable.mixing_bin_icon));
			feederIV.setImageDrawable(getResources().getDrawable(R.drawable.feeder_icon));
			warnTV.setText(getResources().getString(R.string.water_tank_warn));
			warnLL.setBackground(getResources().getDrawable(R.drawable.water_tank_bg));
			warnLL.getLayoutParams().height = Constants.setWidgetLP(78);
			warnLL.getLayoutParams().width = Constants.setWidgetLP(401);
			break;
		case 2:
			if(!isTopRight){
				compactIV.setImageDrawable(getResources().getDrawable(R.drawable.compact_error_icon));
				mixingBinIV.setImageDrawable(getResources().getDrawable(R.drawable.mixing_bin_icon));
				feederIV.setImageDrawable(getResources().getDrawable(R.drawable.feeder_icon));
				waterTankIV.setImageDrawable(getResources().getDrawable(R.drawable.water_tank_icon));
				warnTV.setText(getResources().getString(R.string.compact_warn));
				warnLL.setBackground(getResources().getDrawable(R.drawable.compact_bg));
				warnLL.getLayoutParams().height = Constants.setWidgetLP(82);
				warnLL.getLayoutParams().width = Constants.setWidgetLP(422);
			}
			break;
		case 3:
			compactIV.setImageDrawable(getResources().getDrawable(R.drawable.compact_icon));
			mixingBinIV.setImageDrawable(getResources().getDrawable(R.drawable.mixing_bin_error_icon));
			feederIV.setImageDrawable(getResources().getDrawable(R.drawable.feeder_icon));
			waterTankIV.setImageDrawable(getResources().getDrawable(R.drawable.water_tank_icon));
			warnTV.setText(getResources().getString(R.string.mixing_bin_warn));
			warnLL.setBackground(getResources().getDrawable(R.drawable.mixing_bin_bg));
			warnLL.getLayoutParams().height = Constants.setWidgetLP(81);
			warnLL.getLayoutParams().width = Constants.setWidgetLP(422);
			break;
		case 4:
			compactIV.setImageDrawable(getResources().getDrawable(R.drawable.compact_icon));
			mixingBinIV.setImageDrawable(getResources().getDrawable(R.drawable.mixing_bin_icon));
			feederIV.setImageDrawable(getResources().getDrawable(R.drawable.feeder_error_icon));
			waterTankIV.setImageDrawable(getResources().getDrawable(R.drawable.water_tank_icon));
			warnTV.setText(getResources().getString(R.string.feeder_warn));
			warnLL.setBackground(getResources().getDrawable(R.drawable.feeder_bg));
			warnLL.getLayoutParams().height = Constants.setWidgetLP(78);
			warnLL.getLayoutParams().width = Constants.setWidgetLP(401);
			break;
		default:
			break;
		}
		if (type > 0) {
			// Same as !(isTopRight && type == 2). The fade uses this activity as listener, so
			// onAnimationEnd hides the warning and resets the icons.
			if(!isTopRight||(isTopRight&&type!=2)){
				warnLL.setVisibility(View.VISIBLE);
				AnimationUtil.alpha(this, warnLL, this);
			}
		}else {
			// With no warning and a device autoWash value of 6, a dialog asks about disinfection
			// on first use, and confirming sends autoWash.
			if(churnMilkMachine.autoWash==6){
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.first_use_of_disinfection_to_remind))
				.setMessage(getResources().getString(R.string.first_use_of_disinfection_to_remind_text))
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								autoWash();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.cancel), null).show();
			}
		}
		return type;
	}

	// Scratch list passed to whichever LabeTextView is being set up.
	private List<String> strLabels;

	// Opens the shared seek bar for the tapped setting and records which one it is in
	// CUR_SEEKBAR_ID. Labels are built only the first time. The callback, which gives the label
	// positions, moves the bar to the current value; for example, waterInfo "120" moves it to
	// capLabels.get(2).
	private void bottomSet(View v) {
		CUR_SEEKBAR_ID = v.getId();
		setLL.setVisibility(View.VISIBLE);
		setBottomOutLL.setVisibility(View.VISIBLE);
		setTopOutLL.setVisibility(View.VISIBLE);
		if (v.getId() == R.id.blunt_milk_set_water_amount_ll) {
			milkAmountLTV.setVisibility(View.VISIBLE);
			if (capLabels.size() == 0) {
				strLabels = new ArrayList<String>();
				strLabels.add("60ml");
				strLabels.add("90ml");
				strLabels.add("120ml");
				strLabels.add("150ml");
				strLabels.add("180ml");
				strLabels.add("210ml");
				strLabels.add("240ml");
				milkAmountLTV.setLabels(strLabels,
						new LabeTextView.LabeTextViewListener() {

							@Override
							public void initFinishLabelTextView(
									List<Integer> labels) {
								capLabels = labels;
								// Integer.valueOf would throw if waterInfo held anything but
								// digits. Unknown amounts fall back to the first position.
								switch (Integer.valueOf(waterInfo)) {
								case 60:
									seekBar.setProgress(capLabels.get(0));
									break;
								case 90:
									seekBar.setProgress(capLabels.get(1));
									break;
								case 120:
									seekBar.setProgress(capLabels.get(2));
									break;
								case 150:
									seekBar.setProgress(capLabels.get(3));
									break;
								case 180:
									seekBar.setProgress(capLabels.get(4));
									break;
								case 210:
									seekBar.setProgress(capLabels.get(5));
									break;
								case 240:
									seekBar.setProgress(capLabels.get(6));
									break;
								default:
									seekBar.setProgress(capLabels.get(0));
									break;
								}
							}
						});
			}
			temperatureLTV.setVisibility(View.GONE);
			concentrationLTV.setVisibility(View.GONE);
		} else if (v.getId() == R.id.blunt_milk_set_temperature_ll) {
			if (temLabels.size() == 0) {
				strLabels = new ArrayList<String>();
				strLabels.add("40\u2103");
				strLabels.add("45\u2103");
				strLabels.add("50\u2103");
				strLabels.add("55\u2103");
				strLabels.add("60\u2103");
				strLabels.add("70\u2103");
				temperatureLTV.setLabels(strLabels,
						new LabeTextView.LabeTextViewListener() {

							@Override
							public void initFinishLabelTextView(
									List<Integer> labels) {
								temLabels = labels;
								// Temperatures without a label fall back to 40℃.
								switch (waterTemperature) {
								case 40:
									seekBar.setProgress(temLabels.get(0));
									break;
								case 45:
									seekBar.setProgress(temLabels.get(1));
									break;
								case 50:
									seekBar.setProgress(temLabels.get(2));
									break;
								case 55:
									seekBar.setProgress(temLabels.get(3));
									break;
								case 60:
									seekBar.setProgress(temLabels.get(4));
									break;
								case 70:
									seekBar.setProgress(temLabels.get(5));
									break;
								default:
									seekBar.setProgress(temLabels.get(0));
									break;
								}
							}
						});
			}
			milkAmountLTV.setVisibility(View.GONE);
			temperatureLTV.setVisibility(View.VISIBLE);
			concentrationLTV.setVisibility(View.GONE);
		} else if (v.getId() == R.id.blunt_milk_set_concentration_ll) {
			if (conLabels.size() == 0) {
				strLabels = new ArrayList<String>();
				strLabels.add("低浓度-30%");
				strLabels.add("标准浓度");
				strLabels.add("高浓度+10%");
				concentrationLTV.setLabels(strLabels,
						new LabeTextView.LabeTextViewListener() {

							@Override
							public void initFinishLabelTextView(
									List<Integer> labels) {
								conLabels = labels;
								// Unknown concentrations fall back to the middle, standard
								// position.
								switch (concentration) {
								case 1:
									seekBar.setProgress(conLabels.get(0));
									break;
								case 2:
									seekBar.setProgress(conLabels.get(1));
									break;
								case 3:
									seekBar.setProgress(conLabels.get(2));
									break;
								default:
									seekBar.setProgress(conLabels.get(1));
									break;
								}
							}
						});
			}
			milkAmountLTV.setVisibility(View.GONE);
			temperatureLTV.setVisibility(View.GONE);
			concentrationLTV.setVisibility(View.VISIBLE);
		}
	}

	private TextView addTV;

	// Milk-mode view: restores the title, the small-button backgrounds and the controls that
	// setRightView hid.
	private void setLeftView() {
		setActionBarTitle(getResources().getString(R.string.rushed_milk_setting));
		fillViewLeft();
		topLL.setBackground(getResources().getDrawable(R.drawable.blunt_milk_set_top_left_btn));
		addTV.setText(getResources().getString(R.string.add_milk_text));
		addIV.setVisibility(View.VISIBLE);
		setRL.setVisibility(View.VISIBLE);
		compactIV.setVisibility(View.VISIBLE);
		replaceMilk.setVisibility(View.VISIBLE);
		concentrationLL.setVisibility(View.VISIBLE);
		concentrationLL.setBackground(getResources().getDrawable(R.drawable.button_fill_white_little));
		temperatureLL.setBackground(getResources().getDrawable(R.drawable.button_fill_white_little));
		waterAmountLL.setBackground(getResources().getDrawable(R.drawable.button_fill_white_little));
	}
	
	// Fills the milk details and current settings. Each value prefers the milk's own setting and
	// falls back to the last saved one. For example, personTem 0 and milkTem 50 give 50℃, and
	// chroma 0 uses the saved MILK_CON. Without a milk, only the saved values are read.
	private void fillViewLeft(){
		keyRushedBtn.setText(getResources().getString(R.string.key_rushed_milk));
		milkName.setVisibility(View.VISIBLE);
		milkDuan.setVisibility(View.VISIBLE);
		milkTem = (String) SharePreferenceUtil.get(activity, "MILK_TEM", "45");
		milkCap = (String) SharePreferenceUtil.get(activity, "MILK_CAP", "60");
		milkCon = (Integer) SharePreferenceUtil.get(activity, "MILK_CON", 2);
		if(milkBean!=null){
			milkBrand.setText(milkBean.getBrand());
			milkName.setText("("+milkBean.getMilkName()+")");
			milkDuan.setText(HomeEMilkFragment.milkBean.getPeriod()+ getResources().getString(R.string.segment));
			milkDes.setText(milkBean.getWaterAmount()+ getResources().getString(R.string.ml) + "/"+ milkBean.getMilkWeight()+ getResources().getString(R.string.g));
			int amount = milkBean.getWaterAmount();
			if (amount > 0) {
				waterInfo = String.valueOf(amount);
			} else {
				waterInfo = milkCap;
			}
			waterAmountTV.setText("("+waterInfo + "ml)");
			// Converts the ml amount to its volume index. Amounts off the 30 ml grid leave
			// waterVolume as it was.
			waterInfo(Integer.valueOf(waterInfo));
			float tem = milkBean.getPersonTem();
			if(tem==0){
				tem = milkBean.getMilkTem();
				if(tem==0){
					tem = Float.valueOf(milkTem);
				}
			}
			// The cast drops any fraction, so 45.7 becomes 45.
			waterTemperature = (int) tem;
			temInfo = String.valueOf(waterTemperature);
			temperatureTV.setText("("+waterTemperature + "\u2103)");
			int con = milkBean.getChroma();
			con = con==0?milkCon:con;
			concentrationInfo(con);
			// The label shows the first two characters of the standard concentration string and
			// the first character of the others, so it depends on how those resources begin.
			if(con==2){
				concentrationTV.setText("("+concenInfo.substring(0, 2)+")");
			}else{
				concentrationTV.setText("("+concenInfo.substring(0, 1)+")");
			}
		}
	}
	
	private int milkCon;

	// Warm-water view: restores the last saved water temperature and amount, and hides the
	// milk-only controls.
	private void setRightView() {
		setActionBarTitle(getResources().getString(R.string.water_is_set));
		topLL.setBackground(getResources().getDrawable(R.drawable.blunt_milk_set_top_right_btn));
		milkBrand.setText(getResources().getString(R.string.water_name));
		milkName.setVisibility(View.GONE);
		milkDuan.setVisibility(View.GONE);
		waterTem = (String) SharePreferenceUtil.get(activity, "WATER_TEM", "45");
		waterCap = (String) SharePreferenceUtil.get(activity, "WATER_CAP", "60");
		milkDes.setText(waterTem+getResources().getString(R.string.temperature_unit)+"/"+waterCap+getResources().getString(R.string.ml));
		waterInfo = waterCap;
		temInfo = waterTem;
		waterAmountTV.setText("("+waterCap + "ml)");
		waterInfo(Integer.valueOf(waterCap));
		// The saved strings must be integers, because they go straight through Integer.valueOf.
		waterTemperature = Integer.valueOf(waterTem);
		temperatureTV.setText("("+waterTem + "\u2103)");
		addIV.setVisibility(View.GONE);
		addTV.setText(getResources().getString(R.string.null_warm_water));
		keyRushedBtn.setText(getResources().getString(R.string.key_water));
		setRL.setVisibility(View.GONE);
		concentrationLL.setVisibility(View.GONE);
		compactIV.setVisibility(View.GONE);
		replaceMilk.setVisibility(View.GONE);
		concentrationLL.setBackground(getResources().getDrawable(R.drawable.button_fill_white_big_little));
		temperatureLL.setBackground(getResources().getDrawable(R.drawable.button_fill_white_big_little));
		waterAmountLL.setBackground(getResources().getDrawable(R.drawable.button_fill_white_big_little));
	}
	
	// Maps ml to an index with (ml - 30) / 30; for example, 150 ml gives 4. Any other value leaves
	// waterVolume unchanged.
	private void waterInfo(int waterAmount){
		switch (waterAmount) {
		case 60:
			waterVolume = 1;
			break;
		case 90:
			waterVolume = 2;
			break;
		case 120:
			waterVolume = 3;
			break;
		case 150:
			waterVolume = 4;
			break;
		case 180:
			waterVolume = 5;
			break;
		case 210:
			waterVolume = 6;
			break;
		case 240:
			waterVolume = 7;
			break;
		default:
			break;
		}
	}
	
	// Sets the concentration field and its label text. Values outside 1 to 3 keep the previous
	// concenInfo.
	private void concentrationInfo(int concentration){
		this.concentration = concentration;
		switch (concentration) {
		case 1:
			concenInfo = getString(R.string.concentration_one);
			break;
		case 2:
			concenInfo = getString(R.string.concentration_two);
			break;
		case 3:
			concenInfo = getString(R.string.concentration_three);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only the latest position is kept here; snapping and storing wait until the finger lifts.
		this.progress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// Temperature bands: 0 to 16 gives 40℃, 17 to 33 gives 45, 34 to 51 gives 50, 52 to 68
		// gives 55, 69 to 85 gives 60, and anything above gives 70. The overlapping bounds do no
		// harm because the first match wins; for example, 50 snaps to 50℃.
		if (CUR_SEEKBAR_ID == R.id.blunt_milk_set_temperature_ll) {
			if (progress >= 0 && progress < 17) {
				seekBar.setProgress(temLabels.get(0));
				waterTemperature = 40;
			} else if (16 < progress&& progress < 34) {
				seekBar.setProgress(temLabels.get(1));
				waterTemperature = 45;
			} else if (33 < progress&& progress < 52) {
				seekBar.setProgress(temLabels.get(2));
				waterTemperature = 50;
			} else if (51 < progress&& progress < 69) {
				seekBar.setProgress(temLabels.get(3));
				waterTemperature = 55;
			} else if (68 < progress&& progress <= 85) {
				seekBar.setProgress(temLabels.get(4));
				waterTemperature = 60;
			}else {
				seekBar.setProgress(temLabels.get(5));
				waterTemperature = 70;
			}
			temInfo = String.valueOf(waterTemperature);
			temperatureTV.setText("("+temInfo + "\u2103)");
		} else if (CUR_SEEKBAR_ID == R.id.blunt_milk_set_concentration_ll) {
			// Thirds: 0 to 33 is low, 34 to 66 standard and 67 to 100 high. The label length then
			// follows the same two-or-one character rule as fillViewLeft.
			if (progress >= 0 && progress < 34) {
				seekBar.setProgress(conLabels.get(0));
				concentration = 1;
				concenInfo = getString(R.string.concentration_one);
			} else if (33 < progress && progress < 67) {
				seekBar.setProgress(conLabels.get(1));
				concentration = 2;
				concenInfo = getString(R.string.concentration_two);
			} else if (66 < progress && progress <= 100) {
				seekBar.setProgress(conLabels.get(2));
				concentration = 3;
				concenInfo = getString(R.string.concentration_three);
			}
			if(concentration==2){
				concentrationTV.setText("("+concenInfo.substring(0, 2)+")");
			}else{
				concentrationTV.setText("("+concenInfo.substring(0, 1)+")");
			}
		} else if (CUR_SEEKBAR_ID == R.id.blunt_milk_set_water_amount_ll) {
			// Seven bands about 14 wide, one per 30 ml step. For example, progress 60 falls in 57
			// to 70 and gives 180 ml, volume 5.
			if (progress >= 0 && progress < 15) {
				seekBar.setProgress(capLabels.get(0));
				waterVolume = 1;
				waterInfo = String.valueOf(60);
			} else if (14 < progress && progress < 29) {
				seekBar.setProgress(capLabels.get(1));
				waterVolume = 2;
				waterInfo = String.valueOf(90);
			} else if (28 < progress && progress < 43) {
				seekBar.setProgress(capLabels.get(2));
				waterVolume = 3;
				waterInfo = String.valueOf(120);
			} else if (42 < progress && progress < 57) {
				seekBar.setProgress(capLabels.get(3));
				waterVolume = 4;
				waterInfo = String.valueOf(150);
			} else if (56 < progress && progress < 71) {
				seekBar.setProgress(capLabels.get(4));
				waterVolume = 5;
				waterInfo = String.valueOf(180);
			} else if (70 < progress && progress < 85) {
				seekBar.setProgress(capLabels.get(5));
				waterVolume = 6;
				waterInfo = String.valueOf(210);
			} else if (84 < progress && progress <= 100) {
				seekBar.setProgress(capLabels.get(6));
				waterVolume = 7;
				waterInfo = String.valueOf(240);
			}
			waterAmountTV.setText("("+waterInfo + "ml)");
		}
		// Settings are saved on every release under the current mode's keys, so each mode keeps
		// its own values. In warm-water mode the description is refreshed too.
		if (isTopRight) {
			milkDes.setText(temInfo+getResources().getString(R.string.temperature_unit)+"/"+waterInfo+getResources().getString(R.string.ml));
			SharePreferenceUtil.put(activity, "WATER_TEM", temInfo);
			SharePreferenceUtil.put(activity, "WATER_CAP", waterInfo);
		} else {
			SharePreferenceUtil.put(activity, "MILK_TEM", temInfo);
			SharePreferenceUtil.put(activity, "MILK_CAP", waterInfo);
			SharePreferenceUtil.put(activity, "MILK_CON", concentration);
		}
	}

	@Override
	public void finish() {
		// Clearing the helper after destroying it means a second finish call does not destroy it
		// again.
		super.finish();
		if (animationUtil != null) {
			animationUtil.destroyAnimation();
			animationUtil = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// Later checks override earlier ones, so leaking water (1) wins over leaking milk (2), then 3,
	// then 4. For example, waterCupException and leakMilkException both set give 2.
	private int getCurWarn(){
		int warn = 0 ;
		if(churnMilkMachine.waterCupException==1){
			warn = 4;
		}if(churnMilkMachine.maxMachineException==1){
			warn = 3;
		}if(churnMilkMachine.leakMilkException==1){
			warn = 2;
		}if(churnMilkMachine.leakWaterException==1){
			warn = 1;
		}
		return warn;
	}
	
	private int updateViewByStatus() {
		// Computes the warning and also shows it, returning the same type.
		return warnView(getCurWarn());
	}
	
	// Writes the run's settings into the chosen milk and saves them. The progress dialog stays
	// open until the chain that follows in sdkCallBack ends.
	private void addMilkRatioInfo(){
		milkBean.setChroma(concentration);
		milkBean.setPersonTem(waterTemperature);
		milkBean.setDisinfect(1);
		milkBean.setWaterAmount(Integer.valueOf(waterInfo));
		factoryFunction.addMilkRatioInfo(Constants.BABY_ID, milkBean);
	}

	// Records this run as a feeding at the current time, with feed type 1 and the milk's water
	// amount.
	private void addFeedingRecord() {
		FeedingRecordBean bean = new FeedingRecordBean();
		bean.setMilkId(milkBean.getMilkId());
		bean.setMilkPowder((int) milkBean.getMilkPowder());
		bean.setFeedTime(TimeUtils
				.getCurrentTimeInString(TimeUtils.DEFAULT_DATE_FORMAT));
		bean.setFeedType(1);
		bean.setWaterAmount(milkBean.getWaterAmount());
		bean.setMilkRatio(milkBean.getMilkId());
		factoryFunction.addFeedingRecord(Constants.BABY_ID, bean);
	}
	
	private void getPrivateRatioInfo(){
		activity.factoryFunction.getPrivateRatioInfo(Constants.BABY_ID, milkBean);
	}
	

	@Override
	public void sdkCallBack(int function, int retCode) {
		// Codes 0, 6044 and 6043 all mark the device online, but only 0 goes on to the follow-up
		// steps; any other code shows an error prompt.
		if (function == 26) {
			if (retCode ==0||retCode ==6044||retCode ==6043) {
				curDevice.onLine = 1;
			} else {
				curDevice.onLine = 0;
			}
			setActionBar();
			if (retCode == 0) {
				switch (CUR_COMMAND) {
				case COMMAND_QUERY:
					dismissProgressDialog();
					break;
				case COMMAND_AUTOWASH:
					dismissProgressDialog();
					// A wash only shows progress when the device reports no warning; otherwise the
					// warning is shown instead.
					int warn = getCurWarn();
					if(warn==0){
						dialogUtil.showProgressBar(activity);
						handlerSB.postDelayed(runnableSB, 0);
					}else{
						warnView(warn);
					}
					break;
				case COMMAND_RUSHED_MILK:
					 // In milk mode, a run with no warning starts the save chain and leaves the
					 // dialog open; warm-water runs and warnings close it here.
					 warn = updateViewByStatus();
					if (warn == 0&&!isTopRight) {
						addMilkRatioInfo();
					}else{
						dismissProgressDialog();
					}
					break;
				default:
					break;
				}
			} else {
				ToastErrorCode.showErrorPrompt(this, retCode);
				dismissProgressDialog();
			}
		}else if(function==factoryFunction.AddFeedingRecord){
			// The ratio is fetched again after the feeding record whatever that reply's code was.
			getPrivateRatioInfo();
		}else if(function==factoryFunction.AddMilkRatioInfo){
			if(retCode==0){
				addFeedingRecord();
			}else{
				dismissProgressDialog();
				ToastErrorCode.showErrorPrompt(BluntMilkSetActivity.this, retCode);
			}
		}else if(function==factoryFunction.GetPrivateRatioInfo){
			if(retCode==0){
				// Adds this run's water to the home screen's feeding total and shares the updated
				// milk before redrawing.
				HomeEMilkFragment.feedingRecord.setWaterAmount(HomeEMilkFragment.feedingRecord.getWaterAmount()+milkBean.getWaterAmount());
				HomeEMilkFragment.milkBean = milkBean;
				updateView();
				dismissProgressDialog();
			}else{
				dismissProgressDialog();
				ToastErrorCode.showErrorPrompt(this, retCode);
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs when the warning fade ends: hides the warning and puts every part icon back to
		// normal.
		warnLL.setVisibility(View.GONE);
		compactIV.setImageDrawable(getResources().getDrawable(R.drawable.compact_icon));
		mixingBinIV.setImageDrawable(getResources().getDrawable(R.drawable.mixing_bin_icon));
		feederIV.setImageDrawable(getResources().getDrawable(R.drawable.feeder_icon));
		waterTankIV.setImageDrawable(getResources().getDrawable(R.drawable.water_tank_icon));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
