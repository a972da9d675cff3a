package android.decorationbest.jiajuol.com.pages.contacts;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

import static android.decorationbest.jiajuol.com.pages.Screens.await;
import static android.decorationbest.jiajuol.com.pages.Screens.awaitFinish;
import static android.decorationbest.jiajuol.com.pages.Screens.awaitToast;
import static android.decorationbest.jiajuol.com.pages.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 66 and 67: suppliers and business contacts, from the Mine tab, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppSession.backend();
        main = AppSession.logInAsDemoAdmin();
        main.findViewById(R.id.rl_tab_mine).performClick();
    }

    /** Job 66: add (a bad phone refused first), call, edit and delete a supplier. */
    @Test
    public void managesSuppliers() throws Exception {
        String name = "建材" + System.nanoTime();
        Activity contacts = openFromMine(R.id.rl_mine_supplier_panel);
        contacts.findViewById(R.id.iv_add_supplier).performClick();
        Activity add = AppSession.open(shadowOf(contacts).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_supplier_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_supplier_phone)).setText("1380000");
        ((ViewGroup) add.findViewById(R.id.flow_tag_material_type)).getChildAt(0).performClick();
        ShadowToast.reset();
        submit(add);
        assertEquals("手机号格式不正确", awaitToast());
        assertTrue(server.where("supplier", "name", name).isEmpty());

        ((EditText) add.findViewById(R.id.et_supplier_phone)).setText("13912345678");
        submit(add);
        awaitFinish(add);
        JSONObject supplier = server.where("supplier", "name", name).get(0);
        assertEquals("13912345678", supplier.getString("mobile"));

        View row = row(await(contacts, name));
        row.findViewById(R.id.iv_phone).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());

        row.performClick();
        Activity edit = AppSession.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        EditText nameField = (EditText) await(edit, name);
        nameField.setText(name + "改");
        submit(edit);
        awaitFinish(edit);
        assertEquals(name + "改", supplier.getString("name"));

        row(await(contacts, name + "改")).performLongClick();
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals("删除成功", awaitToast());
        assertTrue(server.where("supplier", "id", supplier.get("id")).isEmpty());
    }

    /** Job 67: add (a bad phone refused first), list, call and edit a business contact. */
    @Test
    public void managesBusinessContacts() throws Exception {
        String name = "联系人" + System.nanoTime();
        Activity contacts = openFromMine(R.id.rl_mine_business_panel);
        contacts.findViewById(R.id.iv_add_supplier).performClick();
        Activity add = AppSession.open(shadowOf(contacts).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_link_man_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_link_man_phone)).setText("1371234567");
        ShadowToast.reset();
        submit(add);
        assertEquals("手机号格式不正确", awaitToast());
        assertTrue(server.where("supplier", "name", name).isEmpty());

        ((EditText) add.findViewById(R.id.et_link_man_phone)).setText("13712345678");
        ((EditText) add.findViewById(R.id.et_link_man_company)).setText("水电公司");
        submit(add);
        awaitFinish(add);
        JSONObject linkMan = server.where("supplier", "name", name).get(0);

        View row = row(await(contacts, name));
        row.findViewById(R.id.iv_phone).performClick();
        assertEquals("tel:13712345678", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        row.performClick();
        Activity edit = AppSession.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_link_man_position)).setText("经理");
        submit(edit);
        awaitFinish(edit);
        assertEquals("经理", linkMan.getString("position"));
    }

    private Activity openFromMine(int entry) throws Exception {
        main.findViewById(entry).performClick();
        return AppSession.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps the header's submit (which takes one tap a second). */
    private static void submit(Activity form) throws InterruptedException {
        Thread.sleep(1100);
        ((com.raltetor.base.common.widget.HeadView) form.findViewById(R.id.head_view)).getRightOneTextView().performClick();
    }
}
