/*
 * Hosts the app's four tab fragments and routes every SDK callback this activity receives to the
 * right handler. On each resume it fetches the device list, picks the current appliance, then
 * sends a status query; the reply goes through myHandler to set the action-bar wifi icon. The
 * public static fields curDevice, devices, CUR_COMMAND, churnMilkMachine and instance are state
 * that other classes read, such as MilkPowderInformationActivity. At load it checks the app
 * version and hands a 0 result to UpdateManager. Activity results and SD-card permission grants
 * are forwarded to fragments by the current tab, and two back presses within 2 seconds exit the
 * app.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.BabyBookFragment;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.BabyFileFragment;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.PersonalCenterFragment;
import com.fentalia.emilk.churnmilkmachine.ui.widget.crop.Crop;
import com.ixralin.ProtocolSDK.foxconn.ChurnMilkMachine;
import com.ixralin.app.eMilk.R;
import com.ixralin.bean.AppVersionBean;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.bean.SmartDevice;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;
import com.tool.Charset.StringUtils;
import com.tool.app.Update.UpdateListener;
import com.tool.app.Update.UpdateManager;
import com.tool.app.Util.AppManager;
import com.tool.app.Util.AppUtil;
import com.tool.app.Util.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * myHandler below is an anonymous inner Handler, and this annotation silences the lint warning
 * that such handlers produce.
 */
@SuppressLint("HandlerLeak")
public class MainTabActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in freeMemory; queryDeviceStatus uses it as the toast context.
     */
    public static MainTabActivity instance = null;
    private FragmentTabHost mTabHost;
    /**
     * Index of the tab shown first; 0 is HOME, the first tab added in inflateMainTabs.
     */
    private int defaultMainPosition = 0;
    /**
     * Time in ms of the last back press that showed the exit toast; with 0, the first press always
     * shows the toast, since the current time minus 0 is far above 2000.
     */
    private long exitTime = 0;

    /**
     * Tab tags that sdkCallBack and onActivityResult compare with getCurrentTabTag to choose a
     * fragment.
     */
    private String HOME = "HOME";
    private String BOOK = "BOOK";
    private String FILE = "FILE";
    private String ME = "ME";

    private UpdateManager updateManager;
    private AppVersionBean bean;

    /**
     * Chosen by deviceDeal; getCurDevice resets it to null first, so it is set only if the latest
     * list contains a matching appliance.
     */
    public static SmartAppliance curDevice;
    /**
     * Rebuilt by every deviceDeal; it receives appliances only when no serial is stored, so it
     * stays empty when one is.
     */
    public static List<SmartAppliance> devices;

    /**
     * Public static so that the command last sent is known when the shared reply function 26
     * arrives.
     */
    public static int CUR_COMMAND = 0;

    /**
     * One protocol object shared app-wide: it packs the query bytes in queryDeviceStatus and
     * parses replies in sendFunction.
     */
    public static ChurnMilkMachine churnMilkMachine = new ChurnMilkMachine();

    public static final int COMMAND_AUTOWASH = 1211;
    private final int COMMAND_QUERY = 1212;
    public static final int COMMAND_RUSHED_MILK = 1213;
    /** The reply to the version check at start; ME's check by hand replies as 27. */
    private final int START_VERSION_CHECK = 1027;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_maintab);
        inflateMainTabs();
        // Created here so that versionInfo, which runs later on the version reply, has a manager
        // to call.
        updateManager = new UpdateManager(MainTabActivity.this, 131313);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Asynchronous; the reply comes back under START_VERSION_CHECK, which sdkCallBack tests
        // first.
        getVersionInfo();
    }

    @Override
    protected void fillView() {
        super.fillView();
        // Starts as offline; setActionBar switches to wifi_on only after a status query marks the
        // device online.
        setActionBarRight(R.drawable.wifi_off);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so returning from NetworkSettingsActivity or another screen
        // re-selects the device and re-queries its status.
        getCurDevice();
    }

    private void inflateMainTabs() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before any addTab; realtabcontent is the container the tab fragments are
        // swapped into.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mTabHost.addTab(createTabSpec(mTabHost, HOME, R.layout.indicator_home_emilk), HomeEMilkFragment.class, null);
        mTabHost.addTab(createTabSpec(mTabHost, BOOK, R.layout.indicator_baby_book), BabyBookFragment.class, null);
        mTabHost.addTab(createTabSpec(mTabHost, FILE, R.layout.indicator_baby_file), BabyFileFragment.class, null);
        mTabHost.addTab(createTabSpec(mTabHost, ME, R.layout.indicator_personal_center),
                PersonalCenterFragment.class, null);

        // Passing null removes the dividers between the tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setCurrentTab(defaultMainPosition);
    }

    private TabHost.TabSpec createTabSpec(TabHost parent, String tag, int layoutID) {
        // Each tab uses an inflated custom layout as its indicator instead of a text label.
        View indicator = getLayoutInflater().inflate(layoutID, null);
        TabHost.TabSpec tabSpec = parent.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        return tabSpec;
    }

    private void getCurDevice() {
        // Cleared first, so if the list call fails or nothing matches, other code sees no device
        // and queryDeviceStatus is not reached.
        curDevice = null;
        sdk.obtainDeviceList(new ResponseMethod<List<SmartDevice>>() {

            @Override
            public void success(int functionId, List<SmartDevice> retObject) {
                dismissProgressDialog();// 关闭进度条
                // The list is posted with what 0 so deviceDeal runs on the thread myHandler was
                // created on, the main thread, because the handler is built along with the
                // activity.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retObject;
                myHandler.sendMessage(msg);
            }

            @Override
            public void failure(int errorCode) {
                // On failure curDevice stays null and the icon is left as it was.
                dismissProgressDialog();// 关闭进度条
            }
        });
    }

    private void queryDeviceStatus() {
        if (curDevice == null) {
            ToastErrorCode.showToast(instance, R.string.device_offline);
            setActionBarRight(R.drawable.wifi_off);
        }
        else {
            // Set before sending, so that sdkCallBack sends the function-26 reply to myHandler
            // instead of to a tab.
            CUR_COMMAND = COMMAND_QUERY;
            byte[] data = churnMilkMachine.packageQueryData();
            sendFunction(data);
        }
    }

    public void sendFunction(byte[] data) {
        // Success parses the reply bytes with churnMilkMachine and posts the parse result as the
        // code of function 26; failure posts the SDK error code under 26 as well, so the handler
        // marks the device online only on a 0.
        sdk.devStateQuery(curDevice.devSerial, curDevice.devSerial, data,
                new ResponseMethod<Object>() {

                    @Override
                    public void success(int errorCode, Object retObject) {
                        ResponseObject retData = (ResponseObject) retObject;
                        int result = churnMilkMachine.parseData(retData.retData);
                        setHandlerCallBack(26, result);
                    }

                    @Override
                    public void failure(int errorCode) {
                        setHandlerCallBack(26, errorCode);
                    }
                });
    }

    public void setActionBar() {
        // onLine 1 means online and any other value means offline; myHandler sets it from the
        // query result.
        if (curDevice != null && curDevice.onLine == 1) { // 在线
            setActionBarRight(R.drawable.wifi_on);
        }
        else {
            setActionBarRight(R.drawable.wifi_off);
        }
    }

    private void deviceDeal(List<SmartDevice> retObject) {

        devices = new ArrayList<SmartAppliance>();

        // Two-step lookup: the stored login username is itself the key under which the chosen
        // device serial is kept; an empty value at either step gives an empty curSn.
        String curSn = (String) SharePreferenceUtil.get(MainTabActivity.this, (String) SharePreferenceUtil
                .get(MainTabActivity.this, LoginActivity.LOGIN_USERNAME, ""), "");
        for (SmartDevice smartDevice : retObject) {
            // Only the first sub-device of each entry is considered, and entries with no
            // sub-devices are skipped.
            if (smartDevice.subDeviceList.size() > 0) {
                SmartAppliance appliance = smartDevice.subDeviceList.get(0);
                if (StringUtils.isEmpty(curSn)) { // 没指定要进入的设备
                    // With no stored serial, each appliance with brand "4138" and devBelong 0 is
                    // kept, and the last one in list order becomes curDevice; for matches A then
                    // B, devices is [A, B] and curDevice is B.
                    if ("4138".equals(appliance.devBrand) && appliance.devBelong == 0) {
                        devices.add(appliance);
                        curDevice = appliance;
                    }
                }
                else if (appliance.devSerial.equals(curSn)) {
                    curDevice = appliance;
                }
            }
        }
        if (curDevice != null) {
            queryDeviceStatus();
            // Once a device is chosen, the status query is sent and the ME fragment's list data is
            // rebuilt.
            PersonalCenterFragment.initListViewData();
        }
    }

    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // what 0 carries the device list from getCurDevice; any other what, COMMAND_QUERY from
            // sdkCallBack, carries the status result in arg1.
            if (msg.what == 0) {
                @SuppressWarnings("unchecked")
                List<SmartDevice> retObject = (List<SmartDevice>) msg.obj;
                deviceDeal(retObject);
            }
            else {
                int errorCode = msg.arg1;
                if (curDevice != null) {
                    // A result of 0 marks the device online and anything else marks it offline;
                    // for example, a failure code of -1 gives onLine 0 and wifi_off.
                    if (errorCode == 0) {
                        curDevice.onLine = 1;
                    }
                    else {
                        curDevice.onLine = 0;
                    }
                }
                setActionBar();
            }
        }
    };

    @Override
    public void doClickRightAction() {
        super.doClickRightAction();
        // The right action-bar icon, the wifi state, opens the network settings screen.
        gotoActivity(MainTabActivity.this, NetworkSettingsActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acted on only while FILE is current and the result is OK. A pick crops the returned Uri,
        // 1458 crops the file at mCurrentPhotoPath, a crop hands its result to the fragment.
        if (FILE.equals(mTabHost.getCurrentTabTag()) && resultCode == RESULT_OK) {
            if (requestCode == Crop.REQUEST_PICK) {
                BabyFileFragment.beginCrop(data.getData()); // 开始裁剪
                return;
            }
            if (requestCode == Crop.REQUEST_CROP) {
                BabyFileFragment.handleCrop(resultCode, data);
                return;
            }
            if (requestCode == 1458) {
                if (BabyFileFragment.mCurrentPhotoPath != null) {
                    BabyFileFragment.beginCrop(Uri.fromFile(new File(BabyFileFragment.mCurrentPhotoPath)));
                }
                return;
            }
        }
    }

    /**
     * 获取版本信息
     */
    private void getVersionInfo() {
        sdk.checkAppVersion(AppUtil.getAppPackageName(this), new ResponseMethod<AppVersionBean>() {

            @Override
            public void success(int functionId, AppVersionBean retObject) {
                // bean must be stored before posting, because versionInfo reads it once the code
                // is 0.
                bean = retObject;
                // The success callback's functionId is posted in the error-code slot, so the
                // update check runs only when that value is 0.
                setHandlerCallBack(START_VERSION_CHECK, functionId);
            }

            @Override
            public void failure(int errorCode) {
                setHandlerCallBack(START_VERSION_CHECK, errorCode);
            }
        });
    }

    private void versionInfo() {
        // Hands the server's version code and download URL to UpdateManager; all four listener
        // callbacks are empty, so no outcome leads to any further action here.
        updateManager.checkUpdate(com.tool.R.drawable.icon, bean.getVerCode(), bean.getDownUrl(),
                new UpdateListener() {

                    @Override
                    public void noUpdate() {

                    }

                    @Override
                    public void isUpdate() {

                    }

                    @Override
                    public void cancelUpdate() {

                    }

                    @Override
                    public void breakUpdate() {

                    }
                });
    }

    /**
     * Order matters: the version check at start is acted on whichever tab shows, and versionInfo
     * runs only when its code is 0; function 27 (ME's own check) goes to the current tab's
     * fragment. 11010 and 11003 always go to HomeEMilkFragment. 26 reaches myHandler only while
     * CUR_COMMAND is COMMAND_QUERY, otherwise the current tab gets it.
     */
    @Override
    public void sdkCallBack(int functionId, int errorCode) {
        String curTab = mTabHost.getCurrentTabTag();
        if (functionId == START_VERSION_CHECK) {
            if (errorCode == 0)
                versionInfo();
            return;
        }
        // These two functions go to the HOME fragment whichever tab is current.
        if (functionId == factoryFunction.GetVaccinatedRecord || functionId == factoryFunction.GetBabyArchives) {
            HomeEMilkFragment.sdkCallBack(functionId, errorCode);
            return;
        }
        if (functionId == 26 && CUR_COMMAND == COMMAND_QUERY) { // 状态查询
            Message msg = new Message();
            msg.what = COMMAND_QUERY;
            msg.arg1 = errorCode;
            myHandler.sendMessage(msg);
            return;
        }
        // Every other id goes to the current tab's static handler; a tag matching none of the four
        // drops the callback.
        if (HOME.equals(curTab)) {
            HomeEMilkFragment.sdkCallBack(functionId, errorCode);
        }
        else if (BOOK.equals(curTab)) {
            BabyBookFragment.sdkCallBack(functionId, errorCode);
        }
        else if (FILE.equals(curTab)) {
            BabyFileFragment.sdkCallBack(functionId, errorCode);
        }
        else if (ME.equals(curTab)) {
            PersonalCenterFragment.sdkCallBack(functionId, errorCode);
        }
    }

    @Override
    public void requestPermissionSDcardSuccess() {
        // Tab 0, HOME, opens BabyMemoryListActivity after the grant; any other tab opens
        // BabyFileFragment's avatar dialog.
        if (mTabHost.getCurrentTab() == 0) {
            gotoActivity(MainTabActivity.this, BabyMemoryListActivity.class);
        }
        else {
            BabyFileFragment.showAvatarDialog(); // 弹出选择头像框
        }
    }

    @Override
    protected void requestPermissionCameraSuccess() {
        // A camera grant leads straight into the SD-card request, so camera flows also end in
        // requestPermissionSDcardSuccess.
        requestSDCardPermission();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, with exitTime 0, a press at 10000 ms shows the toast and sets exitTime
            // to 10000; a press at 11500 is within 2000 and exits, but one at 12500 would show the
            // toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastErrorCode.showToast(this, R.string.app_break);
                exitTime = System.currentTimeMillis();
            }
            else {
                freeMemory();
                AppManager.getAppManager().AppExit(MainTabActivity.this);
            }
            // super.onKeyDown is skipped for the back key in both branches, so the default back
            // handling is not started here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void freeMemory() {
        // Drops the static handles that several screens keep to themselves, including this one.
        PersonalInfoActivity.instance = null;
        MilkPowderInformationActivity.instance = null;
        ImageSelectorActivity.instance = null;
        instance = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        freeMemory();
        // Two stored preference values are reset to 0 and empty whenever this activity is
        // destroyed.
        SharePreferenceUtil.put(MainTabActivity.this, "ALERT_TIME", 0l);
        SharePreferenceUtil.put(MainTabActivity.this, "STRING_TIME", "");
    }

}
