/*
 * Drives the app end to end under Robolectric: each test starts at the splash screen with a saved
 * account and a baby 29 days old, takes the main tab screen it opens, and works the home, brew
 * settings, alarm, pairing, update, personal-centre and shop screens by clicks, touches and
 * main-looper time. Results are checked on the screens, in shared preferences, and in
 * Robolectric's records of alarms, notifications, toasts and dialogs. They are also checked by
 * asking the server or the machine directly through the SDK. The helpers at the bottom wrap those
 * SDK calls in blocking replies and read the action-bar title and Wi-Fi icon. The tests share one
 * process, so static screen state is reset before each test, and the last main screen opened is
 * kept in shown for later lifecycle calls.
 */
package com.fentalia.emilk.churnmilkmachine;

import static com.fentalia.emilk.churnmilkmachine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fentalia.emilk.churnmilkmachine.TestSupport.Reply;
import com.fentalia.emilk.churnmilkmachine.ui.AboutEmilkActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BluntMilkAlertActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BluntMilkSetActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoadingActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoginActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.NetworkSettingsActivity;
import com.fentalia.emilk.churnmilkmachine.ui.NetworkSettingsFailureActivity;
import com.fentalia.emilk.churnmilkmachine.ui.ShopActivity;
import com.fentalia.emilk.churnmilkmachine.ui.WebViewActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseApplication;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.ixralin.ProtocolSDK.foxconn.ChurnMilkMachine;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.bean.SmartDevice;
import com.ixralin.listener.ResponseObject;
import com.tool.app.Update.UpdateService;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 9: the main tabs and the machine's jobs, from the app's start against the stand-in server and machine. */
@RunWith(RobolectricTestRunner.class)
public class MachineJobsTest {
	/**
	 * The current test's application, fetched again in newUser so no test reuses another's.
	 */
	private Application app;
	/**
	 * The SDK object held by the application; the helpers use it to reach the server and the
	 * machine directly, beside the screens.
	 */
	private FentaLiaSDK sdk;
	/** The main screen that mainScreen() opened last. */
	private ActivityController<MainTabActivity> shown;

	/**
	 * Runs once for the whole class, before any test, so every test talks to the same server and
	 * it is never restarted between tests.
	 */
	@BeforeClass
	public static void startServer() throws IOException {
		TestSupport.startServer();
	}

	@Before
	public void newUser() throws Exception {
		// The application is read first and sdk is taken from it, so both belong to the current
		// test.
		app = RuntimeEnvironment.getApplication();
		sdk = ((BaseApplication) app).sdk;
		// the app's state at a start (the tests share one process)
		HomeEMilkFragment.feedingRecord = null;
		// milkBean and CUR_COMMAND are statics as well; left over, a milkBean from an earlier test
		// could satisfy the getWaterAmount waits below before this test's screen has loaded its
		// own.
		HomeEMilkFragment.milkBean = null;
		MainTabActivity.CUR_COMMAND = 0;
		// Saves a logged-in account with a baby; the title checks read day 30 and the vaccine
		// countdown assumes a birth date 29 days back, so 29 is the baby's age in days.
		TestSupport.savedAccountWithBaby(app, sdk, 29);
	}

	@Test
	public void mainTabsShowTheMachineOnlineOnlyWithOne() throws Exception {
		MainTabActivity main = mainScreen();
		// The title is filled asynchronously once the baby's data arrives, so the test waits for
		// it before asserting anything.
		waitFor(() -> title(main).startsWith("Bao"));
		// A baby 29 days old shows as day 30, the birth day counting as day one.
		assertEquals("Bao第30天", title(main));
		// No machine is bound yet, so the action bar shows the offline icon.
		assertEquals(R.drawable.wifi_off, wifiIcon(main));
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Each tab is selected in turn and the main looper is idled so the fragment transaction
		// commits before the fragment's visibility is checked; ending on HOME leaves the screen as
		// it began.
		for (String tab : new String[] { "BOOK", "FILE", "ME", "HOME" }) {
			tabs.setCurrentTabByTag(tab);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(tab, main.getSupportFragmentManager().findFragmentByTag(tab).isVisible());
		}
		// a machine bound elsewhere shows when the main screen comes back
		bindMachine();
		// Pausing and resuming the same controller stands for the user leaving and coming back;
		// the icon turns on without rebuilding the activity, so the screen rechecks the machine on
		// resume.
		shown.pause().resume();
		waitFor(() -> wifiIcon(main) == R.drawable.wifi_on);
	}

	@Test
	public void homeShowsTheDayOfMilkTheBabysDayTheArticleTheVaccineAndTheMilkTotal() throws Exception {
		// Stores a milk ratio with 120 ml before the screen opens, so the home page has a milk
		// setting to show.
		setMilk(120);
		// A feed recorded for today at 08:00 with 90 water and 13 powder; the home page must show
		// this feed's figures, not the ratio's 120 and 18.
		HashMap<String, Object> feed = new HashMap<String, Object>();
		feed.put("babyId", babyId());
		feed.put("milkId", 1);
		feed.put("waterAmount", 90);
		feed.put("milkPowder", 13);
		feed.put("feedTime", LocalDate.now() + " 08:00:00");
		feed.put("feedType", 1);
		assertEquals(0, service("addFeedingRecord", feed).await());
		HashMap<String, Object> name = new HashMap<String, Object>();
		// A name holding ';' and '&' checks that it travels through the request and the reply
		// unchanged and appears whole in the title.
		name.put("name", "Bao;Mei&Co");
		assertEquals(0, service("addBabyArchives", name).await());

		MainTabActivity main = mainScreen();
		// The lambda yields null while the mark is empty, which keeps waitFor waiting, and yields
		// the TextView once it is filled.
		TextView total = waitFor(() -> text(main, R.id.home_emilk_mark_tv).isEmpty() ? null : (TextView) main.findViewById(R.id.home_emilk_mark_tv));
		assertEquals("105", total.getText().toString());
		assertEquals("90ml", text(main, R.id.home_emilk_water_amount));
		// The fragment's static feedingRecord holds the fetched feed, including the 13 powder sent
		// above.
		assertEquals(13, HomeEMilkFragment.feedingRecord.getMilkPowder());
		assertEquals("Bao;Mei&Co第30天", title(main));
		// At this age the knowledge card is the one-month check-up.
		assertEquals("满月体检", text(main, R.id.home_emilk_tending_knowledge_title));
		// Days until one month after birth, so the text depends on the month. Example: a birth on
		// the 1st of a 31-day month puts today on the 30th; one month after birth is the 1st of
		// the next month, 2 days away, giving 还有2天.
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().minusDays(29).plusMonths(1));
		assertEquals("还有" + days + "天", text(main, R.id.home_emilk_needle_day));
	}

	@Test
	public void homeKeyBrewsTheSetMilkAndAddsTheFeedOrLeadsToTheSettingsWithoutMilk() throws Exception {
		MainTabActivity main = mainScreen();
		waitFor(() -> title(main).startsWith("Bao"));
		// With neither a machine nor a milk ratio yet, the key shows a dialog, and its OK button
		// starts the brew settings screen.
		main.findViewById(R.id.home_emilk_key_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(BluntMilkSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		String sn = bindMachine();
		setMilk(120);
		// The static record is cleared so that what the new screen loads is what gets shown and
		// checked.
		HomeEMilkFragment.feedingRecord = null;
		MainTabActivity brewing = mainScreen();
		// the chain ends with the baby's own ratio (getPrivateRatioInfo)
		waitFor(() -> HomeEMilkFragment.milkBean != null && HomeEMilkFragment.milkBean.getWaterAmount() == 120 && wifiIcon(brewing) == R.drawable.wifi_on);
		// Before the brew there is no feed today, so the water amount reads 0ml.
		assertEquals("0ml", text(brewing, R.id.home_emilk_water_amount));
		brewing.findViewById(R.id.home_emilk_key_btn).performClick();
		// Confirming the brew dialog sends the command to the machine and then records a feed with
		// the ratio's 120 ml, which the home page shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.rushed_milk_sure_btn).performClick();
		waitFor(() -> "120ml".equals(text(brewing, R.id.home_emilk_water_amount)));

		// The state read back from the machine shows it started, in mode 1, with volume code 3 as
		// sent for this brew.
		ChurnMilkMachine state = machine(sn);
		assertEquals(1, state.start);
		assertEquals(1, state.mode);
		assertEquals(3, state.waterVolume);
		HashMap<String, Object> today = new HashMap<String, Object>();
		today.put("babyId", babyId());
		// Today's feeds come back as the server's raw reply; the new feed carries the ratio's
		// milkPowder 18 beside 120, so the brew recorded its feed from the ratio.
		String feeds = new String(service("getFeedingRecord", today).value.retData);
		assertTrue(feeds, feeds.contains("waterAmount=\"120\"") && feeds.contains("milkPowder=\"18\""));
	}

	@Test
	public void selfCleanWashesTheMachineWithProgressOrSaysItIsOfflineAndStaysUsable() throws Exception {
		MainTabActivity main = mainScreen();
		waitFor(() -> title(main).startsWith("Bao"));
		// Pressed twice while offline, each press adds exactly one toast, so the count matches the
		// loop index and the button still reacts after the first refusal.
		for (int i = 1; i <= 2; i++) {
			main.findViewById(R.id.home_self_cleaning_btn).performClick();
			assertEquals(i, ShadowToast.shownToastCount());
			assertEquals(main.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
		}

		String sn = bindMachine();
		MainTabActivity washing = mainScreen();
		waitFor(() -> title(washing).startsWith("Bao") && wifiIcon(washing) == R.drawable.wifi_on);
		washing.findViewById(R.id.home_self_cleaning_btn).performClick();
		// The wash dialog appears once the command is answered; its seek bar is the progress the
		// user sees.
		final SeekBar progress = waitFor(() -> (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.progress_sb));
		// Cleaning sets autoWash and leaves start at 0, so it is not sent as a brew.
		assertEquals(1, machine(sn).autoWash);
		assertEquals(0, machine(sn).start);
		// Five seconds of main-looper time move the progress past 10 and ten more close the
		// dialog, so the progress advances on looper time, not real time.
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
		// Waits for both the ratio and the online icon, so the settings screen opens with both
		// already known.
		waitFor(() -> HomeEMilkFragment.milkBean != null && HomeEMilkFragment.milkBean.getWaterAmount() == 120 && wifiIcon(main) == R.drawable.wifi_on);
		main.findViewById(R.id.home_emilk_setting_btn).performClick();
		// The setting button starts the screen by intent; the test builds the screen from that
		// same intent, so any extras the home page passes reach it.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(BluntMilkSetActivity.class.getName(), open.getComponent().getClassName());
		// setup runs create, start, resume and visible in one call.
		BluntMilkSetActivity set = Robolectric.buildActivity(BluntMilkSetActivity.class, open).setup().get();
		// the screen's status query holds its progress dialog until the machine answers
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && wifiIcon(set) == R.drawable.wifi_on);

		// milk: 60 degrees, high concentration, 150 ml
		choose(set, R.id.blunt_milk_set_temperature_ll, R.id.blunt_milk_set_temperature_ltv, 77);
		// Progress 90 on the concentration bar and 50 on the water bar; the checks below show they
		// land on concentration 3 and 150 ml.
		choose(set, R.id.blunt_milk_set_concentration_ll, R.id.blunt_milk_set_concentration_ltv, 90);
		choose(set, R.id.blunt_milk_set_water_amount_ll, R.id.blunt_milk_set_milk_ltv, 50);
		// The chosen values show at once in the row labels and are saved in preferences:
		// temperature and capacity as strings and concentration as an int, ready for a later
		// visit.
		assertEquals("(60\u2103)", text(set, R.id.blunt_milk_set_temperature_tv));
		assertEquals("(150ml)", text(set, R.id.blunt_milk_set_water_amount_tv));
		assertEquals("60", SharePreferenceUtil.get(set, "MILK_TEM", ""));
		assertEquals("150", SharePreferenceUtil.get(set, "MILK_CAP", ""));
		assertEquals(3, SharePreferenceUtil.get(set, "MILK_CON", 0));
		// One-key brewing here sends the saved milk settings, and the home page's static feed
		// record then reads 150.
		set.findViewById(R.id.blunt_milk_set_key_rushed_btn).performClick();
		waitFor(() -> HomeEMilkFragment.feedingRecord.getWaterAmount() == 150);
		// Mode 1, concentration 3, volume code 4 and 60 degrees are what the machine kept from
		// this brew.
		ChurnMilkMachine state = machine(sn);
		assertEquals(1, state.mode);
		assertEquals(3, state.concentration);
		assertEquals(4, state.waterVolume);
		assertEquals(60, state.waterTemperature);

		// warm water: 50 degrees, 90 ml; kept for the next visit, where only the amount changes
		set.findViewById(R.id.blunt_milk_set_warm_water_btn).performClick();
		// Progress 42 lands on 50 degrees and progress 20 on 90 ml, as the checks on the next
		// visit confirm.
		choose(set, R.id.blunt_milk_set_temperature_ll, R.id.blunt_milk_set_temperature_ltv, 42);
		choose(set, R.id.blunt_milk_set_water_amount_ll, R.id.blunt_milk_set_milk_ltv, 20);
		// A new screen built from the same intent stands for the next visit, so warm water's
		// values must come back from preferences, not from the first activity.
		ActivityController<BluntMilkSetActivity> back = Robolectric.buildActivity(BluntMilkSetActivity.class, open).setup();
		BluntMilkSetActivity again = back.get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Warm water is picked again on the new screen, which switches its rows to the warm-water
		// values saved above.
		again.findViewById(R.id.blunt_milk_set_warm_water_btn).performClick();
		assertEquals("(50\u2103)", text(again, R.id.blunt_milk_set_temperature_tv));
		assertEquals("(90ml)", text(again, R.id.blunt_milk_set_water_amount_tv));
		// Only the amount changes here, to progress 35; the restart below must not reset the
		// temperature.
		choose(again, R.id.blunt_milk_set_water_amount_ll, R.id.blunt_milk_set_milk_ltv, 35);
		// another screen (the alarm) opened and closed: warm water stays as set
		back.pause().stop().restart().start().resume();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("(50\u2103)", text(again, R.id.blunt_milk_set_temperature_tv));
		// The fill panel is still visible after the restart.
		assertEquals(View.VISIBLE, again.findViewById(R.id.blunt_milk_set_fill_rl).getVisibility());
		again.findViewById(R.id.blunt_milk_set_key_rushed_btn).performClick();
		// Mode 2 marks the warm-water brew on the machine; the command is answered asynchronously,
		// so the test waits for it.
		waitFor(() -> machine(sn).mode == 2);
		state = machine(sn);
		// Warm water sends no concentration, volume code 3 for the amount at progress 35, and 50
		// degrees.
		assertEquals(0, state.concentration);
		assertEquals(3, state.waterVolume);
		assertEquals(50, state.waterTemperature);
		// Warm water's temperature is saved under its own key, WATER_TEM, apart from MILK_TEM.
		assertEquals("50", SharePreferenceUtil.get(set, "WATER_TEM", ""));
		// The feed record still reads 150 from the milk brew, so a warm-water brew adds no feed.
		assertEquals(150, HomeEMilkFragment.feedingRecord.getWaterAmount());
		// back to milk once the brew is answered, only its amount changed: the milk's temperature is kept
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Switching back to milk must show milk's saved temperature, not warm water's 50 degrees.
		again.findViewById(R.id.blunt_milk_set_rushed_milk_btn).performClick();
		String milkTem = text(again, R.id.blunt_milk_set_temperature_tv);
		choose(again, R.id.blunt_milk_set_water_amount_ll, R.id.blunt_milk_set_milk_ltv, 20);
		// After only the amount changes, the label still matches MILK_TEM, so changing the amount
		// did not overwrite the temperature.
		assertEquals(milkTem, "(" + SharePreferenceUtil.get(again, "MILK_TEM", "") + "\u2103)");
	}

	@Test
	public void feedingAlarmCountsDownOnHomeTellsTheUserWhenDueAndIsCancelledWhenSwitchedOff() throws Exception {
		MainTabActivity main = mainScreen();
		waitFor(() -> title(main).startsWith("Bao"));
		// No alarm is set yet, so the countdown row on the home page is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.blunt_milk_set_clock_ll).getVisibility());
		main.findViewById(R.id.home_emilk_setting_btn).performClick();
		Activity set = Robolectric.buildActivity(BluntMilkSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The alarm button on the settings screen opens the alarm screen; its intent is kept so
		// the screen can be reopened later.
		set.findViewById(R.id.blunt_milk_set_alter).performClick();
		Intent open = shadowOf(set).getNextStartedActivity();
		Activity alarm = Robolectric.buildActivity(BluntMilkAlertActivity.class, open).setup().get();
		alarm.findViewById(R.id.blunt_milk_alert_clock_iv).performClick();
		TimePicker picker = (TimePicker) alarm.findViewById(R.id.blunt_milk_alert_tp);
		// An interval of 1 hour 30 minutes, which the home page later shows as 01:30.
		picker.setHour(1);
		picker.setMinute(30);
		alarm.findViewById(R.id.blunt_milk_alert_sure_tv).performClick();
		// Confirming schedules the alarm and closes the alarm screen.
		assertTrue(alarm.isFinishing());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The scheduled PendingIntent is fired by hand instead of waiting for the alarm, so each
		// send is one countdown tick.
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
		// Not yet due, so no notification has been posted.
		assertEquals(0, shadowOf(notices).size());
		// Moving it back the full 90 minutes puts the due time at or before now; that tick posts
		// the due notice and the countdown starts over at 01:30.
		SharePreferenceUtil.put(app, "SET_ALERT_TIME", at - 90 * 60000);
		tick.send();
		waitFor(() -> "01:30".equals(text(main, R.id.blunt_milk_set_clock_tv)));
		Notification due = shadowOf(notices).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.blunt_milk_alert_due), shadowOf(due).getContentText());

		// Reopened, the alarm screen shows its switch on, taken from the saved alarm.
		alarm = Robolectric.buildActivity(BluntMilkAlertActivity.class, open).setup().get();
		assertTrue(((CheckBox) alarm.findViewById(R.id.blunt_milk_alert_cb)).isChecked());
		// Unticking the switch cancels the scheduled alarm, so none remains.
		alarm.findViewById(R.id.blunt_milk_alert_cb).performClick();
		assertEquals(null, alarms.getNextScheduledAlarm());
		// A full stop and restart of the main screen rereads the alarm state and hides the
		// countdown row.
		shown.pause().stop().restart().start().resume();
		assertEquals(View.GONE, main.findViewById(R.id.blunt_milk_set_clock_ll).getVisibility());
	}

	@Test
	public void pairingBindsTheNewMachineOrShowsTheFailurePanelAndItsHelp() throws Exception {
		// The Wi-Fi manager is given a connection whose SSID the pairing screen shows as the
		// current network.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeWifi");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		MainTabActivity main = mainScreen();
		waitFor(() -> title(main).startsWith("Bao"));
		// The action bar's right icon, the same view wifiIcon reads, opens network settings.
		main.getActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NetworkSettingsActivity.class.getName(), open.getComponent().getClassName());
		Activity pairing = Robolectric.buildActivity(NetworkSettingsActivity.class, open).setup().get();
		assertEquals("当前网络:HomeWifi", text(pairing, R.id.network_settings_ssid_name_tv));
		((EditText) pairing.findViewById(R.id.network_settings_pwd_et)).setText("wifi-pass");

		// cancelled while the machine is looked for: the failure panel, whose link lists what to check
		pairing.findViewById(R.id.network_settings_start_btn).performClick();
		// The progress panel shows once searching starts; the action bar's right text then cancels
		// the search.
		waitFor(() -> pairing.findViewById(R.id.network_settings_progress_rl).getVisibility() == View.VISIBLE);
		pairing.getActionBar().getCustomView().findViewById(R.id.right_text).performClick();
		assertEquals(View.VISIBLE, pairing.findViewById(R.id.network_settings_failure_rl).getVisibility());
		// The failure panel's link opens a help list with one row for each entry of
		// network_setting_failure_info.
		pairing.findViewById(R.id.network_setting_failure_ll).performClick();
		Intent help = shadowOf(pairing).getNextStartedActivity();
		assertEquals(NetworkSettingsFailureActivity.class.getName(), help.getComponent().getClassName());
		ListView reasons = (ListView) Robolectric.buildActivity(NetworkSettingsFailureActivity.class, help).setup().get()
				.findViewById(R.id.network_setting_failure_lv);
		assertEquals(app.getResources().getStringArray(R.array.network_setting_failure_info).length, reasons.getCount());

		// A second start with the same network and password succeeds: the screen finishes and
		// toasts success.
		pairing.findViewById(R.id.network_settings_start_btn).performClick();
		waitFor(() -> pairing.isFinishing());
		assertEquals(app.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
		// Back on the main screen the new machine turns the icon on, and the SDK's device list
		// then holds exactly one device.
		shown.pause().resume();
		waitFor(() -> wifiIcon(main) == R.drawable.wifi_on);
		// await blocks until the SDK's callback arrives and returns its code, which the tests
		// expect to be 0.
		Reply<List<SmartDevice>> devices = new Reply<List<SmartDevice>>();
		sdk.obtainDeviceList(devices);
		assertEquals(0, devices.await());
		assertEquals(1, devices.value.size());
	}

	@Test
	public void updateOfferedAtStartEvenWhileMeShowsIsDownloadedAndTheSameVersionIsNoUpdate() throws Exception {
		// the start's check answered while ME shows
		Intent next = startIntent();
		// Running only create lets ME be selected before start and resume run the rest of the
		// start-up.
		ActivityController<MainTabActivity> start = Robolectric.buildActivity(MainTabActivity.class, next).create();
		((TabHost) start.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("ME");
		start.start().resume().visible();
		AlertDialog offer = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.soft_update_title), shadowOf(offer).getTitle().toString());
		// Accepting the offer starts UpdateService with the download intent.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = waitFor(() -> shadowOf(app).getNextStartedService());
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// External storage is reported as mounted before the service is started by hand.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric does not run started services itself, so the service is built and its start
		// command is called with start id 1.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String done = app.getString(R.string.app_name) + app.getString(R.string.down_sucess);
		// Completion shows as a notification whose custom title is the app name followed by the
		// success text; titleOf reads that title.
		waitFor(() -> shadowOf(notices).getAllNotifications().stream().anyMatch(n -> done.equals(titleOf(n))));
		// The file in the app's files directory holds the body the server sent for the download.
		File apk = new File(app.getFilesDir(), "konkaUpdateApplication/" + app.getString(R.string.app_name) + ".apk");
		assertEquals("update", new String(Files.readAllBytes(apk.toPath())));

		// the same version, checked by hand from ME's row
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// With the installed version raised to 2, the check by hand reports the app as up to date;
		// the finally block puts 1 back even if an assertion fails.
		installed.versionCode = 2;
		try {
			ListView rows = (ListView) start.get().findViewById(R.id.personal_center_lv);
			shadowOf(rows).populateItems();
			// Row 2 of ME's list runs the update check.
			rows.performItemClick(rows.getChildAt(2), 2, 2);
			// The answer shows in a popup whose first child is the message text.
			PopupWindow said = waitFor(() -> shadowOf(app).getLatestPopupWindow());
			assertEquals(app.getString(R.string.testing_update_finish),
					((TextView) ((ViewGroup) said.getContentView()).getChildAt(0)).getText().toString());
		} finally {
			installed.versionCode = 1;
		}
	}

	@Test
	public void personalCentreShowsTheUserTheRowsAndTheVersionAndItsRowsOpenTheirScreens() throws Exception {
		String sn = bindMachine();
		// With REGISTER_ROLE 2 the person line reads Bao爸爸, as asserted below.
		SharePreferenceUtil.put(app, "REGISTER_ROLE", 2);
		MainTabActivity main = mainScreen();
		waitFor(() -> title(main).startsWith("Bao") && wifiIcon(main) == R.drawable.wifi_on);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("ME");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.personal_center_title), title(main));
		// The phone line shows the saved login name.
		assertEquals(SharePreferenceUtil.get(app, LoginActivity.LOGIN_USERNAME, ""), text(main, R.id.personal_center_tel_tv));
		assertEquals("Bao爸爸", text(main, R.id.personal_center_person_tv));
		ListView rows = (ListView) main.findViewById(R.id.personal_center_lv);
		shadowOf(rows).populateItems();
		String[] titles = app.getResources().getStringArray(R.array.setting_title);
		// Expected summaries: row 1 holds the last 8 characters of the bound serial (a
		// 12-character serial keeps characters 4 to 11), row 2 the version 1.0, and rows 0 and 3
		// nothing.
		String[] values = { "", sn.substring(sn.length() - 8), "当前版本：1.0", "" };
		assertEquals(4, rows.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((TextView) rows.getChildAt(i).findViewById(R.id.item_title_tv)).getText().toString());
			assertEquals(values[i], ((TextView) rows.getChildAt(i).findViewById(R.id.item_summary_tv)).getText().toString());
		}
		// Row 1 opens network settings; the start is read from the application's shadow, which
		// records it.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals(NetworkSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		Intent about = shadowOf(app).getNextStartedActivity();
		assertEquals(AboutEmilkActivity.class.getName(), about.getComponent().getClassName());
		// The About screen opens with its own title.
		assertEquals(app.getString(R.string.about_emilk_title), title(Robolectric.buildActivity(AboutEmilkActivity.class, about).setup().get()));
	}

	@Test
	public void shopFromAboutPagesThroughTheMachinesAndBuysOnTheServersPage() throws Exception {
		MainTabActivity main = mainScreen();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("ME");
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) main.findViewById(R.id.personal_center_lv);
		shadowOf(rows).populateItems();
		// Row 3 is About, and its icon opens the shop.
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		Activity about = Robolectric.buildActivity(AboutEmilkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		about.findViewById(R.id.about_emilk_zing_icon).performClick();
		Intent open = shadowOf(about).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), open.getComponent().getClassName());
		Activity shop = Robolectric.buildActivity(ShopActivity.class, open).setup().get();
		assertEquals(app.getString(R.string.shop_title), title(shop));
		ViewPager pages = (ViewPager) shop.findViewById(R.id.view_pager);
		LinearLayout dots = (LinearLayout) shop.findViewById(R.id.point_ll);
		assertEquals(4, pages.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		// Pressing left on the first page stays at page 0.
		shop.findViewById(R.id.left_icon).performClick();
		assertEquals(0, pages.getCurrentItem());
		// Four right presses from page 0 stop at the last page, 3, and go no further.
		for (int i = 1; i <= 4; i++) {
			shop.findViewById(R.id.right_icon).performClick();
		}
		assertEquals(3, pages.getCurrentItem());
		// The dot for the current page uses the focused drawable and the others the unfocused one.
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator_unfocused_other, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		shop.findViewById(R.id.left_icon).performClick();
		assertEquals(2, pages.getCurrentItem());

		// Buy opens the web view screen on the server's shop page, and that same URL answers 200
		// with HTML, so the page really exists.
		shop.findViewById(R.id.shop_buy).performClick();
		Intent buy = shadowOf(shop).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
		WebView web = (WebView) Robolectric.buildActivity(WebViewActivity.class, buy).setup().get().findViewById(R.id.webview);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals(app.getString(R.string.server_url) + "/web/index.html", page);
		HttpURLConnection served = (HttpURLConnection) new URL(page).openConnection();
		assertEquals(200, served.getResponseCode());
		assertTrue(served.getContentType().startsWith("text/html"));
	}

	/** The main screen as the splash opens it with the saved login. */
	private MainTabActivity mainScreen() throws Exception {
		// The controller is kept in shown so tests can later pause, stop or restart this same
		// activity.
		shown = Robolectric.buildActivity(MainTabActivity.class, startIntent()).setup();
		return shown.get();
	}

	/** What the splash opens with the saved login: the main screen. */
	private static Intent startIntent() throws Exception {
		// The splash reads the saved login and starts the main screen in its own time, so the test
		// waits for that start and checks its target before handing the intent on.
		final Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The title line of the download's notification. */
	private String titleOf(Notification n) {
		// The notification's custom RemoteViews are inflated against the application so the title
		// view can be read.
		View shown = n.contentView.apply(app, null);
		return ((TextView) shown.findViewById(R.id.notificationTitle)).getText().toString();
	}

	/** A new machine brought onto the Wi-Fi and bound to the user through the SDK; its serial. */
	private String bindMachine() throws Exception {
		// The serial identifies the machine in later state queries.
		return TestSupport.bindMachine(app, sdk).devSerial;
	}

	/** The baby's milk powder (milk 1) with the given water amount a feed, as the milk-powder screens save it. */
	private void setMilk(int water) throws Exception {
		// The chroma, temperature, powder and chroma levels are fixed, and only the water amount
		// varies between tests; milkPowder 18 is the value the brew test later finds in its feed.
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
		// Takes the first babyId="digits" in the raw reply; a reply containing babyId="17" gives
		// 17.
		Matcher id = Pattern.compile("babyId=\"(\\d+)\"").matcher(new String(list.value.retData));
		assertTrue(id.find());
		return Integer.parseInt(id.group(1));
	}

	private Reply<ResponseObject> service(String funName, HashMap<String, Object> params) throws Exception {
		Reply<ResponseObject> r = new Reply<ResponseObject>();
		// Posts funName with params to the private service path; the reply code is asserted here,
		// so callers mostly read value.
		sdk.commonSend("/private/service", funName, "", params, null, r);
		assertEquals(0, r.await());
		return r;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens a setting's seek bar under its drawn labels and drags it to progress (0-100), as a finger does. */
	private static void choose(Activity a, int setting, int labels, int progress) {
		// Clicking the row opens the shared seek bar; 100 ms of looper time lets it settle, and
		// the labels are then drawn into a 1x1 bitmap so their drawing code has run before the
		// drag.
		a.findViewById(setting).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		a.findViewById(labels).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		SeekBar bar = (SeekBar) a.findViewById(R.id.blunt_milk_set_sb);
		// x is the left padding plus that share of the track; a bar 200 wide with 10 padding on
		// each side at progress 50 gives 10 + 180 × 0.5 = 100.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / 100f;
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at the same point, as one tap on the track.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** The machine's state, read back with a query. */
	private ChurnMilkMachine machine(String sn) throws Exception {
		Reply<Object> query = new Reply<Object>();
		// A fresh ChurnMilkMachine builds the query packet, which is sent with the serial in both
		// address fields; the reply is parsed into another fresh object, and the test requires
		// parseData to return 0.
		sdk.devStateQuery(sn, sn, new ChurnMilkMachine().packageQueryData(), query);
		assertEquals(0, query.await());
		ChurnMilkMachine state = new ChurnMilkMachine();
		assertEquals(0, state.parseData(((ResponseObject) query.value).retData));
		return state;
	}

	private static int wifiIcon(Activity a) {
		// The drawable's resource id is compared, not its image; Robolectric records that id when
		// the drawable is created from a resource.
		ImageView icon = (ImageView) a.getActionBar().getCustomView().findViewById(R.id.right_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static String title(Activity a) {
		// The screen title sits in the action bar's custom view.
		return ((TextView) a.getActionBar().getCustomView().findViewById(R.id.title_text)).getText().toString();
	}
}
