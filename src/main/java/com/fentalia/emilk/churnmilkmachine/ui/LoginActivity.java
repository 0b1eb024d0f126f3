/*
 * Login screen. It fills the phone and password fields from the preferences under LOGIN_USERNAME
 * and LOGIN_PWD, and sends taps to the forgot-password screen, registration, or a login attempt.
 * initLogin copies the field text into the inherited username and password fields. It calls
 * login(0) with a progress dialog only when both are non-empty; otherwise it shows a toast for the
 * first missing value.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseLoginActivity;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;
import com.tool.app.Util.SharePreferenceUtil;

public class LoginActivity extends BaseLoginActivity {
    private ImageView iconIV;
    private EditText inputPhoneET;
    private EditText inputPasswordET;
    private Button loginBtn;
    private TextView registerTV;
    private TextView forgotPasswordTV;

    /**
     * Set from the INTEGER_DATA extra each time the screen loads, with 0 when the extra is absent.
     * It is static, so the value stays after this instance is gone.
     */
    public static int type;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login);
        iconIV = (ImageView) findViewById(R.id.top_icon_iv);
        inputPhoneET = (EditText) findViewById(R.id.login_phone_et);
        inputPasswordET = (EditText) findViewById(R.id.login_password_et);
        loginBtn = (Button) findViewById(R.id.login_login_bt);
        registerTV = (TextView) findViewById(R.id.login_register_tv);
        forgotPasswordTV = (TextView) findViewById(R.id.login_forgot_password_tv);        
    }

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        iconIV.getLayoutParams().width = Constants.setWidgetLP(190);
        iconIV.getLayoutParams().height = Constants.setWidgetLP(228);

        int width = Constants.setWidgetLP(506);
        int height = Constants.setWidgetLP(96);
        inputPhoneET.getLayoutParams().width = width;
        inputPhoneET.getLayoutParams().height = height;
        inputPasswordET.getLayoutParams().width = width;
        inputPasswordET.getLayoutParams().height = height;
        loginBtn.getLayoutParams().width = width;
        loginBtn.getLayoutParams().height = height;
    }

    @Override
    protected void loadData() {
        super.loadData();
        type = getIntent().getIntExtra("INTEGER_DATA", 0);
    }

    @Override
    protected void fillView() {
        super.fillView();
        setActionBarTitle(R.string.login);
        //get user Info
        String username = (String) SharePreferenceUtil.get(LoginActivity.this, LOGIN_USERNAME, "");
        inputPhoneET.setText(username);
        // Both reads fall back to empty strings, so with nothing saved the fields stay blank.
        String pwd = (String) SharePreferenceUtil.get(LoginActivity.this, LOGIN_PWD, "");
        inputPasswordET.setText(pwd);
        iconIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_logo));
        forgotPasswordTV.setOnClickListener(this);
        registerTV.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_forgot_password_tv:
                // The login screen is not finished, so back from either opened screen returns
                // here.
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                break;
            case R.id.login_register_tv:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.login_login_bt:
                initLogin();
                break;
        }
    }

    private void initLogin() {
        // The text is used untrimmed. The phone is checked before the password, so only one toast
        // appears.
        username = inputPhoneET.getText().toString();
        password = inputPasswordET.getText().toString();
        if (StringUtils.isEmpty(username)) {
            ToastErrorCode.showToast(LoginActivity.this, R.string.phone_empty_text);
        } else if (StringUtils.isEmpty(password)) {
            ToastErrorCode.showToast(LoginActivity.this, R.string.password_empty_text);
        } else {
            // The dialog is shown before login(0) starts; LoadingActivity's automatic login(1)
            // shows none.
            showProgressDialog(getResources().getString(R.string.logining));
            login(0);
        }
    }
}
