/*
 * Subclasses set username and password, then call login with a type; both SDK outcomes come back
 * through setHandlerCallBack as funId LOGIN. A successful login stores the credentials, marks the
 * user as logged in and asks for the baby list, whose reply picks the next screen. An error on
 * either step shows a prompt, and an automatic login also moves to the login screen.
 */
package com.fentalia.emilk.churnmilkmachine.ui.base;

import com.fentalia.emilk.churnmilkmachine.ui.CreateProileActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoginActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.listener.ResponseMethod;
import com.tool.app.Util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs the user in with username and password, keeps them for the next start, and opens the main
 * screen for the user's first baby, or the screen that creates a baby when there is none.
 */
public abstract class BaseLoginActivity extends BaseActivity {
    /** Preference keys of the last user who logged in. */
    public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
    public static final String LOGIN_PWD = "LOGIN_PWD";
    /**
     * The funId of the login reply, chosen by this class; it must differ from FactoryFunction ids
     * such as GetBabyList for the branches below to tell them apart.
     */
    private static final int LOGIN = 3;

    protected String username;
    protected String password;
    /** 0 a login the user asked for, 1 the automatic one at start. */
    private int type;
    private List<BabyBean> babies;

    protected void login(int type) {
        this.type = type;
        sdk.login(username, password, "", new ResponseMethod<Object>() {
            @Override
            public void success(int code, Object object) {
                setHandlerCallBack(LOGIN, code);
            }

            @Override
            public void failure(int code) {
                setHandlerCallBack(LOGIN, code);
            }
        });
    }

    @Override
    public void sdkCallBack(int funId, int errorCode) {
        // Errors are checked before funId, so a failed baby-list request is handled like a failed
        // login.
        if (errorCode != 0) {
            ToastErrorCode.showErrorPrompt(this, errorCode);
            // The automatic login falls back to the login screen.
            if (type == 1) {
                gotoActivityAndFinish(this, LoginActivity.class);
            }
        } else if (funId == LOGIN) {
            SharePreferenceUtil.put(this, LOGIN_USERNAME, username);
            SharePreferenceUtil.put(this, LOGIN_PWD, password);
            Constants.IS_LOGIN = true;
            // A new list for each login, so a repeated login does not add to the previous one's
            // babies.
            babies = new ArrayList<BabyBean>();
            factoryFunction.getBabyList(babies);
        } else if (funId == factoryFunction.GetBabyList) {
            if (babies.size() > 0) {
                // With several babies, the first in the returned list becomes the current one.
                Constants.BABY_ID = babies.get(0).getId();
                gotoActivityAndFinish(this, MainTabActivity.class);
            } else {
                gotoActivityAndFinish(this, CreateProileActivity.class);
            }
        }
    }
}
