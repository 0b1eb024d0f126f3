/*
 * Drives the account screens under Robolectric against the server that TestSupport starts once for
 * the class. Each test builds a screen, types into its fields and taps buttons. It then follows
 * the intent the screen started by building the next screen from that intent with open, so extras
 * arrive as on a device. Results that depend on a server reply are awaited with waitFor. Each test
 * makes its own phone number or account through TestSupport, so no test relies on another's server
 * state.
 */
package com.fentalia.emilk.churnmilkmachine;

import static com.fentalia.emilk.churnmilkmachine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.ChangePasswordActivity;
import com.fentalia.emilk.churnmilkmachine.ui.CreateProileActivity;
import com.fentalia.emilk.churnmilkmachine.ui.ForgotPasswordActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoadingActivity;
import com.fentalia.emilk.churnmilkmachine.ui.LoginActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.PersonalInfoActivity;
import com.fentalia.emilk.churnmilkmachine.ui.RegisterActivity;
import com.fentalia.emilk.churnmilkmachine.ui.TxtProtocolActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseApplication;
import com.ixralin.app.eMilk.R;
import com.tool.app.Util.SharePreferenceUtil;
import com.tool.app.Util.TxtFileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The account jobs as a new user runs them, screen by screen, against the stand-in server: log in,
 * register with an SMS code, the user agreement, a forgotten password, a changed password and the
 * personal info with its log out. (The splash, the guide and the saved login are in StartTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // Runs once, before any screen is built, so every test's requests have a server to reach.
        TestSupport.startServer();
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPasswordAndOpensTheNewAccountsProfileScreen() throws Exception {
        // A fresh account per test, so a password changed in one test can't break another.
        String phone = TestSupport.newAccount(((BaseApplication) RuntimeEnvironment.getApplication()).sdk, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are refused on the spot with a toast, checked right after the tap with no
        // wait.
        logIn(login, "", "secret1");
        assertEquals(text(R.string.phone_empty_text), ShadowToast.getTextOfLatestToast());
        logIn(login, phone, "");
        assertEquals(text(R.string.password_empty_text), ShadowToast.getTextOfLatestToast());
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());

        logIn(login, phone, "secret2");
        // The failure toast comes only after the server replies, so it is awaited; the screen
        // stays open for another try.
        waitFor(() -> "登录失败[-8]".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        logIn(login, phone, "secret1");
        // A new account has no profile yet, so login goes on to the profile screen and closes
        // itself.
        assertEquals(CreateProileActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithAnSmsCodeRefusesAnotherPhoneABadPasswordAndTwoDifferentOnes() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_register_tv);
        // Built from the intent the login screen started when its register text was tapped.
        final RegisterActivity register = open(login, RegisterActivity.class);
        String phone = TestSupport.newPhone();
        type(register, R.id.register_phone_et, phone);
        // smsCode requests a code for this phone, and the code the server issued is typed back.
        type(register, R.id.register_code_et, smsCode(register, R.id.register_code_tv, phone));
        // Advancing the main looper by one second makes the code button show 59 and the unit, so
        // the countdown runs on the main looper once the code request is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59" + text(R.string.re_gain_code_unit),
                ((TextView) register.findViewById(R.id.register_code_tv)).getText().toString());
        // Checked later as REGISTER_ROLE 1.
        click(register, R.id.register_role_woman_cb);

        // A phone other than the one the code was sent to is refused.
        type(register, R.id.register_phone_et, TestSupport.newPhone());
        assertEquals(text(R.string.code_phone_no_text), register(register, "secret1", "secret1"));
        type(register, R.id.register_phone_et, phone);
        // A three-letter password gets the password hint, and two different passwords get the
        // mismatch message; both toasts are read right after the tap.
        assertEquals(text(R.string.new_password_hint_run), register(register, "abc", "abc"));
        assertEquals(text(R.string.password_unequals_text), register(register, "secret1", "secret2"));
        // With every field valid, the account is created and the profile screen follows.
        register(register, "secret1", "secret1");
        assertEquals(CreateProileActivity.class.getName(), next(register).getComponent().getClassName());
        // Registration saved the phone as the login name.
        assertEquals(phone, SharePreferenceUtil.get(register, LoginActivity.LOGIN_USERNAME, ""));
        assertEquals(1, SharePreferenceUtil.get(register, RegisterActivity.REGISTER_ROLE, 0));
    }

    @Test
    public void theRegisterScreenShowsTheUserAgreement() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.register_protocol_ll);
        TxtProtocolActivity agreement = open(register, TxtProtocolActivity.class);
        String text = ((TextView) agreement.findViewById(R.id.txt_protocol_tv)).getText().toString();
        // The length check keeps two failed reads, both "", from passing the equality below.
        assertTrue(text.length() > 100);
        // The screen shows the agreement asset exactly as read in UTF-8.
        assertEquals(new TxtFileUtil(agreement).readFromAsset("license_smart_control.txt", "utf-8"), text);
    }

    @Test
    public void aForgottenPasswordIsResetWithAValidatedCode() throws Exception {
        String phone = TestSupport.newAccount(((BaseApplication) RuntimeEnvironment.getApplication()).sdk, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forgot_password_tv);
        final ForgotPasswordActivity forgot = open(login, ForgotPasswordActivity.class);
        type(forgot, R.id.forgot_password_phone_et, phone);
        type(forgot, R.id.forgot_password_code_et, smsCode(forgot, R.id.forgot_password_code_tv, phone));
        // With a valid code the same screen turns into the reset step, whose next button takes the
        // reset_password text; this is awaited because it follows the server's check.
        click(forgot, R.id.forgot_password_next_btn);
        waitFor(() -> text(R.string.reset_password).equals(
                ((TextView) forgot.findViewById(R.id.forgot_password_next_btn)).getText().toString()));
        // The phone and code fields now take the new password and its repeat. keys types through
        // the keyboard, so the letters get in only if the fields' input types were switched;
        // otherwise the later login with secret9 fails.
        keys(forgot, R.id.forgot_password_phone_et, "secret9");
        keys(forgot, R.id.forgot_password_code_et, "secret9");
        click(forgot, R.id.forgot_password_next_btn);
        // The screen closes once the reset is done.
        waitFor(forgot::isFinishing);

        // The first login screen is reused: the old password now fails and the new one opens the
        // profile screen.
        logIn(login, phone, "secret1");
        waitFor(() -> "登录失败[-8]".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, phone, "secret9");
        assertEquals(CreateProileActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void changingThePasswordRefusesAWrongOldOneAndLeavesTheLoginScreenOpen() throws Exception {
        // A signed-in main screen for a fresh account whose password is secret1.
        ActivityController<MainTabActivity> main = signedIn();
        PersonalInfoActivity info = personalInfo(main.get());
        click(info, R.id.personal_info_change_pwd_btn);
        ChangePasswordActivity change = open(info, ChangePasswordActivity.class);
        type(change, R.id.change_password_new_et, "secret2");
        type(change, R.id.change_password_renew_et, "secret2");
        // A wrong old password with matching new ones gets the server's error toast; showedToast
        // checks every toast shown, not only the latest.
        type(change, R.id.change_password_old_et, "secret9");
        click(change, R.id.change_password_sure_btn);
        waitFor(() -> ShadowToast.showedToast("用户名或密码错误[1002]"));
        assertFalse(change.isFinishing());

        type(change, R.id.change_password_old_et, "secret1");
        click(change, R.id.change_password_sure_btn);
        // The right old password closes the main screen and opens login; loginAfter checks what
        // that leaves behind.
        LoginActivity login = loginAfter(change, main);
        assertTrue(ShadowToast.showedToast(text(R.string.update_pwd_success)));
        // Personal info, which opened the change screen, has closed as well.
        assertTrue(info.isFinishing());
        // The login screen comes back with an empty password field.
        assertEquals("", ((TextView) login.findViewById(R.id.login_password_et)).getText().toString());
    }

    @Test
    public void personalInfoShowsThePhoneKeepsTheRoleAndLogsOut() throws Exception {
        ActivityController<MainTabActivity> main = signedIn();
        PersonalInfoActivity info = personalInfo(main.get());
        // The phone that signedIn saved as the login name.
        String phone = (String) SharePreferenceUtil.get(info, LoginActivity.LOGIN_USERNAME, "");
        assertEquals(phone, ((TextView) info.findViewById(R.id.personal_info_tel_tv)).getText().toString());
        // Tapping woman and then man leaves man as the role.
        click(info, R.id.personal_info_role_woman_cb);
        click(info, R.id.personal_info_role_man_cb);
        // Reopening the screen shows the saved role: man checked and the woman box hidden.
        info = personalInfo(main.get());
        assertTrue(((CheckBox) info.findViewById(R.id.personal_info_role_man_cb)).isChecked());
        assertEquals(View.GONE, info.findViewById(R.id.personal_info_role_woman_cb).getVisibility());

        // Logging out follows the same path as the password change.
        click(info, R.id.personal_info_logout_btn);
        LoginActivity login = loginAfter(info, main);
        // The login screen keeps the phone but not the password.
        assertEquals(phone, ((TextView) login.findViewById(R.id.login_phone_et)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.login_password_et)).getText().toString());
        // With the is_load_guid flag set, the splash screen leads to the login screen after the
        // logout.
        SharePreferenceUtil.put(login, "is_load_guid", true);
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    /** A new account, logged in as the login screen leaves it, on the main screen. */
    private static ActivityController<MainTabActivity> signedIn() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        String phone = TestSupport.newAccount(app.sdk, "secret1");
        // Saves the name and password under the login screen's keys, as a login would.
        SharePreferenceUtil.put(app, LoginActivity.LOGIN_USERNAME, phone);
        SharePreferenceUtil.put(app, LoginActivity.LOGIN_PWD, "secret1");
        // setup takes the main screen through create, start and resume.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // the offer of the server's newer version comes first: later
        waitFor(() -> {
            // All shown dialogs are searched, not just the latest, since another may have opened
            // after the offer. The loop returns null until the offer is showing, which keeps
            // waitFor waiting.
            for (Dialog offer : ShadowDialog.getShownDialogs()) {
                if (offer.isShowing() && offer instanceof AlertDialog
                        && text(R.string.soft_update_title).equals(String.valueOf(shadowOf((AlertDialog) offer).getTitle()))) {
                    return (AlertDialog) offer;
                }
            }
            return null;
        }).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The controller is returned so loginAfter can later destroy the main screen.
        return main;
    }

    /** The ME tab's header opens the personal info. */
    private static PersonalInfoActivity personalInfo(MainTabActivity main) throws Exception {
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Runs the main looper's pending work, so the tab's content is in place before its header
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.personal_center_top_ll);
        return open(main, PersonalInfoActivity.class);
    }

    /**
     * The login screen that the screen opens once it has closed the main screen, after the system
     * has destroyed the main screen: it stays open and the app runs on.
     */
    private static LoginActivity loginAfter(Activity screen, ActivityController<MainTabActivity> main) throws Exception {
        LoginActivity login = open(screen, LoginActivity.class);
        // Both the screen that acted and the main screen must be finishing.
        assertTrue(screen.isFinishing());
        assertTrue(main.get().isFinishing());
        // Destroys the main screen, as the system would once it has finished.
        main.pause().stop().destroy();
        assertFalse(login.isFinishing());
        // Nothing on the way may kill the process, as AppManager.AppExit would.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The default "x" tells a removed key from an emptied one: the saved password must be
        // present and "".
        assertEquals("", SharePreferenceUtil.get(login, LoginActivity.LOGIN_PWD, "x"));
        return login;
    }

    /** Taps the code button and reads the code where the server prints it, once the reply has come. */
    private static String smsCode(final Activity screen, final int button, String phone) {
        return TestSupport.smsCode(phone, () -> {
            click(screen, button);
            try {
                // The latest dialog shows while the code request runs, and its closing marks the
                // reply.
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            } catch (Exception e) {
                // The callback can't throw waitFor's checked Exception, so failures come out as
                // AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    /** Fills the passwords and taps register; the toast that follows, if any. */
    private static String register(RegisterActivity register, String password, String again) {
        type(register, R.id.register_password_et, password);
        type(register, R.id.register_repassword_et, again);
        click(register, R.id.register_register_btn);
        // Read right after the tap, so this is the latest toast, whether from this attempt or an
        // earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.login_phone_et, phone);
        type(login, R.id.login_password_et, password);
        click(login, R.id.login_login_bt);
    }

    /** The screen that the tap opened, built as Android builds it. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // only once.
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built with the started intent, so the new screen sees its extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(final Activity from) throws Exception {
        // null until the screen has started something; waitFor keeps asking.
        return waitFor(() -> shadowOf(from).getNextStartedActivity());
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Sets the text directly, without the key handling that keys goes through, so any characters
     * are taken.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Types on the keyboard, which gives the field only what its input type takes. */
    private static void keys(Activity screen, int id, String text) {
        TextView field = (TextView) screen.findViewById(id);
        // Cleared first, so the keys replace any earlier text.
        field.setText("");
        // The virtual keyboard map turns each character into its key-down and key-up events, with
        // shift for capitals.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            if (key.getAction() == KeyEvent.ACTION_DOWN) {
                // Fed to the field's own key handling, whose listener drops what its input type
                // doesn't accept.
                field.onKeyDown(key.getKeyCode(), key);
            } else {
                field.onKeyUp(key.getKeyCode(), key);
            }
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
