/*
 * Runs in two steps. loadData starts the request under a progress dialog, and sdkCallBack, after
 * BaseActivity has closed that dialog, builds the brand list from the powders the request filled
 * in. Only then does the list get an adapter, so a tap always indexes a filled brands list. The
 * tap hands its result back through static fields of MilkPowderInformationActivity rather than an
 * activity result, then closes.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MilkBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.ixralin.app.eMilk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand of the no-milk dialog: lists the brands of the server's milk powders (11027 without a
 * brand); the brand chosen goes into MilkPowderInformationActivity.dialogBrandTV and its series into
 * MilkPowderInformationActivity.milkBeans, for the dialog's series and segment pickers.
 */
public class MilkInfoSelectedActivity extends BaseActivity {
	private ListView brandLV;
	private final List<MilkBean> milkBeans = new ArrayList<MilkBean>();
	private final List<String> brands = new ArrayList<String>();

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_milk_info_selected);
		brandLV = (ListView) findViewById(R.id.milk_info_brand_lv);
	}

	@Override
	protected void loadData() {
		super.loadData();
		showProgressDialog(getString(R.string.request_send_ing));
		// A null condition asks for every powder. The reply arrives in sdkCallBack as
		// GetMilkInfoByConditionBase.
		factoryFunction.getMilkInfoByCondition(null, milkBeans);
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.milk_brand_title);
		setActionBarLeft(R.drawable.action_bar_left);
		brandLV.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes brands directly, since the adapter shows that very list.
		String brand = brands.get(position);
		List<MilkBean> series = new ArrayList<MilkBean>();
		for (MilkBean bean : milkBeans) {
			// Comparing from the brand side also skips powders whose brand is null.
			if (brand.equals(bean.getBrand())) {
				series.add(bean);
			}
		}
		// A series or segment picked for another brand no longer holds.
		if (MilkPowderInformationActivity.dialogSeriesTV != null) {
			MilkPowderInformationActivity.dialogSeriesTV.setText("");
		}
		if (MilkPowderInformationActivity.dialogSegmentTV != null) {
			MilkPowderInformationActivity.dialogSegmentTV.setText("");
		}
		MilkPowderInformationActivity.dialogBrandTV.setText(brand);
		MilkPowderInformationActivity.milkBeans = series;
		finish();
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
				// On failure the list never gets an adapter, so the screen offers nothing to pick.
				ToastErrorCode.showErrorPrompt(this, errorCode);
				return;
			}
			// Each brand enters once, in order of first appearance: powders of brands A, B, A give
			// the rows A, B.
			for (MilkBean bean : milkBeans) {
				if (!brands.contains(bean.getBrand())) {
					brands.add(bean.getBrand());
				}
			}
			brandLV.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, brands));
		}
	}
}
