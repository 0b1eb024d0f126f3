/*
 * Runs the home screen of a milk-making machine app. It shows the day's water total as a ring, one
 * tending article, a vaccine countdown and an alert clock, and it sends one-key milk and
 * self-clean commands to the device. Nearly all views and data are static, so the static request
 * and callback methods can reach them without a fragment reference. Loading is a chain of requests
 * through instance.factoryFunction, and each reply arrives in sdkCallBack, which starts the next
 * request until showLoaded redraws. Control commands set CUR_COMMAND and churnMilkMachine fields,
 * send the packed bytes, and get their result as funId 26.
 */
package com.fentalia.emilk.churnmilkmachine.ui.fragment;

import static com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity.COMMAND_AUTOWASH;
import static com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity.COMMAND_RUSHED_MILK;
import static com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity.CUR_COMMAND;
import static com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity.churnMilkMachine;
import static com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity.curDevice;
import static com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity.instance;
import static com.fentalia.emilk.churnmilkmachine.util.Constants.BABY_ID;
import static com.fentalia.emilk.churnmilkmachine.util.Constants.setWidgetLP;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.BabyBookDetailsActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BluntMilkSetActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.VaccineAssistantActivity;
import com.fentalia.emilk.churnmilkmachine.ui.adapter.VaccineAssistantAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseFragment;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.FeedingRecordBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MilkBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.VaccineAssistantBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.listener.DialogListener;
import com.fentalia.emilk.churnmilkmachine.ui.widget.CircleProgressBar;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DateUtil;
import com.fentalia.emilk.churnmilkmachine.util.DialogUtil;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;
import com.tool.Util.TimeUtils;
import com.tool.app.Util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The static view fields point at the views of the most recently created instance, so the static
 * methods always update whichever layout was inflated last.
 */
public class HomeEMilkFragment extends BaseFragment {

	private RelativeLayout circleRL;
	private Button keyBtn;
	private Button settingBtn;
	private Button cleanBtn;
	/**
	 * Stays null until the first load. onActivityCreated starts the request chain only while it is
	 * null, so a recreated fragment redraws from the cached statics instead of reloading.
	 */
	public static FeedingRecordBean feedingRecord = null;
	/**
	 * Set in sdkCallBack from the birthday as the interval plus one, and passed to
	 * getMilkRatioInfo, so it must be set before that request.
	 */
	public static int babyDays;
	public static BabyBean bean;
	public static String title;
	private ImageView markIV;
	private static TextView markTV;
	private ImageView bookIV;
	private static ImageView bookReadIV;
	private RelativeLayout bookRL;
	private ImageView needleIV;
	private ImageView photosIV;
	private static LinearLayout circleLL;
	private LinearLayout photosLL;
	private LinearLayout needleLL;
	private static TextView waterAmountTV;
	private LinearLayout tendingKnowledgeLL;
	private static TextView tendingKnowledgeTitle;
	private static TextView tendingKnowledgeDes;
	/**
	 * Only element 0 is ever read: its title and summary are shown, and its id is the preference
	 * key for the read badge.
	 */
	private static List<BaseBean> baseBeans;
	private static TextView needleTV;
	private static TextView clockTV;
	private static LinearLayout clockLL;
	/**
	 * Set by getBabyArchives and getVaccineAssistants. When it is non-null, their replies go to
	 * this handler as messages 11003 and 11010 instead of continuing the chain. The chain itself
	 * passes null, which clears it.
	 */
	private static Handler handler = null;
	private static boolean washPending = false;
	/**
	 * Message 0 refreshes the alert clock row from preferences, and any other message is ignored.
	 */
	public static Handler myAlertClock = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				clockSet();
			}
		}
	};

	/**
	 * A null bean or a milk id of 0 means no milk is configured, and the key button then shows the
	 * setup prompt instead of the confirm dialog.
	 */
	public static MilkBean milkBean;
	private TextView referenceTV;
	private static DialogUtil dialogUtil;
	private static Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_home_emilk, container,
				false);
		dialogUtil = new DialogUtil();
		circleRL = (RelativeLayout) rootView
				.findViewById(R.id.home_emilk_circle_rl);
		circleLL = (LinearLayout) rootView
				.findViewById(R.id.home_emilk_circle_ll);
		keyBtn = (Button) rootView.findViewById(R.id.home_emilk_key_btn);
		settingBtn = (Button) rootView.findViewById(R.id.home_emilk_setting_btn);
		cleanBtn = (Button) rootView.findViewById(R.id.home_self_cleaning_btn);
		markIV = (ImageView) rootView.findViewById(R.id.home_emilk_mark_iv);
		markTV = (TextView) rootView.findViewById(R.id.home_emilk_mark_tv);
		bookIV = (ImageView) rootView.findViewById(R.id.home_emilk_book_iv);
		bookReadIV = (ImageView) rootView
				.findViewById(R.id.home_emilk_book_read_iv);
		bookRL = (RelativeLayout) rootView
				.findViewById(R.id.home_emilk_book_rl);
		needleIV = (ImageView) rootView.findViewById(R.id.home_emilk_needle_iv);
		photosIV = (ImageView) rootView.findViewById(R.id.home_emilk_photos_iv);
		photosLL = (LinearLayout) rootView
				.findViewById(R.id.home_emilk_photos_layout);
		needleLL = (LinearLayout) rootView
				.findViewById(R.id.home_emilk_needle_layout);
		waterAmountTV = (TextView) rootView
				.findViewById(R.id.home_emilk_water_amount);
		tendingKnowledgeLL = (LinearLayout) rootView
				.findViewById(R.id.home_emilk_tending_knowledge_ll);
		tendingKnowledgeTitle = (TextView) rootView
				.findViewById(R.id.home_emilk_tending_knowledge_title);
		tendingKnowledgeDes = (TextView) rootView
				.findViewById(R.id.home_emilk_tending_knowledge_des);
		needleTV = (TextView) rootView.findViewById(R.id.home_emilk_needle_day);
		referenceTV = (TextView) rootView
				.findViewById(R.id.home_emilk_reference_tv);
		clockTV = (TextView) rootView.findViewById(R.id.blunt_milk_set_clock_tv);
		clockLL = (LinearLayout) rootView
				.findViewById(R.id.blunt_milk_set_clock_ll);
		// Both calls use the fields bound above and would throw if they ran before the
		// findViewById lookups.
		initLayoutParams();
		initViewListener();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (feedingRecord == null) {
			getDayOfMilk();
		}
	}

	private void initLayoutParams() {
		// Every size passes through setWidgetLP. The circle is square, with both sides taken from
		// the value 300.
		int circleLP = setWidgetLP(300);
		circleRL.getLayoutParams().width = circleLP;
		circleRL.getLayoutParams().height = circleLP;
		int markLP = setWidgetLP(30);
		markIV.getLayoutParams().width = markLP;
		markIV.getLayoutParams().height = markLP;
		keyBtn.getLayoutParams().width = setWidgetLP(506);
		keyBtn.getLayoutParams().height = setWidgetLP(96);
		settingBtn.getLayoutParams().width = setWidgetLP(170);
		settingBtn.getLayoutParams().height = setWidgetLP(51);
		cleanBtn.getLayoutParams().width = setWidgetLP(170);
		cleanBtn.getLayoutParams().height = setWidgetLP(51);
		bookIV.getLayoutParams().width = setWidgetLP(84);
		bookIV.getLayoutParams().height = setWidgetLP(88);
		bookRL.getLayoutParams().width = setWidgetLP(84);
		bookRL.getLayoutParams().height = setWidgetLP(88);
		referenceTV.getLayoutParams().height = setWidgetLP(47);
		// markLP is reused here for the 84-size needle and photo icons, after its first use for
		// the 30-size mark icon.
		markLP = setWidgetLP(84);
		needleIV.getLayoutParams().width = markLP;
		needleIV.getLayoutParams().height = markLP;
		photosIV.getLayoutParams().width = markLP;
		photosIV.getLayoutParams().height = markLP;
	}

	private void initViewListener() {
		// Every listener is this fragment, so each tap is dispatched by view id in onClick.
		keyBtn.setOnClickListener(this);
		photosLL.setOnClickListener(this);
		needleLL.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		cleanBtn.setOnClickListener(this);
		markIV.setOnClickListener(this);
		tendingKnowledgeLL.setOnClickListener(this);
	}

	public static void clockSet() {
		// Both an absent key and a stored 0 give 0, and that hides the clock row. Any positive
		// time shows the row with the formatted time.
		long time = (Long) SharePreferenceUtil.get(instance, "ALERT_TIME", 0l);
		if (time > 0) {
			clockLL.setVisibility(View.VISIBLE);
			clockTV.setText(DateUtil.timeFormat(time));
		} else
			clockLL.setVisibility(View.GONE);
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home_emilk_mark_iv:
			referenceTV.setVisibility(View.VISIBLE);
			instance.setAlphaAnimation(referenceTV, 1.0f, 1.0f);
			break;
		case R.id.home_emilk_key_btn:
			// With no milk configured the user is offered the settings screen. Otherwise the
			// confirm dialog opens with the current machine warning.
			if (milkBean == null || milkBean.getMilkId() == 0)
				toastDialog();
			else
				rushedDialog();
			break;
		case R.id.home_emilk_setting_btn:
			instance.gotoActivity(instance, BluntMilkSetActivity.class);
			break;
		case R.id.home_self_cleaning_btn:
			// Blocks repeated self-clean taps until a command result arrives. The flag is cleared
			// on a successful COMMAND_AUTOWASH result, on any command error, or when there is no machine.
			if (!washPending) {
				washPending = true;
				autoWash();
			}
			break;
		case R.id.home_emilk_tending_knowledge_ll:
			if (baseBeans != null && baseBeans.size() > 0) {
				instance.gotoActivity(instance, BabyBookDetailsActivity.class,
						baseBeans.get(0));
				// Stores 1 under the article id. updateView reads the same key and hides the
				// unread badge while it is 1.
				SharePreferenceUtil.put(instance, baseBeans.get(0).getId() + "",
						1);
				bookReadIV.setVisibility(View.GONE);
			}
			break;
		case R.id.home_emilk_needle_layout:
			instance.gotoActivity(instance, VaccineAssistantActivity.class);
			break;
		case R.id.home_emilk_photos_layout:
			instance.requestSDCardPermission();
			break;
		}
	}

	private static void getMilkBaseInfo() {
		milkBean = new MilkBean();
		// The milk id comes from the baby archive bean, so the GetBabyArchives reply must already
		// have arrived.
		instance.factoryFunction.getMilkBaseInfo("", String.valueOf(bean
				.getMilkId()), milkBean);
	}

	private static void getPrivateRatioInfo() {
		// Fills the same milkBean that getMilkBaseInfo created, so the base info must come first.
		instance.factoryFunction.getPrivateRatioInfo(BABY_ID, milkBean);
	}

	private static void getMilkRatioInfo() {
		instance.factoryFunction.getMilkRatioInfo("", String.valueOf(bean
				.getMilkId()), babyDays, milkBean);
	}

	private static void getDayOfMilk() {
		// The progress dialog shown here stays open until dissProgress runs, either in the
		// GetDayOfMilk branch during a one-key milk run or in showLoaded at the end of the chain.
		feedingRecord = new FeedingRecordBean();
		showProgress(instance.getResources().getString(
				R.string.request_send_ing));
		instance.factoryFunction.getDayOfMilk(BABY_ID, feedingRecord);
	}

	public static void getBabyArchives(Handler callerHandler) {
		handler = callerHandler;
		// The archive bean is replaced before the request, so readers see a new bean until the
		// reply fills it.
		bean = new BabyBean();
		instance.factoryFunction.getBabyArchives(BABY_ID, bean);
	}

	private static void getTendingknowledge() {
		baseBeans = new ArrayList<BaseBean>();
		instance.factoryFunction.getTendingknowledges(BABY_ID, 0, 1, baseBeans);
	}

	public static void getVaccineAssistants(Handler callerHandler) {
		handler = callerHandler;
		list = new ArrayList<VaccineAssistantBean>();
		instance.factoryFunction.getVaccinatedRecord(BABY_ID, list);
	}

	private static void addFeedingRecord() {

		// Feed type 1 is always used. The powder amount is cast to int, so any fraction is
		// dropped. The feed time is the current time in the default format.
		FeedingRecordBean bean = new FeedingRecordBean();
		bean.setMilkId(milkBean.getMilkId());
		bean.setMilkPowder((int) milkBean.getMilkPowder());
		bean.setFeedTime(TimeUtils
				.getCurrentTimeInString(TimeUtils.DEFAULT_DATE_FORMAT));
		bean.setFeedType(1);
		bean.setWaterAmount(milkBean.getWaterAmount());
		bean.setMilkRatio(milkBean.getMilkId());
		// A successful reply makes sdkCallBack call getDayOfMilk, which refreshes the ring with
		// the new total.
		instance.factoryFunction.addFeedingRecord(BABY_ID, bean);
	}

	private static void toastDialog() {
		// Only the OK button acts, opening the milk settings screen. Cancel and the settings
		// callback do nothing.
		dialogUtil.showDialog(instance, R.string.rushed_milk_setting_hint,
				R.string.empty, R.string.rushed_milk_setting,
				R.string.later_setting, new DialogListener() {

					@Override
					public void onClickSetting() {

					}

					@Override
					public void onClickOk() {
						instance.gotoActivity(instance,
								BluntMilkSetActivity.class);
					}

					@Override
					public void onClickCancel() {

					}
				});

	}

	private static void autoWash() {

		if (curDevice == null) {
			// Clears the pending flag so the self-clean button works again after the device comes
			// back.
			washPending = false;
			ToastErrorCode.showToast(instance, R.string.device_offline);
			instance.setActionBarRight(R.drawable.wifi_off);
		} else {
			// CUR_COMMAND must be set before sending, because sdkCallBack uses it to decide how to
			// handle the funId 26 result.
			CUR_COMMAND = COMMAND_AUTOWASH;
			churnMilkMachine.start = 0;
			churnMilkMachine.autoWash = 1;
			byte[] data = churnMilkMachine.packageControlData();
			showProgress(instance.getResources().getString(
					R.string.request_send_ing));
			// Only outside touches are blocked here. The one-key milk command further down uses
			// setCancelable(false) instead.
			progressDialog.setCanceledOnTouchOutside(false);
			instance.sendFunction(data);
		}
	}

	private static void aKeyRushedMilk() {

		if (curDevice == null) {
			ToastErrorCode.showToast(instance, R.string.device_offline);
			instance.setActionBarRight(R.drawable.wifi_off);
		} else {

			// The shared machine object is rewritten on each command, so every field the packed
			// data needs is set here before packageControlData.
			CUR_COMMAND = COMMAND_RUSHED_MILK;
			churnMilkMachine.start = 1;
			churnMilkMachine.autoWash = 0;
			churnMilkMachine.mode = 1;
			churnMilkMachine.concentration = 2;
			churnMilkMachine.lowConcentration = milkBean.getLowChroma();
			churnMilkMachine.middleConcentration = milkBean.getMidChroma();
			churnMilkMachine.highConcentration = milkBean.getHighChroma();
			// Maps the water amount in 30 ml steps to a level from 1 to 7. For example, 150 gives
			// 4. Any amount outside the seven listed values leaves 0.
			int waterVolume = 0;
			switch (milkBean.getWaterAmount()) {
			case 60:
				waterVolume = 1;
				break;
			case 90:
				waterVolume = 2;
				break;
			case 120:
				waterVolume = 3;
				break;
			case 150:
				waterVolume = 4;
				break;
			case 180:
				waterVolume = 5;
				break;
			case 210:
				waterVolume = 6;
				break;
			case 240:
				waterVolume = 7;
				break;
			}
			churnMilkMachine.waterVolume = waterVolume;
			// The cast drops any fractional part of the temperature.
			churnMilkMachine.waterTemperature = (int) milkBean.getCompanyTem();
			byte[] data = churnMilkMachine.packageControlData();
			showProgress(instance.getResources().getString(
					R.string.request_send_ing));
			// Neither back nor an outside touch closes the progress dialog. It closes only when
			// the funId 26 result calls dissProgress.
			progressDialog.setCancelable(false);
			instance.sendFunction(data);
		}
	}

	/**
	 * Later checks overwrite earlier ones, so the priority is leak water (1), then leak milk (2),
	 * then the machine limit (3), then the water cup (4). For example, a water cup fault plus a
	 * milk leak gives 2. The result is 0 only when none of the four flags is 1.
	 */
	private static int getCurWarn() {
		int curWarn = 0;
		if (churnMilkMachine.waterCupException == 1)
			curWarn = 4;
		if (churnMilkMachine.maxMachineException == 1)
			curWarn = 3;
		if (churnMilkMachine.leakMilkException == 1)
			curWarn = 2;
		if (churnMilkMachine.leakWaterException == 1)
			curWarn = 1;
		return curWarn;
	}

	private static boolean requireAutoWash() {

		// An autoWash value of 6 shows the disinfection reminder, and its confirm button sends the
		// self-clean command. Returning true tells the caller not to add a feeding record.
		if (churnMilkMachine.autoWash == 6) {
			new AlertDialog.Builder(instance)
					.setTitle(
							instance.getResources().getString(
									R.string.first_use_of_disinfection_to_remind))
					.setMessage(
							instance.getResources().getString(
									R.string.first_use_of_disinfection_to_remind_text))
					.setPositiveButton(
							instance.getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									autoWash();

								}
							}).setNegativeButton(
							instance.getResources().getString(R.string.cancel),
							null).show();
				}else{
					return false;
				}
		return true;
	}

	private static void rushedDialog() {
		// The dialog is kept in the static field so sdkCallBack can dismiss it after a successful
		// one-key milk result.
		dialog = dialogUtil.showDialog(instance, milkBean, getCurWarn(),
				new DialogListener() {

					@Override
					public void onClickSetting() {
						instance.gotoActivity(instance,
								BluntMilkSetActivity.class);
					}
					
					@Override
					public void onClickOk() {
						aKeyRushedMilk();
					}

					@Override
					public void onClickCancel() {
					}
				});
	}

	private static void updateView() {

		// The cached title is shown only when the archive has a birthday. Otherwise the title
		// falls back to the is_null string.
		if (bean != null && !StringUtils.isEmpty(bean.getBirthday())) {
			instance.setActionBarTitle(title);
		} else
			instance.setActionBarTitle(R.string.is_null);

		if (baseBeans != null && baseBeans.size() > 0) {
			tendingKnowledgeTitle.setText(baseBeans.get(0).getTitle());
			tendingKnowledgeDes.setText(baseBeans.get(0).getSummary());
			if ((Integer) SharePreferenceUtil.get(instance, baseBeans.get(0)
					.getId()
					+ "", 0) == 1)
				bookReadIV.setVisibility(View.GONE);
			else
				bookReadIV.setVisibility(View.VISIBLE);
		}

		// The total is shown only for a configured milk, so markTV keeps its old text when the
		// milk id is 0.
		if (milkBean != null && milkBean.getMilkId() > 0)
			markTV.setText(milkBean.getTotalMilkPowder());

		initVaccineAssistantData();
	}

	public static List<VaccineAssistantBean> list;

	/**
	 * ingIndex stays -1 and interval stays 0 until an entry is chosen. Later calls that choose
	 * nothing keep the previous values.
	 */
	public static int ingIndex = -1;
	public static int interval = 0;

	/**
	 * Walks the list in order. The first entry whose date is today or past (interval <= 0) with
	 * status ACTION_WILL or ACTION_ING becomes the current one: ACTION_ING, and its index and
	 * interval are stored. ACTION_WILL entries before it become ACTION_TIME_OUT. Entries without a happen date get one from their month
	 * and the baby's birthday, written back into the list.
	 */
	private static void initVaccineAssistantData() {
		if (list != null && list.size() > 0) {
			boolean markIng = false;
			int index = -1, timeInterval;
			String happenDate;
			// With no birthday the loop is skipped entirely, so statuses and dates stay as loaded
			// and only the countdown text is rewritten.
			if (!StringUtils.isEmpty(bean.getBirthday())) {
				// This loop variable shadows the static baby bean, which is why the birthday is
				// read through HomeEMilkFragment.bean.
				for (VaccineAssistantBean bean : list) {
					// The index advances before the null check, so it keeps matching list
					// positions even when null entries are skipped.
					index++;
					if (bean != null) {
						if (StringUtils.isEmpty(bean.getHappenDate()))
							happenDate = DateUtil.getDateToMonth(
									bean.getMonth(), HomeEMilkFragment.bean
											.getBirthday());
						else
							happenDate = bean.getHappenDate();
						list.get(index).setHappenDate(happenDate);
						timeInterval = DateUtil.timeInterval(happenDate);
						if (!markIng && timeInterval <= 0
								&& (bean.getStatus() == VaccineAssistantAdapter.ACTION_WILL
								|| bean.getStatus() == VaccineAssistantAdapter.ACTION_ING)) {
							markIng = true;
							ingIndex = index;
							interval = timeInterval;
							list.get(index).setStatus(VaccineAssistantAdapter.ACTION_ING);
							// Skipping the rest of the loop body keeps the chosen entry from also
							// being marked as timed out.
							continue;
						}
						// Once an entry is chosen, markIng is true, so entries after it keep their
						// status.
						if (!markIng && bean.getStatus() == VaccineAssistantAdapter.ACTION_WILL) {
							bean.setStatus(VaccineAssistantAdapter.ACTION_TIME_OUT);
						}
					}
				}
			}
			// Shows the negated interval. For example, an interval of -5 reads as 5 between the
			// also and day strings.
			needleTV.setText(instance.getString(R.string.also)
					+ -interval
					+ instance.getResources().getString(R.string.day));
		}
		// Message 11010 is sent whenever a caller handler is set, even when the list is empty.
		if (handler != null) {
			handler.sendEmptyMessage(11010);
		}
	}

	private static ProgressDialog progressDialog;

	private static void showProgress(String message) {
		// Each call creates a new dialog and overwrites the field, so dissProgress closes only the
		// latest one.
		progressDialog = new ProgressDialog(instance,
				ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private static void dissProgress() {
		if (progressDialog != null) {
			// Nulling the field makes repeated calls do nothing.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Single entry point for SDK results. funId 26 is the result of a control command sent to the
	 * device; every other funId is the reply to one step of the data request chain, and each
	 * success starts the next request. Any failure in the chain still calls showLoaded() so the progress
	 * dialog closes and the view shows whatever has loaded.
	 */
	public static void sdkCallBack(int funId, int errorCode) {

		// result of a control command sent to the device
		if (funId == 26) {
			dissProgress();
			// Codes 0, 6044 and 6043 mark the device online, and any other code marks it offline.
			// The action bar is then redrawn from that state.
			if (errorCode == 0
					|| errorCode == 6044
					|| errorCode == 6043)
				curDevice.onLine = 1;
			else
				curDevice.onLine = 0;

			instance.setActionBar();

			if (errorCode == 0) {
				// CUR_COMMAND tells which command this result belongs to: COMMAND_AUTOWASH is set by
				// autoWash() and COMMAND_RUSHED_MILK by aKeyRushedMilk().
				if (CUR_COMMAND == COMMAND_AUTOWASH) {

					// A successful result re-enables the self-clean button before the warning
					// check.
					washPending = false;
					int warn = getCurWarn();
					if (warn == 0) {
						// With no warning, the progress bar dialog opens and runnableSB starts at
						// once to animate it.
						dialogUtil.showProgressBar(instance);
						handlerSB.postDelayed(runnableSB, 0);
					} else {
						// Warning codes 1 to 4 from getCurWarn map to the water tank, compact,
						// mixing bin and feeder strings in that order.
						String warnString = "";
						if (warn == 1) {
							warnString = instance.getResources().getString(
									R.string.water_tank_warn);
						} else if (warn == 2) {
							warnString = instance.getResources().getString(
									R.string.compact_warn);
						} else if (warn == 3) {
							warnString = instance.getResources().getString(
									R.string.mixing_bin_warn);
						} else if (warn == 4) {
							warnString = instance.getResources().getString(
									R.string.feeder_warn);
						}
						ToastErrorCode.showToast(instance, warnString);
					}
				} else if (CUR_COMMAND == COMMAND_RUSHED_MILK) {
					int warn = getCurWarn();
					if (warn == 0) {
						// The confirm dialog is dismissed only on success without a warning. With
						// a warning it stays open and warnView shows the code.
						dialog.dismiss();
						// A feeding record is added only when no disinfection reminder was shown.
						if(!requireAutoWash())
						addFeedingRecord();
					} else
						dialogUtil.warnView(warn);
				}
			} else {
				washPending = false;
				ToastErrorCode.showErrorPrompt(instance, errorCode);
			}
		} else {

			if (errorCode == 0) {
				// Each successful reply starts the next step. The chain runs AddFeedingRecord or
				// the initial load, then DayOfMilk, Tendingknowledge, VaccinatedRecord,
				// BabyArchives, MilkBaseInfo, MilkRatioInfo and finally PrivateRatioInfo.
				if (funId == instance.factoryFunction.AddFeedingRecord)
					getDayOfMilk();
				else if (funId == instance.factoryFunction.GetDayOfMilk) {
					// When CUR_COMMAND is COMMAND_RUSHED_MILK, only the progress ring is refreshed and the chain
					// stops here, so the tending knowledge request is not sent again.
					fillCircleProgress();
					if (CUR_COMMAND != COMMAND_RUSHED_MILK)
						getTendingknowledge();
					else
						dissProgress();
				} else if (funId == instance.factoryFunction.GetTendingknowledge)
					getVaccineAssistants(null);
				else if (funId == instance.factoryFunction.GetVaccinatedRecord) {
					// A caller handler means this was a stand-alone vaccine refresh, so only the
					// vaccine data is recomputed. Inside the chain the handler is null and the
					// archive request follows.
					if (handler != null) {
						initVaccineAssistantData();
					} else
						getBabyArchives(null);
				} else if (funId == instance.factoryFunction.GetBabyArchives) {
					// A caller's archive request is answered with message 11003 and stops the
					// chain here.
					if (handler != null)
						handler.sendEmptyMessage(11003);
					else {
						if (bean != null
								&& !StringUtils.isEmpty(bean.getBirthday())) {
							// Adds 1 to the interval, so an interval of 0 gives day 1. The title
							// joins the name, the di string, the day count and the day string.
							babyDays = DateUtil.timeInterval(bean.getBirthday()) + 1;
							title = bean.getName()
									+ instance.getResources().getString(
											R.string.di)
									+ babyDays
									+ instance.getResources().getString(
											R.string.day);
							instance.setActionBarTitle(title);
						}
						getMilkBaseInfo();
					}
				} else if (funId == instance.factoryFunction.GetMilkBaseInfo) {
					// A baby with no milk id ends the chain here, skipping the ratio requests.
					if (bean.getMilkId() > 0)
						getMilkRatioInfo();
					else
						showLoaded();
				} else if (funId == instance.factoryFunction.GetPrivateRatioInfo) {
					showLoaded();
				} else if (funId == instance.factoryFunction.GetMilkRatioInfo) {
					// showLoaded runs without waiting for the private ratio reply, and that reply
					// calls showLoaded again, so the view is drawn twice.
					getPrivateRatioInfo();
					showLoaded();
				}
			} else {
				// Any failed step ends the chain, closes the progress dialog and shows what has
				// loaded so far.
				showLoaded();
				ToastErrorCode.showErrorPrompt(instance, errorCode);
			}
		}
	}

	private static void showLoaded() {
		dissProgress();
		updateView();
	}

	private static void fillCircleProgress() {
		if (feedingRecord != null) {
			// A new bar replaces the old one on every call, so repeated redraws do not stack
			// views.
			CircleProgressBar cpb = new CircleProgressBar(instance);
			circleLL.removeAllViews();
			circleLL.addView(cpb);
			cpb.setColor(instance.getResources().getColor(R.color.text_pink));
			cpb.setProgressStrokeWidth(Constants.setWidgetLP(10));
			cpb.setMaxProgress(360);
			// With a maximum of 360, a full circle is 1600 ml. For example, 240 ml gives 54, and
			// integer division turns 100 ml into 22.
			cpb.setProgress(feedingRecord.getWaterAmount() * 9 / 40);
			waterAmountTV.setText(feedingRecord.getWaterAmount()
					+ instance.getResources().getString(R.string.ml));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start redraws from the static data without new requests.
		updateView();
		fillCircleProgress();
		clockSet();
	}

	static Handler handlerSB = new Handler();
	private static int runnableProgress = 0;
	static Runnable runnableSB = new Runnable() {
		@Override
		public void run() {
			// Each run adds 10 and reschedules after 1400 ms. The 10th run reaches 100 at about
			// 12.6 s, and the 11th run, at about 14 s, closes the dialog.
			if (runnableProgress < 100) {
				runnableProgress += 10;
				dialogUtil.setProgress(runnableProgress);
				handlerSB.postDelayed(runnableSB, 1400);
			} else {
				// Resetting to 0 lets the next self-clean start its bar from empty.
				runnableProgress = 0;
				dialogUtil.setProgress(runnableProgress);
				dialogUtil.dismissDialog();
				handlerSB.removeCallbacks(runnableSB);
			}
		}
	};
}
