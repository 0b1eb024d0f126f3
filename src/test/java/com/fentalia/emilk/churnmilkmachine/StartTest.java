/*
 * Starts the app as a launcher would, with native graphics so that screenshots render. On a first
 * run it goes from the splash through the guide dialog to login and saves a PNG of each screen. On
 * a saved login it checks where the splash sends the user, by the server's answer. The tests share
 * the application's SharePreferenceUtil values and the static Constants.BABY_ID. nextScreen builds
 * a fresh splash each time and polls for the activity it starts.
 */
package com.fentalia.emilk.churnmilkmachine;

import static com.fentalia.emilk.churnmilkmachine.TestSupport.save;
import static com.fentalia.emilk.churnmilkmachine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.TestSupport.Reply;
import com.fentalia.emilk.churnmilkmachine.ui.CreateProileActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoadingActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoginActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseApplication;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.listener.ResponseObject;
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

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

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
        TestSupport.startServer();
    }

    @Test
    public void firstRunGoesFromTheSplashThroughTheGuideToTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // The error prompt for code 1002 toasts its message with the code in brackets.
        ToastErrorCode.showErrorPrompt(app, 1002);
        assertEquals("用户名或密码错误[1002]", ShadowToast.getTextOfLatestToast());

        // The launcher activity is read from the manifest and loaded by name, so the test follows
        // whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The splash is ready to save once its icon has a drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) splash.findViewById(R.id.top_icon_iv)).getDrawable() != null;
            }
        });
        save(splash.getWindow().getDecorView(), "1-splash");

        // The guide is the first dialog to appear after the splash.
        Dialog guide = waitFor(new Callable<Dialog>() {
            public Dialog call() {
                return ShadowDialog.getLatestDialog();
            }
        });
        ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
        assertEquals(4, pages.getAdapter().getCount());
        // Jumps to the last page without scrolling; idling a second lets the pager settle before
        // the screenshot.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(guide.getWindow().getDecorView(), "2-guide");
        // a swipe to the left, moving in steps, on the last page; only that page listens
        long now = SystemClock.uptimeMillis();
        // Every child is tried, since the order of the pager's children need not match page order.
        // The loop stops once the splash finishes.
        for (int i = 0; i < pages.getChildCount() && !splash.isFinishing(); i++) {
            View page = pages.getChildAt(i);
            // A DOWN at x = 300, then MOVEs at x = 250, 200, 150, 100 and 50, 50 ms apart. No UP
            // is sent, so the move alone must trigger the swipe.
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
            for (int x = 250; x > 0; x -= 50) {
                page.dispatchTouchEvent(MotionEvent.obtain(now, now + 300 - x, MotionEvent.ACTION_MOVE, x, 300, 0));
            }
        }

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one activity is started, however many moves follow.
        assertNull("the guide goes on once", shadowOf(splash).getNextStartedActivity());
        // the guide shows on the first start only
        Activity second = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitFor(() -> shadowOf(second).getNextStartedActivity())
                .getComponent().getClassName());
        // The only dialog shown is the guide from the first start, so the second start showed
        // none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The title lives in the action bar's custom view.
        assertEquals(app.getString(R.string.login), ((TextView) login.getActionBar().getCustomView()
                .findViewById(R.id.title_text)).getText().toString());
        save(login.getWindow().getDecorView(), "3-login");
    }

    @Test
    public void savedLoginOpensTheProfileScreenOrTheMainScreenOfTheFirstBabyOrTheLoginScreenWhenRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FentaLiaSDK sdk = ((BaseApplication) app).sdk;
        String phone = TestSupport.newAccount(sdk, "secret1");
        SharePreferenceUtil.put(app, "is_load_guid", true);
        SharePreferenceUtil.put(app, LoginActivity.LOGIN_USERNAME, phone);
        SharePreferenceUtil.put(app, LoginActivity.LOGIN_PWD, "secret1");
        // An account with no baby is sent to the profile screen.
        assertEquals(CreateProileActivity.class.getName(), nextScreen().getComponent().getClassName());

        HashMap<String, Object> baby = new HashMap<String, Object>();
        baby.put("name", "Bao");
        baby.put("sex", 1);
        baby.put("birthday", "2016-01-02");
        baby.put("birthWeight", 3.2f);
        Reply<ResponseObject> added = new Reply<ResponseObject>();
        sdk.commonSend("/private/service", "addBabyArchives", "", baby, null, added);
        // Code 0 means the server added the baby.
        assertEquals(0, added.await());

        // Zeroed so that a positive value afterwards proves this splash set it.
        Constants.BABY_ID = 0;
        assertEquals(MainTabActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(Constants.BABY_ID > 0);

        SharePreferenceUtil.put(app, LoginActivity.LOGIN_PWD, "secret2");
        // A wrong password sends the user back to login, with the refusal code in the toast.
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

}
