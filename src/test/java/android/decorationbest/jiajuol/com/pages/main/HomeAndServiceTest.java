/*
 * Checks the home dashboard and the screens opened from it (web shop, service info and ranking,
 * the clue page, the location report) with Robolectric, comparing what is shown with what the
 * StubServer holds. Most tests log in as the demo admin, run the main looper past the screens'
 * half-second delay before their first load, then idle through AppSession.idleUntil until a view
 * condition holds. The location tests feed a position through system properties before logging in.
 * noFix unpauses the Choreographer and clears the coordinates after each test so they do not carry
 * over to the next one.
 */
package android.decorationbest.jiajuol.com.pages.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.WebViewActivity;
import android.decorationbest.jiajuol.com.pages.admin.IndexScoreExplainActivity;
import android.decorationbest.jiajuol.com.pages.admin.ServiceInformationActivity;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.LocationCache;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.math.BigDecimal;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-12: the home dashboard, the web shop, service info and ranking, the accurate-clue page, the location report. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndServiceTest {

    /**
     * Pops the next activity intent the application started; returns null once the queue is empty.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs past the half second the screens wait before their first load. */
    private static void afterFirstLoadDelay() {
        // 600 ms of looper time clears the 500 ms delay with some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The value shown in the home's first account column (本月收入) once the home has loaded. */
    private static TextView incomeOf(Activity home) throws InterruptedException {
        // The account columns are only added once the home's data arrives, so the wait below polls
        // for a first child.
        final ViewGroup columns = (ViewGroup) home.findViewById(R.id.account_book_container);
        afterFirstLoadDelay();
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return columns.getChildCount() > 0;
            }
        });
        return (TextView) columns.getChildAt(0).findViewById(R.id.tv_count);
    }

    @After
    public void noFix() {
        // Undoes the pause set by the clue-page test, even when that test fails.
        ShadowChoreographer.setPaused(false);
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    @Test
    public void homeShowsTheMonthsIncomeAndHidesMoney() throws Exception {
        StubServer backend = AppSession.backend();
        Activity home = AppSession.logInAsDemoAdmin();
        // A baseline is read first, so the test holds whatever income the seed data already has.
        BigDecimal before = new BigDecimal(incomeOf(home).getText().toString());
        JSONObject user = backend.userOfToken(LoginUtil.getLoginResult(home).getToken());
        JSONObject bill = new JSONObject();
        bill.put("company_id", user.getIntValue("company_id"));
        bill.put("add_user_id", user.getIntValue("id"));
        // A type-1 bill dated now must count toward this month's income, which the sum asserted
        // below depends on.
        bill.put("type", 1);
        bill.put("money", "250");
        bill.put("expend_type", "");
        bill.put("modi_date", StubServer.now());
        backend.insert("capital", bill);

        // A fresh MainActivity loads the home again, so the inserted bill is picked up.
        Activity again = AppSession.open(new Intent(home, MainActivity.class));
        TextView income = incomeOf(again);
        // compareTo ignores scale, so "1250" and "1250.00" match; e.g. a baseline of 1000.00 plus
        // 250 must equal the shown 1250.
        assertEquals(0, before.add(new BigDecimal("250")).compareTo(new BigDecimal(income.getText().toString())));
        again.findViewById(R.id.iv_hidden).performClick();
        assertEquals("***", income.getText().toString());
        // The hidden state is also saved in AppSettings, not just applied to the text.
        assertTrue(AppSettings.isMoneyAmountHidden(again));
    }

    @Test
    public void webShopOpensTheCompanysPage() throws Exception {
        StubServer backend = AppSession.backend();
        Activity home = AppSession.logInAsDemoAdmin();
        home.findViewById(R.id.iv_net_shop).performClick();
        Intent shop = nextStarted();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        int companyId = backend.userOfToken(LoginUtil.getLoginResult(home).getToken()).getIntValue("company_id");
        // The shop URL is the backend base URL, then "h5/shop?id=", then the user's company id.
        assertEquals(backend.baseUrl() + "h5/shop?id=" + companyId, shop.getStringExtra("url"));
        // Opening the intent checks that WebViewActivity can start with it.
        AppSession.open(shop);
    }

    @Test
    public void serviceInfoShowsTheScoreAndOpensTheRanking() throws Exception {
        StubServer backend = AppSession.backend();
        Activity home = AppSession.logInAsDemoAdmin();
        home.findViewById(R.id.iv_main_setting).performClick();
        final Activity service = AppSession.open(nextStarted());
        assertTrue(service instanceof ServiceInformationActivity);
        afterFirstLoadDelay();
        // Both the company name and the score must be filled before anything is compared.
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return ((TextView) service.findViewById(R.id.tv_company_name)).getText().length() > 0
                        && ((TextView) service.findViewById(R.id.tv_score)).getText().length() > 0;
            }
        });
        // The company row is found through the logged-in user's company_id.
        JSONObject company = backend.find("company", backend.userOfToken(LoginUtil.getLoginResult(home).getToken()).getIntValue("company_id"));
        assertEquals(company.getString("short_name"), ((TextView) service.findViewById(R.id.tv_company_name)).getText().toString());
        service.findViewById(R.id.rl_service_ranking_panel).performClick();
        Activity explain = AppSession.open(nextStarted());
        assertTrue(explain instanceof IndexScoreExplainActivity);
    }

    @Test
    public void accurateCluePageListsThePoolAndCallsTheService() throws Exception {
        AppSession.logInAsDemoAdmin();
        // Drains the queue so the dial checks below only see intents from the clue page.
        while (nextStarted() != null) {
            // the home's own requests (location permission)
        }
        // The page's app bar re-lays itself out on every offset report; frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        final Activity page = AppSession.open(new Intent(RuntimeEnvironment.getApplication(), AccurateAdvertiseActivity.class));
        // A tap before the page has its number dials nothing.
        page.findViewById(R.id.tv_apply).performClick();
        // The tap before loading must not queue any activity.
        assertNull(nextStarted());
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.clue_list);
        // Polls up to 500 rounds, each 20 ms of looper time plus 10 ms of real sleep, until the
        // adapter holds more than one item.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() <= 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Once the list has loaded, the same tap must produce a dial intent.
        page.findViewById(R.id.tv_apply).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:"));
        // The tel: URI must carry a number, not just the scheme.
        assertTrue(dial.getData().toString().length() > "tel:".length());
    }

    @Test
    public void locationReportSetsTheCity() throws Exception {
        // Granting both location permissions lets the home's location request go ahead without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("baidu.location.latitude", "31.23");
        System.setProperty("baidu.location.longitude", "121.47");
        System.setProperty("baidu.location.city", "上海市");
        System.setProperty("baidu.location.cityCode", "289");
        AppSession.logInAsDemoAdmin();
        // Waits until the cached city has an id, which only appears after the report is handled.
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return LocationCache.loadCity(RuntimeEnvironment.getApplication()).getCity_id() != null;
            }
        });
        // The cached id must be "2", the value the backend returns for this report.
        assertEquals("2", LocationCache.loadCity(RuntimeEnvironment.getApplication()).getCity_id());
    }

    @Test
    public void locationWithoutCityReportsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("baidu.location.latitude", "31.23");
        System.setProperty("baidu.location.longitude", "121.47");
        // The city is removed, so the position arrives without one.
        System.clearProperty("baidu.location.city");
        AppSession.logInAsDemoAdmin();
        // With no state change to wait for, it idles a fixed 50 rounds, about half a second of
        // real time, before checking that nothing was cached.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(LocationCache.loadCity(RuntimeEnvironment.getApplication()).getCity_id());
    }
}
