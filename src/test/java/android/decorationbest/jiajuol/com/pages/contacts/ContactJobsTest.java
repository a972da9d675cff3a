/*
 * Drives the Mine tab's supplier and business-contact screens, and the employee screens reached
 * from the home tab, through Robolectric, checking both what the UI shows and the rows the
 * StubServer stores. setUp logs in as the demo admin and switches to the Mine tab, so each test
 * starts there. Each test first submits a malformed phone, expects a toast and no stored row, then
 * submits a valid phone and keeps the stored JSONObject so later edits can be checked on that same
 * object. The helpers handle the waiting: submit sleeps past the header's one-second tap guard,
 * awaitValue idles until a stored field reaches a value, and openAddForm goes through the group
 * dialog.
 */
package android.decorationbest.jiajuol.com.pages.contacts;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

import static android.decorationbest.jiajuol.com.pages.Screens.await;
import static android.decorationbest.jiajuol.com.pages.Screens.awaitFinish;
import static android.decorationbest.jiajuol.com.pages.Screens.awaitToast;
import static android.decorationbest.jiajuol.com.pages.Screens.openNext;
import static android.decorationbest.jiajuol.com.pages.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 66 and 67: suppliers and business contacts, from the Mine tab, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    /**
     * Backend handle shared through AppSession; the tests query its tables with where() to see
     * what the screens actually sent.
     */
    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppSession.backend();
        // The screen returned by the demo-admin login; openFromMine taps entries on it, so it must
        // stay on the Mine tab that setUp selects.
        main = AppSession.logInAsDemoAdmin();
        main.findViewById(R.id.rl_tab_mine).performClick();
    }

    /** Job 66: add (a bad phone refused first), call, edit and delete a supplier. */
    @Test
    public void managesSuppliers() throws Exception {
        // The nanoTime suffix makes the name unique, so where("supplier", "name", name) only finds
        // a row this run created, even if the backend keeps rows from earlier tests.
        String name = "建材" + System.nanoTime();
        Activity contacts = openFromMine(R.id.rl_mine_supplier_panel);
        contacts.findViewById(R.id.iv_add_supplier).performClick();
        // The add form is built from the intent the contacts screen queued, because Robolectric
        // does not start it by itself.
        Activity add = AppSession.open(shadowOf(contacts).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_supplier_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_supplier_phone)).setText("1380000");
        ((ViewGroup) add.findViewById(R.id.flow_tag_material_type)).getChildAt(0).performClick();
        // Clears earlier toasts so awaitToast reports the one raised by this submit, not a
        // leftover.
        ShadowToast.reset();
        submit(add);
        assertEquals("手机号格式不正确", awaitToast());
        // The refused submit must not have reached the backend: no supplier row carries the new
        // name.
        assertTrue(server.where("supplier", "name", name).isEmpty());

        ((EditText) add.findViewById(R.id.et_supplier_phone)).setText("13912345678");
        submit(add);
        awaitFinish(add);
        // The stored row object is kept, and the edit below is checked on this same object without
        // a new query, which shows that the edit updates it in place.
        JSONObject supplier = server.where("supplier", "name", name).get(0);
        assertEquals("13912345678", supplier.getString("mobile"));

        // Waits until the new name shows in the contacts list before its row is used.
        View row = row(await(contacts, name));
        row.findViewById(R.id.iv_phone).performClick();
        // The dial intent is read from the application's queue of started activities, not the
        // contacts screen's.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());

        // Tapping the row body, rather than its phone icon, opens the edit form.
        row.performClick();
        Activity edit = openNext();
        // The view found by the current name is cast to EditText, so this relies on the edit form
        // prefilling its name field.
        EditText nameField = (EditText) await(edit, name);
        nameField.setText(name + "改");
        submit(edit);
        awaitFinish(edit);
        assertEquals(name + "改", supplier.getString("name"));

        // A long press opens a confirm dialog; the right button confirms the delete.
        row(await(contacts, name + "改")).performLongClick();
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals("删除成功", awaitToast());
        // The row is looked up by id here, because its name changed during the edit.
        assertTrue(server.where("supplier", "id", supplier.get("id")).isEmpty());
    }

    /** Job 67: add (a bad phone refused first), list, call and edit a business contact. */
    @Test
    public void managesBusinessContacts() throws Exception {
        String name = "联系人" + System.nanoTime();
        Activity contacts = openFromMine(R.id.rl_mine_business_panel);
        // The business-contact screen uses the same iv_add_supplier id for its add button.
        contacts.findViewById(R.id.iv_add_supplier).performClick();
        Activity add = AppSession.open(shadowOf(contacts).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_link_man_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_link_man_phone)).setText("1371234567");
        ShadowToast.reset();
        submit(add);
        assertEquals("手机号格式不正确", awaitToast());
        // Business contacts land in the same "supplier" table, so the refusal is checked there.
        assertTrue(server.where("supplier", "name", name).isEmpty());

        ((EditText) add.findViewById(R.id.et_link_man_phone)).setText("13712345678");
        ((EditText) add.findViewById(R.id.et_link_man_company)).setText("水电公司");
        submit(add);
        awaitFinish(add);
        // The row object is kept so the later position edit can be read from it directly.
        JSONObject linkMan = server.where("supplier", "name", name).get(0);

        View row = row(await(contacts, name));
        row.findViewById(R.id.iv_phone).performClick();
        // Only the dial data is checked here; the supplier test already covers the dial action.
        assertEquals("tel:13712345678", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        row.performClick();
        Activity edit = openNext();
        ((EditText) edit.findViewById(R.id.et_link_man_position)).setText("经理");
        submit(edit);
        awaitFinish(edit);
        // The position typed on the edit form must reach the stored row.
        assertEquals("经理", linkMan.getString("position"));
    }

    /** Job 69: home → service info → 员工管理: add an employee (a bad phone refused first), then an admin (grouped above the members), make the employee admin, grant a permission, disable it. */
    @Test
    public void managesEmployees() throws Exception {
        String name = "员工" + System.nanoTime();
        // "136" plus the first eight digits of nanoTime gives an 11-digit phone; e.g. nanoTime
        // 123456789012345 gives "13612345678". This needs nanoTime to have at least eight digits.
        String phone = "136" + String.valueOf(System.nanoTime()).substring(0, 8);
        // Employee management is reached from the home tab's settings icon, which leads through
        // the service-info screen.
        main.findViewById(R.id.rl_tab_main).performClick();
        main.findViewById(R.id.iv_main_setting).performClick();
        Activity service = openNext();
        // tap is used because the view showing "员工管理" may not take clicks itself.
        tap(await(service, "员工管理"));
        Activity team = openNext();
        Activity add = openAddForm(team, R.id.ll_select_normal);
        ((EditText) add.findViewById(R.id.tv_nickname)).setText(name);
        ((EditText) add.findViewById(R.id.tv_phone)).setText("1361234");
        ShadowToast.reset();
        submit(add);
        assertEquals("手机号格式不正确", awaitToast());
        // The refused phone must not create a user with this nickname.
        assertTrue(server.where("user", "nickname", name).isEmpty());

        ((EditText) add.findViewById(R.id.tv_phone)).setText(phone);
        submit(add);
        awaitFinish(add);
        // The member is found by phone, which is unique to this run; the nickname is then checked
        // on that row.
        final JSONObject member = server.where("user", "phone", phone).get(0);
        assertEquals(name, member.getString("nickname"));
        // A member added through the normal option is stored as non-admin.
        assertEquals(0, member.getIntValue("is_admin"));

        Activity addAdmin = openAddForm(team, R.id.ll_select_admin); // an admin added after the member
        ((EditText) addAdmin.findViewById(R.id.tv_nickname)).setText(name + "管");
        ((EditText) addAdmin.findViewById(R.id.tv_phone)).setText("137" + phone.substring(3));
        // The admin's phone keeps the member's last eight digits behind a 137 prefix, so the two
        // users never share a phone.
        submit(addAdmin);
        awaitFinish(addAdmin);
        // Waits for the admin's row before reading the headers, otherwise only one group might be
        // laid out.
        await(team, name + "管");
        // The admin group's header must come above the member group's, even though the admin was
        // added later; the trailing space comes from sections().
        assertEquals("管理员 成员 ", sections((RecyclerView) team.findViewById(R.id.rv_employees)));

        row(await(team, name)).findViewById(R.id.cl_employeer_container).performClick();
        Activity edit = openNext();
        // Waits for the edit screen to load the member before any switch is tapped.
        await(edit, name);
        edit.findViewById(R.id.iv_set_administrator).performClick();
        // Each switch is checked against the stored row before the next one is tapped, so a
        // failure points at the switch that did not take effect.
        awaitValue(member, "is_admin", 1);
        edit.findViewById(R.id.iv_manage_project_expense_switch).performClick();
        awaitValue(member, "is_income_bill", 1);
        edit.findViewById(R.id.iv_disable_user).performClick();
        // Disabling asks for confirmation; after the right button the member's is_show must become
        // 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        awaitValue(member, "is_show", 0);
    }

    /** Opens the employee form from the team's + and the group dialog's option. */
    private static Activity openAddForm(Activity team, int option) throws Exception {
        // The + button opens a dialog fragment tagged "select"; idling the main looper lets the
        // fragment transaction run so findFragmentByTag can find it.
        team.findViewById(R.id.iv_add_employeer).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) ((FragmentActivity) team).getSupportFragmentManager().findFragmentByTag("select"))
                .getDialog().findViewById(option).performClick();
        // The chosen option starts the employee form, which openNext returns.
        return openNext();
    }

    /** The titles of the list's shown group headers, top to bottom. */
    private static String sections(RecyclerView list) {
        // Builds a space-separated string of the headers, e.g. "管理员 成员 " for two groups; only
        // children the RecyclerView has laid out are seen.
        String titles = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            View section = list.getChildAt(i).findViewById(R.id.section_view);
            // Rows without a header, or whose header is hidden, add nothing, so each group counts
            // once.
            if (section != null && section.isShown()) {
                titles += ((TextView) section.findViewById(R.id.tv_section_title)).getText() + " ";
            }
        }
        return titles;
    }

    /**
     * Idles until the stored field holds the value, then asserts with the key as the message so a
     * failure names the field.
     */
    private static void awaitValue(final JSONObject row, final String key, final int value) throws InterruptedException {
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return row.getIntValue(key) == value;
            }
        });
        assertEquals(key, value, row.getIntValue(key));
    }

    /** Taps the view, or the nearest parent that takes taps. */
    private static void tap(View view) {
        // Climbs the parent chain until it reaches a view with a click listener, then clicks that
        // view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Taps an entry on the Mine tab and returns the screen it opened.
     */
    private Activity openFromMine(int entry) throws Exception {
        main.findViewById(entry).performClick();
        return openNext();
    }

    /** Taps the header's submit (which takes one tap a second). */
    private static void submit(Activity form) throws InterruptedException {
        // Sleeping 1.1 s gets past the one-second guard, so two submits in a row, as after a
        // refused phone, are not ignored.
        Thread.sleep(1100);
        ((com.raltetor.base.common.widget.HeadView) form.findViewById(R.id.head_view)).getRightOneTextView().performClick();
    }
}
