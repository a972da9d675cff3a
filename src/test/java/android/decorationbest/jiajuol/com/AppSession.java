package android.decorationbest.jiajuol.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the job tests: the in-process stand-in backend, and a session of its demo admin
 * (seed.json: 13800000000 / 123456) logged in through LoginActivity as a user does it.
 */
public class AppSession {
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    public static StubServer backend() throws Exception {
        return StandInBackend.get();
    }

    /** Accepts the agreement, logs in with phone and password, and returns the screen login opened. */
    public static Activity logIn(String phone, String password) throws Exception {
        backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.tv_dialog_right_btn).performClick();
        }
        // The screen opens in SMS-code mode; this switches it to password login.
        login.findViewById(R.id.tv_change_login_type).performClick();
        ((EditText) login.findViewById(R.id.login_input_username)).setText(phone);
        ((EditText) login.findViewById(R.id.login_input_password)).setText(password);
        login.findViewById(R.id.login_btn_into).performClick();
        final Intent[] next = new Intent[1];
        StandInBackend.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // Login also asks for the config columns the clue screens read; they are in before the
        // user reaches those screens.
        StandInBackend.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return ClueConfigStore.getConfigByColumn(RuntimeEnvironment.getApplication(), "status") != null;
            }
        });
        return open(next[0]);
    }

    public static Activity logInAsDemoAdmin() throws Exception {
        return logIn(DEMO_PHONE, DEMO_PASSWORD);
    }

    /** Opens the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds or about ten seconds have passed. */
    public static void idleUntil(StandInBackend.Condition condition) throws InterruptedException {
        StandInBackend.idleUntil(condition);
    }
}
