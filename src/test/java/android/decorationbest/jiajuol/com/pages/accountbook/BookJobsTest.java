package android.decorationbest.jiajuol.com.pages.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 57-65: the account book, from the home screen's book entry, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {
    private StubServer server;
    private JSONObject admin;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppSession.backend();
        admin = server.where("user", "phone", AppSession.DEMO_PHONE).get(0);
        main = AppSession.logInAsDemoAdmin();
    }

    /** Job 61: home → books → detail tab → + → pick a site, a category, type an amount → save. */
    @Test
    public void recordsAnExpenseOnAPickedSite() throws Exception {
        JSONObject site = site("记账工地" + System.nanoTime());
        AccountBookActivity book = openNewEntry();
        chooseSite(book, site);
        Fragment expend = book.getSupportFragmentManager().getFragments().get(0);
        pickCategory(expend, 0);
        ((EditText) expend.getView().findViewById(R.id.et_amount)).setText("0");
        ShadowToast.reset();
        book.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入金额", awaitToast());
        assertTrue(server.where("capital", "engineer_id", site.getIntValue("id")).isEmpty());

        ((EditText) expend.getView().findViewById(R.id.et_amount)).setText("250.5");
        ((EditText) expend.getView().findViewById(R.id.et_des)).setText("水泥");
        book.findViewById(R.id.tv_save).performClick();
        idleUntil(book, "finished");
        List<JSONObject> bills = server.where("capital", "engineer_id", site.getIntValue("id"));
        assertEquals(1, bills.size());
        assertEquals("2", bills.get(0).getString("type"));
        assertEquals("250.5", bills.get(0).getString("money"));
        assertEquals("水泥", bills.get(0).getString("remark"));
    }

    private AccountBookActivity openNewEntry() throws Exception {
        main.findViewById(R.id.ll_account_navigation).performClick();
        Activity manager = AppSession.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        manager.findViewById(R.id.rb_expense_detail).performClick();
        manager.findViewById(R.id.iv_add_expsnses).performClick();
        return (AccountBookActivity) AppSession.open(shadowOf(manager).getNextStartedActivity());
    }

    /** Opens the site picker from the form, waits for the site in its list, taps it and hands the result back. */
    private void chooseSite(FragmentActivity form, final JSONObject site) throws Exception {
        form.findViewById(R.id.cl_add_book_project_panel).performClick();
        Intent asked = shadowOf(form).getNextStartedActivity();
        final Activity picker = AppSession.open(asked);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // it loads its list half a second after opening
        final RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_select_project_list);
        final View[] row = new View[1];
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 5000);
                row[0] = withText(list, site.getString("title"));
                return row[0] != null;
            }
        });
        while (row[0].getParent() != list) {
            row[0] = (View) row[0].getParent();
        }
        row[0].performClick();
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickCategory(Fragment form, int position) {
        GridView grid = (GridView) form.getView().findViewById(R.id.grid);
        grid.performItemClick(null, position, position);
    }

    /** A site of the demo admin's company, stored as the building area stores one. */
    private JSONObject site(String title) {
        JSONObject site = new JSONObject();
        for (String key : new String[]{"landlord_name", "landlord_mobile", "build_name", "build_address", "area",
                "decoration_mode", "house_number", "start_date", "end_date", "city_id"}) {
            site.put(key, "");
        }
        site.put("title", title);
        site.put("temp_type", "1");
        site.put("company_id", admin.getIntValue("company_id"));
        site.put("add_user_id", admin.getIntValue("id"));
        site.put("team", new JSONArray().fluentAdd(new JSONObject().fluentPut("user_id", admin.get("id")).fluentPut("job", 0)));
        site.put("plan_enable", 0);
        site.put("cover", "");
        site.put("status", 10);
        return server.insert("engineer", site);
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String awaitToast() throws InterruptedException {
        final String[] text = new String[1];
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                text[0] = ShadowToast.getLatestToast() == null ? null
                        : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
                return text[0] != null;
            }
        });
        return text[0];
    }

    static void idleUntil(final Activity screen, String finished) throws InterruptedException {
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        });
        assertTrue(finished, screen.isFinishing());
    }
}
