/*
 * Checks two helpers against a Robolectric activity. SharePreferenceUtil stores settings and
 * returns each in the type of the default passed to get. UpdateManager compares a server version
 * with the installed one and either offers the update in a dialog or reports that there is none. A
 * listener that records its calls shows which outcome the manager chose.
 */
package com.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tool.app.Update.UpdateListener;
import com.tool.app.Update.UpdateManager;
import com.tool.app.Update.UpdateService;
import com.tool.app.Util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The shared settings and the update check, in the app's own resources. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity and an empty
	 * calls record.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void settingsComeBackInTheDefaultsType() {
		SharePreferenceUtil.put(activity, "USER_ID", 7);
		SharePreferenceUtil.put(activity, "USER_NAME", "13800000000");
		SharePreferenceUtil.put(activity, "isLoadGuid", true);
		SharePreferenceUtil.put(activity, "ALERT_TIME", 1234567890123L);

		// Each value comes back boxed in the type it was stored with, matching the default's type:
		// Integer, String, Boolean, Long.
		assertEquals(7, (int) (Integer) SharePreferenceUtil.get(activity, "USER_ID", -1));
		assertEquals("13800000000", (String) SharePreferenceUtil.get(activity, "USER_NAME", ""));
		assertTrue((boolean) SharePreferenceUtil.get(activity, "isLoadGuid", false));
		assertEquals(1234567890123L, (long) (Long) SharePreferenceUtil.get(activity, "ALERT_TIME", 0L));
		// A key never stored gives back the default.
		assertEquals(-1, (int) (Integer) SharePreferenceUtil.get(activity, "MISSING", -1));
	}

	/** Records which listener calls came. */
	private final StringBuilder calls = new StringBuilder();
	private final UpdateListener listener = new UpdateListener() {
		public void breakUpdate() { calls.append("break "); }
		public void cancelUpdate() { calls.append("cancel "); }
		public void noUpdate() { calls.append("no "); }
		public void isUpdate() { calls.append("update "); }
	};

	private int installedVersion() throws Exception {
		// versionCode of the installed package, the baseline checkUpdate compares against.
		return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
	}

	@Test
	public void newerVersionIsOfferedAndAcceptingStartsTheDownload() throws Exception {
		// One above the installed version counts as newer; 42 is the icon id that ends up in
		// UpdateService.ICON_ID.
		new UpdateManager(activity, 131313).checkUpdate(42, installedVersion() + 1, "http://127.0.0.1:18090/download/eMilk.apk", listener);
		// Runs what checkUpdate posted to the main looper before the dialog is looked for.
		ShadowLooper.idleMainLooper();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("软件更新", Shadows.shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Accepting starts UpdateService with the download URL and the app name as extras, while
		// the icon id and the listener are kept in static fields.
		Intent started = Shadows.shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18090/download/eMilk.apk", started.getStringExtra(UpdateService.Down_Url));
		assertNotNull(started.getStringExtra(UpdateService.APP_NAME));
		assertEquals(42, UpdateService.ICON_ID);
		// isUpdate is the only listener call, so offering and accepting reports neither cancel nor
		// break.
		assertEquals("update ", calls.toString());
		assertEquals(listener, UpdateManager.listener);
	}

	@Test
	public void sameVersionCallsNoUpdateWithoutAsking() throws Exception {
		// An equal version is not newer.
		new UpdateManager(activity, 121212).checkUpdate(42, installedVersion(), "http://127.0.0.1:18090/download/eMilk.apk", listener);
		ShadowLooper.idleMainLooper();

		// No dialog and no started service: noUpdate is called directly.
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertNull(Shadows.shadowOf(activity).getNextStartedService());
		assertEquals("no ", calls.toString());
	}
}
