/*
 * Guides the phone through putting a device on the current Wi-Fi network and then binding it to
 * the account. The screen reads the connected SSID and fills in the password saved for it. The
 * start button passes both to the device-config SDK's link_start. SDK replies, callbacks and Timer
 * threads all post message codes to the shared handler, which runs each UI step on the main
 * thread. A reported device (message 24) starts bindDevice, and a timer retries failed binds.
 * Meanwhile a timeout runnable and a background-image timer keep running until success closes the
 * screen or the failure path brings the form back.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.util.AnimationUtil;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.BasicSDK.FentaLiaSDKManager;
import com.ixralin.BasicSDK.DeviceConfigSDK;
import com.ixralin.app.eMilk.R;
import com.ixralin.bean.SmartDevice;
import com.ixralin.listener.ConfigResponseDevice;
import com.ixralin.listener.ResponseMethod;
import com.tool.app.Util.NetUtil;
import com.tool.app.Util.SharePreferenceUtil;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkSettingsActivity extends BaseActivity {

    /**
     * 输入wifi名称
     */
    private TextView inputSsidTV;
    /**
     * 输入wifi密码
     */
    private EditText inputPwdET;
    /**
     * 开始配置
     */
    private Button startBtn;
    /**
     * 最上边
     */
    private LinearLayout topLL;
    /**
     * 最底部
     */
    private LinearLayout bottomLL;
    /**
     * 配置失败说明界面
     */
    private RelativeLayout failureRL;
    /**
     * 配置失败的点击
     */
    private LinearLayout failureLL;
    private ImageView progressIV;
    private TextView progressTV;
    private RelativeLayout progressRL;
    /**
     * 绑定设备成功
     */
    private final int BIND_DEVICE_SUCCESS = 11010;
    /**
     * 切换背景
     */
    private final int CUR_BG = 11011;
    private boolean linkStarted = false;
    private Timer timer;
    private TimerTask task;
    private ImageView bgIcon;
    /**
     * Images cycled by the CUR_BG message, with curBgIndex running from 0 to 3. Index 3 only
     * resets the index to 0 and shows no image.
     */
    private int[] bgIcons = {R.drawable.em_bind_bg0, R.drawable.em_bind_bg1, R.drawable.em_bind_bg2};
    private int curBgIndex = 0;
    private Timer bgTimer;
    private TimerTask bgTask;
    /**
     * 跳转的位置
     */
    private int openedFrom = 0;
    /**
     * Counts timer-driven bind retries; startTimer allows ten of them, then resets the count to 0
     * and gives up.
     */
    private int bindRetries = 0;
    private String ssid;
    private String wifiPwd;
    private SmartDevice curDevice;
    /**
     * Number of UDP sends made by startUdpTimer; once it reaches 3, further timer runs send
     * nothing.
     */
    private int udpIndex = 0;
    private Timer udpTimer;
    private TimerTask udpTask;
    private DeviceConfigSDK deviceSDK;
    /**
     * Created on the main thread, so messages posted from SDK callbacks and Timer threads are
     * handled there. Code 24 means a device was found, 19 means linking started, and 20 means give
     * up.
     */
    Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BIND_DEVICE_SUCCESS:
                    ToastErrorCode.showToast(NetworkSettingsActivity.this, R.string.setting_success);
                    // Stores the bound serial under the logged-in user name as the preference key,
                    // read with an empty default.
                    SharePreferenceUtil.put(NetworkSettingsActivity.this, (String) SharePreferenceUtil.get(NetworkSettingsActivity.this, LoginActivity.LOGIN_USERNAME, ""), curDevice.devSerial);
                    close();
                    break;
                case CUR_BG:
                    // With three images, indexes 0, 1 and 2 each show an image and step on. At 3
                    // only the index resets, so one 12-second tick passes with the last image
                    // still shown.
                    if (curBgIndex < bgIcons.length) {
                        bgIcon.setImageResource(bgIcons[curBgIndex]);
                        curBgIndex++;
                    } else {
                        curBgIndex = 0;
                    }
                    // Re-arms the one-shot timer, so the cycle repeats until stopBgTimer cancels
                    // it.
                    startBgTimer(12 * 1000);
                    break;
                // Binds with the device just stored by onConfiguring, then stops the SDK link and
                // switches the progress text to binding.
                case 24:
                    bindDevice();
                    stopAKeyConfig();
                    progressTV.setText(R.string.bind_loading_c);
                    break;
                case 19:
                    aKeyConfigSuccess();
                    break;
                case 20:
                    stopAKeyConfig();
                    aKeyConfigFailure();
                    break;
                default:
                    break;
            }
        }
    };
    private int progressCount = 0;
    /**
     * Timeout clock that reposts itself every 100 ms. After 900 ticks (about 90 seconds) without
     * success, it runs the failure path.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                progressCount++;
                if (progressCount < (90 * 10)) {
                    handler.postDelayed(this, 10 * 10);
                } else {
                    aKeyConfigFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private int unbindIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.activity_network_settings);
        inputSsidTV = (TextView) findViewById(R.id.network_settings_ssid_name_tv);
        inputPwdET = (EditText) findViewById(R.id.network_settings_pwd_et);
        startBtn = (Button) findViewById(R.id.network_settings_start_btn);
        topLL = (LinearLayout) findViewById(R.id.network_settings_top_ll);
        bottomLL = (LinearLayout) findViewById(R.id.network_settings_bottom_ll);
        failureRL = (RelativeLayout) findViewById(R.id.network_settings_failure_rl);
        failureLL = (LinearLayout) findViewById(R.id.network_setting_failure_ll);
        progressIV = (ImageView) findViewById(R.id.network_settings_progress_iv);
        progressTV = (TextView) findViewById(R.id.network_settings_progress_text);
        progressRL = (RelativeLayout) findViewById(R.id.network_settings_progress_rl);
        bgIcon = (ImageView) findViewById(R.id.network_settings_bg_iv);
    }

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        // The fields and the start button get sizes from design values; the top bar shares the
        // field width.
        int llW = Constants.setWidgetLP(510);
        int llH = Constants.setWidgetLP(74);
        inputSsidTV.getLayoutParams().width = llW;
        inputSsidTV.getLayoutParams().height = llH;
        inputPwdET.getLayoutParams().width = llW;
        inputPwdET.getLayoutParams().height = llH;
        topLL.getLayoutParams().width = llW;
        startBtn.getLayoutParams().width = Constants.setWidgetLP(506);
        startBtn.getLayoutParams().height = Constants.setWidgetLP(96);
    }

    @Override
    protected void loadData() {
        super.loadData();
        openedFrom = getIntent().getIntExtra("INTEGER_DATA", 0);
        deviceSDK = FentaLiaSDKManager.getDeviceConfigSDK(getApplicationContext());
        // showSsid must run before the password lookup because it sets ssid, which is the
        // preference key on the next line.
        inputSsidTV.setText(showSsid());
        inputPwdET.setText((String) SharePreferenceUtil.get(this, ssid, ""));
    }

    @Override
    protected void fillView() {
        super.fillView();
        setActionBarTitle(R.string.network_settings_title);
        setActionBarLeft(R.drawable.action_bar_left);
        startBtn.setOnClickListener(this);
        failureLL.setOnClickListener(this);
    }

    /**
     * Returns the label text and also stores the cleaned name in ssid. Names that are empty or
     * contain "unknown" or "0x" in either case count as no Wi-Fi, and ssid keeps that raw value. A
     * name starting with a quote loses its first and last characters, so "Home" in quotes becomes
     * Home.
     */
    private String showSsid() {
        String result = "";
        ssid = NetUtil.getSSID(this);
        if (ssid != null) {
            if (!ssid.equals("") && !ssid.contains("Unknown") && !ssid.contains("unknown") && !ssid.contains("0x") && !ssid.contains("0X")) {
                if ("\"".equals(ssid.substring(0, 1))) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                result = "当前网络:" + ssid;
            } else {
                result = "请连接wifi网络";
            }
        } else {
            result = "请连接wifi网络";
        }
        return result;
    }

    /**
     * 开始配置
     */
    @SuppressLint("HandlerLeak")
    private void startAKeyConfig() {
        setActionBarRightText(R.string.cancel);
        startBgTimer(0);
        Log.e("configtag", "link_start");
        progressTV.setText(R.string.setting_loading_c);
        // The trimmed password is saved under the SSID before linking, so the next visit fills it
        // in even if configuration fails.
        wifiPwd = inputPwdET.getText().toString().trim();
        SharePreferenceUtil.put(this, ssid, wifiPwd);
        // Two callbacks are registered: the ResponseMethod reports whether linking started, and
        // ConfigResponseDevice reports devices found while it runs. Neither touches views; they
        // store state and post to the handler.
        deviceSDK.link_start(ssid, wifiPwd, "", 5,
                new ResponseMethod<Object>() {
                    @Override
                    public void success(int funId, Object object) {
                        // linkStarted is only set here; stopAKeyConfig calls link_stop only while it
                        // is true.
                        linkStarted = true;
                        setHandlerCallBack(19, funId);
                    }

                    @Override
                    public void failure(int errorCode) {
                        setHandlerCallBack(19, errorCode);
                        stopAKeyConfig();
                    }
                },
                new ConfigResponseDevice() {

                    @Override
                    public void onConfiguring(SmartDevice smartDevice) {
                        // Only devices whose brand field equals "4138" are kept and bound; others
                        // are ignored.
                        if ("4138".equals(smartDevice.devBrand)) {
                            Log.e("onConfiging", " onConfiging start");
                            curDevice = smartDevice;
                            handler.sendEmptyMessage(24);
                        }
                    }
                });

    }

    /**
     * 开始配置成功
     */
    private void aKeyConfigSuccess() {
        // Resets the timeout counter so each attempt gets the full 90 seconds. It then swaps the
        // form for the progress view and starts the timeout runnable and the spinner.
        progressCount = 0;
        topLL.setVisibility(View.GONE);
        failureRL.setVisibility(View.GONE);
        bottomLL.setVisibility(View.GONE);
        progressRL.setVisibility(View.VISIBLE);
        handler.postDelayed(runnable, 10 * 10);
        initCircleProgressBar();
    }

    /**
     * 开始配置失败
     */
    private void aKeyConfigFailure() {
        // Stops the background timer, the bind-retry timer, the SDK link and the timeout runnable.
        // It then restores the form, relabels the start button as retry and shows the failure hint
        // link.
        setActionBarRightText(R.string.text_empty);
        stopBgTimer();
        stopTimer();
        stopAKeyConfig();
        handler.removeCallbacks(runnable);
        topLL.setVisibility(View.VISIBLE);
        bottomLL.setVisibility(View.VISIBLE);
        progressRL.setVisibility(View.GONE);
        startBtn.setText(getResources().getString(R.string.retry));
        failureRL.setVisibility(View.VISIBLE);
    }

    /**
     * 结束配置
     */
    private void stopAKeyConfig() {
        // On failure link_stop is called again, and this repeats until a success clears linkStarted.
        if (linkStarted) {
            deviceSDK.link_stop(new ResponseMethod<Object>() {

                @Override
                public void success(int funId, Object object) {
                    linkStarted = false;
                }

                @Override
                public void failure(int errorCode) {
                    stopAKeyConfig();
                }
            });
        }

    }

    /**
     * 绑定
     */
    private void bindDevice() {
        // Without a reported serial there is nothing to bind, so message 20 takes the failure
        // path.
        if (curDevice == null || curDevice.devSerial == null) {
            handler.sendEmptyMessage(20);
            return;
        }
        String sn = curDevice.devSerial;
        // The first argument is the last six characters of the serial; a serial like ABC123456789
        // passes 456789. A serial shorter than six characters makes substring throw.
        sdk.bindDevice(sn.substring(sn.length() - 6, sn.length()), sn, new ResponseMethod<Object>() {

            @Override
            public void success(int retCode, Object retObject) {
                Log.e("bindDevice", "success");
                handler.sendEmptyMessage(BIND_DEVICE_SUCCESS);
            }

            @Override
            public void failure(int retCode) {
                Log.e("bindDevice", "failure=" + bindRetries + "=" + retCode);
                // A failed bind does not give up at once; startTimer schedules another attempt
                // after 5 seconds.
                startTimer();
            }
        });
    }

    /**
     * 绑定过程中若遇失败，就进行重绑
     */
    private void startTimer() {
        // Cancels any pending retry first, so only one retry timer exists at a time. Each run
        // retries while bindRetries is under 10, giving at most ten retries, 5 seconds apart,
        // after the first call. The next failure resets the count and posts 20.
        stopTimer();
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                if (bindRetries < 10) {
                    bindRetries++;
                    bindDevice();
                } else {
                    bindRetries = 0;
                    handler.sendEmptyMessage(20);

                }
            }
        };
        timer.schedule(task, 5 * 1000l);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * One-shot timer that posts CUR_BG after delayTime ms, and the handler re-arms it for 12
     * seconds. Calling it with 0 therefore changes the image at once.
     */
    private void startBgTimer(int delayTime) {
        stopBgTimer();
        bgTimer = new Timer();
        bgTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(CUR_BG);
            }
        };
        bgTimer.schedule(bgTask, delayTime);
    }

    private void stopBgTimer() {
        if (bgTimer != null) {
            bgTimer.cancel();
            bgTimer = null;
        }
        if (bgTask != null) {
            bgTask.cancel();
            bgTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.network_settings_start_btn:
                startAKeyConfig();
                break;
            case R.id.network_setting_failure_ll:
                // Opens the screen that lists hints for a failed configuration.
                Intent intent = new Intent(this, NetworkSettingsFailureActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /*************************
     ********开始绑定发送udp
     *********************/
    private void startUdpTimer(long time) {
        // Each run sends the request to the device address on port 20086 and re-arms a new
        // 2-second timer. Sending stops after three runs.
        stopUdpTimer();
        udpTimer = new Timer();
        udpTask = new TimerTask() {

            @Override
            public void run() {
                if (udpIndex < 3) {
                    udpIndex++;
                    send(curDevice.devIPAddress, 20086);
                    startUdpTimer(2000l);
                } else {
                    stopUdpTimer();
                }
            }
        };
        udpTimer.schedule(udpTask, time);
    }

    private void stopUdpTimer() {
        if (udpTimer != null) {
            udpTimer.cancel();
            udpTimer = null;
        }
        if (udpTask != null) {
            udpTask.cancel();
            udpTask = null;
        }
    }

    /**
     * 初始化进度条
     */
    private void initCircleProgressBar() {
        // The spinner is sized from a 340 design value and then set rotating.
        progressIV.getLayoutParams().width = Constants.setWidgetLP(340);
        progressIV.getLayoutParams().height = Constants.setWidgetLP(340);
        AnimationUtil.rotate(this, progressIV);
    }

    @Override
    public void doClickLeftAction() {
        super.doClickLeftAction();
        close();
    }

    @Override
    public void doClickRightAction() {
        super.doClickRightAction();
        // The right action reads Cancel while configuring; it stops the link and returns to the
        // form through the failure path.
        stopAKeyConfig();
        aKeyConfigFailure();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SDK link, all three timers and the timeout runnable so they stop firing once
        // the screen is gone.
        stopAKeyConfig();
        stopTimer();
        stopUdpTimer();
        stopBgTimer();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void sdkCallBack(final int funId, int errorCode) {
        // Only function 19 is handled here. Code 0 means configuration started and shows progress;
        // any other code shows the SDK error prompt and runs the failure path.
        switch (funId) {
            case 19://一键配置

                if (errorCode == 0) {
                    handler.sendEmptyMessage(19);
                } else {
                    ToastErrorCode.showErrorPrompt(this, errorCode);
                    handler.sendEmptyMessage(20);
                }
                break;
            default:
                break;
        }
    }

    private void cleanAllDevice() {

    }

    public void close() {
        // openedFrom 1 comes from the "INTEGER_DATA" extra; it opens MainTabActivity instead of
        // returning to the previous screen.
        if (openedFrom == 1) {
            gotoActivityAndFinish(this, MainTabActivity.class);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through close, so openedFrom decides between opening MainTabActivity and
        // simply finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * @param host        目标主机
     * @param serverPort  目标服务器端口
     */
    private void send(String host, int serverPort) {
        // A fixed XML request body is sent unchanged on every call, encoded with the platform
        // default charset.
        final byte[] data = ("<?xml version=\"1.0\" encoding=\"utf-8\" ?> <request cmd=\"4\" ><item name=\"_ALICCPURL\" value=\"2318024;2318024;1.0.0\" /><item name=\"_EQUIPMENT_NAME\" value=\"SampleVendor\" /><item name=\"_APC1_NAME\" value=\"MilkDadi\" /><item name=\"_APC2_NAME\" value=\"Uart\" /><item name=\"_ALI_VIPADDR\" value=\"manager.channel.aliyun.com\" /><item name=\"_ALI_VIPPORT\" value=\"80\" /><item name=\"_ALI_APPKEY\" value=\"YOUR_APP_KEY\" /><item name=\"_ALI_APPSECRET\" value=\"YOUR_APP_SECRET\" /><item name=\"_ALI_UTDID\" value=\"YOUR_UTDID\" /><item name=\"_SMART_RESP_PORT\" value=\"20087\" /><item name=\"UPDATE_SERVER_ADDR\" value=\"update.vendor.example\" /><item name=\"UPDATE_SERVER_PORT\" value=\"8000\" /><item name=\"UPDATE_PATH\" value=\"DL3024A-LMCN\" /><item name=\"UART_BAUDRATE\" value=\"9600\" /><item name=\"HARDWARE_MODEL\" value=\"DL3024A-LMCN\" /><item name=\"I_SOFTWARE_VER\" value=\"1.0.0\" /></request>").getBytes();
        // Socket work runs on a new thread because Android does not allow network calls on the
        // main thread.
        new Thread() {
            @SuppressWarnings("resource")
            public void run() {
                super.run();
                DatagramSocket datagramSocket = null;
                try {
                    datagramSocket = new DatagramSocket();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                InetAddress hostAddr = null;
                try {
                    hostAddr = InetAddress.getByName(host);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                DatagramPacket datagramPacket = new DatagramPacket(data,
                        data.length, hostAddr, serverPort);
                try {
                    datagramSocket.send(datagramPacket);
                    // Message 0 falls into the handler's default case, so a successful send has no
                    // visible effect.
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
}
