/*
 * Lets a logged-in user change their password. The old password, the new one and its repeat are
 * read from three fields, checked locally and sent through sdk.modifyUserPwd. Both outcomes of the
 * request go to setHandlerCallBack under id 6, which is the id sdkCallBack handles. On code 0 it
 * drops the login state, finishes the personal-info and main-tab screens if they are open and
 * opens the login screen; any other code shows an error prompt. The two checkboxes switch how the
 * new-password fields display their text.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.ixralin.listener.ResponseMethod;
import com.tool.Charset.StringUtils;
import com.tool.Util.RegularExpression;
import com.tool.app.Util.SharePreferenceUtil;

/**
 * 修改密码
 *
 */
public class ChangePasswordActivity extends BaseActivity {
	
	/*新密码框布局*/
	private RelativeLayout newRL;
	/*确认新密码框布局*/
	private RelativeLayout renewRL;
	/*确认修改按钮*/
	private Button sureChangeBtn;
	/*是否显示新密码CB*/
	private CheckBox newCB;
	/*是否显示确认新密码CB*/
	private CheckBox renewCB;
	/*输入的原密码*/
	private EditText oldET;
	/*输入的新密码*/
	private EditText newET;
	/*输入的确认新密码*/
	private EditText renewET;
	
	/*修改密码的用户名*/
	private String username;
	/*输入的旧密码*/
	private String oldPwd;
	/*输入的新密码*/
	private String pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_change_password);
		newCB = (CheckBox) findViewById(R.id.change_password_new_cb);
		renewCB = (CheckBox) findViewById(R.id.change_password_renew_cb);
		sureChangeBtn = (Button) findViewById(R.id.change_password_sure_btn);
		oldET = (EditText) findViewById(R.id.change_password_old_et);
		newET = (EditText) findViewById(R.id.change_password_new_et);
		renewET = (EditText) findViewById(R.id.change_password_renew_et);
		newRL = (RelativeLayout) findViewById(R.id.change_password_new_rl);
		renewRL = (RelativeLayout) findViewById(R.id.change_password_renew_rl);
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		newCB.getLayoutParams().width = Constants.setWidgetLP(76);
		newCB.getLayoutParams().height = Constants.setWidgetLP(76);
		renewCB.getLayoutParams().width = Constants.setWidgetLP(76);
		renewCB.getLayoutParams().height = Constants.setWidgetLP(76);
		int width = Constants.setWidgetLP(506);
		int height = Constants.setWidgetLP(96);
		sureChangeBtn.getLayoutParams().width = width;
		sureChangeBtn.getLayoutParams().height = height;
		oldET.getLayoutParams().width = width;
		oldET.getLayoutParams().height = height;
		newRL.getLayoutParams().width = width;
		newRL.getLayoutParams().height = height;
		renewRL.getLayoutParams().width = width;
		renewRL.getLayoutParams().height = height;
	}

	@Override
	protected void loadData() {
		super.loadData();
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.change_password);
		setActionBarLeft(R.drawable.action_bar_left);
		sureChangeBtn.setOnClickListener(this);
		newCB.setOnClickListener(this);
		renewCB.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.change_password_new_cb: // 是否加密显示新密码
			inputIsEncrypt(newET, newCB);
			break;
		case R.id.change_password_renew_cb: // 是否加密显示确认新密码
			inputIsEncrypt(renewET, renewCB);
			break;
		case R.id.change_password_sure_btn:	// 确定修改密码
			changePassword();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断旧密码
	 * @return true时，旧密码为空
	 */
	private boolean judgeOldPwd(){
		// Sets oldPwd to the trimmed input, which changePassword sends later. Returns true
		// (invalid) and shows a toast only when the field is empty; no other rule is applied to
		// the old password.
		username = (String)SharePreferenceUtil.get(this, LoginActivity.LOGIN_USERNAME, "");
		boolean invalid = false;
		oldPwd = oldET.getText().toString().trim();
		if(StringUtils.isEmpty(oldPwd)){
			invalid = true;
			ToastErrorCode.showToast(this, R.string.old_password_empty);
		}
		return invalid;
	}
	
	/**
	 * 获取密码
	 */
	private boolean getPassword() {
		boolean invalid = true;
		// The checks run in order and stop at the first failure, each with its own toast: empty,
		// then RegularExpression.checkPasswordStyle, then equality with the repeat field. Both
		// fields are trimmed, so " abc " and "abc" count as equal, and pwd keeps the trimmed value
		// that is sent.
		pwd = newET.getText().toString().trim();
		if(StringUtils.isEmpty(pwd)){
			ToastErrorCode.showToast(this, R.string.password_empty_text);
		}else{
			if (!RegularExpression.checkPasswordStyle(pwd)){
				ToastErrorCode.showToast(this, R.string.new_password_hint_run);
			}else{
				String rePwd = renewET.getText().toString().trim();
				if(!StringUtils.isEquals(pwd, rePwd)){
					ToastErrorCode.showToast(this, R.string.password_unequals_text);
				}else{
					invalid = false;
				}
			}
		}
		return invalid;
	}
	
	/**
	 * 修改密码
	 */
	private void changePassword(){
		// Both helpers return true for invalid input. Because && short-circuits, an empty old
		// password means the new password is not checked and only one toast shows. The request
		// goes out only after both helpers have filled oldPwd and pwd.
		if (!judgeOldPwd() && !getPassword()) {
			showProgressDialog(getResources().getString(R.string.request_send_ing));
			// The response object is ignored; only retCode is passed on, under id 6.
			sdk.modifyUserPwd(oldPwd, pwd, new ResponseMethod<Object>() {
				
				@Override
				public void success(int retCode, Object retObject) {
					setHandlerCallBack(6, retCode);
				}
				@Override
				public void failure(int retCode) {
					setHandlerCallBack(6, retCode);
				}
			});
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
		if (funId == 6) { // 修改密码操作
			if (errorCode == 0) {
				ToastErrorCode.showToast(this, R.string.update_pwd_success);
				// Clearing the login flag and blanking LOGIN_PWD means the user must log in again
				// with the new password.
				Constants.IS_LOGIN = false;
				SharePreferenceUtil.put(this, LoginActivity.LOGIN_PWD, "");
				// The static instances of the other screens are finished when they are set, so
				// they do not stay behind the login screen.
				if (PersonalInfoActivity.instance != null) {
					PersonalInfoActivity.instance.finish();
				}
				if (MainTabActivity.instance != null) {
					MainTabActivity.instance.finish();
				}
				gotoActivityAndFinish(this, LoginActivity.class);
			} else {
				ToastErrorCode.showErrorPrompt(this, errorCode);
			}
		}
	}
}
