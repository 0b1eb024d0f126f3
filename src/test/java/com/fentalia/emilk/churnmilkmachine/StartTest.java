package com.fentalia.emilk.churnmilkmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.LoadingActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoginActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseApplication;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;
import com.tool.Util.XMLProduct;
import com.tool.app.Util.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The app's start as Android makes it: the stand-in server, then the launcher activity of the
 * manifest under the manifest's application class. On a first run the splash plays, the guide
 * follows, and a swipe on its last page leads to the login screen; each screen is saved as a PNG
 * under target/screens (README: {@code mvn -q test -Dtest=StartTest#firstRun*}). On a later run
 * the splash logs in with the saved account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** The server runs before the app starts, as on a phone. */
    @BeforeClass
    public static void startServer() throws IOException {
        try (Socket s = new Socket("127.0.0.1", 18090)) {
            // already served, e.g. from the test classes of another class loader
        } catch (IOException e) {
            StandInServer.start(18090, "1", "1.0", "eMilk.apk");
        }
    }

    @Test
    public void firstRunGoesFromTheSplashThroughTheGuideToTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        ToastErrorCode.showErrorPrompt(app, 1002);
        assertEquals("用户名或密码错误[1002]", ShadowToast.getTextOfLatestToast());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) splash.findViewById(R.id.top_icon_iv)).getDrawable() != null;
            }
        });
        save(splash.getWindow().getDecorView(), "1-splash");

        Dialog guide = waitFor(new Callable<Dialog>() {
            public Dialog call() {
                return ShadowDialog.getLatestDialog();
            }
        });
        ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(guide.getWindow().getDecorView(), "2-guide");
        // a swipe to the left on the last page; only that page listens
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < pages.getChildCount() && !splash.isFinishing(); i++) {
            View page = pages.getChildAt(i);
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        }

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.login), ((TextView) login.getActionBar().getCustomView()
                .findViewById(R.id.title_text)).getText().toString());
        save(login.getWindow().getDecorView(), "3-login");
    }

    @Test
    public void savedLoginOpensTheMainScreenOfTheFirstBabyOrTheLoginScreenWhenRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FentaLiaSDK sdk = ((BaseApplication) app).sdk;
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            assertEquals(0, new Reply<Object>() { void send() { sdk.obtainSMSAuthCode(1, phone, "", this); } }.code());
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(console.toString());
        assertTrue(code.find());
        assertEquals(0, new Reply<Object>() { void send() { sdk.registerUserByMobile(phone, "secret1", code.group(1), this); } }.code());
        assertEquals(0, new Reply<Object>() { void send() { sdk.login(phone, "secret1", "", this); } }.code());
        final HashMap<String, Object> baby = new HashMap<String, Object>();
        baby.put("name", "Bao");
        baby.put("sex", 1);
        baby.put("birthday", "2016.01.02");
        baby.put("birthWeight", 3.2f);
        assertEquals(0, new Reply<ResponseObject>() {
            void send() {
                sdk.commonSend("/private/service", "addBabyArchives", "", baby,
                        XMLProduct.packageParmasData("addBabyArchives", baby).getBytes(), this);
            }
        }.code());

        Constants.BABY_ID = 0;
        SharePreferenceUtil.put(app, "is_load_guid", true);
        SharePreferenceUtil.put(app, LoginActivity.LOGIN_USERNAME, phone);
        SharePreferenceUtil.put(app, LoginActivity.LOGIN_PWD, "secret1");
        assertEquals(MainTabActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(Constants.BABY_ID > 0);

        SharePreferenceUtil.put(app, LoginActivity.LOGIN_PWD, "secret2");
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("登录失败[-8]", ShadowToast.getTextOfLatestToast());
    }

    /** The screen that the splash opens. */
    private static Intent nextScreen() throws Exception {
        final Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        return waitFor(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(splash).getNextStartedActivity();
            }
        });
    }

    /** One SDK call and its reply, which comes on the SDK's worker thread. */
    private abstract static class Reply<T> implements ResponseMethod<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        private int code;

        abstract void send();

        int code() throws InterruptedException {
            send();
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return code;
        }

        public void success(int retCode, T retObject) {
            code = retCode;
            done.countDown();
        }

        public void failure(int errorCode) {
            code = errorCode;
            done.countDown();
        }
    }

    /** Runs the main thread until the condition holds; the splash plays on a timer thread. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the screen did not come");
    }

    private static void save(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
