/*
 * Shows the logged-in phone number and a single-choice role picker, and offers password change and
 * logout. initView binds the widgets, initLayoutParams sizes them, and fillView wires the
 * listeners and restores the saved phone and role from shared preferences. initLayoutParams and
 * fillView use the fields bound in initView, so they need it to have run first. The role is stored
 * under RegisterActivity.REGISTER_ROLE as 1 or 2, or 0 when neither box is checked, and every
 * check change writes it back, so the preference follows the boxes. Logout clears login state held
 * in static fields and the saved password, then returns to the login screen.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.tool.app.Util.SharePreferenceUtil;

/**修改个人信息
 *
 */
public class PersonalInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Points at the most recently created instance; nothing in this class sets it back to null.
	 */
	public static PersonalInfoActivity instance = null;

	private TextView telTV;
	private ImageView telIV;
	private LinearLayout roleLL;
	private Button changePwdBtn;
	private Button logoutBtn;
	private CheckBox manCB;
	private CheckBox womanCB;
	private View roleDivider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
	
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_personal_info);
		
		telTV = (TextView) findViewById(R.id.personal_info_tel_tv);
		telIV = (ImageView) findViewById(R.id.personal_info_tel_icon_iv);
		roleLL = (LinearLayout) findViewById(R.id.personal_info_role_ll);
		changePwdBtn = (Button) findViewById(R.id.personal_info_change_pwd_btn);
		logoutBtn = (Button) findViewById(R.id.personal_info_logout_btn);
		manCB = (CheckBox) findViewById(R.id.personal_info_role_man_cb);
		womanCB = (CheckBox) findViewById(R.id.personal_info_role_woman_cb);
		roleDivider = findViewById(R.id.personal_info_role_view);
	}
	
	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		
		// The role row and both buttons share one 506 by 96 pair, scaled through
		// Constants.setWidgetLP, so they line up; the phone icon gets its own 36 square.
		telIV.getLayoutParams().width = Constants.setWidgetLP(36);
		telIV.getLayoutParams().height = Constants.setWidgetLP(36);
		
		int width = Constants.setWidgetLP(506);
		int height = Constants.setWidgetLP(96);
		
		roleLL.getLayoutParams().width = width;
		roleLL.getLayoutParams().height = height;
		
		changePwdBtn.getLayoutParams().width = width;
		changePwdBtn.getLayoutParams().height = height;
		logoutBtn.getLayoutParams().width = width;
		logoutBtn.getLayoutParams().height = height;
	}
	
	@Override
	protected void loadData() {
		super.loadData();
	}
	
	@Override
	protected void fillView() {
		super.fillView();
		
		setActionBarTitle(R.string.personal_info_title);
		setActionBarLeft(R.drawable.action_bar_left);
		changePwdBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		
		// The listeners are attached before the checked state is restored below, so a setChecked
		// that changes a box fires onCheckedChanged and rewrites the stored role.
		manCB.setOnCheckedChangeListener(this);
		womanCB.setOnCheckedChangeListener(this);
		
		String phone = (String) SharePreferenceUtil.get(this, LoginActivity.LOGIN_USERNAME, "");
		telTV.setText(phone);
		
		// Any value other than 2 takes the else branch. For example, a stored 0 checks the woman
		// box, and if that box was unchecked the listener then saves 1.
		int role = (Integer) SharePreferenceUtil.get(this, RegisterActivity.REGISTER_ROLE, 0);
		if(role == 2){
			womanCB.setVisibility(View.GONE);
			manCB.setVisibility(View.VISIBLE);
			manCB.setChecked(true);
			
			roleDivider.setVisibility(View.GONE);
		}else{
			womanCB.setVisibility(View.VISIBLE);
			womanCB.setChecked(true);
			manCB.setVisibility(View.GONE);
			
			roleDivider.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.personal_info_change_pwd_btn:
			gotoActivity(this, ChangePasswordActivity.class);
			break;
		case R.id.personal_info_logout_btn:
			// Resets the global login flag and the cached feeding record, and finishes the main
			// tab screen if one exists. It then clears only the stored password, keeping the
			// username, and replaces this screen with LoginActivity.
			Constants.IS_LOGIN = false;
			HomeEMilkFragment.feedingRecord = null;
			if(null != MainTabActivity.instance){
				MainTabActivity.instance.finish();
			}
			SharePreferenceUtil.put(this, LoginActivity.LOGIN_PWD, "");
			gotoActivityAndFinish(this, LoginActivity.class);
			break;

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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		
	}

	/**性别选择事件监听
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The divider shows only while the changed box is unchecked, which is when both boxes are
		// visible. Checking one box hides the other and unchecking it shows the other again, so at
		// most one role can be selected.
		if(isChecked){
			roleDivider.setVisibility(View.GONE);
		}else{
			roleDivider.setVisibility(View.VISIBLE);
		}
		
		if(womanCB.equals(buttonView)){
			if(isChecked){
				manCB.setVisibility(View.GONE);
			}else{
				manCB.setVisibility(View.VISIBLE);
			}
		}else{
			if(isChecked){
				womanCB.setVisibility(View.GONE);
			}else{
				womanCB.setVisibility(View.VISIBLE);
			}
		}
		
		// If both boxes report checked, woman wins and 1 is stored; if neither is checked, 0 is
		// stored.
		SharePreferenceUtil.put(this, RegisterActivity.REGISTER_ROLE, womanCB.isChecked() ? 1 : manCB.isChecked() ? 2 : 0);
	}


}
