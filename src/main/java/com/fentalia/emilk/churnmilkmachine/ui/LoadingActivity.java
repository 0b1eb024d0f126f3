/*
 * Splash screen. It hides the action bar, sizes the logo and starts an ImageViewAnimationUtil
 * animation that is given this screen's handler. When the handler gets message 2, it ends the
 * animation. On the first launch only, it records a preferences flag and shows the guide pages.
 * After that, or on later launches, skip either logs in with stored credentials or opens
 * LoginActivity.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseLoginActivity;
import com.fentalia.emilk.churnmilkmachine.ui.listener.TGListener;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.GuideUtil;
import com.fentalia.emilk.churnmilkmachine.util.ImageViewAnimationUtil;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;
import com.tool.app.Util.SharePreferenceUtil;

@SuppressLint("HandlerLeak")
public class LoadingActivity extends BaseLoginActivity {
    private ImageViewAnimationUtil animationUtil;
    private int[] guides = new int[]{R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three, R.drawable.guide_four};
    /**
     * Preferences key for the boolean that records whether the guide has been shown; it reads as
     * false when absent.
     */
    private String guideShownKey = "is_load_guid";
    private ImageView loadIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: init sets the layout and finds loadIV before fill sizes it and flash
        // animates it.
        actionBar.hide();
        init();
        fill();
        flash();
    }

    private void init() {
        setContentView(R.layout.activity_loading);
        loadIV = (ImageView) findViewById(R.id.top_icon_iv);
    }

    private void fill() {
        int width = Constants.setWidgetLP(380);
        int height = Constants.setWidgetLP(432);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        loadIV.setLayoutParams(lp);
    }


    private void flash() {
        animationUtil = new ImageViewAnimationUtil(this, loadIV, "mustache", 0, 72, false, 500, handler);
        animationUtil.startAnimation(0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Splash animation finished: show the guide on first launch, otherwise continue
                case 2:
                    animationUtil.destroyAnimation();
                    loadIV.setVisibility(View.VISIBLE);
                    boolean guideShown = (boolean) SharePreferenceUtil.get(LoadingActivity.this, guideShownKey, false);
                    if (!guideShown) {
                        // The flag is written before the guide opens, so the guide appears only
                        // once even if the user leaves partway through.
                        SharePreferenceUtil.put(LoadingActivity.this, guideShownKey, true);
                        guide();
                    } else {
                        skip();
                    }
                    break;
            }
        }
    };

    private void guide() {
        new GuideUtil(this, 1, guides, new TGListener() {
            @Override
            public void skipToOtherView() {
                skip();
            }
        });
    }

    private void skip() {
        // Login is tried only when both the stored password and username are non-empty.
        password = (String) SharePreferenceUtil.get(LoadingActivity.this, LoginActivity.LOGIN_PWD, "");
        username = (String) SharePreferenceUtil.get(LoadingActivity.this, LoginActivity.LOGIN_USERNAME, "");
        if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(username)) {
            login(1);
        } else {
            // finish removes the splash, so back from the login screen does not return to it.
            startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
            finish();
        }
    }
}
