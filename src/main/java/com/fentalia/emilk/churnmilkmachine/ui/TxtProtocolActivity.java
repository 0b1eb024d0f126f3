/*
 * Shows the license agreement text, read as UTF-8 from the asset license_smart_control.txt through
 * TxtFileUtil, under an action bar whose back button closes the screen.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.ixralin.app.eMilk.R;
import com.tool.app.Util.TxtFileUtil;

public class TxtProtocolActivity extends BaseActivity {
	
	private TextView txtTV;
	
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_txt_protocol);
		
		txtTV = (TextView) findViewById(R.id.txt_protocol_tv);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
	}
	
	@Override
	protected void fillView() {
		super.fillView();
		
		setActionBarTitle(R.string.protocol_txt);
		
		setActionBarLeft(R.drawable.action_bar_left);
		
		// The whole file is read and placed in the TextView in one step when fillView runs.
		TxtFileUtil util = new TxtFileUtil(this);
		
		txtTV.setText(util.readFromAsset("license_smart_control.txt", "utf-8"));
		
	}

	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		
	}

}
