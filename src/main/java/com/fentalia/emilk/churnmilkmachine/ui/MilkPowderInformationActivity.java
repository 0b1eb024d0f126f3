/*
 * Shows feeding details for a scanned milk-powder barcode and lets the user save them as the
 * baby's ratio. loadData pads the barcode and asks factoryFunction to fill the static bean.
 * sdkCallBack then either shows the bean and loads the current ratio, or, when no powder matched,
 * opens a dialog in which a brand, series and segment are picked and queried. Confirming sends
 * addMilkRatioInfo; on success the bean goes to HomeEMilkFragment, three default values are
 * stored, and the screen closes. The static bean, dialog TextViews and instance can be reached
 * from other classes, and milkBeans is only read here.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MilkBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.listener.AlertDialogListener;
import com.fentalia.emilk.churnmilkmachine.ui.listener.NoMilkDialogListener;
import com.fentalia.emilk.churnmilkmachine.util.AlertDialogUtil;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DialogUtil;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;
import com.tool.app.Util.SharePreferenceUtil;

import java.util.List;

@SuppressLint("NewApi")
public class MilkPowderInformationActivity extends BaseActivity {

    private ImageView topIV;
    private ImageView iconIV;
    private TextView textTV;
    private Button sureBtn;
    private Button addBtn;
    private Dialog dialog;
    private TextView brandTV;
    private TextView milkNameTV;
    private TextView desTV;
    private TextView waterAmountTV;
    private TextView totalPowderTV;
    private TextView dessTV;
    private TextView temTV;
    /**
     * Read from the ZING_DATA intent extra and left-padded to 13 characters in loadData.
     */
    private String barcode;
    /**
     * Passed to each factoryFunction request as the object it fills; it is also handed to
     * EditMilkPowderInformationActivity and, after saving, to HomeEMilkFragment.
     */
    public static MilkBean bean;
    /**
     * Series options for the no-powder dialog; the picker's items are built from it in the same
     * order, so a picked position indexes it directly.
     */
    public static List<MilkBean> milkBeans;
    /**
     * Text fields of the no-powder dialog, captured the first time each is tapped;
     * getMilkInfoByConditionAll reads their text, and null means never tapped.
     */
    public static TextView dialogSeriesTV;
    public static TextView dialogSegmentTV;
    public static TextView dialogBrandTV;
    public static MilkPowderInformationActivity instance;
    /**
     * Segment choices for the picked series, split on commas from its periods string; for example,
     * "1,2,3" gives three entries.
     */
    private String[] segments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // The first instance is kept until it finishes or MainTabActivity.freeMemory clears it.
        if (instance == null)
            instance = this;
        setContentView(R.layout.activity_milk_powder_information);
        topIV = (ImageView) findViewById(R.id.information_top_icon_iv);
        iconIV = (ImageView) findViewById(R.id.information_icon_iv);
        textTV = (TextView) findViewById(R.id.information_tv);
        sureBtn = (Button) findViewById(R.id.information_sure_btn);
        addBtn = (Button) findViewById(R.id.information_add_btn);

        brandTV = (TextView) findViewById(R.id.milk_information_brand_tv);
        milkNameTV = (TextView) findViewById(R.id.milk_information_name_tv);
        desTV = (TextView) findViewById(R.id.milk_information_des_tv);
        waterAmountTV = (TextView) findViewById(R.id.milk_information_water_amount_tv);
        totalPowderTV = (TextView) findViewById(R.id.milk_information_total_powder_tv);
        dessTV = (TextView) findViewById(R.id.milk_information_dess_tv);
        temTV = (TextView) findViewById(R.id.milk_information_tem_tv);
    }

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        // Sizes are passed through Constants.setWidgetLP; both buttons share the one width and
        // height computed below.
        topIV.getLayoutParams().width = Constants.setWidgetLP(136);
        topIV.getLayoutParams().height = Constants.setWidgetLP(160);

        iconIV.getLayoutParams().width = Constants.setWidgetLP(200);
        iconIV.getLayoutParams().height = Constants.setWidgetLP(216);

        textTV.getLayoutParams().width = Constants.setWidgetLP(232);
        textTV.getLayoutParams().height = Constants.setWidgetLP(41);

        int btnW = Constants.setWidgetLP(506);
        int btnH = Constants.setWidgetLP(96);
        sureBtn.getLayoutParams().width = btnW;
        sureBtn.getLayoutParams().height = btnH;

        addBtn.getLayoutParams().width = btnW;
        addBtn.getLayoutParams().height = btnH;
    }

    @Override
    protected void loadData() {
        super.loadData();
        barcode = getIntent().getStringExtra("ZING_DATA");
        bean = new MilkBean();
        // 条码字符串不为空
        if (!StringUtils.isEmpty(barcode)) { // 处理条码字符串
            // For example, "12345" has length 5, so 8 zeros are prepended to give "0000000012345";
            // a string of 13 or more characters is left unchanged.
            int count = barcode.length();
            if (count < 13) {
                for (int i = 0; i < 13 - count; i++) {
                    barcode = "0" + barcode;
                }
            }

            showProgressDialog(getResources().getString(R.string.request_send_ing));
            // The reply arrives in sdkCallBack under GetMilkBaseInfo, with bean filled in.
            factoryFunction.getMilkBaseInfo(barcode, "", bean);
        }
        else {
            // With an empty or missing extra no request is sent, and the fields stay blank.
            ToastErrorCode.showToast(MilkPowderInformationActivity.this, R.string.nullity_barcode);
        }
    }

    @Override
    protected void fillView() {
        super.fillView();
        setActionBarTitle(R.string.milk_powder_information);
        setActionBarLeft(R.drawable.action_bar_left);
        // Same online rule as MainTabActivity.setActionBar, but it is read only once here and not
        // refreshed later.
        if (MainTabActivity.curDevice != null && MainTabActivity.curDevice.onLine == 1) { // 在线
            setActionBarRight(R.drawable.wifi_on);
        }
        else {
            setActionBarRight(R.drawable.wifi_off);
        }
        addBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

    }

    /**
     * Can run twice for one scan, after the base info and again after the ratio info, so the text
     * shows whatever the last request wrote into bean.
     */
    private void updateView() {
        brandTV.setText(bean.getBrand());
        milkNameTV.setText("(" + bean.getMilkName() + ")");
        desTV.setText(bean.getPeriod() + getResources().getString(R.string.segment));
        waterAmountTV.setText(String.valueOf(bean.getWaterAmount()) + getResources().getString(R.string.ml));
        totalPowderTV.setText(bean.getMilkWeight() + getResources().getString(R.string.g));
        String ageRange = "(" + getResources().getString(R.string.fit) + bean.getStartAge() + "-" + bean.getEndAge()
                + getResources().getString(R.string.months_after_birth) + ")";
        dessTV.setText(ageRange);
        // A temperature of 0 shows a fixed text instead of a number; otherwise the value is cast
        // to int, so 45.6 would show as 45 followed by the unit.
        if (bean.getMilkTem() == 0) {
            temTV.setText(getResources().getString(R.string.temperature_two));
        }
        else {
            temTV.setText((int) bean.getMilkTem() + getResources().getString(R.string.temperature_unit));
        }
    }

    @Override
    public void doClickLeftAction() {
        super.doClickLeftAction();
        finish();
    }

    @Override
    public void doClickRightAction() {
        super.doClickRightAction();
        gotoActivity(MilkPowderInformationActivity.this, NetworkSettingsActivity.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.information_sure_btn:
                addMilkRatioInfo();
                break;

            case R.id.information_add_btn:
                // Opens the edit screen with the current bean as its data.
                gotoActivity(MilkPowderInformationActivity.this, EditMilkPowderInformationActivity.class, bean);
                break;
        }
    }

    // APP查询宝宝当前奶粉配比信息
    private void getMilkRatioInfo() {
        showProgressDialog(getResources().getString(R.string.request_send_ing));
        // Asks for the ratio matching this powder and the baby's age in days from
        // HomeEMilkFragment; success runs updateView again.
        factoryFunction.getMilkRatioInfo(bean.getBarCode(), String.valueOf(bean.getMilkId()), HomeEMilkFragment.babyDays,
                bean);
    }

    // 根据条件，查询奶粉基本信息
    private void getMilkInfoByConditionAll() {
        // Checks brand, then series, then segment; the first field that is empty or was never
        // tapped shows its toast and leaves the dialog open, and the dialog is closed and the
        // query sent only when all three have text.
        if (dialogBrandTV != null) {
            String brand = dialogBrandTV.getText().toString().trim();
            if (StringUtils.isEmpty(brand)) {
                ToastErrorCode.showToast(MilkPowderInformationActivity.this, R.string.brand_empty);
            }
            else {
                if (dialogSeriesTV != null) {
                    String series = dialogSeriesTV.getText().toString().trim();
                    if (StringUtils.isEmpty(series)) {
                        ToastErrorCode.showToast(MilkPowderInformationActivity.this, R.string.plese_select_milk_series);
                    }
                    else {
                        if (dialogSegmentTV != null) {
                            String segment = dialogSegmentTV.getText().toString().trim();
                            if (StringUtils.isEmpty(segment)) {
                                ToastErrorCode.showToast(MilkPowderInformationActivity.this,
                                        R.string.please_input_milk_segments);
                            }
                            else {
                                dialog.dismiss(); // 关闭提示对话框
                                showProgressDialog(getResources().getString(R.string.request_send_ing));
                                factoryFunction.getMilkInfoByCondition(brand, series, segment, null, bean);
                            }
                        }
                        else {
                            ToastErrorCode.showToast(MilkPowderInformationActivity.this,
                                    R.string.please_input_milk_segments);
                        }
                    }
                }
                else {
                    ToastErrorCode.showToast(MilkPowderInformationActivity.this, R.string.plese_select_milk_series);
                }
            }
        }
        else {
            ToastErrorCode.showToast(MilkPowderInformationActivity.this, R.string.brand_empty);
        }
    }

    private void addMilkRatioInfo() {
        if (bean.getMilkId() == 0) { // no powder found for this scan: nothing to send
            ToastErrorCode.showToast(MilkPowderInformationActivity.this, R.string.nullity_barcode);
            return;
        }
        showProgressDialog(getResources().getString(R.string.request_send_ing));
        // The reply arrives as AddMilkRatioInfo, which saves the settings and closes the screen on
        // success.
        factoryFunction.addMilkRatioInfo(Constants.BABY_ID, bean);
    }

    @Override
    public void finish() {
        super.finish();
        instance = null; // the next screen is the one that EditMilkPowderInformationActivity closes
    }

    private void selectMilkInfo(final int type, final TextView textView, final String[] items) {
        new AlertDialogUtil(MilkPowderInformationActivity.this, items,
                new AlertDialogListener() {

                    @Override
                    public void onClickListener(int position) {
                        // Type 1 is the series picker: picking a series also loads that series'
                        // segments by the same position. Type 0 only sets the text.
                        textView.setText(items[position]);
                        if (type == 1) {
                            segments = milkBeans.get(position).getPeriods().split(",");
                        }
                    }

                });
    }

    // 无配方信息数据提示
    private void nullMilkAlert() {
        dialogBrandTV = dialogSeriesTV = dialogSegmentTV = null; // those of an earlier dialog hold its choice
        dialog = new DialogUtil().showNoMilkDialog(MilkPowderInformationActivity.this, new NoMilkDialogListener() {

            @Override
            public void onClickSureBtn() { // 提交题按
                getMilkInfoByConditionAll();
            }

            @Override
            public void onClickSeriesTV(final TextView textView) { // 选择奶粉系列
                dialogSeriesTV = textView;
                // A null or empty series list shows the brand_empty toast instead of a picker.
                if (milkBeans != null && milkBeans.size() > 0) {
                    String[] items = new String[milkBeans.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = milkBeans.get(i).getMilkName();
                    }
                    selectMilkInfo(1, textView, items);
                }
                else {
                    ToastErrorCode.showToast(instance, R.string.brand_empty);
                }
            }

            @Override
            public void onClickSegmentsTV(final TextView textView) { // 选择奶粉段数
                dialogSegmentTV = textView;
                // segments is set only after a series has been picked, so choosing a segment first
                // shows the series prompt.
                if (segments != null && segments.length > 0) {
                    selectMilkInfo(0, textView, segments);
                }
                else {
                    ToastErrorCode.showToast(instance, R.string.plese_select_milk_series);
                }
            }

            @Override
            public void onClickBrandTV(TextView textView) { // 选择奶粉品牌
                dialogBrandTV = textView;
                // Only the field is recorded here; the brand is chosen on the opened screen.
                gotoActivity(instance, MilkInfoSelectedActivity.class);
            }

        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Back dismisses the dialog and finishes this activity as well, so it doesn't
                // remain on a screen that has no powder data.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void sdkCallBack(int functionId, int errorCode) {
        // Replies are told apart by function id; any other id is ignored.
        if (functionId == factoryFunction.GetMilkBaseInfo) { // 根据条码获取奶粉基本信息
            if (errorCode == 0) { // 查询成功
                // milkId above 0 means the barcode matched a known powder, which shows; otherwise
                // the manual selection dialog opens.
                if (bean.getMilkId() > 0) { // 获取当前配方
                    updateView();
                    // The base info is shown at once, then the ratio request refills bean and
                    // shows it again.
                    getMilkRatioInfo();
                }
                else { // 没有数据 让手动填入
                    nullMilkAlert();
                }
            }
            else {
                ToastErrorCode.showErrorPrompt(MilkPowderInformationActivity.this, errorCode);
            }
        }
        else if (functionId == factoryFunction.GetMilkRatioInfo) { // 根据条件查询当前宝宝奶粉配方参数
            if (errorCode == 0) {
                updateView();
            }
            else {
                ToastErrorCode.showErrorPrompt(MilkPowderInformationActivity.this, errorCode);
            }
        }
        else if (functionId == factoryFunction.AddMilkRatioInfo) { // 确定
            if (errorCode == 0) {
                // The person temperature is set from the powder's temperature before the bean is
                // shared with the home fragment.
                bean.setPersonTem(bean.getMilkTem());
                HomeEMilkFragment.milkBean = bean;
                // Stores fixed values under three keys: 45 and 60 as strings, and 2 as an int.
                SharePreferenceUtil.put(MilkPowderInformationActivity.this, "MILK_TEM", "45");
                SharePreferenceUtil.put(MilkPowderInformationActivity.this, "MILK_CAP", "60");
                SharePreferenceUtil.put(MilkPowderInformationActivity.this, "MILK_CON", 2);
                ToastErrorCode.showToast(MilkPowderInformationActivity.this, R.string.add_success);
                // finish also clears instance, so the next opening of this screen registers itself
                // again.
                finish();
            }
            else {
                ToastErrorCode.showErrorPrompt(MilkPowderInformationActivity.this, errorCode);
            }
        }
        else if (functionId == factoryFunction.GetMilkInfoByConditionAll) { // 奶粉数据库中无该品牌，根据品牌，系列，段数查询
            if (errorCode == 0) {
                // After a manual match the ratio is fetched, and its success refreshes the view.
                getMilkRatioInfo();
            }
            else {
                ToastErrorCode.showErrorPrompt(MilkPowderInformationActivity.this, errorCode);
            }
        }
    }

}
