package com.fentalia.emilk.churnmilkmachine.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MilkBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand of the no-milk dialog: the brand typed here is looked up on the server (11027); when it
 * has series, the brand goes into MilkPowderInformationActivity.dialogBrandTV and its series into
 * MilkPowderInformationActivity.milkBeans, for the dialog's series and segment pickers.
 */
public class MilkInfoSelectedActivity extends BaseActivity {
	private EditText brandET;
	private Button searchBtn;
	private String brand;
	private List<MilkBean> milkBeans;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_milk_info_selected);
		brandET = (EditText) findViewById(R.id.milk_info_brand_et);
		searchBtn = (Button) findViewById(R.id.milk_info_search_btn);
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.milk_brand_title);
		setActiongBarLeft(R.drawable.action_bar_left);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.milk_info_search_btn) {
			brand = brandET.getText().toString().trim();
			if (StringUtils.isEmpty(brand)) {
				ToastErrorCode.showToast(this, R.string.brand_empty);
				return;
			}
			milkBeans = new ArrayList<MilkBean>();
			showProgressDialog(getString(R.string.request_send_ing));
			factoryFunction.getMilkInfoByCondition(brand, milkBeans);
		}
	}

	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		if (funId == factoryFunction.GetMilkInfoByConditionBase) {
			if (errorCode != 0) {
				ToastErrorCode.showErrorPrompt(this, errorCode);
			} else if (milkBeans.isEmpty()) {
				ToastErrorCode.showToast(this, R.string.milk_brand_not_found);
			} else {
				// A series or segment picked for another brand no longer holds.
				if (MilkPowderInformationActivity.dialogSeriesTV != null) {
					MilkPowderInformationActivity.dialogSeriesTV.setText("");
				}
				if (MilkPowderInformationActivity.dialogSegmentTV != null) {
					MilkPowderInformationActivity.dialogSegmentTV.setText("");
				}
				MilkPowderInformationActivity.dialogBrandTV.setText(brand);
				MilkPowderInformationActivity.milkBeans = milkBeans;
				finish();
			}
		}
	}
}
