/*
 * Walks a user through a two-step password reset on one screen. In the first step the two fields
 * take a phone number and an SMS code. Tapping the code label requests a code, and the next button
 * checks the pair with the sdk. When the check succeeds, initResetPasswordView reuses the same
 * fields for the new password and its confirmation and changes step, so the next button then sends
 * the reset. Each request passes its reply code to setHandlerCallBack under an id (12, 38 or 29),
 * and sdkCallBack reacts to those same ids by starting the countdown, switching the view or
 * finishing.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;
import com.tool.Charset.StringUtils;
import com.tool.Util.RegularExpression;

import java.util.HashMap;

@SuppressLint("NewApi")
public class ForgotPasswordActivity extends BaseActivity {
    /**
     * Values of step. NEXT_STEP holds while the phone and code are being verified, and
     * RESET_PASSWORD holds once they have been accepted; onClick routes the next button by these
     * values.
     */
    private static final int NEXT_STEP = 0;
    private static final int RESET_PASSWORD = 1;
    private CheckBox codeCB;
    private CheckBox phoneCB;
    private EditText inputPhoneET;
    private EditText inputCodeET;
    private Button nextBtn;
    private TextView codeTV;
    private RelativeLayout phoneRL;
    private RelativeLayout codeRL;
    /**
     * Last trimmed phone read from the first field. getPhone is not called in the reset step, so
     * this still holds the verified number when resetPassword sends it.
     */
    private String phone;
    private String code;
    /**
     * Starts as NEXT_STEP in fillView and changes only in initResetPasswordView.
     */
    private int step;
    private String password;

    private String rePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_forgot_password);
        inputPhoneET = (EditText) findViewById(R.id.forgot_password_phone_et);
        inputCodeET = (EditText) findViewById(R.id.forgot_password_code_et);
        phoneRL = (RelativeLayout) findViewById(R.id.forgot_password_phone_rl);
        codeRL = (RelativeLayout) findViewById(R.id.forgot_password_code_rl);
        phoneCB = (CheckBox) findViewById(R.id.forgot_password_phone_icon_cb);
        codeCB = (CheckBox) findViewById(R.id.forgot_password_code_icon_cb);
        codeTV = (TextView) findViewById(R.id.forgot_password_code_tv);
        nextBtn = (Button) findViewById(R.id.forgot_password_next_btn);

    }

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();

        int iconWidth = Constants.setWidgetLP(76);
        int iconHeight = Constants.setWidgetLP(76);

        phoneCB.getLayoutParams().width = iconWidth;
        phoneCB.getLayoutParams().height = iconHeight;
        codeCB.getLayoutParams().width = iconWidth;
        codeCB.getLayoutParams().height = iconHeight;

        codeTV.getLayoutParams().width = Constants.setWidgetLP(116);
        codeTV.getLayoutParams().height = Constants.setWidgetLP(50);

        int width = Constants.setWidgetLP(506);
        int height = Constants.setWidgetLP(96);

        phoneRL.getLayoutParams().width = width;
        phoneRL.getLayoutParams().height = height;
        codeRL.getLayoutParams().width = width;
        codeRL.getLayoutParams().height = height;
        nextBtn.getLayoutParams().width = width;
        nextBtn.getLayoutParams().height = height;
    }

    @Override
    protected void fillView() {
        super.fillView();
        setActionBarTitle(R.string.forgot_password_text);
        setActionBarLeft(R.drawable.action_bar_left);
        step = NEXT_STEP;
        nextBtn.setOnClickListener(this);
        codeTV.setOnClickListener(this);
    }

    /**
     * Returns true on failure, after showing a toast, so callers go on only when it returns false.
     * It also stores the trimmed text in phone.
     */
    private boolean getPhone() {
        phone = inputPhoneET.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastErrorCode.showToast(ForgotPasswordActivity.this, R.string.phone_empty_text);
            return true;
        }
        return false;
    }

    /**
     * Phone number for which a code request last succeeded; sdkCallBack sets it on id 12, and it
     * stays null until then.
     */
    private String codePhone;

    /**
     * Stops verification when the number now entered differs from the one the code was sent to,
     * for example when the field was edited after the code was requested. It uses the same
     * convention: true means error.
     */
    private boolean getRePhone() {
        phone = inputPhoneET.getText().toString().trim();
        if (!StringUtils.isEquals(phone, codePhone)) {
            ToastErrorCode.showToast(ForgotPasswordActivity.this, R.string.code_phone_no_text);
            return true;
        }
        return false;
    }

    /**
     * Stores the trimmed code. True means empty, after a toast has been shown.
     */
    private boolean getCode() {
        code = inputCodeET.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastErrorCode.showToast(ForgotPasswordActivity.this, R.string.verification_empty_code);
            return true;
        }
        return false;
    }

    private void next() {
        // The checks run in order and stop at the first failure, so the user sees only one toast,
        // and checkSmsCode runs only when all three pass.
        if (!getPhone() && !getCode() && !getRePhone()) {
            checkSmsCode();
        }
    }

    // In the reset step the phone and code inputs hold the new password and its confirmation
    private boolean getPassword() {
        password = inputPhoneET.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            ToastErrorCode.showToast(ForgotPasswordActivity.this, R.string.password_empty_text);
            return true;
        } else {
            // A non-empty password must also pass RegularExpression.checkPasswordStyle; only then
            // is the confirmation field read and compared.
            if (!RegularExpression.checkPasswordStyle(password)) {
                ToastErrorCode.showToast(ForgotPasswordActivity.this, R.string.new_password_hint_run);
                return true;
            }
        }
        rePassword = inputCodeET.getText().toString().trim();
        if (!StringUtils.isEquals(password, rePassword)) {
            ToastErrorCode.showToast(ForgotPasswordActivity.this, R.string.password_unequals_text);
            return true;
        }
        return false;
    }

    /**
     * Asks for a code only when the phone is non-empty, and shows a progress dialog first. Success
     * and failure both report under id 12, and sdkCallBack tells them apart by retCode.
     */
    private void getSMSAuthCode() {
        if (!getPhone()) {
            showProgressDialog(getResources().getString(R.string.request_send_ing));
            sdk.obtainSMSAuthCode(2, phone, "", new ResponseMethod<Object>() {

                @Override
                public void success(int retCode, Object retObject) {
                    setHandlerCallBack(12, retCode);
                }

                @Override
                public void failure(int retCode) {
                    setHandlerCallBack(12, retCode);
                }
            });
        }
    }

    /**
     * Sends mobile and authCode to the validateAuthcode endpoint without logging in. No progress
     * dialog is shown here, and both outcomes report under id 38.
     */
    private void checkSmsCode() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("authCode", code);
        sdk.commonSendUnLogin("/v2/code/validateAuthcode", "validateAuthcode", "", map, new ResponseMethod<ResponseObject>() {
            @Override
            public void success(int retCode, ResponseObject retObject) {
                setHandlerCallBack(38, retCode);
            }

            @Override
            public void failure(int retCode) {
                setHandlerCallBack(38, retCode);
            }
        });
    }

    /**
     * Sends the new password together with the phone and code kept from the verification step;
     * both outcomes report under id 29.
     */
    private void resetPassword() {
        if (!getPassword()) {
            showProgressDialog(getResources().getString(R.string.request_send_ing));
            sdk.resetPasswordByPhone(phone, password, code, new ResponseMethod<Object>() {
                @Override
                public void success(int retCode, Object retObject) {
                    setHandlerCallBack(29, retCode);
                }

                @Override
                public void failure(int retCode) {
                    setHandlerCallBack(29, retCode);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forgot_password_phone_icon_cb:
                inputIsEncrypt(inputPhoneET, phoneCB);
                break;
            case R.id.forgot_password_code_icon_cb:
                inputIsEncrypt(inputCodeET, codeCB);
                break;
            case R.id.forgot_password_code_tv:
                // countDown is 60 only when no countdown is running: at the start, after a
                // countdown ends, or after a failed request. Taps while the seconds are counting
                // down do nothing.
                if (countDown == 60) {
                    getSMSAuthCode();
                }
                break;
            case R.id.forgot_password_next_btn:
                // The same button does both steps; step decides which request it sends.
                if (step == NEXT_STEP) {
                    next();
                } else if (step == RESET_PASSWORD) {
                    resetPassword();
                }
                break;
        }
    }

    /**
     * Sets up the first-step widgets for password entry. It hides the code label, shows and wires
     * the two checkboxes, clears both fields, passes each field with its checkbox to
     * inputIsEncrypt, and changes the hints and button text. Setting step last means the next tap
     * calls resetPassword.
     */
    private void initResetPasswordView() {
        codeTV.setVisibility(View.INVISIBLE);
        phoneCB.setVisibility(View.VISIBLE);
        codeCB.setVisibility(View.VISIBLE);
        inputPhoneET.setText("");
        inputCodeET.setText("");
        codeCB.setOnClickListener(this);
        phoneCB.setOnClickListener(this);
        inputIsEncrypt(inputPhoneET, phoneCB);
        inputIsEncrypt(inputCodeET, codeCB);
        inputPhoneET.setHint(getResources().getString(R.string.new_password_hint));
        inputCodeET.setHint(getResources().getString(R.string.confirm_new_password));
        nextBtn.setText(getResources().getString(R.string.reset_password));
        step = RESET_PASSWORD;

    }

    @Override
    public void doClickLeftAction() {
        super.doClickLeftAction();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending countdown tick so that no tick runs against the views after the
        // activity is destroyed.
        if (runnable != null) handler.removeCallbacks(runnable);
    }

    Handler handler = new Handler();
    /**
     * Seconds left before another code may be requested; 60 means no countdown is running.
     */
    private int countDown = 60;
    // Counts down once per second before the code can be requested again
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                // The value drops before it is shown, so the first tick after a request shows 59.
                // When it reaches 0 it is reset to 60, and the label is widened to width 180 and
                // switched to its request-again background and text.
                countDown--;
                if (countDown > 0) {
                    handler.postDelayed(runnable, 1000);
                    codeTV.setText(countDown + getString(R.string.re_gain_code_unit));
                } else {
                    countDown = 60;
                    handler.removeCallbacks(runnable);
                    codeTV.getLayoutParams().width = Constants.setWidgetLP(180);
                    codeTV.setBackground(ForgotPasswordActivity.this.getResources().getDrawable(R.drawable.get_code_bg_e));
                    codeTV.setText(getString(R.string.re_gain_code));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void sdkCallBack(int funId, int retCode) {
        switch (funId) {
            case 12:
                // A failed request puts countDown back to 60 so the label can be tapped again. A
                // successful one records the phone for getRePhone and posts the first tick one
                // second later.
                if (retCode != 0) {
                    countDown = 60;
                    ToastErrorCode.showErrorPrompt(ForgotPasswordActivity.this, retCode);
                } else {
                    codePhone = phone;
                    handler.postDelayed(runnable, 1000);
                }
                break;
            case 38:
                if (retCode == 0) {
                    // Verification passed: the countdown is stopped before the label is hidden and
                    // the fields are switched to password entry.
                    handler.removeCallbacks(runnable);
                    initResetPasswordView();
                } else {
                    ToastErrorCode.showErrorPrompt(ForgotPasswordActivity.this, retCode);
                }
                break;
            case 29:
                if (retCode == 0) {
                    // The reset succeeded, so the screen closes.
                    finish();
                } else {
                    ToastErrorCode.showErrorPrompt(ForgotPasswordActivity.this, retCode);
                }
                break;
        }
    }
}
