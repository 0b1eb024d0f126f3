package com.fentalia.emilk.churnmilkmachine;

import static com.fentalia.emilk.churnmilkmachine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TimePicker;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.TestSupport.Reply;
import com.fentalia.emilk.churnmilkmachine.ui.BluntMilkAlertActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BluntMilkSetActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoadingActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoginActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseApplication;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.ixralin.BasicSDK.FentaLiaSDKManager;
import com.ixralin.ProtocolSDK.foxconn.ChurnMilkMachine;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.bean.SmartDevice;
import com.ixralin.listener.ResponseObject;
import com.tool.app.Util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Issue 9: the main tabs and the machine's jobs, from the app's start against the stand-in server and machine. */
@RunWith(RobolectricTestRunner.class)
public class MachineJobsTest {
	private Application app;
	private FentaLiaSDK sdk;
	/** The main screen that mainScreen() opened last. */
	private ActivityController<MainTabActivity> shown;

	@BeforeClass
	public static void startServer() throws IOException {
		TestSupport.startServer();
	}

	@Before
	public void newUser() throws Exception {
		app = RuntimeEnvironment.getApplication();
		sdk = ((BaseApplication) app).sdk;
		// the app's state at a start (the tests share one process)
		HomeEMilkFragment.feedingRecord = null;
		HomeEMilkFragment.milkBean = null;
		MainTabActivity.CUR_COMMAND = 0;
		String phone = TestSupport.newAccount(sdk, "secret1");
		HashMap<String, Object> baby = new HashMap<String, Object>();
		baby.put("name", "Bao");
		baby.put("sex", 1);
		baby.put("birthday", LocalDate.now().minusDays(29).toString());
		baby.put("birthWeight", 3.2f);
		Reply<ResponseObject> added = new Reply<ResponseObject>();
		sdk.commonSend("/private/service", "addBabyArchives", "", baby, null, added);
		assertEquals(0, added.await());
		SharePreferenceUtil.put(app, "is_load_guid", true);
		SharePreferenceUtil.put(app, LoginActivity.LOGIN_USERNAME, phone);
		SharePreferenceUtil.put(app, LoginActivity.LOGIN_PWD, "secret1");
	}

	@Test
	public void mainTabsShowTheMachineOnlineOnlyWithOne() throws Exception {
		MainTabActivity main = mainScreen();
		waitFor(() -> title(main).startsWith("Bao"));
		assertEquals("Bao第30天", title(main));
		assertEquals(R.drawable.wifi_off, wifiIcon(main));
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		for (String tab : new String[] { "BOOK", "FILE", "ME", "HOME" }) {
			tabs.setCurrentTabByTag(tab);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(tab, main.getSupportFragmentManager().findFragmentByTag(tab).isVisible());
		}
		// a machine bound elsewhere shows when the main screen comes back
		bindMachine();
		shown.pause().resume();
		waitFor(() -> wifiIcon(main) == R.drawable.wifi_on);
	}

	@Test
	public void homeShowsTheDayOfMilkTheBabysDayTheArticleTheVaccineAndTheMilkTotal() throws Exception {
		setMilk(120);
		HashMap<String, Object> feed = new HashMap<String, Object>();
		feed.put("babyId", babyId());
		feed.put("milkId", 1);
		feed.put("waterAmount", 90);
		feed.put("milkPowder", 13);
		feed.put("feedTime", LocalDate.now() + " 08:00:00");
		feed.put("feedType", 1);
		assertEquals(0, service("addFeedingRecord", feed).await());

		MainTabActivity main = mainScreen();
		TextView total = waitFor(() -> text(main, R.id.home_emilk_mark_tv).isEmpty() ? null : (TextView) main.findViewById(R.id.home_emilk_mark_tv));
		assertEquals("105", total.getText().toString());
		assertEquals("90ml", text(main, R.id.home_emilk_water_amount));
		assertEquals("Bao第30天", title(main));
		assertEquals("满月体检", text(main, R.id.home_emilk_tending_knowledge_title));
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().minusDays(29).plusMonths(1));
		assertEquals("还有" + days + "天", text(main, R.id.home_emilk_needle_day));
	}

	@Test
	public void homeKeyBrewsTheSetMilkAndAddsTheFeedOrLeadsToTheSettingsWithoutMilk() throws Exception {
		MainTabActivity main = mainScreen();
		waitFor(() -> title(main).startsWith("Bao"));
		main.findViewById(R.id.home_emilk_key_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(BluntMilkSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		String sn = bindMachine();
		setMilk(120);
		HomeEMilkFragment.feedingRecord = null;
		MainTabActivity brewing = mainScreen();
		// the chain ends with the baby's own ratio (getPrivateRatioInfo)
		waitFor(() -> HomeEMilkFragment.milkBean != null && HomeEMilkFragment.milkBean.getWaterAmount() == 120 && wifiIcon(brewing) == R.drawable.wifi_on);
		assertEquals("0ml", text(brewing, R.id.home_emilk_water_amount));
		brewing.findViewById(R.id.home_emilk_key_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rushed_milk_sure_btn).performClick();
		waitFor(() -> "120ml".equals(text(brewing, R.id.home_emilk_water_amount)));

		ChurnMilkMachine state = machine(sn);
		assertEquals(1, state.start);
		assertEquals(1, state.mode);
		assertEquals(3, state.waterVolume);
		HashMap<String, Object> today = new HashMap<String, Object>();
		today.put("babyId", babyId());
		String feeds = new String(service("getFeedingRecord", today).value.retData);
		assertTrue(feeds, feeds.contains("waterAmount=\"120\"") && feeds.contains("milkPowder=\"18\""));
	}

	@Test
	public void selfCleanWashesTheMachineWithProgressOrSaysItIsOfflineAndStaysUsable() throws Exception {
		MainTabActivity main = mainScreen();
		waitFor(() -> title(main).startsWith("Bao"));
		for (int i = 1; i <= 2; i++) {
			main.findViewById(R.id.home_self_cleaning_btn).performClick();
			assertEquals(i, ShadowToast.shownToastCount());
			assertEquals(main.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
		}

		String sn = bindMachine();
		MainTabActivity washing = mainScreen();
		waitFor(() -> title(washing).startsWith("Bao") && wifiIcon(washing) == R.drawable.wifi_on);
		washing.findViewById(R.id.home_self_cleaning_btn).performClick();
		final SeekBar progress = waitFor(() -> (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.progress_sb));
		assertEquals(1, machine(sn).autoWash);
		assertEquals(0, machine(sn).start);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(progress.getProgress() > 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void brewSettingsKeepTheChosenValuesAndBrewMilkOrWarmWaterWithThem() throws Exception {
		String sn = bindMachine();
		setMilk(120);
		MainTabActivity main = mainScreen();
		waitFor(() -> HomeEMilkFragment.milkBean != null && HomeEMilkFragment.milkBean.getWaterAmount() == 120 && wifiIcon(main) == R.drawable.wifi_on);
		main.findViewById(R.id.home_emilk_setting_btn).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(BluntMilkSetActivity.class.getName(), open.getComponent().getClassName());
		BluntMilkSetActivity set = Robolectric.buildActivity(BluntMilkSetActivity.class, open).setup().get();
		waitFor(() -> !set.isFinishing() && wifiIcon(set) == R.drawable.wifi_on);

		// milk: 60 degrees, high concentration, 150 ml
		choose(set, R.id.blunt_milk_set_temperature_ll, R.id.blunt_milk_set_temperature_ltv, 77);
		choose(set, R.id.blunt_milk_set_concentration_ll, R.id.blunt_milk_set_concentration_ltv, 90);
		choose(set, R.id.blunt_milk_set_water_amount_ll, R.id.blunt_milk_set_milk_ltv, 50);
		assertEquals("(60\u2103)", text(set, R.id.blunt_milk_set_temperature_tv));
		assertEquals("(150ml)", text(set, R.id.blunt_milk_set_water_amount_tv));
		assertEquals("60", SharePreferenceUtil.get(set, "MILK_TEM", ""));
		assertEquals("150", SharePreferenceUtil.get(set, "MILK_CAP", ""));
		assertEquals(3, SharePreferenceUtil.get(set, "MILK_CON", 0));
		set.findViewById(R.id.blunt_milk_set_key_rushed_btn).performClick();
		waitFor(() -> HomeEMilkFragment.feedingRecord.getWaterAmount() == 150);
		ChurnMilkMachine state = machine(sn);
		assertEquals(1, state.mode);
		assertEquals(3, state.concentration);
		assertEquals(4, state.waterVolume);
		assertEquals(60, state.waterTemperature);

		// warm water: 50 degrees, 90 ml; kept for the next visit, where only the amount changes
		set.findViewById(R.id.blunt_milk_set_warm_water_btn).performClick();
		choose(set, R.id.blunt_milk_set_temperature_ll, R.id.blunt_milk_set_temperature_ltv, 42);
		choose(set, R.id.blunt_milk_set_water_amount_ll, R.id.blunt_milk_set_milk_ltv, 20);
		BluntMilkSetActivity again = Robolectric.buildActivity(BluntMilkSetActivity.class, open).setup().get();
		again.findViewById(R.id.blunt_milk_set_warm_water_btn).performClick();
		assertEquals("(50\u2103)", text(again, R.id.blunt_milk_set_temperature_tv));
		assertEquals("(90ml)", text(again, R.id.blunt_milk_set_water_amount_tv));
		choose(again, R.id.blunt_milk_set_water_amount_ll, R.id.blunt_milk_set_milk_ltv, 35);
		again.findViewById(R.id.blunt_milk_set_key_rushed_btn).performClick();
		waitFor(() -> machine(sn).mode == 2);
		state = machine(sn);
		assertEquals(0, state.concentration);
		assertEquals(3, state.waterVolume);
		assertEquals(50, state.waterTemperature);
		assertEquals("50", SharePreferenceUtil.get(set, "WATER_TEM", ""));
		assertEquals(150, HomeEMilkFragment.feedingRecord.getWaterAmount());
	}

	@Test
	public void feedingAlarmCountsDownOnHomeTellsTheUserWhenDueAndIsCancelledWhenSwitchedOff() throws Exception {
		MainTabActivity main = mainScreen();
		waitFor(() -> title(main).startsWith("Bao"));
		assertEquals(View.GONE, main.findViewById(R.id.blunt_milk_set_clock_ll).getVisibility());
		main.findViewById(R.id.home_emilk_setting_btn).performClick();
		Activity set = Robolectric.buildActivity(BluntMilkSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		set.findViewById(R.id.blunt_milk_set_alter).performClick();
		Intent open = shadowOf(set).getNextStartedActivity();
		Activity alarm = Robolectric.buildActivity(BluntMilkAlertActivity.class, open).setup().get();
		alarm.findViewById(R.id.blunt_milk_alert_clock_iv).performClick();
		TimePicker picker = (TimePicker) alarm.findViewById(R.id.blunt_milk_alert_tp);
		picker.setHour(1);
		picker.setMinute(30);
		alarm.findViewById(R.id.blunt_milk_alert_sure_tv).performClick();
		assertTrue(alarm.isFinishing());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		PendingIntent tick = alarms.getNextScheduledAlarm().operation;
		tick.send();
		waitFor(() -> main.findViewById(R.id.blunt_milk_set_clock_ll).getVisibility() == View.VISIBLE);
		assertEquals("01:30", text(main, R.id.blunt_milk_set_clock_tv));
		// 31 minutes later (the time set moved closer by as much)
		long at = (Long) SharePreferenceUtil.get(app, "SET_ALERT_TIME", 0l);
		SharePreferenceUtil.put(app, "SET_ALERT_TIME", at - 31 * 60000);
		tick.send();
		waitFor(() -> "00:59".equals(text(main, R.id.blunt_milk_set_clock_tv)));
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notices).size());
		SharePreferenceUtil.put(app, "SET_ALERT_TIME", at - 90 * 60000);
		tick.send();
		waitFor(() -> "01:30".equals(text(main, R.id.blunt_milk_set_clock_tv)));
		Notification due = shadowOf(notices).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.blunt_milk_alert_due), shadowOf(due).getContentText());

		alarm = Robolectric.buildActivity(BluntMilkAlertActivity.class, open).setup().get();
		assertTrue(((CheckBox) alarm.findViewById(R.id.blunt_milk_alert_cb)).isChecked());
		alarm.findViewById(R.id.blunt_milk_alert_cb).performClick();
		assertEquals(null, alarms.getNextScheduledAlarm());
		shown.pause().stop().restart().start().resume();
		assertEquals(View.GONE, main.findViewById(R.id.blunt_milk_set_clock_ll).getVisibility());
	}

	/** The main screen as the splash opens it with the saved login. */
	private MainTabActivity mainScreen() throws Exception {
		final Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		shown = Robolectric.buildActivity(MainTabActivity.class, next).setup();
		return shown.get();
	}

	/** A new machine brought onto the Wi-Fi and bound to the user through the SDK; its serial. */
	private String bindMachine() throws Exception {
		final SmartDevice[] reported = new SmartDevice[1];
		final CountDownLatch paired = new CountDownLatch(1);
		Reply<Object> link = new Reply<Object>();
		FentaLiaSDKManager.getDeviceConfigSDK(app).link_start("HomeWifi", "wifi-pass", "", 5, link, device -> {
			reported[0] = device;
			paired.countDown();
		});
		assertEquals(0, link.await());
		assertTrue(paired.await(20, TimeUnit.SECONDS));
		String sn = reported[0].devSerial;
		Reply<Object> bind = new Reply<Object>();
		sdk.bindDevice(sn.substring(sn.length() - 6), sn, bind);
		assertEquals(0, bind.await());
		return sn;
	}

	/** The baby's milk powder (milk 1) with the given water amount a feed, as the milk-powder screens save it. */
	private void setMilk(int water) throws Exception {
		HashMap<String, Object> ratio = new HashMap<String, Object>();
		ratio.put("babyId", babyId());
		ratio.put("milkId", 1);
		ratio.put("chroma", 2);
		ratio.put("temperature", 45);
		ratio.put("waterAmount", water);
		ratio.put("milkPowder", 18);
		ratio.put("lowChroma", 12);
		ratio.put("midChroma", 13);
		ratio.put("highChroma", 14);
		assertEquals(0, service("addMilkRatioInfo", ratio).await());
	}

	private int babyId() throws Exception {
		Reply<ResponseObject> list = service("getBabyList", new HashMap<String, Object>());
		Matcher id = Pattern.compile("babyId=\"(\\d+)\"").matcher(new String(list.value.retData));
		assertTrue(id.find());
		return Integer.parseInt(id.group(1));
	}

	private Reply<ResponseObject> service(String funName, HashMap<String, Object> params) throws Exception {
		Reply<ResponseObject> r = new Reply<ResponseObject>();
		sdk.commonSend("/private/service", funName, "", params, null, r);
		assertEquals(0, r.await());
		return r;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens a setting's seek bar under its drawn labels and drags it to progress (0-100), as a finger does. */
	private static void choose(Activity a, int setting, int labels, int progress) {
		a.findViewById(setting).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		a.findViewById(labels).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		SeekBar bar = (SeekBar) a.findViewById(R.id.blunt_milk_set_sb);
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / 100f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** The machine's state, read back with a query. */
	private ChurnMilkMachine machine(String sn) throws Exception {
		Reply<Object> query = new Reply<Object>();
		sdk.devStateQuery(sn, sn, new ChurnMilkMachine().packageQueryData(), query);
		assertEquals(0, query.await());
		ChurnMilkMachine state = new ChurnMilkMachine();
		assertEquals(0, state.parseData(((ResponseObject) query.value).retData));
		return state;
	}

	private static int wifiIcon(Activity a) {
		ImageView icon = (ImageView) a.getActionBar().getCustomView().findViewById(R.id.right_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static String title(Activity a) {
		return ((TextView) a.getActionBar().getCustomView().findViewById(R.id.title_text)).getText().toString();
	}
}
