package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
import android.decorationbest.jiajuol.com.pages.clue.ClueListTest;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-33: a clue's detail and each follow-up action, run from the detail as a user does. */
@RunWith(RobolectricTestRunner.class)
public class FollowDetailTest {

    @Test
    public void aClueOpensFromTheListAndItsCustomerIsCalled() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "详" + System.nanoTime() % 100000, 100, "2099-01-01 10:00:00");
        Activity main = ClueListTest.clueTab();
        ClueListTest.idleUntilShown(main, row.getString("name"));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.my_clue_list);
        rowOf(list, row.getString("name")).performClick();
        Activity detail = AppSession.open(shadowOf(main).getNextStartedActivity());
        ClueListTest.idleUntilShown(detail, row.getString("phone"));
        assertTrue(ClueListTest.texts(detail.findViewById(R.id.tv_name)).contains(row.getString("name")));

        detail.findViewById(R.id.ll_call_phone).performClick();
        Intent dial = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + row.getString("phone"), dial.getDataString());
    }

    @Test
    public void theCallIconDialsNoInvalidPhone() throws Exception {
        JSONObject row = ClueListTest.clue(AppSession.backend(), "错号", 100, "2020-01-01 10:00:00");
        row.put("phone", "12345");
        Activity detail = detail(row);
        while (shadowOf(detail.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        detail.findViewById(R.id.img_phone).performClick();
        assertNull(shadowOf(detail.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFollowUpRecordKeepsItsTagNextDateAndFile() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "跟" + System.nanoTime() % 100000, 100, "2020-01-01 10:00:00");
        Activity detail = detail(row);
        detail.findViewById(R.id.ll_add_follow).performClick();
        final Activity add = AppSession.open(shadowOf(detail).getNextStartedActivity());
        View submit = add.findViewById(R.id.head_right_text);
        assertFalse(submit.isEnabled());

        ((EditText) add.findViewById(R.id.et_record_text)).setText("电话沟通了报价");
        ((ViewGroup) add.findViewById(R.id.follow_tag)).getChildAt(1).performClick();
        add.findViewById(R.id.tv_set_next_follow_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        attachPhoto(add);
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return add.findViewById(R.id.head_right_text).isEnabled()
                        && ((AddImageGridLastButton) add.findViewById(R.id.aiglb_follow)).getServiceUrl().size() == 1;
            }
        });
        submit.performClick();
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return add.isFinishing();
            }
        });
        JSONObject deal = last(backend, row);
        assertEquals("电话沟通了报价", deal.getString("info"));
        assertEquals(2, deal.getIntValue("tag"));
        assertFalse(deal.getString("next_deal_date").isEmpty());
        assertEquals(1, deal.getJSONArray("fujian").size());
        assertEquals(110, row.getIntValue("status"));
    }

    // ---- helpers ----

    /** Logs in and opens a clue's detail with the intent the list builds. */
    static Activity detail(JSONObject row) throws Exception {
        Activity main = AppSession.logInAsDemoAdmin();
        ClueDetailInfoBean head = new ClueDetailInfoBean();
        head.setName(row.getString("name"));
        head.setPhone(row.getString("phone"));
        head.setStatus(row.getIntValue("status"));
        FollowDetailActivity.startActivity(main, row.getString("id"), row.getString("apply_id"), "0", head);
        Activity detail = AppSession.open(shadowOf(main).getNextStartedActivity());
        ClueListTest.idleUntilShown(detail, row.getString("phone"));
        return detail;
    }

    /** Picks one image through the picker the grid opens. */
    static void attachPhoto(Activity screen) throws Exception {
        // The sandbox's network at start has no type name, which a device always gives.
        AppConfig.netType = "WIFI";
        ViewGroup grid = (ViewGroup) screen.findViewById(R.id.aiglb_follow);
        List<View> cells = new ArrayList<View>();
        find(grid, R.id.imageView, cells);
        cells.get(cells.size() - 1).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView items = (ListView) choose.findViewById(R.id.dialog_listview);
        items.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        File photo = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(photo.getAbsolutePath());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("me.iwf.photopicker.SELECTED_PHOTOS", chosen));
    }

    static JSONObject last(StubServer backend, JSONObject clue) {
        List<JSONObject> deals = backend.where("deal", "clue_id", clue.get("id"));
        return deals.get(deals.size() - 1);
    }

    static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ClueListTest.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static void find(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }
}
