/*
 * Robolectric tests of admin flows against the stub backend. The first takes the admin flag from
 * the demo user and expects a redirect to the admin home with a toast. It then checks the
 * dashboard's menus and counters, the data panel grid, the settings links and logout. The second
 * registers a new phone, logs in with an SMS code and pulls the dashboard to open the company info
 * form. It checks that a missing company name is refused, picks a city and saves. The helpers pop
 * intents from the application's started-activity queue, and waits first idle past the screens'
 * half-second first-load delay.
 */
package android.decorationbest.jiajuol.com.pages.admin;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.pages.GuideActivity;
import android.decorationbest.jiajuol.com.pages.Screens;
import android.decorationbest.jiajuol.com.pages.mine.login.CompleteCompanyInfoActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.Register2StepActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.RegisterActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.ResetPwdActivity;
import android.decorationbest.jiajuol.com.pages.mine.settings.SettingsActivity;
import android.decorationbest.jiajuol.com.pages.views.selectcity.SelectLocationActivity;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 79, 70, 80 and 7: the admin home reached by a 1005 answer, its data panel and settings, completing company info. */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    /**
     * Pops the next started intent, so each intent is returned only once.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Intents of other screens are popped and dropped on the way; null means the queue ran out
     * before the wanted screen appeared.
     */
    private static Intent next(Class<?> screen) {
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Returns null when no toast has been shown since the last reset.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static void afterFirstLoadDelay() {
        // 600 ms is a little more than the half second the screens wait before their first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void waitFor(StandInBackend.Condition condition) throws InterruptedException {
        afterFirstLoadDelay();
        AppSession.idleUntil(condition);
    }

    /** Waits until the screen is started and returns the intent that starts it. */
    private static Intent awaitStart(final Class<?> screen) throws InterruptedException {
        final Intent[] started = new Intent[1];
        // past the half second the screens wait before their first load, looking as the clock moves
        for (int i = 0; i < 30 && started[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            started[0] = next(screen);
        }
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // An intent already found is kept, since next() pops intents and would not see it
                // again.
                started[0] = started[0] != null ? started[0] : next(screen);
                return started[0] != null;
            }
        });
        assertTrue(screen.getSimpleName() + " not started", started[0] != null);
        return started[0];
    }

    @Test
    public void noPermissionLeadsToTheAdminHomeWithItsPanelAndSettings() throws Exception {
        StubServer backend = AppSession.backend();
        Activity home = AppSession.logInAsDemoAdmin();
        // The user row behind the current login token, changed in place so the app's next request
        // sees it.
        JSONObject user = backend.userOfToken(LoginUtil.getLoginResult(home).getToken());
        user.put("is_admin", 0);
        // The finally block restores the admin flag even if an assertion fails, so the dashboard
        // steps below run as an admin.
        try {
            AppSession.open(new Intent(home, DataPanelActivity.class));
            // As a non-admin, opening the data panel starts the admin home instead, with the
            // no-permission toast.
            awaitStart(AdminDashBoardActivity.class);
            assertEquals("没有权限", toastText());
        } finally {
            user.put("is_admin", 1);
        }
        final Activity dashboard = AppSession.open(new Intent(home, AdminDashBoardActivity.class));
        final GridView menus = (GridView) dashboard.findViewById(R.id.gv_panel);
        final ViewGroup counters = (ViewGroup) dashboard.findViewById(R.id.ll_mine_official_user_panel);
        waitFor(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The menus and the counters load separately, so the wait needs both.
                return menus.getAdapter().getCount() > 0 && counters.getChildCount() > 0;
            }
        });
        assertTrue(counters.getChildCount() > 0);
        // One grid cell per menu in the backend's seed data.
        assertEquals(backend.seed().getJSONArray("menus").size(), menus.getAdapter().getCount());

        dashboard.findViewById(R.id.iv_head_img).performClick();
        Activity panel = AppSession.open(next(DataPanelActivity.class));
        final GridView customers = (GridView) panel.findViewById(R.id.grid_srm);
        waitFor(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The adapter may still be unset when polling starts, hence the null check before
                // counting its four cells.
                return customers.getAdapter() != null && customers.getAdapter().getCount() == 4;
            }
        });
        assertEquals(4, customers.getAdapter().getCount());

        dashboard.findViewById(R.id.head_left_img).performClick();
        SettingsActivity settings = (SettingsActivity) AppSession.open(next(SettingsActivity.class));
        settings.findViewById(R.id.rl_reset_pwd).performClick();
        // Only the started intent is checked; the reset screen itself is never opened.
        assertEquals(ResetPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.btn_logout).performClick();
        // The logout asks first; the right button confirms, and the app then starts the guide
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        awaitStart(GuideActivity.class);
        assertTrue(!LoginUtil.isLoggedIn(settings));
    }

    @Test
    public void newCompanyCompletesItsInfo() throws Exception {
        final StubServer backend = AppSession.backend();
        // A fixed phone; the backend hands out the code it sends to that number.
        final String phone = "13900000701";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_register_username)).setText(phone);
        register.findViewById(R.id.tv_register_btn).performClick();
        Register2StepActivity code = (Register2StepActivity) AppSession.open(awaitStart(Register2StepActivity.class));
        ((PinEntryEditText) code.findViewById(R.id.txt_pin_entry)).setText(backend.smsCode(phone));
        waitFor(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // registration ends in the dialog that offers the app download
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_down_button) != null;
            }
        });

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        ((EditText) login.findViewById(R.id.login_input_username)).setText(phone);
        // Asking for a login code makes the backend store a new code for the phone, which is then
        // typed as the password.
        login.findViewById(R.id.btn_regain_code).performClick();
        waitFor(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return backend.smsCode(phone) != null;
            }
        });
        ((EditText) login.findViewById(R.id.login_input_password)).setText(backend.smsCode(phone));
        login.findViewById(R.id.login_btn_into).performClick();
        waitFor(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // Login is done once the app stores a login result.
                return LoginUtil.isLoggedIn(RuntimeEnvironment.getApplication());
            }
        });

        Activity dashboard = AppSession.open(new Intent(login, AdminDashBoardActivity.class));
        final SwipyRefreshLayout refresh = (SwipyRefreshLayout) dashboard.findViewById(R.id.mine_swipe_refresh_view);
        waitFor(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The first refresh must end before the pull, or the pull would be ignored while
                // one is running.
                return !refresh.isRefreshing();
            }
        });
        // A downward pull of 800 pixels refreshes the dashboard, which then starts the company
        // info form.
        Screens.drag(refresh, 0, 800);
        CompleteCompanyInfoActivity form = (CompleteCompanyInfoActivity) AppSession.open(awaitStart(CompleteCompanyInfoActivity.class));
        ((EditText) form.findViewById(R.id.et_name)).setText("新老板");
        form.findViewById(R.id.head_right_text).performClick();
        // With only the person's name set, the save is refused with the empty company name
        // message.
        assertEquals(form.getString(R.string.compty_name_empty), toastText());

        ((EditText) form.findViewById(R.id.et_company_name)).setText("新家装饰");
        form.findViewById(R.id.tv_location).performClick();
        Intent pick = nextStarted();
        final SelectLocationActivity cities = (SelectLocationActivity) AppSession.open(pick);
        final ListView list = (ListView) cities.findViewById(R.id.listview_all_city);
        waitFor(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // More than two entries are needed so position 2 exists.
                return list.getAdapter().getCount() > 2;
            }
        });
        // The row at position 2 is built through the adapter instead of being taken from the
        // laid-out list, and its name view is clicked.
        View row = list.getAdapter().getView(2, null, list);
        String cityName = ((TextView) row.findViewById(R.id.tv_item_city_listview_name)).getText().toString();
        row.findViewById(R.id.tv_item_city_listview_name).performClick();
        // The picker's result is handed back by hand, since Robolectric does not deliver it.
        shadowOf(form).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(cityName, ((TextView) form.findViewById(R.id.tv_location)).getText().toString());

        Thread.sleep(1100); // the header button ignores a second tap within a second
        form.findViewById(R.id.head_right_text).performClick();
        // The user and company rows are live, so the wait sees the save land.
        final JSONObject user = backend.where("user", "phone", phone).get(0);
        final JSONObject company = backend.find("company", user.getIntValue("company_id"));
        waitFor(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return "新家装饰".equals(company.getString("name"));
            }
        });
        assertEquals("新家装饰", company.getString("name"));
        assertEquals("新老板", user.getString("nickname"));
        // A city was stored for the company; the value itself is not checked.
        assertTrue(company.getString("city_id") != null && !company.getString("city_id").isEmpty());
    }
}
