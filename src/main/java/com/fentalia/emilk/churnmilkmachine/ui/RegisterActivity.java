/*
 * Registers a new account by phone: the user requests an SMS code, enters the code, the password
 * twice and a role, then submits. The SMS code, registration and login requests go through sdk.
 * Their callbacks pass an ID and a result code to setHandlerCallBack, and sdkCallBack branches on
 * that ID: 12 for the code, 5 for registration and 3 for login. A successful registration logs in
 * at once with the same phone and password, and a successful login saves both and opens
 * CreateProileActivity. After a code is sent, a Handler-driven countdown locks the code button for
 * 60 seconds.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.ixralin.listener.ResponseMethod;
import com.tool.Charset.StringUtils;
import com.tool.Util.RegularExpression;
import com.tool.app.Util.SharePreferenceUtil;

/**注册页
 * RegisterActivity
 * 以及数据的处理
 */
@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Shared-preferences key for the role, where 1 means the woman box and 2 the man box;
	 * PersonalInfoActivity reads and writes the same key.
	 */
	public static final String REGISTER_ROLE = "REGISTER_ROLE";
	
	private EditText inputPhoneET;
	private EditText inputPasswordET;
	private EditText inputRePasswordET;
	private EditText inputCodeET;
	private LinearLayout roleLL;
	private Button registerBtn;
	private TextView codeTV;
	private RelativeLayout passwordRL;
	private RelativeLayout rePasswordRL;
	private LinearLayout protocolLL;

	private CheckBox passwordCB;
	private CheckBox rePasswordCB;
	private CheckBox manCB;
	private CheckBox womanCB;
	
	/**
	 * Filled with trimmed input by the validators below and reused later by login.
	 */
	private String phone;
	private String password;
	private String rePassword;
	private String code;
	/**
	 * Holds the phone that the last successful code request went to; registration requires the
	 * current phone to match it.
	 */
	private String codePhone;
	
	private View roleDivider;
	
	Handler handler = new Handler();
	/**
	 * 60 means idle: the code button starts a request only at this value, and any other value
	 * means a countdown is running.
	 */
	private int countdown = 60;
	/**
	 * Each tick runs on the main thread and posts itself again one second later while the count is
	 * above zero. For example, the first tick, one second in, shows 59, and the tick at sixty
	 * seconds reaches 0. That tick restores 60 and the button's width, background and text, so a
	 * new code can be requested.
	 */
	Runnable runnable = new Runnable(){  
        @Override  
        public void run() {  
        	try {
        		countdown --;
        		if(countdown > 0){
        			handler.postDelayed(this, 1000); 
        			codeTV.setText(countdown + getString(R.string.re_gain_code_unit));
        		}else{
                	countdown = 60;
                	handler.removeCallbacks(runnable);
                	codeTV.getLayoutParams().width = Constants.setWidgetLP(180);
        			codeTV.setBackground(getResources().getDrawable(R.drawable.get_code_bg_e));
        			codeTV.setText(getString(R.string.re_gain_code));
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
       }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_register);

		inputPhoneET = (EditText) findViewById(R.id.register_phone_et);
		inputPasswordET = (EditText) findViewById(R.id.register_password_et);
		inputRePasswordET = (EditText) findViewById(R.id.register_repassword_et);
		passwordRL = (RelativeLayout) findViewById(R.id.register_password_rl);
		rePasswordRL = (RelativeLayout) findViewById(R.id.register_repassword_rl);
		passwordCB = (CheckBox) findViewById(R.id.register_password_icon_cb);
		rePasswordCB = (CheckBox) findViewById(R.id.register_repassword_icon_cb);
		inputCodeET = (EditText) findViewById(R.id.register_code_et);
		roleLL = (LinearLayout) findViewById(R.id.register_role_ll);
		codeTV = (TextView) findViewById(R.id.register_code_tv);
		registerBtn = (Button) findViewById(R.id.register_register_btn);
		protocolLL = (LinearLayout) findViewById(R.id.register_protocol_ll);
		manCB = (CheckBox) findViewById(R.id.register_role_man_cb);
		womanCB = (CheckBox) findViewById(R.id.register_role_woman_cb);
		roleDivider = findViewById(R.id.register_role_view);
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		
		// There are three size groups: 76 square password toggles, a 116 by 50 code button, and
		// 564 by 98 shared by every input row and the register button.
		int w = Constants.setWidgetLP(76);
		int h = Constants.setWidgetLP(76);
		
		passwordCB.getLayoutParams().width = w;
		passwordCB.getLayoutParams().height = h;
		rePasswordCB.getLayoutParams().width = w;
		rePasswordCB.getLayoutParams().height = h;
		
		w = Constants.setWidgetLP(116);
		h = Constants.setWidgetLP(50);
		
		codeTV.getLayoutParams().width = w;
		codeTV.getLayoutParams().height = h;
		
		w = Constants.setWidgetLP(564);
		h = Constants.setWidgetLP(98);
		
		inputPhoneET.getLayoutParams().width = w;
		inputPhoneET.getLayoutParams().height = h;
		passwordRL.getLayoutParams().width = w;
		passwordRL.getLayoutParams().height = h;
		rePasswordRL.getLayoutParams().width = w;
		rePasswordRL.getLayoutParams().height = h;
		inputCodeET.getLayoutParams().width = w;
		inputCodeET.getLayoutParams().height = h;
		roleLL.getLayoutParams().width = w;
		roleLL.getLayoutParams().height = h;
		registerBtn.getLayoutParams().width = w;
		registerBtn.getLayoutParams().height = h;
	}
	
	@Override
	protected void fillView() {
		super.fillView();
		
		setActionBarTitle(R.string.register);
		setActionBarLeft(R.drawable.action_bar_left);
		// The activity is the click listener for all of these views, and onClick sorts the clicks
		// by view id.
		registerBtn.setOnClickListener(this);
		codeTV.setOnClickListener(this);
		
		passwordCB.setOnClickListener(this);
		rePasswordCB.setOnClickListener(this);
		
		protocolLL.setOnClickListener(this);
		
		manCB.setOnCheckedChangeListener(this);
		womanCB.setOnCheckedChangeListener(this);
	}
	
	/** 确定手机号
	 * @return true 表示为空 false 表示不为空
	 */
	private boolean getPhone(){
		// Returns true on failure, like the other validators, so register can chain them with ||
		// and stop at the first one that shows a toast.
		boolean result = false;
		phone = inputPhoneET.getText().toString().trim();
		if(StringUtils.isEmpty(phone)){
			ToastErrorCode.showToast(this, R.string.phone_empty_text);
			result = true;
		}
		return result;
	}
	
	/** 确定手机号相等
	 * @return true 表示不相等 false 表示相等
	 */
	private boolean getRePhone(){
		boolean result = false;
		phone = inputPhoneET.getText().toString().trim();
		// Changing the phone after requesting a code makes this check fail, because codePhone
		// keeps the number the code went to.
		if(!StringUtils.isEquals(phone, codePhone)){
			ToastErrorCode.showToast(this, R.string.code_phone_no_text);
			result = true;
		}
		return result;
	}
	
	/**验证验证码
	 * @return true 表示为空 false 表示不为空
	 */
	private boolean getCode(){
		boolean result = false;
		code = inputCodeET.getText().toString().trim();
		if(StringUtils.isEmpty(code)){
			ToastErrorCode.showToast(this, R.string.verification_empty_code);
			result = true;
		}
		return result;
	}
	
	/**至少选择一种
	 * @return true 表示未选择 false 表示已选择
	 */
	private boolean getRole(){
		// Besides checking, this saves the chosen role under REGISTER_ROLE, so the role stays
		// stored even if the later password check or the request fails.
		boolean result = false;
		if(!womanCB.isChecked() && !manCB.isChecked()){
			ToastErrorCode.showToast(this, R.string.role_empty_text);
			result = true;
		}else{
			int role = womanCB.isChecked() ? 1 : 2;
			SharePreferenceUtil.put(this, REGISTER_ROLE, role);
		}
		return result;
	}
	
	/**确定密码
	 * @return true 表示不合法 false 表示合法
	 */
	private boolean getPassword(){
		// The checks run in this order: empty, the RegularExpression style rule, then equality
		// with the trimmed confirmation. The confirmation is read only after the first password
		// passes.
		password = inputPasswordET.getText().toString().trim();
		if(StringUtils.isEmpty(password)){
			ToastErrorCode.showToast(this, R.string.password_empty_text);
			return true;
		}else if(!RegularExpression.checkPasswordStyle(password)){
			ToastErrorCode.showToast(this, R.string.new_password_hint_run);
			return true;
		}
		
		rePassword = inputRePasswordET.getText().toString().trim();
		if(!StringUtils.isEquals(password, rePassword)){
			ToastErrorCode.showToast(this, R.string.password_unequals_text);
			return true;
		}
		return false;
	}
	
	/**获取验证码
	 */
	private void getSMSAuthCode(){
		// An empty phone puts countdown back at 60 so the button stays usable; otherwise a
		// progress dialog is shown and the request is sent with ID 12.
		if(getPhone()){
			countdown = 60;
		}else{
			showProgressDialog(getResources().getString(R.string.request_send_ing));
			sdk.obtainSMSAuthCode(1, phone, "", new ResponseMethod<Object>() {
				
				@Override
				public void success(int retCode, Object jsonObject) {
					setHandlerCallBack(12, retCode);
				}
				
				@Override
				public void failure(int error) {	
					setHandlerCallBack(12, error);
				}
			});
		}
	}
	
	/**注册
	 */
	private void register(){
		// Phone and code are checked for emptiness first, then the phone must match the code, then
		// the role is checked and stored, then the password. || stops at the first failing check,
		// and the empty branch means a failure sends nothing.
		if(getPhone() || getCode() || getRePhone() || getRole() || getPassword()){
		}else{
			showProgressDialog(getResources().getString(R.string.request_send_ing));
			sdk.registerUserByMobile(phone, password, code, new ResponseMethod<Object>() {
				
				@Override
				public void success(int retCode, Object jsonObject) {
					setHandlerCallBack(5, retCode);
				}
				
				@Override
				public void failure(int error) {
					setHandlerCallBack(5, error);
				}
			});
		}
	}
	
	/**登录
	 */
	private void login(){
		// Uses the phone and password that the validators captured during register.
		showProgressDialog(getResources().getString(R.string.logining));
		sdk.login(phone, password, "", new ResponseMethod<Object>() {
			
			@Override
			public void success(int retCode, Object jsonObject) {
				setHandlerCallBack(3, retCode);
			}
			
			@Override
			public void failure(int errorCode) {
				setHandlerCallBack(3, errorCode);
			}
		});
	}
	
	/**按钮点击事件监听
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_code_tv:
			
			// Taps are ignored while a countdown is running.
			if(countdown == 60){
				getSMSAuthCode();
			}
			break;
		case R.id.register_password_icon_cb:
			inputIsEncrypt(inputPasswordET, passwordCB);
			break;
		case R.id.register_repassword_icon_cb:
			inputIsEncrypt(inputRePasswordET, rePasswordCB);
			break;
		case R.id.register_protocol_ll:
			gotoActivity(this, TxtProtocolActivity.class);
			break;
		case R.id.register_register_btn:
			register();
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
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending ticks so the runnable does not touch codeTV after the activity is
		// destroyed.
		if(runnable != null)
			handler.removeCallbacks(runnable);
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		switch (funId) {
		case 12://获取验证码返回
			// Only a successful send records codePhone and starts the countdown; a failure resets
			// countdown to 60 and shows the error for that code.
			if(errorCode == 0){
				codePhone = phone;
				handler.postDelayed(runnable, 1000);
			}else{
				countdown = 60;
				ToastErrorCode.showErrorPrompt(this, errorCode);
			}
			break;
		case 5://手机注册返回
			if(errorCode == 0){
				login();
			}else{
				ToastErrorCode.showErrorPrompt(this, errorCode);
			}
			break;
		case 3://登陆返回
			if(errorCode == 0){
				// Credentials are saved only after login succeeds, under LoginActivity's keys.
				SharePreferenceUtil.put(this, LoginActivity.LOGIN_USERNAME, phone);
				SharePreferenceUtil.put(this, LoginActivity.LOGIN_PWD, password);
				gotoActivityAndFinish(this, CreateProileActivity.class);
			}else{
				ToastErrorCode.showErrorPrompt(this, errorCode);
			}
			break;
		default:
			break;
		}
	}

	/**性别选择事件监听
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Same single-choice behaviour as the personal info screen: checking a box hides the
		// other, unchecking shows it, and the divider shows only while both are visible. Nothing
		// is stored here; getRole saves the role when the form is submitted.
		if(isChecked){
			roleDivider.setVisibility(View.GONE);
		}else{
			roleDivider.setVisibility(View.VISIBLE);
		}
		
		if(womanCB.equals(buttonView)){
			if(isChecked){
				manCB.setVisibility(View.GONE);
				roleDivider.setVisibility(View.GONE);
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
	}

}
