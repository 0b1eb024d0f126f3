/*
 * Shows a numbered list of hints for a failed network configuration. loadData turns each entry of
 * the network_setting_failure_info string array into a BaseBean with a gray point icon, a number
 * title and the hint text. fillView hands that list to NetworkSettingFailureAdapter. The only
 * action is the left button, which finishes the screen.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fentalia.emilk.churnmilkmachine.ui.adapter.NetworkSettingFailureAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;
import com.ixralin.app.eMilk.R;

import java.util.ArrayList;
import java.util.List;

public class NetworkSettingsFailureActivity extends BaseActivity{

	private ListView infoLV;
	private List<BaseBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_network_setting_failure);
		infoLV = (ListView) findViewById(R.id.network_setting_failure_lv);
	}

	@Override
	protected void loadData() {
		super.loadData();
		initListViewData();
	}
	private void initListViewData(){
		list = new ArrayList<BaseBean>();
		String[] descriptions = getResources().getStringArray(R.array.network_setting_failure_info);
		int icon = R.drawable.gray_point;
		int count = 0;
		// A null or empty array leaves count at 0, so the adapter gets an empty list rather than
		// null.
		if(descriptions!=null&&descriptions.length>0){
			count = descriptions.length;
		}
		for(int i=0;i<count;i++){
			BaseBean bean = new BaseBean();
			bean.setIcon(icon);
			// Titles are 1-based positions, so the third hint gets "3".
			bean.setTitle(String.valueOf(i+1));
			bean.setSummary(descriptions[i]);
			list.add(bean);
		}
	}
	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.network_settings_title);
		setActionBarLeft(R.drawable.action_bar_left);
		// The list given here is the one built in loadData by initListViewData.
		infoLV.setAdapter(new NetworkSettingFailureAdapter(list));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
