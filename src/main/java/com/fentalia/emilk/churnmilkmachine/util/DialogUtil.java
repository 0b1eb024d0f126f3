/*
 * Builds and shows several full-screen transparent dialogs: a quick-brew summary, a no-milk
 * selection screen, two confirm prompts, a scrolling value picker and a progress bar. All their
 * clicks go through one onClick handler. Each show method inflates a layout, stores view
 * references in fields, scales widget sizes with Constants.setWidgetLP, creates a Dialog in the
 * shared dialog field and shows it. Each show call overwrites those fields, so one instance tracks
 * only the dialog it showed last; dismissDialog, the button setters and setProgress all act on
 * that one. warnView depends on the view fields set by the MilkBean showDialog, and its animation
 * ends in onAnimationEnd, which hides the warning again.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.MilkPowderInformationActivity;
import com.fentalia.emilk.churnmilkmachine.ui.WebViewActivity;
import com.fentalia.emilk.churnmilkmachine.ui.adapter.TextViewGalleryAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MilkBean;
import com.fentalia.emilk.churnmilkmachine.ui.listener.DialogListener;
import com.fentalia.emilk.churnmilkmachine.ui.listener.GalleryListener;
import com.fentalia.emilk.churnmilkmachine.ui.listener.NoMilkDialogListener;
import com.ixralin.app.eMilk.R;

/**
 * 自定义Dialog
 * 
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class DialogUtil implements android.view.View.OnClickListener,
		Animation.AnimationListener {

	// Set by every show method except showNoMilkDialog, which stores activity instead; warnView,
	// setBtnOkColor and onAnimationEnd read resources from it.
	private Context context;
	// The dialog created by the latest show call; onClick and dismissDialog dismiss whichever one
	// is stored here.
	private Dialog dialog;
	// Receives the button callbacks of the quick-brew dialog and of both confirm prompts; onClick
	// calls it without a null check.
	private DialogListener listener;
	// Set only by the picker dialog; onClick calls it when the finish button is pressed.
	private GalleryListener galleryListener;

	private ImageView waterTankIV;// 水箱
	private ImageView compactIV;// 压缩机
	private ImageView mixingBinIV;// 混合仓
	private ImageView feederIV;// 送奶器
	private TextView warnTV;// 警告显示

	private TextView brandTV; // 品牌
	private TextView desTV; // 品牌下第几段的
	private TextView waterAmountTV; // 冲奶总用水量
	private TextView totalPowerTV; // 奶粉用量
	private TextView temTV;// 奶水温

	// Made visible by warnView and set back to GONE in onAnimationEnd.
	private LinearLayout warnLL;
	// Together with outBottomLL, catches taps on the area around the prompt content. Their ids are
	// not in onClick's keep-open list, so a tap dismisses the dialog and no listener callback
	// runs.
	private LinearLayout outTopLL;
	private LinearLayout outBottomLL;
	// Recreated on every picker dialog; the selection listener marks the selected row through it.
	private TextViewGalleryAdapter adapter;
	// Zero until the gallery reports a selection; passed to galleryListener when the finish button is
	// clicked.
	private int index;
	// Assigned only by the two confirm prompts; the picker dialog leaves it unchanged, so
	// setBtnCancelBG touches the last prompt's button, or throws if no prompt has been shown.
	private TextView btn_cancel;
	private TextView btn_ok;
	// Used by the brand, series, segments and sure buttons of the no-milk dialog.
	private NoMilkDialogListener noMilkListener;
	// The host of the no-milk dialog; onClick finishes it or navigates from it.
	private MilkPowderInformationActivity activity;
	// Set only by showProgressBar, so setProgress does nothing before that call.
	private SeekBar sb;

	/**
	 * 显示快速冲奶页面
	 * 
	 * @param context
	 * @param bean
	 * @param warnType
	 * @param listener
	 * @return
	 */
	public Dialog showDialog(Context context, MilkBean bean,
			int warnType, DialogListener listener) {

		// Both fields must be set before show, because onClick and warnView read them later.
		this.listener = listener;
		this.context = context;

		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.rushed_milk_dialog, null);

		ImageView closeIV = (ImageView) view.findViewById(R.id.rushed_milk_close_iv);// 取消按钮ImageView
		ImageView iconIV = (ImageView) view.findViewById(R.id.rushed_milk_icon_iv);// Dialog上左边ImageView

		waterTankIV = (ImageView) view.findViewById(R.id.rushed_milk_water_tank_iv);
		compactIV = (ImageView) view.findViewById(R.id.rushed_milk_compact_iv);
		mixingBinIV = (ImageView) view.findViewById(R.id.rushed_milk_mixing_bin_iv);
		feederIV = (ImageView) view.findViewById(R.id.rushed_milk_feeder_iv);
		this.warnTV = (TextView) view.findViewById(R.id.rushed_milk_warn_tv);
		warnLL = (LinearLayout) view.findViewById(R.id.rushed_milk_warn_ll);

		TextView keyTV = (TextView) view.findViewById(R.id.rushed_milk_tv);// Key文字

		Button rushedSure = (Button) view.findViewById(R.id.rushed_milk_sure_btn);// 确定按钮
		Button rushedSet = (Button) view.findViewById(R.id.rushed_milk_set_btn);// 设置按钮

		brandTV = (TextView) view.findViewById(R.id.rushed_milk_brand_tv); // 品牌
		desTV = (TextView) view.findViewById(R.id.rushed_milk_des_tv); // 品牌下第几段的
		waterAmountTV = (TextView) view.findViewById(R.id.rushed_milk_water_amount_tv); // 冲奶总用水量
		totalPowerTV = (TextView) view.findViewById(R.id.rushed_milk_total_power_tv); // 奶粉重量

		temTV = (TextView) view.findViewById(R.id.rushed_milk_tem_tv);// 奶水温

		// Not the warnTV field (rushed_milk_warn_tv), which warnView writes to: this view
		// (rushed_milk_warm_tv) shows the age-range line.
		TextView ageRangeTV = (TextView) view.findViewById(R.id.rushed_milk_warm_tv);
		// Built from the bean's age bounds. For startAge 6 and endAge 12 the text is "(" + fit +
		// "6-12" + months_after_birth + ")".
		String ageRange = "(" + context.getResources().getString(R.string.fit) + bean.getStartAge() + "-" + bean.getEndAge() + context.getResources().getString(R.string.months_after_birth) + ")";
		// Flag 0 shows the period, the segment label and the age range in grey. Any other flag
		// shows a fixed advice message in red instead.
		if (bean.getFlag() == 0) {
			ageRangeTV.setTextColor(context.getResources().getColor(R.color.c_555555));
			ageRangeTV.setText(bean.getPeriod() + context.getResources().getString(R.string.segment) + ageRange);
		} else {
			ageRangeTV.setTextColor(Color.RED);
			ageRangeTV.setText("建议更换更适用宝宝年龄的奶粉");
		}

		brandTV.setText(bean.getBrand());
		desTV.setText("(" + bean.getMilkName() + ")");
		float waterAmount = bean.getWaterAmount();
		waterAmountTV.setText(waterAmount + context.getResources().getString(R.string.ml));
		totalPowerTV.setText(bean.getMilkWeight() + context.getResources().getString(R.string.g));

		// A non-zero personal temperature wins; zero falls back to the milk temperature. The int
		// cast truncates, so 45.8 becomes 45.
		int tem = (int) bean.getPersonTem();
		if (tem == 0) {
			tem = (int) bean.getMilkTem();
		}
		temTV.setText(tem + context.getResources().getString(R.string.temperature_unit));

		// 设置dialog
		dialog = new Dialog(context, R.style.Dialog_Transparent);
		// Only the width and height fields of the window attributes are changed. The same step
		// recurs in every show method.
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		lay.width = Constants.DEVICE_SCREEN_WIDTH;
		lay.height = Constants.DEVICE_SCREEN_HEIGHT;
		dialog.setContentView(view);

		// 设置ImageView宽高
		int ivLP = Constants.setWidgetLP(64);
		waterTankIV.getLayoutParams().width = ivLP;
		waterTankIV.getLayoutParams().height = ivLP;
		compactIV.getLayoutParams().width = ivLP;
		compactIV.getLayoutParams().height = ivLP;
		mixingBinIV.getLayoutParams().width = ivLP;
		mixingBinIV.getLayoutParams().height = ivLP;
		feederIV.getLayoutParams().width = ivLP;
		feederIV.getLayoutParams().height = ivLP;

		iconIV.getLayoutParams().width = Constants.setWidgetLP(200);
		iconIV.getLayoutParams().height = Constants.setWidgetLP(216);

		keyTV.getLayoutParams().width= Constants.setWidgetLP(202);
		keyTV.getLayoutParams().height = Constants.setWidgetLP(36);

		// 按钮
		int btnW = Constants.setWidgetLP(234);
		int btnH = Constants.setWidgetLP(76);
		rushedSure.getLayoutParams().width = btnW;
		rushedSure.getLayoutParams().height = btnH;
		rushedSet.getLayoutParams().width = btnW;
		rushedSet.getLayoutParams().height = btnH;

		// listener
		closeIV.setOnClickListener(this);
		rushedSure.setOnClickListener(this);
		rushedSet.setOnClickListener(this);

		dialog.show();
		return dialog;
	}

	// 根据警告显示不同view
	public void warnView(int type) {
		// Types 1 to 4 each pick one component to show its error icon and reset the other three to
		// normal icons. Any other type leaves the icons as they are, but the code after the switch
		// still shows warnLL and starts the animation.
		switch (type) {
		case 1:
			waterTankIV.setImageDrawable(context.getResources().getDrawable(R.drawable.water_tank_error_icon));
			compactIV.setImageDrawable(context.getResources().getDrawable(R.drawable.compact_icon));
			mixingBinIV.setImageDrawable(context.getResources().getDrawable(R.drawable.mixing_bin_icon));
			feederIV.setImageDrawable(context.getResources().getDrawable(R.drawable.feeder_icon));

			warnTV.setText(context.getResources().getString(R.string.water_tank_warn));
			warnLL.setBackground(context.getResources().getDrawable(R.drawable.water_tank_bg));

			// Each warning background has its own scaled size: 401 by 78 for the water tank and
			// the feeder, 422 by 82 or 81 for the other two.
			warnLL.getLayoutParams().height = Constants.setWidgetLP(78);
			warnLL.getLayoutParams().width = Constants.setWidgetLP(401);
			break;
		case 2:
			compactIV.setImageDrawable(context.getResources().getDrawable(R.drawable.compact_error_icon));
			mixingBinIV.setImageDrawable(context.getResources().getDrawable(R.drawable.mixing_bin_icon));
			feederIV.setImageDrawable(context.getResources().getDrawable(R.drawable.feeder_icon));
			waterTankIV.setImageDrawable(context.getResources().getDrawable(R.drawable.water_tank_icon));

			warnTV.setText(context.getResources().getString(R.string.compact_warn));
			warnLL.setBackground(context.getResources().getDrawable(R.drawable.compact_bg));

			warnLL.getLayoutParams().height = Constants.setWidgetLP(82);
			warnLL.getLayoutParams().width = Constants.setWidgetLP(422);
			break;
		case 3:
			compactIV.setImageDrawable(context.getResources().getDrawable(R.drawable.compact_icon));
			mixingBinIV.setImageDrawable(context.getResources().getDrawable(R.drawable.mixing_bin_error_icon));
			feederIV.setImageDrawable(context.getResources().getDrawable(R.drawable.feeder_icon));
			waterTankIV.setImageDrawable(context.getResources().getDrawable(R.drawable.water_tank_icon));

			warnTV.setText(context.getResources().getString(R.string.mixing_bin_warn));
			warnLL.setBackground(context.getResources().getDrawable(R.drawable.mixing_bin_bg));

			warnLL.getLayoutParams().height = Constants.setWidgetLP(81);
			warnLL.getLayoutParams().width = Constants.setWidgetLP(422);
			break;
		case 4:
			compactIV.setImageDrawable(context.getResources().getDrawable(R.drawable.compact_icon));
			mixingBinIV.setImageDrawable(context.getResources().getDrawable(R.drawable.mixing_bin_icon));
			feederIV.setImageDrawable(context.getResources().getDrawable(R.drawable.feeder_error_icon));
			waterTankIV.setImageDrawable(context.getResources().getDrawable(R.drawable.water_tank_icon));

			warnTV.setText(context.getResources().getString(R.string.feeder_warn));
			warnLL.setBackground(context.getResources().getDrawable(R.drawable.feeder_bg));

			warnLL.getLayoutParams().height = Constants.setWidgetLP(78);
			warnLL.getLayoutParams().width = Constants.setWidgetLP(401);
			break;

		default:
			break;
		}
		warnLL.setVisibility(View.VISIBLE);
		// Passes this so the animation callbacks reach onAnimationEnd, which hides warnLL and
		// restores all four normal icons.
		AnimationUtil.alpha(context, warnLL, this);// 开始动画

	}

	/**
	 * 没有奶粉系列选择,在没有奶粉数据的情况下
	 * 
	 * @param context
	 */
	public Dialog showNoMilkDialog(MilkPowderInformationActivity context, NoMilkDialogListener listener) {

		// Does not set context, so warnView, setBtnOkColor and onAnimationEnd would use whatever
		// context an earlier show call left.
		this.noMilkListener = listener;
		this.activity = context;
		View view = context.getLayoutInflater().inflate(R.layout.no_milk_dialog, null);

		// 设置dialog
		dialog = new Dialog(context, R.style.Dialog_Transparent);
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		lay.width = Constants.DEVICE_SCREEN_WIDTH;
		lay.height = Constants.DEVICE_SCREEN_HEIGHT;

		// 取消
		ImageView closeIV = (ImageView) view.findViewById(R.id.no_milk_close_iv);
		// The close icon dismisses the dialog and then finishes the whole activity in onClick.
		closeIV.setOnClickListener(this);

		// 品牌
		TextView brandTV = (TextView) view.findViewById(R.id.no_milk_brand_tv);
		// Brand, series, segments, the online row and the sure button are all in onClick's
		// keep-open list, so these taps leave the dialog showing.
		brandTV.setOnClickListener(this);

		// 系列
		TextView seriesTV = (TextView) view.findViewById(R.id.no_milk_series_tv);
		seriesTV.setOnClickListener(this);

		// 段
		TextView segmentsTV = (TextView) view.findViewById(R.id.no_milk_segments_tv);
		segmentsTV.setOnClickListener(this);

		// 在线查询
		LinearLayout onlineLayout = (LinearLayout) view.findViewById(R.id.no_milk_online_ll);
		onlineLayout.setOnClickListener(this);

		Button sureBtn = (Button) view.findViewById(R.id.no_milk_sure_btn);
		sureBtn.setOnClickListener(this);

		dialog.setContentView(view);

		dialog.show();

		return dialog;
	}

	/**
	 * 自定义提示框
	 * 
	 * @param context
	 * @param title
	 *            主题 int类型 即 R.string.xxx
	 * @param desc
	 *            描述 int类型
	 * @param ok
	 *            确定
	 * @param cancel
	 *            取消
	 * @param listener
	 */
	public void showDialog(Context context, int title, int desc, int ok,
			int cancel, DialogListener listener) {

		// title, desc, ok and cancel are string resource ids, passed to the setText(int) overload.
		this.listener = listener;
		this.context = context;

		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.toast_dialog, null);

		// 确定和取消按钮
		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		// 设置点击事件在外面退出
		outTopLL = (LinearLayout) view.findViewById(R.id.dialog_out_top_ll);
		outBottomLL = (LinearLayout) view
				.findViewById(R.id.dialog_out_bottom_ll);

		// 显示内容
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		dialogTitle.setText(title);
		TextView dialogContent = (TextView) view
				.findViewById(R.id.dialog_content);
		dialogContent.setText(desc);
		btn_cancel.setText(cancel);
		btn_ok.setText(ok);

		// 设置dialog
		dialog = new Dialog(context, R.style.Dialog_Transparent);
		android.view.WindowManager.LayoutParams lay = dialog.getWindow()
				.getAttributes();
		lay.width = Constants.DEVICE_SCREEN_WIDTH;
		lay.height = Constants.DEVICE_SCREEN_HEIGHT;

		// 按钮宽高
		int btnW = Constants.setWidgetLP(234);
		int btnH = Constants.setWidgetLP(76);
		btn_cancel.getLayoutParams().width = btnW;
		btn_cancel.getLayoutParams().height = btnH;
		btn_ok.getLayoutParams().width = btnW;
		btn_ok.getLayoutParams().height = btnH;

		dialog.setContentView(view);

		// listener
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		outTopLL.setOnClickListener(this);
		outBottomLL.setOnClickListener(this);

		dialog.show();

	}

	public void showDialog(Context context, String info1, String info2,
			String info3, int ok, int cancel, DialogListener listener) {

		// Same flow and ids as the prompt above, so onClick handles both the same way; only the
		// inflated layout and the text lines differ.
		this.listener = listener;
		this.context = context;

		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.toast_dialog_rushed_milk, null);

		// 确定和取消按钮
		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		// 设置点击事件在外面退出
		outTopLL = (LinearLayout) view.findViewById(R.id.dialog_out_top_ll);
		outBottomLL = (LinearLayout) view
				.findViewById(R.id.dialog_out_bottom_ll);

		// 显示内容
		TextView info1TV = (TextView) view.findViewById(R.id.dialog_info1);
		// Each value gets a label in front and, for temperature and amount, a unit after it; info2
		// "40" shows as temperature_mark + "40" + temperature_unit.
		info1TV.setText(context.getString(R.string.concentration_mark) + info1);
		TextView info2TV = (TextView) view.findViewById(R.id.dialog_info2);
		info2TV.setText(context.getString(R.string.temperature_mark) + info2
				+ context.getString(R.string.temperature_unit));
		TextView info3TV = (TextView) view.findViewById(R.id.dialog_info3);
		info3TV.setText(context.getString(R.string.milk_amount_mark) + info3
				+ context.getString(R.string.ml));
		btn_cancel.setText(cancel);
		btn_ok.setText(ok);

		// 设置dialog
		dialog = new Dialog(context, R.style.Dialog_Transparent);
		android.view.WindowManager.LayoutParams lay = dialog.getWindow()
				.getAttributes();
		lay.width = Constants.DEVICE_SCREEN_WIDTH;
		lay.height = Constants.DEVICE_SCREEN_HEIGHT;

		// 按钮宽高
		int btnW = Constants.setWidgetLP(234);
		int btnH = Constants.setWidgetLP(76);
		btn_cancel.getLayoutParams().width = btnW;
		btn_cancel.getLayoutParams().height = btnH;
		btn_ok.getLayoutParams().width = btnW;
		btn_ok.getLayoutParams().height = btnH;

		dialog.setContentView(view);

		// listener
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		outTopLL.setOnClickListener(this);
		outBottomLL.setOnClickListener(this);

		dialog.show();
	}

	public void showDialog(Context context, String title, String[] datas,
			String unit, GalleryListener listener) {
		// Does not set listener, so the btn_ok click this dialog wires up reaches onClick with the
		// id dialog_edit_whh_finish, not btn_ok.
		this.galleryListener = listener;
		this.context = context;
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.dialog_edit_whh, null);
		btn_ok = (TextView) view.findViewById(R.id.dialog_edit_whh_finish);
		// 按钮宽高
		btn_ok.getLayoutParams().width = Constants.setWidgetLP(406);
		btn_ok.getLayoutParams().height = Constants.setWidgetLP(86);

		TextView dialogTitle = (TextView) view
				.findViewById(R.id.dialog_edit_whh_title);
		dialogTitle.setText(title);
		TextView unitTV = (TextView) view
				.findViewById(R.id.dialog_edit_whh_util);
		unitTV.setText(context.getResources().getString(R.string.unit_text)
				+ unit);
		ImageView iconBG = (ImageView) view
				.findViewById(R.id.dialog_edit_whh_icon);

		iconBG.getLayoutParams().width = Constants.setWidgetLP(236);
		iconBG.getLayoutParams().height = Constants.setWidgetLP(206);

		Gallery gallery = (Gallery) view
				.findViewById(R.id.dialog_edit_whh_gallery);// 画廊
		gallery.getLayoutParams().width = Constants.setWidgetLP(416);
		gallery.getLayoutParams().height = Constants.setWidgetLP(206);

		adapter = new TextViewGalleryAdapter(this.context, datas);

		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Maps the gallery position back into the data array. With 12 entries, position
				// 9911 gives 9911 % 12 = 11. An empty datas array would make this modulo throw
				// ArithmeticException.
				index = position % datas.length;

				// The adapter gets the raw position, not the wrapped index.
				adapter.setSelectItem(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Starts the selection deep in the position range; the listener above reduces it with
		// modulo, so the first index depends on datas.length.
		gallery.setSelection(9911);

		// 设置dialog
		dialog = new Dialog(context, R.style.Dialog_Transparent);
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		lay.width = Constants.DEVICE_SCREEN_WIDTH;
		lay.height = Constants.DEVICE_SCREEN_HEIGHT;

		dialog.setContentView(view);

		// listener
		btn_ok.setOnClickListener(this);

		dialog.show();

	}

	/**
	 * 设置确定按钮背景
	 * 
	 * @param resid
	 */
	public void setBtnOkBG(int resid) {
		// Acts on the btn_ok of the latest prompt or picker dialog; it throws NullPointerException
		// if none has been shown.
		btn_ok.setBackgroundResource(resid);

	}

	/**
	 * 设置取消按钮背景
	 * 
	 * @param resid
	 */
	public void setBtnCancelBG(int resid) {
		btn_cancel.setBackgroundResource(resid);

	}

	/**
	 * 设置确定按钮颜色
	 * 
	 * @param color
	 */
	public void setBtnOkColor(int color) {
		// color is a resource id, resolved through the context stored by the last show call.
		btn_ok.setTextColor(context.getResources().getColor(color));

	}

	@Override
	public void onClick(View v) {
		// Any click whose id is not in this list dismisses the current dialog before the switch
		// runs, so listeners see a dismissed dialog. The listed ids keep the no-milk dialog and
		// the quick-brew sure button on screen.
		if (v.getId() != R.id.no_milk_segments_tv
				&& v.getId() != R.id.no_milk_online_ll
				&& v.getId() != R.id.no_milk_series_tv
				&& v.getId() != R.id.no_milk_brand_tv
				&& v.getId() != R.id.no_milk_sure_btn
				&& v.getId() != R.id.rushed_milk_sure_btn) {
			dialog.dismiss();
		}

		switch (v.getId()) {
		// Each branch calls the listener that belongs to its dialog. A mismatch, such as a null
		// listener for the clicked dialog, throws NullPointerException.
		case R.id.dialog_edit_whh_finish:// 动态设置月龄
			galleryListener.onItemSelected(index);
			break;
		case R.id.no_milk_close_iv:
			activity.finish();
			break;
		case R.id.no_milk_brand_tv:
			TextView brandTV = (TextView) v;
			noMilkListener.onClickBrandTV(brandTV);
			break;
		case R.id.no_milk_series_tv:
			TextView seriesTV = (TextView) v;
			noMilkListener.onClickSeriesTV(seriesTV);
			break;
		case R.id.no_milk_segments_tv:
			TextView segmentsTV = (TextView) v;
			noMilkListener.onClickSegmentsTV(segmentsTV);
			break;
		case R.id.no_milk_online_ll:
			// Opens the web view from the stored activity; the no-milk dialog stays open because
			// this id is kept open above.
			activity.gotoActivity(activity, WebViewActivity.class);
			break;
		case R.id.no_milk_sure_btn:
			noMilkListener.onClickSureBtn();
			break;
		// The quick-brew close icon and the prompts' cancel button both end in onClickCancel. Its
		// sure button and the prompts' ok button both end in onClickOk.
		case R.id.rushed_milk_close_iv:
			listener.onClickCancel();
			break;
		case R.id.rushed_milk_sure_btn:
			listener.onClickOk();
			break;
		case R.id.rushed_milk_set_btn:
			listener.onClickSetting();
			break;
		case R.id.btn_ok:
			listener.onClickOk();
			break;
		case R.id.btn_cancel:
			listener.onClickCancel();
			break;
		default:
			break;
		}
	}

	public void showProgressBar(Context context) {
		this.context = context;

		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.progress_bar_h, null);

		sb = (SeekBar) view.findViewById(R.id.progress_sb);

		dialog = new Dialog(context, R.style.Dialog_Transparent);
		android.view.WindowManager.LayoutParams lay = dialog.getWindow()
				.getAttributes();
		lay.width = Constants.DEVICE_SCREEN_WIDTH;
		lay.height = Constants.DEVICE_SCREEN_HEIGHT;

		dialog.setContentView(view);
		// The back key cannot close this dialog, so it stays up until dismissDialog runs, provided
		// no later show call has replaced the dialog field.
		dialog.setCancelable(false);
		dialog.show();
	}

	public void dismissDialog() {
		// Null check covers the case where no dialog has been shown yet; otherwise it dismisses
		// the latest one only.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void setProgress(int progress) {
		if (sb != null) {
			// Writes to the stored SeekBar even after its dialog is dismissed, because the
			// reference is never cleared.
			sb.setProgress(progress);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the warning bar once the alpha animation ends, then resets all four icons to their
		// normal drawables, undoing whichever one warnView marked as an error.
		warnLL.setVisibility(View.GONE);

		// 恢复警告前的布局
		compactIV.setImageDrawable(context.getResources().getDrawable(
				R.drawable.compact_icon));
		mixingBinIV.setImageDrawable(context.getResources().getDrawable(
				R.drawable.mixing_bin_icon));
		feederIV.setImageDrawable(context.getResources().getDrawable(
				R.drawable.feeder_icon));
		waterTankIV.setImageDrawable(context.getResources().getDrawable(
				R.drawable.water_tank_icon));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
