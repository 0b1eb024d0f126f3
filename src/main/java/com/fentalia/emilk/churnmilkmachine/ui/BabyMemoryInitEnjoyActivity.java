/*
 * Shows an intro screen without an action bar, slid in from the bottom and holding the memory
 * passed in. clickMeTo forwards that memory to the slideshow screen and closes the intro.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.view.View;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MemoryBean;
import com.ixralin.app.eMilk.R;
import com.tandong.swichlayout.BaseEffects;
import com.tandong.swichlayout.SwitchLayout;

public class BabyMemoryInitEnjoyActivity extends BaseActivity{

	private MemoryBean bean;
	
	@Override
	protected void initView() {
		super.initView();
		actionBar.hide();
		setContentView(R.layout.activity_baby_memory_init_enjoy);
	}
	
	@Override
	protected void fillView() {
		super.fillView();
		bean = (MemoryBean) getIntent().getSerializableExtra("EXAR_DATA");
		SwitchLayout.getSlideFromBottom(this, false, BaseEffects.getQuickToSlowEffect());
	}
	
	/**
	 * Has the form of a layout onClick handler. It passes the memory on with 1 and finishes, so
	 * going back from the slideshow skips the intro.
	 */
	public void clickMeTo(View view) {
		gotoActivity(this, BabyMemoryEnjoyActivity.class, bean, 1);
		finish();
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		
	}
	
	
	
}
