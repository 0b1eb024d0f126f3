/*
 * Holds what the tests share. startServer starts the local server only when nothing listens on its
 * port. Reply turns SDK callbacks, which arrive on a worker thread, into a blocking await. The
 * account helpers chain SMS code, registration and login, reading the SMS code from the server's
 * console output. waitFor is the polling loop that lets the tests sync with the main looper.
 */
package com.fentalia.emilk.churnmilkmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fentalia.emilk.churnmilkmachine.ui.LoginActivity;
import com.ixralin.BasicSDK.FentaLiaSDKManager;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.bean.SmartDevice;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;
import com.tool.app.Util.SharePreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** What the tests share: the stand-in server, SDK replies, new accounts, the main thread, screenshots. */
public final class TestSupport {
	/** The port of the server_url setting. */
	public static final int PORT = 18090;
	/** The update that the server offers: version 2, served from this file. */
	public static final String UPDATE = "target/eMilk-update.apk";

	/**
	 * Only static members, so no instances.
	 */
	private TestSupport() {
	}

	/** Starts the stand-in server unless it already runs (e.g. from the test classes of another class loader). */
	public static void startServer() throws IOException {
		// A successful connect means a server already runs, so it returns.
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			return;
		} catch (IOException e) {
			// The update file is written before the server starts, so it exists when the server
			// serves it.
			Files.write(Paths.get(UPDATE), "update".getBytes());
			StandInServer.start(PORT, "2", "1.1", UPDATE);
		}
	}

	/** Waits for a reply, which comes on the SDK's worker thread. */
	public static class Reply<T> implements ResponseMethod<T> {
		/**
		 * Counts down once, on success or on failure. A second reply would overwrite code but not
		 * change what await waits for.
		 */
		private final CountDownLatch done = new CountDownLatch(1);
		public int code;
		public T value;

		@Override
		public void success(int retCode, T retObject) {
			code = retCode;
			value = retObject;
			done.countDown();
		}

		@Override
		public void failure(int errorCode) {
			// On failure value keeps whatever it held before.
			code = errorCode;
			done.countDown();
		}

		public int await() throws InterruptedException {
			// Fails with "no reply" after 20 seconds; otherwise returns the success or error code.
			assertTrue("no reply", done.await(20, TimeUnit.SECONDS));
			return code;
		}
	}

	public static String newPhone() {
		// 10000000 + nextInt(90000000) falls in 10000000..99999999, so the number is always 139
		// followed by 8 digits. Being random, it gives a new account each run.
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	/** Runs the request of an SMS code and reads the code where the server prints it. */
	public static String smsCode(String phone, Runnable request) {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Captures everything printed during the request. The finally restores the stream even
		// when an assertion fails inside.
		System.setOut(new PrintStream(console, true));
		try {
			request.run();
		} finally {
			System.setOut(out);
		}
		// Finds the code only if the request has finished before the capture ends, which is why
		// the request awaits its reply.
		Matcher code = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(console.toString());
		// On failure the captured output is the message.
		assertTrue(console.toString(), code.find());
		return code.group(1);
	}

	/** Registers a new account with its SMS code and logs it in; returns its phone. */
	public static String newAccount(final FentaLiaSDK sdk, String password) throws Exception {
		final String phone = newPhone();
		String code = smsCode(phone, new Runnable() {
			public void run() {
				Reply<Object> sms = new Reply<Object>();
				sdk.obtainSMSAuthCode(1, phone, "", sms);
				try {
					assertEquals(0, sms.await());
				} catch (InterruptedException e) {
					// Runnable cannot throw checked exceptions, so the interruption is rethrown as
					// an assertion error.
					throw new AssertionError(e);
				}
			}
		});
		Reply<Object> register = new Reply<Object>();
		// Registration must succeed before the login that follows.
		sdk.registerUserByMobile(phone, password, code, register);
		assertEquals(0, register.await());
		Reply<Object> login = new Reply<Object>();
		sdk.login(phone, password, "", login);
		assertEquals(0, login.await());
		return phone;
	}

	/**
	 * A new account with a baby born the given number of days ago, saved for the splash's login as after a first
	 * login; returns its phone.
	 */
	public static String savedAccountWithBaby(Context app, FentaLiaSDK sdk, int daysOld) throws Exception {
		String phone = newAccount(sdk, "secret1");
		HashMap<String, Object> baby = new HashMap<String, Object>();
		baby.put("name", "Bao");
		baby.put("sex", 1);
		// The birthday is the ISO date that many days before today.
		baby.put("birthday", LocalDate.now().minusDays(daysOld).toString());
		baby.put("birthWeight", 3.2f);
		Reply<ResponseObject> added = new Reply<ResponseObject>();
		sdk.commonSend("/private/service", "addBabyArchives", "", baby, null, added);
		assertEquals(0, added.await());
		// Marks the guide as seen and saves the account, so the splash logs in directly.
		SharePreferenceUtil.put(app, "is_load_guid", true);
		SharePreferenceUtil.put(app, LoginActivity.LOGIN_USERNAME, phone);
		SharePreferenceUtil.put(app, LoginActivity.LOGIN_PWD, "secret1");
		return phone;
	}

	/** A new machine brought onto the Wi-Fi and bound to the user through the SDK; the machine as it reported itself. */
	public static SmartDevice bindMachine(Context app, FentaLiaSDK sdk) throws Exception {
		final SmartDevice[] reported = new SmartDevice[1];
		final CountDownLatch paired = new CountDownLatch(1);
		Reply<Object> link = new Reply<Object>();
		// The device callback runs once the machine reports itself; the latch hands that report to
		// this thread.
		FentaLiaSDKManager.getDeviceConfigSDK(app).link_start("HomeWifi", "wifi-pass", "", 5, link, device -> {
			reported[0] = device;
			paired.countDown();
		});
		assertEquals(0, link.await());
		assertTrue(paired.await(20, TimeUnit.SECONDS));
		String sn = reported[0].devSerial;
		Reply<Object> bind = new Reply<Object>();
		// The first argument is the serial's last six characters, so the serial must have at least
		// six.
		sdk.bindDevice(sn.substring(sn.length() - 6), sn, bind);
		assertEquals(0, bind.await());
		return reported[0];
	}

	/** Runs the main thread until the condition gives a value other than null or false. */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		// At most 1000 rounds with a 10 ms sleep each, about 10 seconds plus idle time. The looper
		// is idled before each check, so posted work runs first.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			// Boolean.FALSE counts as not yet, so the same loop serves both Boolean conditions and
			// ones that return an object.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the screen did not come");
	}

	/** Saves what the view shows as target/screens/NAME.png. */
	public static void save(View view, String name) throws IOException {
		// The view must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
