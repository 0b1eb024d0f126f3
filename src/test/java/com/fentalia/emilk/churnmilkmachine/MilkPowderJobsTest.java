/*
 * Drives the milk-powder screens end to end under Robolectric against the local server that
 * TestSupport starts. Each test begins with a fresh logged-in user, and the splash's next intent
 * opens the main tabs. Later screens are built from the intents that the screen before them
 * started, so their extras pass along as in the app. The screens share state through static fields
 * of HomeEMilkFragment and MilkPowderInformationActivity, so logIn and home clear them first. Work
 * that waits on the SDK is synced by polling: settle waits for a screen's progress dialog to
 * close, and answered waits for the SDK's request queue to drain.
 */
package com.fentalia.emilk.churnmilkmachine;

import static com.fentalia.emilk.churnmilkmachine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.BluntMilkSetActivity;
import com.fentalia.emilk.churnmilkmachine.ui.EditMilkPowderInformationActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoadingActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MilkInfoSelectedActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MilkPowderInformationActivity;
import com.fentalia.emilk.churnmilkmachine.ui.WebViewActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseApplication;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MilkBean;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.widget.zing.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.listener.ResponseObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The milk-powder jobs through the screens as the app joins them, for a new user with a baby of 41 days,
 * against the stand-in server's milk powders (stubs/standin/milks.txt, ratios.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class MilkPowderJobsTest {
	/**
	 * A barcode that the server knows, so its powder texts can be asserted. It is 13 digits, which
	 * EAN13Writer encodes as given in the scanning test.
	 */
	private static final String KNOWN = "6900000000014";
	private Application app;
	/**
	 * Controller of the current main tabs. It is replaced when a test rebuilds home, and
	 * assertHomeBrews always reads the latest one.
	 */
	private ActivityController<MainTabActivity> main;

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once per class; TestSupport.startServer returns at once if a server already listens
		// on its port.
		TestSupport.startServer();
	}

	/** A new user with a baby logs in from the splash, and home loads. */
	@Before
	public void logIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		FentaLiaSDK sdk = ((BaseApplication) app).sdk;
		// The baby is born 40 days back, and home() waits for babyDays == 41 for this birth, so
		// the two numbers must change together.
		TestSupport.savedAccountWithBaby(app, sdk, 40);
		final Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The splash logs in with the saved account on its own; polling until it starts an
		// activity means that login has been answered.
		Intent next = waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(splash).getNextStartedActivity();
			}
		});
		main = home(next);
		MilkPowderInformationActivity.instance = null; // a screen of an earlier test that was left open
	}

	/** Opens the main tabs and waits for home's chain of requests. */
	private static ActivityController<MainTabActivity> home(Intent intent) throws Exception {
		// Clears what an earlier test left in these statics, so the wait below cannot pass on old
		// values.
		HomeEMilkFragment.feedingRecord = null;
		HomeEMilkFragment.babyDays = 0;
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
		// Home is ready only when both the baby's age is computed and the private static
		// progressDialog has been cleared, which is read by reflection.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HomeEMilkFragment.babyDays == 41
						&& ReflectionHelpers.getStaticField(HomeEMilkFragment.class, "progressDialog") == null;
			}
		});
		return main;
	}

	@Test
	public void scanningABarcodeOpensItsInformation() throws Exception {
		main.get().findViewById(R.id.home_emilk_setting_btn).performClick();
		// Built from the intent that the settings click started, so this screen receives whatever
		// extras home passed.
		Activity set = Robolectric.buildActivity(BluntMilkSetActivity.class, next(main.get())).setup().get();
		set.findViewById(R.id.blunt_milk_set_add_ll).performClick();
		// Granted before the capture screen is built, since that screen's setup is where the
		// camera is used.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		final Activity capture = Robolectric.buildActivity(MipcaActivityCapture.class, next(set)).setup().get();
		// the preview surface comes, as Android makes it once the screen shows
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview_view);
		// Each callback registered during setup gets surfaceCreated, which is what leads the
		// capture screen to take its camera.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		// The private camera field, read by reflection, so that its shadow can be fed a frame.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// a preview frame (NV21) whose luminance is a barcode image
		int w = 320, h = 240;
		// A 320 by 240 module matrix: true where a bar is black.
		BitMatrix code = new EAN13Writer().encode(KNOWN, BarcodeFormat.EAN_13, w, h);
		Camera.Parameters p = camera.getParameters();
		// The preview size must match the frame below, so the decoder reads it as w by h
		// luminance.
		p.setPreviewSize(w, h);
		camera.setParameters(p);
		// NV21 holds w*h luminance bytes followed by w*h/2 chroma bytes, so 320*240*3/2 = 115200
		// bytes. Chroma is left at zero because only luminance is decoded.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				frame[y * w + x] = (byte) (code.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);
		// Decoding may finish off the main thread, so the test polls until the capture screen
		// starts the information screen.
		Intent info = waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(capture).getNextStartedActivity();
			}
		});
		assertEquals(MilkPowderInformationActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(KNOWN, info.getStringExtra("ZING_DATA"));
		// The capture screen finishes itself once it hands on the barcode.
		assertTrue(capture.isFinishing());
	}

	@Test
	public void aKnownBarcodeShowsItsPowderAnUnknownOneTheChoiceAndAnEmptyOneItsToast() throws Exception {
		MilkPowderInformationActivity info = lookUp(KNOWN);
		// Order of the seven texts: brand, name, description, water, total powder, age range,
		// temperature, as listed in assertShows.
		assertShows(info, "贝安", "(金装)", "1段", "120ml", "17.6g", "(适合0-6个月宝宝)", "45℃");

		info = lookUp("12345");
		// An unknown barcode leaves all seven fields blank and opens the choice dialog instead.
		assertShows(info, "", "", "", "", "", "", "");
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice.isShowing());
		assertTrue(choice.findViewById(R.id.no_milk_brand_tv) != null);
		// the dialog fills the screen, its confirm button on it
		View window = choice.getWindow().getDecorView(), sure = choice.findViewById(R.id.no_milk_sure_btn);
		int[] at = new int[2];
		sure.getLocationInWindow(at);
		// The dialog's window is as wide as the screen's, and its confirm button lies fully inside
		// the window's height, so it can be pressed.
		assertEquals(info.getWindow().getDecorView().getWidth(), window.getWidth());
		assertTrue(sure.getHeight() > 0 && at[1] + sure.getHeight() <= window.getHeight());

		// Kept so the identity check at the end proves that an empty barcode never replaces the
		// home powder.
		MilkBean before = HomeEMilkFragment.milkBean;
		info = open(MilkPowderInformationActivity.class, new Intent().putExtra("ZING_DATA", ""));
		// An empty barcode toasts once on opening and again on confirm; the reset makes the second
		// assertion see only the second toast.
		assertEquals(app.getString(R.string.nullity_barcode), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		info.findViewById(R.id.information_sure_btn).performClick();
		settle();
		assertEquals(app.getString(R.string.nullity_barcode), ShadowToast.getTextOfLatestToast());
		// Uses == rather than equals, because the same object must still be in place.
		assertTrue(before == HomeEMilkFragment.milkBean);
	}

	@Test
	public void choosingByBrandSeriesAndSegmentShowsThatPowder() throws Exception {
		MilkPowderInformationActivity info = lookUp("12345");
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.no_milk_sure_btn).performClick();
		// Confirming with nothing chosen names the brand as the first missing field.
		assertEquals(app.getString(R.string.brand_empty), ShadowToast.getTextOfLatestToast());

		choice.findViewById(R.id.no_milk_brand_tv).performClick();
		// The dialog starts the brand list through the information screen, so the intent is taken
		// from that screen.
		Activity brands = open(MilkInfoSelectedActivity.class, next(info));
		final ListView list = (ListView) brands.findViewById(R.id.milk_info_brand_lv);
		// The adapter is set only after the server's brand list arrives.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("舒宁", list.getAdapter().getItem(1));
		// Clicks position 1 (view null, id 1); the list screen finishes and writes the brand back
		// into the dialog.
		list.performItemClick(null, 1, 1);
		assertTrue(brands.isFinishing());
		assertEquals("舒宁", text(choice, R.id.no_milk_brand_tv));
		choice.findViewById(R.id.no_milk_sure_btn).performClick();
		// Without a series, both confirming and opening the segments ask for the series, since
		// segments depend on it.
		assertEquals(app.getString(R.string.plese_select_milk_series), ShadowToast.getTextOfLatestToast());
		choice.findViewById(R.id.no_milk_segments_tv).performClick();
		assertEquals(app.getString(R.string.plese_select_milk_series), ShadowToast.getTextOfLatestToast());

		choice.findViewById(R.id.no_milk_series_tv).performClick();
		pick("有机");
		choice.findViewById(R.id.no_milk_sure_btn).performClick();
		assertEquals(app.getString(R.string.please_input_milk_segments), ShadowToast.getTextOfLatestToast());
		choice.findViewById(R.id.no_milk_segments_tv).performClick();
		pick("2");
		choice.findViewById(R.id.no_milk_online_ll).performClick();
		// The online link starts the web screen from the information screen, and the dialog stays
		// open.
		assertEquals(WebViewActivity.class.getName(), next(info).getComponent().getClassName());
		choice.findViewById(R.id.no_milk_sure_btn).performClick();
		// A complete choice closes the dialog, and the chosen powder is then loaded like a scanned
		// one.
		assertFalse(choice.isShowing());
		settle();
		assertShows(info, "舒宁", "(有机)", "2段", "180ml", "26.4g", "(适合6-12个月宝宝)", "40℃");
		// the next dialog starts empty
		lookUp("54321");
		ShadowDialog.getLatestDialog().findViewById(R.id.no_milk_sure_btn).performClick();
		// A new lookup shows brand_empty again, so the earlier choice is not carried into the new
		// dialog.
		assertEquals(app.getString(R.string.brand_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmingSetsTheBabysPowderForHomeAndBrewing() throws Exception {
		MilkPowderInformationActivity info = lookUp(KNOWN);
		info.findViewById(R.id.information_sure_btn).performClick();
		settle();
		assertEquals(app.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		// Confirming toasts success and closes the information screen.
		assertTrue(info.isFinishing());
		// Home is taken to the back and returned to the front, so it refreshes from what the
		// confirm set.
		main.pause().stop().restart().start().resume();
		assertHomeBrews();
		// what the server keeps for the baby is what home and brew settings load on the next start
		main = home(new Intent());
		// The new home's own requests may still be queued; waiting for the queue means the later
		// asserts see their results.
		answered();
		assertHomeBrews();
		main.get().findViewById(R.id.home_emilk_setting_btn).performClick();
		Activity set = Robolectric.buildActivity(BluntMilkSetActivity.class, next(main.get())).setup().get();
		// Brew settings show the water and powder together.
		assertEquals("120ml/17.6g", text(set, R.id.blunt_milk_set_milk_des));
	}

	private void assertHomeBrews() throws Exception {
		// Home's mark field must read this exact text for the KNOWN powder.
		assertEquals("123", text(main.get(), R.id.home_emilk_mark_tv));
		main.get().findViewById(R.id.home_emilk_key_btn).performClick();
		Dialog brew = ShadowDialog.getLatestDialog();
		assertEquals("贝安", text(brew, R.id.rushed_milk_brand_tv));
		assertEquals("(金装)", text(brew, R.id.rushed_milk_des_tv));
		// The brew dialog shows the water as a decimal, while the information screen shows it as
		// "120ml".
		assertEquals("120.0ml", text(brew, R.id.rushed_milk_water_amount_tv));
		assertEquals("17.6g", text(brew, R.id.rushed_milk_total_power_tv));
		assertEquals("45℃", text(brew, R.id.rushed_milk_tem_tv));
		// Closed so it is not left showing when the checks run again after the restart.
		brew.dismiss();
	}

	@Test
	public void enteringByHandAsksForEachFieldThenSetsThePowder() throws Exception {
		// a powder was confirmed before, on a screen that is gone
		lookUp(KNOWN).findViewById(R.id.information_sure_btn).performClick();
		settle();
		MilkPowderInformationActivity info = lookUp(KNOWN);
		info.findViewById(R.id.information_add_btn).performClick();
		Activity edit = open(EditMilkPowderInformationActivity.class, next(info));
		// the form starts from the powder shown, its segment chosen; the user enters another one
		assertEquals("贝安", text(edit, R.id.edit_milk_powder_info_brand_et));
		// The form is prefilled with brand and name, so the first refusal is for the water.
		edit.findViewById(R.id.edit_information_sure_btn).performClick();
		assertEquals(app.getString(R.string.dosage_of_warm_boiled_water_empty), ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.edit_milk_powder_info_brand_et, R.id.edit_milk_powder_info_name_et,
				R.id.edit_milk_powder_info_spoon_amount_et, R.id.edit_milk_powder_info_weight_perscoop_et })
			type(edit, id, "");
		// Each confirm names the first missing field, in this order. fills[i] supplies exactly the
		// field that refusals[i] names, so each later confirm reaches the next field.
		int[] refusals = { R.string.brand_empty, R.string.name_of_milk_powder_empty,
				R.string.dosage_of_warm_boiled_water_empty, R.string.milk_powder_to_add_several_empty,
				R.string.a_milk_powder_to_add_several_empty };
		Runnable[] fills = { () -> type(edit, R.id.edit_milk_powder_info_brand_et, "小羊"),
				() -> type(edit, R.id.edit_milk_powder_info_name_et, "羊奶"), () -> {
					// The third fill picks a segment and then the water, because the water refusal
					// comes only after the segment.
					edit.findViewById(R.id.edit_information_segments_rl).performClick();
					pick("2段");
					edit.findViewById(R.id.edit_information_boiled_rl).performClick();
					pick("120ml");
				}, () -> type(edit, R.id.edit_milk_powder_info_spoon_amount_et, "4"),
				() -> type(edit, R.id.edit_milk_powder_info_weight_perscoop_et, "4.5") };
		for (int i = 0; i < refusals.length; i++) {
			edit.findViewById(R.id.edit_information_sure_btn).performClick();
			assertEquals(app.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
			assertFalse(edit.isFinishing());
			fills[i].run();
		}
		// With every field set, confirming closes both the form and the information screen under
		// it.
		edit.findViewById(R.id.edit_information_sure_btn).performClick();
		assertTrue(edit.isFinishing());
		assertTrue(info.isFinishing());
		MilkBean set = HomeEMilkFragment.milkBean;
		assertEquals("小羊", set.getBrand());
		assertEquals("羊奶", set.getMilkName());
		// The period is stored without the unit that the list shows.
		assertEquals("2", set.getPeriod());
		assertEquals(120, set.getWarmWater());
		assertEquals(4, set.getSpoonAmount());
		// A delta of 0 works because 4.5 is exact in a float.
		assertEquals(4.5f, set.getWeightPerScoop(), 0f);
		// the powder it was handed, edited: brew settings and home's one-key brew take it
		assertEquals(1, set.getMilkId());
		main.get().findViewById(R.id.home_emilk_setting_btn).performClick();
		// The started intent is taken from the main tabs, since the settings button lives there.
		Activity brewSet = open(BluntMilkSetActivity.class, next(main.get()));
		assertEquals("小羊", text(brewSet, R.id.blunt_milk_set_milk_brand));
		main.get().findViewById(R.id.home_emilk_key_btn).performClick();
		assertEquals("小羊", text(ShadowDialog.getLatestDialog(), R.id.rushed_milk_brand_tv));
	}

	private MilkPowderInformationActivity lookUp(String barcode) throws Exception {
		// setup runs create, start and resume; settle then waits for the barcode request to be
		// answered.
		MilkPowderInformationActivity info = open(MilkPowderInformationActivity.class,
				new Intent().putExtra("ZING_DATA", barcode));
		settle();
		return info;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent next(Activity from) {
		// Each call removes one intent from the shadow's queue, so a second call returns the next
		// one or null.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits until the screen's requests are answered: its progress dialog is gone. */
	private static void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Passes as soon as the latest dialog is not a progress dialog. A non-progress
				// dialog opened after the progress one also lets it pass.
				Dialog progress = ShadowDialog.getLatestDialog();
				return !(progress instanceof android.app.ProgressDialog) || !progress.isShowing();
			}
		});
	}

	/** Waits until the app's requests so far are answered: the SDK sends one at a time, in order. */
	private void answered() throws Exception {
		// The SDK answers requests one at a time in order, so the reply to this extra request
		// means every earlier one is answered.
		TestSupport.Reply<ResponseObject> last = new TestSupport.Reply<ResponseObject>();
		((BaseApplication) app).sdk.commonSend("/private/service", "getBabyList", "", new HashMap<String, Object>(), null, last);
		last.await();
		// Runs the main-thread callbacks that those replies posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the item of that text in the list dialog that shows. */
	private static void pick(String item) {
		// Expects the latest dialog to be a list AlertDialog. If no item matches, nothing is
		// clicked.
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = list.getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (item.equals(items.getItemAtPosition(i)))
				items.performItemClick(null, i, i);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void assertShows(Activity info, String... texts) {
		// texts must hold at least seven entries, one for each id and in this order.
		int[] ids = { R.id.milk_information_brand_tv, R.id.milk_information_name_tv, R.id.milk_information_des_tv,
				R.id.milk_information_water_amount_tv, R.id.milk_information_total_powder_tv,
				R.id.milk_information_dess_tv, R.id.milk_information_tem_tv };
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], text(info, ids[i]));
	}
}
