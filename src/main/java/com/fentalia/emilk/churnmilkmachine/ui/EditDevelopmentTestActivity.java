/*
 * Lets the user choose one value for the measure type passed as "EXAR_DATA" from a gallery of
 * number strings, and a date from a DatePicker, then sends it through
 * factoryFunction.addBabyGrowthInfo on the shared HomeEMilkFragment.bean. loadData reads the type
 * and builds numbers before fillView hands numbers to the gallery adapter. The save result arrives
 * in sdkCallBack. On success it stores the gallery position under the type, sets result 9911 and
 * closes, and fillView restores that position on the next visit.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.adapter.TextViewGalleryAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DateUtil;
import com.ixralin.app.eMilk.R;
import com.tool.app.Util.SharePreferenceUtil;

import java.util.Locale;

/**
 * 成长检测页面
 */
@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class EditDevelopmentTestActivity extends BaseActivity implements
		DatePicker.OnDateChangedListener, AdapterView.OnItemSelectedListener {
	
	// Gallery labels. index points into this array and supplies the value that is saved.
	private String[] numbers;
	// Range of the value list, with min inclusive and max exclusive.
	private int min, max;
	private TextViewGalleryAdapter adapter;
	private Gallery gallery;
	private DatePicker dp;
	private TextView topTV, unitTV;
	private ImageView downIV, selectorIV;
	private Button finishBtn;
	// Set from the gallery in onItemSelected; addBabyGrowthInfo reads numbers[index].
	private int index = -1;
	// typeIndex is the raw gallery position, saved per type after a successful add.
	private int type, typeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_edit_development_test);
		dp = (DatePicker) findViewById(R.id.edit_development_test_dp);
		topTV = (TextView) findViewById(R.id.edit_development_test_top_tv);
		unitTV = (TextView) findViewById(R.id.edit_development_test_unit_tv);
		downIV = (ImageView) findViewById(R.id.edit_development_test_down_iv);
		finishBtn = (Button) findViewById(R.id.edit_development_test_add_finish_btn);
		gallery = (Gallery) findViewById(R.id.edit_development_test_selector_gallery);
		selectorIV = (ImageView) findViewById(R.id.edit_development_test_selector_iv);
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		downIV.getLayoutParams().width = Constants.setWidgetLP(22);
		downIV.getLayoutParams().height = Constants.setWidgetLP(16);

		topTV.getLayoutParams().width = Constants.setWidgetLP(594);
		topTV.getLayoutParams().height = Constants.setWidgetLP(46);

		finishBtn.getLayoutParams().width = Constants.setWidgetLP(506);
		finishBtn.getLayoutParams().height = Constants.setWidgetLP(96);

		selectorIV.getLayoutParams().width = Constants.setWidgetLP(236);
		selectorIV.getLayoutParams().height = Constants.setWidgetLP(206);
		
		gallery.getLayoutParams().width = Constants.setWidgetLP(416);
		gallery.getLayoutParams().height = Constants.setWidgetLP(206);

	}

	@Override
	protected void loadData() {
		super.loadData();
		// Without the extra, type is 0, which matches no case below, so min and max stay 0 and
		// numbers is empty.
		type = getIntent().getIntExtra("EXAR_DATA", 0);
		initData();
	}

	private void initData() {
			switch (type) {
			case 120:
				setActionBarTitle(R.string.add_height);
				unitTV.setText(getResources().getString(R.string.unit_text) + getResources().getString(R.string.cm));
				max = 120;
				min = 40;
				break;
			case 121:
				setActionBarTitle(R.string.add_weight);
				unitTV.setText(getResources().getString(R.string.unit_text) + getResources().getString(R.string.kg));
				max = 240;
				min = 0;
				break;
			case 199:
				setActionBarTitle(R.string.add_head_size);
				unitTV.setText(getResources().getString(R.string.unit_text) + getResources().getString(R.string.cm));
				max = 54;
				min = 0;
				break;
			}
			// Height gives 80 entries "40" to "119". Weight has min 0, so numbers[i] is the same
			// slot as numbers[i - min]. It gives "0.0" to "23.9" in steps of 0.1, formatted with
			// Locale.US so Float.valueOf can parse the dot later.
			numbers = new String[max - min];
			for (int i = min; i < max; i++) {
				if (type == 121) {
					numbers[i] = String.format(Locale.US, "%.1f", i * 0.1F);
				} else {
					numbers[i - min] = String.valueOf(i);
				}
			}
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarLeft(R.drawable.action_bar_left);
		finishBtn.setOnClickListener(this);
		// Built from numbers, so initData must already have run in loadData.
		adapter = new TextViewGalleryAdapter(this, numbers);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		
		// Restores the position saved for this type in sdkCallBack, or 9911 when none has been
		// stored.
		gallery.setSelection((Integer) SharePreferenceUtil.get(this, String.valueOf(type), 9911));
		
		// Registers this activity for date changes. The initial text uses the zero-based month
		// plus 1 without zero padding, unlike onDateChanged.
		dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), this);
		topTV.setText(dp.getYear() + "." + (dp.getMonth() + 1) + "."
				+ dp.getDayOfMonth());
	}

	private void addBabyGrowthInfo() {
		
		// Edits the shared bean object in place. Only the chosen measure is set and the other two
		// are zeroed, which the chart screen leaves out because it keeps only positive values.
		BabyBean bean = HomeEMilkFragment.bean;
		if (type == 199) {
			bean.setCurHead(Float.valueOf(numbers[index]));
			bean.setCurHeight(0.0F);
			bean.setCurWeight(0.0F);
		}
		if (type == 121) {
			bean.setCurWeight(Float.valueOf(numbers[index]));
			bean.setCurHeight(0.0F);
			bean.setCurHead(0.0F);
		}
		if (type == 120) {
			bean.setCurHeight(Float.valueOf(numbers[index]));
			bean.setCurWeight(0.0F);
			bean.setCurHead(0.0F);
		}
		// Turns the displayed "y.m.d" text into "y-m-d" for DateUtil.timeToMillis.
		String date = topTV.getText().toString().trim().replace(".", "-");
		// The request is sent only when the date falls between the birthday and now, inclusive.
		// Otherwise a toast explains which bound failed.
		if(DateUtil.timeToMillis(bean.getBirthday()) <= DateUtil.timeToMillis(date)) {
			if(DateUtil.timeToMillis(date) <= System.currentTimeMillis()) {
				bean.setCreatTime(date);
				factoryFunction.addBabyGrowthInfo(bean);
			}else {
				ToastErrorCode.showToast(EditDevelopmentTestActivity.this, R.string.birth_after);
			}
		}else {
			ToastErrorCode.showToast(EditDevelopmentTestActivity.this, R.string.birth_before);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_development_test_add_finish_btn:
			addBabyGrowthInfo();
			break;
		}
	}

	// 点击左侧act栏按钮
	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void onDateChanged(DatePicker v, int year,
			int monthOfYear, int day) {
		// DatePicker months are zero-based. Single digits are padded, so month 3 and day 7 become
		// "03" and "07".
		int month = monthOfYear + 1;
		String monthText = null;
		if (month < 10)
			monthText = "0" + month;
		else {
			monthText = String.valueOf(month);
		}
		String dayText = null;
		if (day < 10)
			dayText = "0" + day;
		else {
			dayText = String.valueOf(day);
		}
		topTV.setText(year + "." + monthText + "." + dayText);
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		if (funId == factoryFunction.AddBabyGrowthInfo) {
			// Any nonzero errorCode shows its prompt and keeps the screen open for another try.
			if (errorCode == 0) {	
				// Position is stored only after a successful save (11014, error 0). Result code
				// 9911 makes the chart screen reload.
				SharePreferenceUtil.put(this, String.valueOf(type), typeIndex);
				ToastErrorCode.showToast(EditDevelopmentTestActivity.this,
						R.string.add_success);
				setResult(9911);
				finish();
			} else {
				ToastErrorCode.showErrorPrompt(
						EditDevelopmentTestActivity.this, errorCode);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View itemView,
			int position, long id) {
		typeIndex = position;
		adapter.setSelectItem(position);
		// The modulo keeps the stored index inside numbers. For example, with 80 entries, position
		// 85 maps to index 5.
		index = position % numbers.length;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
