/*
 * Drives the start and login screens under Robolectric against the StubServer that AppSession
 * provides, checking both what the screens show and what the server stored. Screens are started by
 * building activities or by handing a queued intent to AppSession.open. Each step then reads the
 * next started intent, the latest toast or the latest dialog, all recorded by Robolectric's
 * shadows. Because these lookups read shared, queued state, each test consumes intents in the
 * order the screens start them, and waits on backend answers with AppSession.idleUntil before it
 * asserts.
 */
package android.decorationbest.jiajuol.com.pages.mine.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.GuideActivity;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.SplashActivity;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-6: start and onboard, log in with password or SMS code, the agreement, register, recover a password. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * Pops the oldest intent any screen started through the application; each call consumes one,
     * and null means none is queued.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads the message from the text view with id toast_text inside the latest toast's view, or
     * returns null when no toast has been shown yet.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Runs pending work until the latest toast shows exactly this text; if the wait ended without
     * a match, the assertion afterwards reports expected against actual text.
     */
    private static void waitForToast(final String text) throws InterruptedException {
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return text.equals(toastText());
            }
        });
        assertEquals(text, toastText());
    }

    /** Runs the splash until its 2 s fade ends and returns the screen it opened. */
    private static Intent splashJump() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Idles the main looper 2500 ms of virtual time, 500 ms past the 2000 ms fade, so the
        // delayed jump has run before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return nextStarted();
    }

    /** Opens the login screen the guide's 登录 opens, past the agreement. */
    private static LoginActivity openLogin() throws Exception {
        AppSession.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen opens with the agreement dialog as the latest dialog, and its right
        // button accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        return login;
    }

    @Test
    public void newUserSeesTheGuideLoggedInUserTheHome() throws Exception {
        Intent guide = splashJump();
        // With no one logged in, the splash leads to the guide screen.
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guideScreen = (GuideActivity) AppSession.open(guide);
        guideScreen.findViewById(R.id.tv_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        AppSession.logInAsDemoAdmin();
        // Logging in leaves its own started intent queued; this call discards it so the next read
        // returns the screen the second splash opens.
        nextStarted();
        // Once logged in, the same splash jumps straight to the home screen.
        assertEquals(MainActivity.class.getName(), splashJump().getComponent().getClassName());
    }

    @Test
    public void logInWithPasswordOpensTheHome() throws Exception {
        Activity home = AppSession.logInAsDemoAdmin();
        assertTrue(home instanceof MainActivity);
        assertTrue(LoginUtil.isLoggedIn(home));
        // The token stored by the login maps back on the server to the demo phone, so the session
        // belongs to that user.
        assertEquals(AppSession.DEMO_PHONE, AppSession.backend().userOfToken(LoginUtil.getLoginResult(home).getToken()).getString("phone"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        LoginActivity login = openLogin();
        // The screen starts in code mode, where the second field takes the SMS code (as in
        // logInWithSmsCode); this switches it to password mode.
        login.findViewById(R.id.tv_change_login_type).performClick();
        ((EditText) login.findViewById(R.id.login_input_username)).setText(AppSession.DEMO_PHONE);
        ((EditText) login.findViewById(R.id.login_input_password)).setText("wrong1");
        login.findViewById(R.id.login_btn_into).performClick();
        // The server's message is shown as a toast, after which no session is stored and no screen
        // is opened.
        waitForToast("账号或密码错误");
        assertFalse(LoginUtil.isLoggedIn(login));
        assertNull(nextStarted());
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        StubServer backend = AppSession.backend();
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_input_username)).setText(AppSession.DEMO_PHONE);
        login.findViewById(R.id.btn_regain_code).performClick();
        waitForToast("验证码已发送");
        ((EditText) login.findViewById(R.id.login_input_password)).setText(backend.smsCode(AppSession.DEMO_PHONE));
        login.findViewById(R.id.login_btn_into).performClick();
        // Success is observed through the stored session rather than through a toast.
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return LoginUtil.isLoggedIn(RuntimeEnvironment.getApplication());
            }
        });
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The server forgets the code once it has been used, so the lookup returns null.
        assertNull(backend.smsCode(AppSession.DEMO_PHONE));
    }

    @Test
    public void codeRequestWithoutPhoneAsksForIt() throws Exception {
        StubServer backend = AppSession.backend();
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_input_username)).setText("");
        login.findViewById(R.id.btn_regain_code).performClick();
        // The prompt is checked before idling, so it must be raised synchronously by the click.
        assertEquals(login.getString(R.string.login_please_input_name), toastText());
        // Running all pending work proves no request went out, because no code exists for the
        // empty phone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(backend.smsCode(""));
    }

    @Test
    public void agreementAcceptedOnceRefusedClosesTheScreen() throws Exception {
        AppSession.backend();
        LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Refusing with the left button finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        assertTrue(refused.isFinishing());

        openLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting stores is_agree = true in the "version" preferences file.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("version", Context.MODE_PRIVATE).getBoolean("is_agree", false));
        // A third login screen shows no new dialog, so the latest dialog is still the one from
        // before.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerWithPhoneAndCode() throws Exception {
        StubServer backend = AppSession.backend();
        // A phone used nowhere else in these tests, so registration creates a new user row.
        String phone = "13900000501";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_register_username)).setText(phone);
        register.findViewById(R.id.tv_register_btn).performClick();
        waitForToast("验证码已发送");
        // Sending the code opens step 2 with the phone as the extra "phone".
        Intent step2 = nextStarted();
        assertEquals(phone, step2.getStringExtra("phone"));
        Register2StepActivity code = (Register2StepActivity) AppSession.open(step2);

        ((PinEntryEditText) code.findViewById(R.id.txt_pin_entry)).setText("0000".equals(backend.smsCode(phone)) ? "1111" : "0000");
        // A wrong code shows both a toast and the inline error text.
        waitForToast("验证码错误");
        assertEquals("验证码错误", ((TextView) code.findViewById(R.id.tv_code_error)).getText().toString());

        ((PinEntryEditText) code.findViewById(R.id.txt_pin_entry)).setText(backend.smsCode(phone));
        // The correct code ends registration with the download dialog, and exactly one user row
        // holds the phone.
        waitForDownloadDialog();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_down_button));
        assertEquals(1, backend.where("user", "phone", phone).size());
    }

    @Test
    public void recoverAForgottenPassword() throws Exception {
        StubServer backend = AppSession.backend();
        // Registers a fresh phone first, so the reset and login below act on an account created
        // inside this test.
        String phone = "13900000601";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_register_username)).setText(phone);
        register.findViewById(R.id.tv_register_btn).performClick();
        waitForToast("验证码已发送");
        Register2StepActivity code = (Register2StepActivity) AppSession.open(nextStarted());
        ((PinEntryEditText) code.findViewById(R.id.txt_pin_entry)).setText(backend.smsCode(phone));
        waitForDownloadDialog();

        LoginActivity login = openLogin();
        login.findViewById(R.id.login_btn_forget_password_text).performClick();
        FindPwdActivity find = (FindPwdActivity) AppSession.open(nextStarted());
        ((EditText) find.findViewById(R.id.text_phone)).setText(phone);
        // Registration already showed the same code-sent toast; clearing it keeps waitForToast
        // from matching the old one before the new code is sent.
        ShadowToast.reset();
        find.findViewById(R.id.btn_regain_code).performClick();
        waitForToast("验证码已发送");
        ((EditText) find.findViewById(R.id.text_code)).setText(backend.smsCode(phone));
        ((EditText) find.findViewById(R.id.text_new_pwd)).setText("abc");
        // The three-letter password abc is rejected with the password_invald message.
        clickConfirm(find);
        assertEquals(find.getString(R.string.password_invald), toastText());

        ((EditText) find.findViewById(R.id.text_new_pwd)).setText("abc123");
        Thread.sleep(1100); // the header button ignores a second tap within a second
        clickConfirm(find);
        // The reset succeeds, the screen finishes, and the new password abc123 now logs the user
        // into the home screen.
        waitForToast("密码已重置");
        assertTrue(find.isFinishing());
        assertTrue(AppSession.logIn(phone, "abc123") instanceof MainActivity);
    }

    /** Registration ends in the dialog that offers the app download. */
    private static void waitForDownloadDialog() throws InterruptedException {
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // Null-checks the latest dialog first, since none may have been shown yet, and
                // requires the download button so that another dialog cannot end the wait.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_down_button) != null;
            }
        });
    }

    private static void clickConfirm(FindPwdActivity find) {
        // The confirm button lives inside the screen's header, so it is found through head_view
        // before head_right_text.
        find.findViewById(R.id.head_view).findViewById(R.id.head_right_text).performClick();
    }
}
