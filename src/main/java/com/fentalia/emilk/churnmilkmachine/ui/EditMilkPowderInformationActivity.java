/*
 * Shows a form for a milk powder's brand, name, stage, warm-water amount, scoop count and weight
 * per scoop. The form is prefilled when an existing powder with a positive milk id arrives as an
 * Intent extra. Stage and water amount are picked from string-array dialogs and kept as ints,
 * while the text fields are read only on submit. On submit each field is checked in turn and the
 * first gap shows a toast. A complete form is written into the incoming or a new MilkBean,
 * published through HomeEMilkFragment.milkBean, and then this screen and any held
 * MilkPowderInformationActivity close.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MilkBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.listener.AlertDialogListener;
import com.fentalia.emilk.churnmilkmachine.util.AlertDialogUtil;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;

/**
 * 添加奶粉信息（主页）
 * 
 */
@SuppressLint("NewApi")
public class EditMilkPowderInformationActivity extends BaseActivity{

	private TextView middleTV,periodTV,warmWaterTV;
	private Button sureBtn;
	private RelativeLayout brandRL,nameRL,segmentsRL,boiledRL,severalRL,everSeveralRL;
	private EditText brandET,nameET,spoonAmountET,weightPerScoopET;
	
	/**
	 * Labels for the stage and warm-water dialogs, loaded from resources in loadData; the tapped
	 * position indexes them for the shown text.
	 */
	private String[] itemsPeriod,itemsWarmWater;
	/**
	 * Both are 0 until a choice is made or a powder prefills them, and addMilkInfo treats 0 as "not
	 * chosen". warmWater holds millilitres, not a list position.
	 */
	private int period = 0,warmWater = 0;
	
	/**
	 * Powder passed in by the caller, or null when none was sent; addMilkInfo writes the form back
	 * into it when present.
	 */
	private MilkBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_edit_milk_powder_information);
		
		middleTV = (TextView) findViewById(R.id.edit_information_middle_tv);
		sureBtn = (Button) findViewById(R.id.edit_information_sure_btn);
		
		brandRL = (RelativeLayout) findViewById(R.id.edit_information_brank_rl);
		nameRL = (RelativeLayout) findViewById(R.id.edit_information_name_rl);
		segmentsRL = (RelativeLayout) findViewById(R.id.edit_information_segments_rl);
		boiledRL = (RelativeLayout) findViewById(R.id.edit_information_boiled_rl);
		severalRL = (RelativeLayout) findViewById(R.id.edit_information_several_rl);
		everSeveralRL = (RelativeLayout) findViewById(R.id.edit_information_ever_several_rl);
		
		periodTV = (TextView) findViewById(R.id.edit_milk_powder_info_period_tv);
		warmWaterTV = (TextView) findViewById(R.id.edit_milk_powder_info_warm_water_tv);
		
		brandET = (EditText) findViewById(R.id.edit_milk_powder_info_brand_et);
		nameET = (EditText) findViewById(R.id.edit_milk_powder_info_name_et);
		spoonAmountET = (EditText) findViewById(R.id.edit_milk_powder_info_spoon_amount_et);
		weightPerScoopET = (EditText) findViewById(R.id.edit_milk_powder_info_weight_perscoop_et);
		
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		// Every row gets the same width and height, derived by Constants.setWidgetLP from fixed
		// numbers.
		int rlW = Constants.setWidgetLP(538), rlH = Constants.setWidgetLP(100);
		brandRL.getLayoutParams().width = rlW;
		brandRL.getLayoutParams().height = rlH;
		nameRL.getLayoutParams().width = rlW;
		nameRL.getLayoutParams().height = rlH;
		segmentsRL.getLayoutParams().width = rlW;
		segmentsRL.getLayoutParams().height = rlH;
		boiledRL.getLayoutParams().width = rlW;
		boiledRL.getLayoutParams().height = rlH;
		severalRL.getLayoutParams().width = rlW;
		severalRL.getLayoutParams().height = rlH;
		everSeveralRL.getLayoutParams().width = rlW;
		everSeveralRL.getLayoutParams().height = rlH;
		
		int btnW = Constants.setWidgetLP(506), btnH = Constants.setWidgetLP(96);
		sureBtn.getLayoutParams().width = btnW;
		sureBtn.getLayoutParams().height = btnH;
		
		middleTV.getLayoutParams().width = Constants.setWidgetLP(334);
		middleTV.getLayoutParams().height = Constants.setWidgetLP(78);
		
	}

	@Override
	protected void loadData() {
		super.loadData();
		
		// May be null if the caller sent no extra; fillView and addMilkInfo both allow for that.
		bean = (MilkBean) getIntent().getSerializableExtra("EXAR_DATA");
		itemsPeriod = getResources().getStringArray(R.array.periods);
		itemsWarmWater = getResources().getStringArray(R.array.warm_water);
		
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.milk_powder_information);
		setActionBarLeft(R.drawable.action_bar_left);
		
		// Only the submit button and the two picker rows listen for clicks; brand, name and the
		// scoop values are typed straight into their text fields.
		sureBtn.setOnClickListener(this);
		segmentsRL.setOnClickListener(this);
		boiledRL.setOnClickListener(this);
		
		// The right icon shows wifi_on only when a current device exists and its onLine flag is 1;
		// no device or any other flag shows wifi_off.
		if (MainTabActivity.curDevice != null && MainTabActivity.curDevice.onLine == 1) {
			setActionBarRight(R.drawable.wifi_on);
		}else {
			setActionBarRight(R.drawable.wifi_off);
		}
		
		// 编辑当前宝宝的喝奶量表
		if (bean != null && bean.getMilkId() > 0) {
			// Prefill runs only for a bean with a positive milk id, so a bean with id 0 opens an
			// empty form. getPeriod must hold a whole number or parseInt throws, and the water
			// label shows the raw ml number rather than the matching dialog label.
			periodTV.setText(String.valueOf(bean.getPeriod()));
			period = Integer.parseInt(bean.getPeriod());
			warmWaterTV.setText(String.valueOf(bean.getWarmWater()));
			warmWater = bean.getWarmWater();
			brandET.setText(bean.getBrand());
			nameET.setText(bean.getMilkName());
			spoonAmountET.setText(String.valueOf(bean.getSpoonAmount()));
			weightPerScoopET.setText(String.valueOf(bean.getWeightPerScoop()));
		}
		
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.edit_information_sure_btn:
				// 提交
				addMilkInfo();
				break;
			case R.id.edit_information_segments_rl:
				// 选择段数
				selectPeriod();
				break;
			case R.id.edit_information_boiled_rl:
				// 选择温水量
				selectWarmWater();
				break;
		}
		
	}
	
	/**
	 * 选择添加奶粉信息段数
	 */
	private void selectPeriod() {
		new AlertDialogUtil(this, itemsPeriod, new AlertDialogListener() {
			@Override
			public void onClickListener(int position) {
				// Stages count from 1, so the first item gives period 1 and 0 stays free to mean
				// not chosen.
				period = position + 1;
				periodTV.setText(itemsPeriod[position]);
			}
		});
	}
	
	/**
	 * 选择冲奶温水量
	 */
	private void selectWarmWater() {
		new AlertDialogUtil(this, itemsWarmWater, new AlertDialogListener() {
			@Override
			public void onClickListener(int position) {
				// Position n maps to 60 + 30·n ml, so position 3 gives 150; a position past 6
				// keeps the previous value while the label below still changes.
				switch (position) {
				case 0:
					warmWater = 60;
					break;
				case 1:
					warmWater = 90;
					break;
				case 2:
					warmWater = 120;
					break;
				case 3:
					warmWater = 150;
					break;
				case 4:
					warmWater = 180;
					break;
				case 5:
					warmWater = 210;
					break;
				case 6:
					warmWater = 240;
					break;
				}
				warmWaterTV.setText(itemsWarmWater[position]);
			}
		});
	}
	
	/**
	 * 添加奶粉信息
	 */
	private void addMilkInfo() {
		
		// Checks run in form order and stop at the first gap, so one tap shows at most one toast;
		// brand and name are trimmed, so whitespace-only input counts as empty.
		String brand = brandET.getText().toString().trim();
		if (StringUtils.isEmpty(brand)) {
			ToastErrorCode.showToast(this, R.string.brand_empty);
		}else {
			String name = nameET.getText().toString().trim();
			if (StringUtils.isEmpty(name)) {
				ToastErrorCode.showToast(this, R.string.name_of_milk_powder_empty);
			}else {
				if (period == 0) {
					ToastErrorCode.showToast(this, R.string.segments_empty);
				}else {
					if (warmWater == 0) {
						ToastErrorCode.showToast(this, R.string.dosage_of_warm_boiled_water_empty);
					}else {
							String spoonAmount = spoonAmountET.getText().toString().trim();
							if (StringUtils.isEmpty(spoonAmount)) {
								ToastErrorCode.showToast(this, R.string.milk_powder_to_add_several_empty);
							}else {
								String weightPerScoop = weightPerScoopET.getText().toString().trim();
								if (StringUtils.isEmpty(weightPerScoop)) {
									ToastErrorCode.showToast(this, R.string.a_milk_powder_to_add_several_empty);
								}else {
									// The incoming bean is edited, so its milk id and the fields
									// this form doesn't hold stay; without one a new bean is built.
									MilkBean bean = this.bean != null ? this.bean : new MilkBean();
									bean.setBrand(brand);
									bean.setMilkName(name);
									// Both texts must parse once trimmed, the first as an int and
									// the second as a float; "3" and "4.5" store 3 scoops of 4.5
									// each.
									bean.setSpoonAmount(Integer.valueOf(spoonAmount));
									bean.setWeightPerScoop(Float.valueOf(weightPerScoop));
									bean.setPeriod(String.valueOf(period));
									bean.setWarmWater(warmWater);
									
									// The result goes back through this shared static field rather
									// than an Activity result, and other screens read
									// HomeEMilkFragment.milkBean afterwards.
									HomeEMilkFragment.milkBean = bean;
									// Closing the powder-information screen as well returns past
									// it in one step; the null check covers the case where no
									// instance is held.
									if (MilkPowderInformationActivity.instance != null) {
										MilkPowderInformationActivity.instance.finish();
									}
									finish();
								}
							}
						
					}
				}
			}
		}
		
	}
	
	/**
	 * 标题栏左键监听
	 * */
	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		// Leaves without saving, so values entered here are dropped.
		finish();
	}

	/**
	 * 标题栏右键监听
	 * */
	@Override
	public void doClickRightAction() {
		super.doClickRightAction();

		// The right icon, which shows the Wi-Fi state, opens network settings.
		gotoActivity(this, NetworkSettingsActivity.class);
	}
	
}
