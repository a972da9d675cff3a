package android.decorationbest.jiajuol.com.pages.building;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltetor.base.common.widget.HeadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 36-38: the Building tab's site list (browse, filter, sort), search, and adding a simple site. */
@RunWith(RobolectricTestRunner.class)
public class SiteListJobsTest {

    @Test
    public void addSimpleSiteWithCommunityLocationHouseTypeAndClue() throws Exception {
        StubServer server = AppSession.backend();
        Activity main = AppSession.logInAsDemoAdmin();
        JSONObject clue = signedClue(server, "赵先生" + System.nanoTime() % 10000);
        main.findViewById(R.id.rl_tab_building).performClick();
        main.findViewById(R.id.rb_tab_2).performClick();
        main.findViewById(R.id.iv_add_project).performClick();
        DialogFragment type = waitDialog((FragmentActivity) main, "select");
        type.getDialog().findViewById(R.id.rl_building_brief).performClick();
        Activity add = AppSession.open(nextStarted(main));

        ((EditText) add.findViewById(R.id.et_building_name)).setText("阳光花园3-201");
        // a mistake first: leaving with only the title, and saving from the prompt, names the owner missing
        final int before = server.table("engineer").size();
        add.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals("请输入业主姓名", toastText());
        assertEquals(before, server.table("engineer").size());
        // linked clue: the signed clue fills the owner
        add.findViewById(R.id.tv_clue).performClick();
        Intent opened = nextStarted(add);
        Activity relevance = AppSession.open(opened);
        clickRow((RecyclerView) relevance.findViewById(R.id.my_clue_list), clue.getString("name"));
        ((HeadView) relevance.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        returnResult(add, opened, relevance);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals(clue.getString("name"), ((EditText) add.findViewById(R.id.et_custom_name)).getText().toString());
        // community: the search list, one of the matches
        add.findViewById(R.id.tv_community).performClick();
        opened = nextStarted(add);
        Activity search = AppSession.open(opened);
        // the screen asks twice for the text it opens with; both answers are in before the user types
        row((RecyclerView) search.findViewById(R.id.lv_building), "阳光花园");
        Thread.sleep(300);
        idle();
        ((EditText) search.findViewById(R.id.et_search_building_content)).setText("阳光");
        clickRow((RecyclerView) search.findViewById(R.id.lv_building), "阳光新城");
        returnResult(add, opened, search);
        assertEquals("阳光新城", ((TextView) add.findViewById(R.id.tv_community)).getText().toString());
        // location: the city list
        add.findViewById(R.id.tv_location).performClick();
        opened = nextStarted(add);
        Activity location = AppSession.open(opened);
        final ListView cities = (ListView) location.findViewById(R.id.listview_all_city);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return cities.getChildCount() > 3;
            }
        });
        TextView city = (TextView) cities.getChildAt(3).findViewById(R.id.tv_item_city_listview_name);
        String cityName = city.getText().toString();
        city.performClick();
        returnResult(add, opened, location);
        assertTrue(((TextView) add.findViewById(R.id.tv_location)).getText().toString().endsWith(cityName));
        // house type: 3 rooms, 2 living rooms, 1 kitchen, 2 bathrooms
        add.findViewById(R.id.tv_house_type).performClick();
        DialogFragment house = waitDialog((FragmentActivity) add, "calculate_dialog");
        pick(house, R.id.gv_room, 2);
        pick(house, R.id.gv_living_room, 1);
        pick(house, R.id.gv_kitchen, 0);
        pick(house, R.id.gv_bathroom, 1);
        house.getDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("3室2厅1厨2卫", ((TextView) add.findViewById(R.id.tv_house_type)).getText().toString());
        ((EditText) add.findViewById(R.id.et_decoration_area)).setText("96");
        ((EditText) add.findViewById(R.id.et_building_price)).setText("120000");

        ((HeadView) add.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return server.table("engineer").size() > before;
            }
        });
        List<JSONObject> sites = server.table("engineer");
        JSONObject site = sites.get(sites.size() - 1);
        assertEquals("阳光花园3-201", site.getString("title"));
        assertEquals(clue.getString("name"), site.getString("landlord_name"));
        assertEquals("阳光新城", site.getString("build_name"));
        assertEquals("3", site.getString("room"));
        assertEquals("2", site.getString("toilet"));
        assertEquals(clue.getString("id"), site.getString("transform_id"));
        assertTrue(site.getString("city_id").length() > 0);
        assertEquals("保存成功", toastText());
    }

    // ---- helpers ----

    static JSONObject signedClue(StubServer server, String name) throws Exception {
        JSONObject user = server.where("user", "phone", AppSession.DEMO_PHONE).get(0);
        JSONObject clue = new JSONObject();
        clue.put("company_id", user.getIntValue("company_id"));
        clue.put("admin_user_id", user.getIntValue("id"));
        clue.put("status", 120);
        clue.put("name", name);
        clue.put("phone", "13700001111");
        clue.put("community", "阳光花园");
        return server.insert("clue", clue);
    }

    static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /** Hands the result a picker finished with back to the screen that opened it. */
    static void returnResult(Activity opener, Intent opened, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(opener).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits for a row showing the text and clicks it. */
    static void clickRow(final RecyclerView list, final String text) throws Exception {
        View row = row(list, text);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        layOut(list);
    }

    static View row(final RecyclerView list, final String text) throws Exception {
        final View[] row = new View[1];
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                layOut(list);
                for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                    row[0] = shows(list.getChildAt(i), text) ? list.getChildAt(i) : null;
                }
                return row[0] != null;
            }
        });
        if (row[0] == null) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                all.append(texts(list.getChildAt(i))).append(" | ");
            }
            throw new AssertionError("no row " + text + " in " + list.getAdapter().getItemCount() + ": " + all
                    + (ShadowToast.getLatestToast() == null ? "" : toastText()));
        }
        return row[0];
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ",";
        }
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for a dialog fragment with the tag, shown by the screen or any of its fragments. */
    static DialogFragment waitDialog(final FragmentActivity activity, final String tag) throws Exception {
        final Fragment[] found = new Fragment[1];
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                found[0] = find(activity.getSupportFragmentManager(), tag);
                return found[0] != null;
            }
        });
        assertNotNull("no dialog " + tag, found[0]);
        return (DialogFragment) found[0];
    }

    private static Fragment find(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        for (Fragment each : manager.getFragments()) {
            found = found == null && each != null ? find(each.getChildFragmentManager(), tag) : found;
        }
        return found;
    }

    private static void pick(DialogFragment dialog, int gridId, int position) {
        GridView grid = (GridView) dialog.getDialog().findViewById(gridId);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Runs the main looper, its clock moving on (screens post their first load after a delay), until the condition holds. */
    static void until(StandInBackend.Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }
}
