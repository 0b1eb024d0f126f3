/*
 * Shows the about screen with the app logo and a tappable code picture. The two images are sized
 * with Constants.setWidgetLP, the code picture opens ShopActivity, and the action-bar left button
 * closes the screen. initLayoutParams dereferences the views that initView looks up, so initView
 * must run first.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;

public class AboutEmilkActivity extends BaseActivity{
	private ImageView iconIV,zingIV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_about_emilk);
		iconIV=(ImageView) this.findViewById(R.id.top_icon_iv);
		zingIV=(ImageView)this.findViewById(R.id.about_emilk_zing_icon);
	}
	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		// Sizes are passed through Constants.setWidgetLP rather than set as raw pixels. The icon
		// is 190 by 228 design units and the code picture is a 220 square.
		iconIV.getLayoutParams().width=Constants.setWidgetLP(190);
		iconIV.getLayoutParams().height=Constants.setWidgetLP(228);
		zingIV.getLayoutParams().width=Constants.setWidgetLP(220);
		zingIV.getLayoutParams().height=Constants.setWidgetLP(220);
	}
	@Override
	protected void fillView() {
		super.fillView();
		iconIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_logo));
		setActionBarTitle(R.string.about_emilk_title);
		setActionBarLeft(R.drawable.action_bar_left);
		zingIV.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The code picture leads to the shop, where the machine is bought.
		if (v == zingIV) {
			gotoActivity(this, ShopActivity.class);
		}
	}
	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		// Closing the activity returns to whichever screen opened it.
		finish();
	}
	@Override
	public void sdkCallBack(int funId, int errorCode) {
	}
}
