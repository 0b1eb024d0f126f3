/*
 * Shows the personal-center tab: a header with the saved user name, the baby name and the parent
 * role, and a four-row settings list whose rows open screens or start a version check. The list is
 * rebuilt on each onStart. Views, the update manager, the version response and the tapped row are
 * static, so the static list and popup code can reach them. A version check reports function id 27
 * through MainTabActivity; sdkCallBack handles that id by passing the response to UpdateManager.
 * Outcomes are shown as a popup that closes itself after three seconds.
 */
package com.fentalia.emilk.churnmilkmachine.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.AboutEmilkActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoginActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.NetworkSettingsActivity;
import com.fentalia.emilk.churnmilkmachine.ui.PersonalInfoActivity;
import com.fentalia.emilk.churnmilkmachine.ui.adapter.PersonalCenterAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseFragment;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.ixralin.bean.AppVersionBean;
import com.ixralin.listener.ResponseMethod;
import com.tool.app.Update.UpdateListener;
import com.tool.app.Update.UpdateManager;
import com.tool.app.Util.AppUtil;
import com.tool.app.Util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 个人中心 */
@SuppressLint("HandlerLeak") public class PersonalCenterFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * These values are ListView positions in onItemClick and follow the order of
	 * R.array.setting_title and the icons array.
	 */
	private final int PERSONAL_INFO = 0;//个人信息
	private final int DEVICE_CONNECT = 1;//设备连接
	private final int TEST_UPDATE = 2;//检查版本升级
	private final int ABOUT_EMILK = 3;//关于eMilk
	/**
	 * Static view fields point at the views from the most recent onCreateView.
	 */
	private static TextView personTV;//个人信息
	private ImageView telIV;
	private static TextView telTV;
	private LinearLayout topLL;//头部
	private static ListView listview;//下部分列表
	private static PopupWindow popupWindow;
	private static List<BaseBean> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_personal_center, container, false);
		personTV = (TextView) rootView.findViewById(R.id.personal_center_person_tv);
		telIV = (ImageView) rootView.findViewById(R.id.personal_center_tel_icon_iv);
		telTV = (TextView) rootView.findViewById(R.id.personal_center_tel_tv);
		topLL = (LinearLayout) rootView.findViewById(R.id.personal_center_top_ll);
		listview = (ListView) rootView.findViewById(R.id.personal_center_lv);
		initLayoutParams();
		// init must run after the findViewById calls, because it wires listeners on those views
		// and fills the list.
		init();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/** 根据分辨率初始化控件大小 */
	private void initLayoutParams() {
		telIV.getLayoutParams().width=Constants.setWidgetLP(36);
		telIV.getLayoutParams().height=Constants.setWidgetLP(36);
	}

	private void init() {
		// Setting updateManager also enables initListViewData, which does nothing while this field
		// is null.
		updateManager = new UpdateManager(MainTabActivity.instance, 121212);
		topLL.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		initListViewData();
	}
	
	/** 下部分列表初始化数据 */
	public static void initListViewData() {
		// updateManager doubles as a readiness check, since this public static method can be
		// called before any view exists.
		if(updateManager != null) {
			telTV.setText((String) SharePreferenceUtil.get(MainTabActivity.instance, LoginActivity.LOGIN_USERNAME, ""));
			// Role 2 selects the father text; any other value, including the default 0, selects
			// mother.
			int role = (Integer) SharePreferenceUtil.get(MainTabActivity.instance, "REGISTER_ROLE", 0);
			String roleDes;
			if(role == 2)  {//父亲
	    		roleDes = MainTabActivity.instance.getString(R.string.father);
	    	}else  {//母亲
	    		roleDes = MainTabActivity.instance.getString(R.string.mother);
	    	}
			// The header name is set only once HomeEMilkFragment.bean is loaded with a positive
			// id; otherwise the previous text stays.
			if(HomeEMilkFragment.bean!=null&&HomeEMilkFragment.bean.getId()>0){
				personTV.setText(HomeEMilkFragment.bean.getName()+roleDes);
			}
			
			// A fresh list on each call keeps repeated onStart calls from duplicating rows.
			list = new ArrayList<BaseBean>();
			String[] titles = MainTabActivity.instance.getResources().getStringArray(R.array.setting_title);
			int[] icons = new int[] {
					R.drawable.person_icon, R.drawable.setting_device_icon, 
					R.drawable.setting_version_icon, R.drawable.setting_about_icon
			};

			// The loop indexes icons by title position, so setting_title must have at most four
			// entries.
			int size = 0;
			if (titles != null && titles.length > 0) {
				size = titles.length;
			}
			for (int i = 0; i < size; i++) {
				BaseBean bean = new BaseBean();
				bean.setIcon(icons[i]);
				bean.setTitle(titles[i]);
				// Row 2 shows the version label plus the version name. Row 1 shows the last eight
				// characters of the device serial, so "AB12345678" gives "12345678" and a serial
				// needs at least eight characters. Row 1 gets no summary when there is no device.
				if(i == 2) {
					bean.setSummary(MainTabActivity.instance.getResources().getString(R.string.app_version_name) + AppUtil.getVersionName(MainTabActivity.instance));
				}else if(i == 1){
			    	if(MainTabActivity.curDevice != null) {
				    	String serial = MainTabActivity.curDevice.devSerial;
				    	bean.setSummary(serial.substring(serial.length()-8, serial.length()));
			    	}
			    }else {
			    	bean.setSummary("");
				}
				list.add(bean);
			}
			// A new adapter replaces the old rows instead of updating them.
			listview.setAdapter(new PersonalCenterAdapter(list));
		}
	}
	
	@Override
	public void onClick(View v) {
		// The header opens the same screen as row 0.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.personal_center_top_ll:
			MainTabActivity.instance.gotoActivity(MainTabActivity.instance, PersonalInfoActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Rebuilding here makes the name, role and device serial reflect changes made on other
		// screens.
		MainTabActivity.instance.setActionBarTitle(R.string.personal_center_title);
		initListViewData();
	}

	/**
	 * Written by the success callback and read in sdkCallBack, so it holds the most recent version
	 * response.
	 */
	private static AppVersionBean bean;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case PERSONAL_INFO:
			startActivity(new Intent(MainTabActivity.instance, PersonalInfoActivity.class));
			break;
			
		case DEVICE_CONNECT:
			startActivity(new Intent(MainTabActivity.instance, NetworkSettingsActivity.class));
			break;
			
		case TEST_UPDATE:
			// The tapped row is kept so the popup can anchor to it when the asynchronous result
			// arrives.
			updateView = view;
			getVersionInfo();//检查版本升级
			break;
			
		case ABOUT_EMILK:
			startActivity(new Intent(MainTabActivity.instance, AboutEmilkActivity.class));
			break;

		default:
			break;
		}
	}
	
	/** 检查升级信息 */
	private void getVersionInfo() {
		// Both outcomes report id 27, with 0 or an error code; success stores bean first so
		// sdkCallBack can read it.
		MainTabActivity.instance.sdk.checkAppVersion(AppUtil.getAppPackageName(MainTabActivity.instance), new ResponseMethod<AppVersionBean>() {
			@Override
			public void success(int code, AppVersionBean retObject) {
				bean = retObject;
				MainTabActivity.instance.setHandlerCallBack(27, code);
			}
			
			@Override
			public void failure(int errorId) {
				MainTabActivity.instance.setHandlerCallBack(27, errorId);
			}
		});
	}
	
	/** PopupWhidow显示 */
	@SuppressLint("NewApi")
	private static void showPopUp(View v, int tipResId) {
		LinearLayout layout = new LinearLayout(MainTabActivity.instance);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView tv = new TextView(MainTabActivity.instance);
		tv.setLayoutParams(new ViewGroup.LayoutParams(Constants.setWidgetLP(348), Constants.setWidgetLP(70)));
		tv.setBackground(MainTabActivity.instance.getResources().getDrawable(R.drawable.personal_center_item_dialog_bg));
		tv.setTextColor(MainTabActivity.instance.getResources().getColor(R.color.text_pink));
		tv.setText(MainTabActivity.instance.getResources().getString(tipResId));
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setPadding(Constants.setWidgetLP(20), Constants.setWidgetLP(10), 0, 0);
		layout.addView(tv);
		// Focusable plus outside-touchable with a background drawable lets a tap outside the popup
		// close it.
		popupWindow = new PopupWindow(layout, Constants.setWidgetLP(348), Constants.setWidgetLP(70));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The x position insets the popup's right edge 20 scaled units from the screen edge. The y
		// position centers the popup on the anchor's top edge: a row top at 500 with height 70
		// gives 465.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, Constants.DEVICE_SCREEN_WIDTH - popupWindow.getWidth() - Constants.setWidgetLP(20), 
				location[1] - popupWindow.getHeight()/2);
		startTimer();
	}

	private static View updateView;
	private static Timer timer;
	private static TimerTask task;
	/**
	 * The timer task runs on the Timer's own thread, so it only sends a message, and the dismissal
	 * runs in handleMessage on this Handler's looper thread.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
		};
	};
	
	/** 使PopupWindow在一定时间内会消失 */
	private static void startTimer() {
		// Cancelling first means a new popup restarts the three-second countdown instead of
		// running two timers.
		stopTimer();
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(0);
			};
		};
		timer.schedule(task, 3000);
	}
	
	/** 停止使PopupWindow消失的计时器任务 */
	private static void stopTimer() {
		if (timer != null) {
			// Both are cancelled and nulled, so repeated calls do nothing.
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
	
	/** 检查版本更新对象 */
	private static UpdateManager updateManager;
	
	/** SDK执行后的回调
	 * @param errorId 错误标识
	 * @param funId 功能ID */
	public static void sdkCallBack(int funId, int errorId) {
		// Only function id 27 is handled. An errorId of 0 means the check succeeded and bean is
		// set; any other value shows an error toast.
		switch (funId) {
		case 27:
			if(errorId == 0) {
				// On success the saved version code and download URL go to UpdateManager. isUpdate
				// shows nothing, and the other three outcomes show a tip anchored on the tapped
				// row.
				updateManager.checkUpdate(com.tool.R.drawable.icon, bean.getVerCode(), bean.getDownUrl(), new UpdateListener() {
					@Override
					public void isUpdate() {
					}
					
					@Override
					public void noUpdate() {
						showPopUp(updateView, R.string.testing_update_finish);
					}
					
					@Override
					public void cancelUpdate() {
						showPopUp(updateView, R.string.testing_update_cancel);
					}
					
					@Override
					public void breakUpdate() {
						showPopUp(updateView, R.string.testing_update_break);
					}
				});
			}else {
				ToastErrorCode.showErrorPrompt(MainTabActivity.instance, errorId);
			}
			break;

		default:
			break;
		}
	}
	
}
