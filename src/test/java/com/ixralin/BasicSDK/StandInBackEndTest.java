/*
 * Runs the SDK's account, update, archive, location and device calls end to end against a local
 * server started by TestSupport. Each call is awaited through a Reply that yields the result code
 * and, where there is one, a value. The setup before every test starts that server, asks the
 * manager for the DELANSDK back-end and connects it, so every test begins with a connected SDK.
 * Tests that need an account make a fresh one with a new phone number. The helpers at the end each
 * wrap one SDK call and return its awaited code, or the pending Reply for callers that also want
 * the reply body.
 */
package com.ixralin.BasicSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fentalia.emilk.churnmilkmachine.TestSupport;
import com.fentalia.emilk.churnmilkmachine.TestSupport.Reply;
import com.ixralin.ProtocolSDK.foxconn.ChurnMilkMachine;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.bean.AppVersionBean;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.bean.SmartDevice;
import com.ixralin.listener.ResponseObject;
import com.ixralin.mqtt.MQTTManager;
import com.ixralin.utils.ObtainLocationUtil;
import com.tool.app.Util.SharePreferenceUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DELANSDK back-end as the app makes it, against the stand-in server through the native library's stand-in;
 * the cloud back-end and the push that the app does not select, before they are set up.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInBackEndTest {

	private Context app;
	private FentaLiaSDK sdk;

	@Before
	public void connect() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestSupport.startServer();
		sdk = FentaLiaSDKManager.getFentaLiaSDK(app, FentaLiaSDKManager.SDK_TYPE.DELANSDK_TYPE);
		Reply<Object> connected = new Reply<Object>();
		sdk.connect(app.getString(R.string.server_url), "eMilk", "", connected);
		// A nonzero code here fails every test in the class before it starts, since all of them
		// need the connection.
		assertEquals(0, connected.await());
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		String phone = TestSupport.newPhone();
		String code = smsCode(1, phone);
		// A six-digit code certain to differ from the real one, so the first attempt is refused
		// with 1003.
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals(1003, register(phone, "secret1", wrong));
		assertEquals(0, register(phone, "secret1", code));
		// -8 is the code for a wrong password; registering has already set secret1.
		assertEquals(-8, login(phone, "secret2"));
		assertEquals(0, login(phone, "secret1"));
		// the preferences of the context the SDK was made with, which an earlier test's may be
		Field host = FentaLiaServiceSDK.class.getDeclaredField("hostContext");
		host.setAccessible(true);
		assertEquals("the password is not kept", "", SharePreferenceUtil.get((Context) host.get(sdk), "PASS_WORD", ""));
	}

	@Test
	public void theCloudBackEndAndThePushRefuseCallsBeforeTheyAreSetUp() throws Exception {
		Reply<Object> register = new Reply<Object>();
		// The cloud back-end has not been set up, so even registration answers -1.
		FentaLiaSDKManager.getFentaLiaSDK(app, FentaLiaSDKManager.SDK_TYPE.ALI_DELANSDK_TYPE)
				.registerUser(TestSupport.newPhone(), "secret1", register);
		assertEquals(-1, register.await());
		MQTTManager.getInstance().closeMQTT();
	}

	@Test
	public void passwordResetWithAValidatedCode() throws Exception {
		String phone = newUser();
		String code = smsCode(2, phone);
		// A wrong code is refused with the same 1003 as at registration; the right code then
		// validates and is used again for the reset, so validating does not use it up.
		assertEquals(1003, validate(phone, code.equals("000000") ? "111111" : "000000"));
		assertEquals(0, validate(phone, code));
		Reply<Object> reset = new Reply<Object>();
		sdk.resetPasswordByPhone(phone, "secret3", code, reset);
		assertEquals(0, reset.await());
		// After the reset the old password fails with -8 and only the new one logs in.
		assertEquals(-8, login(phone, "secret1"));
		assertEquals(0, login(phone, "secret3"));
	}

	@Test
	public void newVersionOfferedAndServed() throws Exception {
		Reply<AppVersionBean> version = new Reply<AppVersionBean>();
		sdk.checkAppVersion(app.getPackageName(), version);
		assertEquals(0, version.await());
		// The server offers version 2, and its download URL is fetched directly to show the
		// offered link is served; the try-with-resources closes the stream.
		assertEquals(2, version.value.getVerCode());
		try (InputStream in = new URL(version.value.getDownUrl()).openStream()) {
			assertEquals("update", new String(in.readAllBytes()));
		}
	}

	@Test
	public void babyArchiveStoredAndReadBackUntilLogout() throws Exception {
		newUser();
		HashMap<String, Object> baby = new HashMap<String, Object>();
		baby.put("name", "Bao");
		baby.put("sex", 1);
		baby.put("birthday", "2016-01-02");
		baby.put("birthWeight", 3.2f);
		// sex, birthday and birthWeight go in as Integer, String and Float; the archive read below
		// shows the float written as 3.2.
		assertEquals(0, send("addBabyArchives", baby).await());
		// getBabyList answers in XML, and the id is taken from the first babyId attribute; the
		// account is new, so that is the baby just added.
		Matcher id = Pattern.compile("babyId=\"(\\d+)\"").matcher(text(send("getBabyList", new HashMap<String, Object>())));
		assertTrue(id.find());
		HashMap<String, Object> which = new HashMap<String, Object>();
		which.put("babyId", Integer.valueOf(id.group(1)));
		String archive = text(send("getBabyArchives", which));
		assertTrue(archive, archive.contains("name=\"Bao\"") && archive.contains("birthday=\"2016-01-02\"")
				&& archive.contains("birthWeight=\"3.2\""));

		Reply<Object> out = new Reply<Object>();
		sdk.logout(out);
		assertEquals(0, out.await());
		// After logout the same private request is refused with 1005, so the session the SDK held
		// is gone.
		assertEquals(1005, send("getBabyArchives", which).await());
	}

	@Test
	public void locationOfTheBindKeyRequestStopsItsUpdatesAtTheFirstFix() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled before the helper is made, so it has a provider to ask
		// for updates.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ObtainLocationUtil location = new ObtainLocationUtil(app);
		// Making the helper registers one update listener at once.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2);
		shadowOf(locations).simulateLocation(fix);
		// The fix is delivered through the main looper, which is idled before the helper's copy is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.2, location.lastKnownLocation.getLatitude(), 0);
		// After the first fix the helper has removed its listener, so no further updates arrive.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void pairedMachineAnswersAQueryWithItsStateAfterAControl() throws Exception {
		newUser();
		// bindMachine pairs a machine with the new account and returns what it reported; its
		// serial is passed as both serial arguments in the calls below.
		SmartDevice reported = TestSupport.bindMachine(app, sdk);
		assertEquals("4138", reported.devBrand);
		String sn = reported.devSerial;

		Reply<List<SmartDevice>> list = new Reply<List<SmartDevice>>();
		sdk.obtainDeviceList(list);
		assertEquals(0, list.await());
		// The new account's only gateway holds the machine as its first sub-device, with devBelong
		// 0.
		SmartAppliance machine = list.value.get(0).subDeviceList.get(0);
		assertEquals(sn, machine.devSerial);
		assertEquals("4138", machine.devBrand);
		assertEquals(0, machine.devBelong);

		ChurnMilkMachine settings = new ChurnMilkMachine();
		settings.start = 1;
		settings.mode = 1;
		settings.concentration = 2;
		settings.waterVolume = 3;
		settings.waterTemperature = 45;
		Reply<Object> control = new Reply<Object>();
		// The control frame carries start, mode, concentration, volume and temperature; the query
		// afterwards reads all but mode back from the machine.
		sdk.devStateControl(sn, sn, settings.packageControlData(), control);
		assertEquals(0, control.await());
		Reply<Object> query = new Reply<Object>();
		sdk.devStateQuery(sn, sn, new ChurnMilkMachine().packageQueryData(), query);
		assertEquals(0, query.await());
		ChurnMilkMachine state = new ChurnMilkMachine();
		// The query reply's retData is a whole device frame, decoded by a fresh codec; 0 from
		// parseData means it passed the header and checksum checks.
		assertEquals(0, state.parseData(((ResponseObject) query.value).retData));
		assertEquals(1, state.start);
		assertEquals(2, state.concentration);
		assertEquals(3, state.waterVolume);
		assertEquals(45, state.waterTemperature);

		Reply<Object> other = new Reply<Object>();
		// A serial never bound to this account is refused with 1008.
		sdk.devStateQuery("CM99999999", "CM99999999", new ChurnMilkMachine().packageQueryData(), other);
		assertEquals(1008, other.await());
	}

	/** Asks for a code (1 to register, 2 to reset the password) and reads it where the server prints it. */
	private String smsCode(final int type, final String phone) {
		// The request runs inside TestSupport.smsCode, which then gives back the code the server
		// printed; the lambda cannot throw InterruptedException, so it is rethrown as an
		// AssertionError to fail the test.
		return TestSupport.smsCode(phone, () -> {
			Reply<Object> sms = new Reply<Object>();
			sdk.obtainSMSAuthCode(type, phone, "", sms);
			try {
				assertEquals(0, sms.await());
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
	}

	private String newUser() throws Exception {
		return TestSupport.newAccount(sdk, "secret1");
	}

	private int validate(String phone, String code) throws InterruptedException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", phone);
		map.put("authCode", code);
		Reply<ResponseObject> r = new Reply<ResponseObject>();
		// Sent without a session through commonSendUnLogin to the code validation endpoint.
		sdk.commonSendUnLogin("/v2/code/validateAuthcode", "validateAuthcode", "", map, r);
		return r.await();
	}

	private int register(String phone, String password, String code) throws InterruptedException {
		Reply<Object> r = new Reply<Object>();
		sdk.registerUserByMobile(phone, password, code, r);
		return r.await();
	}

	private int login(String phone, String password) throws InterruptedException {
		Reply<Object> r = new Reply<Object>();
		sdk.login(phone, password, "", r);
		return r.await();
	}

	private Reply<ResponseObject> send(String funName, HashMap<String, Object> params) {
		Reply<ResponseObject> r = new Reply<ResponseObject>();
		// Returns the Reply without waiting, so a caller can await its code alone or pass it to
		// text for the body.
		sdk.commonSend("/private/service", funName, "", params, null, r);
		return r;
	}

	private static String text(Reply<ResponseObject> r) throws InterruptedException {
		// Fails unless the request succeeded, then decodes the body in the platform's default
		// charset.
		assertEquals(0, r.await());
		return new String(r.value.retData);
	}
}
