package android.decorationbest.jiajuol.com.pages.building;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.pages.admin.building.BuildingProjectDetailActivity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltetor.base.common.widget.HeadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.decorationbest.jiajuol.com.pages.building.SiteScreens.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 35-38: the Building tab's activity feed and site list (browse, filter, sort), search, and adding a simple site. */
@RunWith(RobolectricTestRunner.class)
public class SiteListJobsTest {

    @Test
    public void feedShowsTheNewestRecordOfASite() throws Exception {
        JSONObject site = site(unique("动态工地"), 1, 10);
        String remark = unique("吊顶完成");
        JSONObject admin = demoAdmin();
        // The record goes straight into the process table with today's date and a unique remark,
        // so the feed row can be matched by the remark alone.
        AppSession.backend().insert("process", new JSONObject().fluentPut("company_id", admin.get("company_id"))
                .fluentPut("engineer_id", site.getIntValue("id")).fluentPut("add_user_id", admin.getIntValue("id"))
                .fluentPut("is_show", 1).fluentPut("stage", "30").fluentPut("remark", remark)
                .fluentPut("record_date", StubServer.today()).fluentPut("update_date", StubServer.now()));
        Activity main = sitesTab();
        // sitesTab leaves the Building tab on rb_tab_2; rb_tab_1 switches it to the feed this test
        // reads.
        main.findViewById(R.id.rb_tab_1).performClick();
        // row is the assertion here: it runs the looper while it waits, and throws, listing every
        // row's texts, if no row shows the remark.
        row((RecyclerView) main.findViewById(R.id.building_site_recycler), remark);
    }

    @Test
    public void browseFilterAndSortSites() throws Exception {
        // Two sites get status 100 and the updated one gets status 10; after the 已归档 filter the
        // test expects the first two to be shown and the third to be gone.
        JSONObject archived = site(unique("归档工地"), 1, 100);
        JSONObject professional = plannedSite(unique("归档专业工地"), 100);
        JSONObject updated = site(unique("翻新工地"), 1, 10);
        // A far-future update date is what should put this site at the top once the list is sorted
        // by update time.
        updated.put("update_date", "2099-01-01 00:00:00");
        Activity main = sitesTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_building_sites);
        // Waiting for this row makes sure the first page has loaded before the sort changes.
        row(list, archived.getString("title"));
        // sorted by update time, the site changed last comes first
        main.findViewById(R.id.ll_sort_type).performClick();
        // The sort choices appear in a popup window, taken as the latest one Robolectric recorded.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(sort.getContentView(), "更新时间");
        // until gives up silently after 500 tries, so the assertion on the next line is what fails
        // the test on a timeout.
        until(firstRowShows(list, updated.getString("title")));
        assertTrue(shows(list.getChildAt(1), updated.getString("title")));
        // filtered to archived sites
        main.findViewById(R.id.img_filter_building_list).performClick();
        // waitDialog searches the activity's fragments and their child fragments for the tag, and
        // waits until the dialog exists, not just the fragment.
        DialogFragment filter = waitDialog((FragmentActivity) main, "filter");
        clickText(filter.getDialog().getWindow().getDecorView(), "已归档");
        until(firstRowShows(list, "已归档"));
        assertTrue(shows(list, archived.getString("title")));
        // both kinds of row leave the title its room beside the status label
        for (JSONObject site : new JSONObject[]{archived, professional}) {
            // The title is the assertion message, so a failure names the kind of row whose info
            // column collapsed. Width is non-zero only because row() lays the list out at 1080 by
            // 6000.
            assertTrue(site.getString("title"), row(list, site.getString("title")).findViewById(R.id.tv_item_info).getWidth() > 0);
        }
        // a professional row has no phone or address line (only the simple row fills them)
        assertNull(row(list, professional.getString("title")).findViewById(R.id.new_clue_item_phone_icon));
        assertNull(row(list, professional.getString("title")).findViewById(R.id.my_clue_item_address_text));
        // The filtered-out site may linger until the reload lands, so the test waits before
        // asserting it is gone.
        until(gone(list, updated.getString("title")));
        assertFalse(shows(list, updated.getString("title")));
        // a row opens the site's detail
        clickRow(list, archived.getString("title"));
        // nextStarted reads the intent from the activity's shadow, or from the application's if
        // the activity's is empty, and fails if nothing was started.
        Intent detail = nextStarted(main);
        assertEquals(BuildingProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        // projectId is carried as a string, so the id is read with getString for the comparison.
        assertEquals(archived.getString("id"), detail.getStringExtra("projectId"));
    }

    @Test
    public void searchSitesWithNoMatchFirst() throws Exception {
        JSONObject site = site(unique("搜索工地"), 1, 10);
        Activity main = sitesTab();
        main.findViewById(R.id.img_search_building_list).performClick();
        Activity search = AppSession.open(nextStarted(main));
        TextView field = (TextView) search.findViewById(R.id.auto_complete_search_content);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rvClues);
        field.setText("没有这个工地");
        // onEditorAction with IME_ACTION_SEARCH runs the field's search as the keyboard's search
        // key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query that matches nothing shows an empty-state row in the same list, so row() can
        // wait for its text.
        row(list, "暂未找到符合条件的客户~");
        field.setText(site.getString("title"));
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        clickRow(list, site.getString("title"));
        Intent detail = nextStarted(search);
        assertEquals(BuildingProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(site.getString("id"), detail.getStringExtra("projectId"));
    }

    @Test
    public void addSimpleSiteWithCommunityLocationHouseTypeAndClue() throws Exception {
        StubServer server = AppSession.backend();
        Activity main = AppSession.logInAsDemoAdmin();
        // The suffix is nanoTime modulo 10000, so the clue name is very likely distinct from clues
        // added earlier.
        JSONObject clue = signedClue(server, "赵先生" + System.nanoTime() % 10000);
        main.findViewById(R.id.rl_tab_building).performClick();
        main.findViewById(R.id.rb_tab_2).performClick();
        main.findViewById(R.id.iv_add_project).performClick();
        DialogFragment type = waitDialog((FragmentActivity) main, "select");
        // rl_building_brief picks the simple form from the type chooser tagged select.
        type.getDialog().findViewById(R.id.rl_building_brief).performClick();
        Activity add = AppSession.open(nextStarted(main));

        ((EditText) add.findViewById(R.id.et_building_name)).setText("阳光花园3-201");
        // a mistake first: leaving with only the title, and saving from the prompt, names the owner missing
        final int before = server.table("engineer").size();
        // Backing out with only the title filled brings up a prompt; its right button saves, and
        // the save is rejected because the owner name is empty.
        add.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals("请输入业主姓名", toastText());
        // An unchanged engineer table shows the rejected save stored nothing; before is also the
        // baseline for the wait at the end.
        assertEquals(before, server.table("engineer").size());
        // linked clue: the signed clue fills the owner
        add.findViewById(R.id.tv_clue).performClick();
        Intent opened = nextStarted(add);
        Activity relevance = AppSession.open(opened);
        clickRow((RecyclerView) relevance.findViewById(R.id.my_clue_list), clue.getString("name"));
        ((HeadView) relevance.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        // returnResult asserts the picker finished, delivers its result code and intent to the add
        // screen, then calls backTo on the add screen.
        returnResult(add, opened, relevance);
        // Taking the clue brings up a further dialog on the add screen, and its right button is
        // pressed before the owner name is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals(clue.getString("name"), ((EditText) add.findViewById(R.id.et_custom_name)).getText().toString());
        // community: the search list, one of the matches
        add.findViewById(R.id.tv_community).performClick();
        opened = nextStarted(add);
        Activity search = AppSession.open(opened);
        // the screen asks twice for the text it opens with; both answers are in before the user types
        row((RecyclerView) search.findViewById(R.id.lv_building), "阳光花园");
        // The sleep and idle give the second reply to the opening text time to land, so the list
        // clicked below answers 阳光 and not the opening text.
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
        // The city list fills on the looper, so the test waits for at least three rows before it
        // reads the third.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return cities.getChildCount() > 2;
            }
        });
        // Child 2 is the third city. The location text only has to end with its name, so text may
        // come before it.
        TextView city = (TextView) cities.getChildAt(2).findViewById(R.id.tv_item_city_listview_name);
        String cityName = city.getText().toString();
        city.performClick();
        returnResult(add, opened, location);
        assertTrue(((TextView) add.findViewById(R.id.tv_location)).getText().toString().endsWith(cityName));
        // house type: 3 rooms, 2 living rooms, 1 kitchen, 2 bathrooms
        add.findViewById(R.id.tv_house_type).performClick();
        DialogFragment house = waitDialog((FragmentActivity) add, "calculate_dialog");
        // Grid positions count from zero, so the picks 2, 1, 0 and 1 mean 3 rooms, 2 living rooms,
        // 1 kitchen and 2 bathrooms, giving 3室2厅1厨2卫.
        pick(house, R.id.gv_room, 2);
        pick(house, R.id.gv_living_room, 1);
        pick(house, R.id.gv_kitchen, 0);
        pick(house, R.id.gv_bathroom, 1);
        house.getDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("3室2厅1厨2卫", ((TextView) add.findViewById(R.id.tv_house_type)).getText().toString());
        ((EditText) add.findViewById(R.id.et_decoration_area)).setText("96");
        ((EditText) add.findViewById(R.id.et_building_price)).setText("120000");

        ((HeadView) add.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        // Both the new engineer row and the success toast must have arrived before the table is
        // read.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return server.table("engineer").size() > before && "保存成功".equals(toastText());
            }
        });
        List<JSONObject> sites = server.table("engineer");
        // The last row of the engineer table is taken as the site just saved.
        JSONObject site = sites.get(sites.size() - 1);
        assertEquals("阳光花园3-201", site.getString("title"));
        assertEquals(clue.getString("name"), site.getString("landlord_name"));
        assertEquals("阳光新城", site.getString("build_name"));
        assertEquals("3", site.getString("room"));
        assertEquals("2", site.getString("toilet"));
        // transform_id links the saved site to the clue picked earlier.
        assertEquals(clue.getString("id"), site.getString("transform_id"));
        assertTrue(site.getString("city_id").length() > 0);
        assertEquals("保存成功", toastText());
    }

    // ---- helpers ----

    private static StandInBackend.Condition firstRowShows(final RecyclerView list, final String text) {
        // Child 1, not child 0, is checked, so the list needs at least two children. It is laid
        // out again on each check so that newly bound rows are counted.
        return new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                layOut(list);
                return list.getChildCount() > 1 && shows(list.getChildAt(1), text);
            }
        };
    }

    /**
     * This also holds for an empty list, since it only asks that no laid-out child shows the text.
     */
    static StandInBackend.Condition gone(final RecyclerView list, final String text) {
        return new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                layOut(list);
                return !shows(list, text);
            }
        };
    }

    /**
     * The clue belongs to the demo admin, and its community 阳光花园 is the text the community
     * picker's first list is expected to show.
     */
    static JSONObject signedClue(StubServer server, String name) throws Exception {
        JSONObject user = SiteScreens.demoAdmin();
        JSONObject clue = new JSONObject();
        clue.put("company_id", user.getIntValue("company_id"));
        clue.put("admin_user_id", user.getIntValue("id"));
        clue.put("status", 120);
        clue.put("name", name);
        clue.put("phone", "13700001111");
        clue.put("community", "阳光花园");
        return server.insert("clue", clue);
    }

    /**
     * performItemClick takes the child at the position, so the grid must already have that many
     * children; the position is also passed as the item id.
     */
    private static void pick(DialogFragment dialog, int gridId, int position) {
        GridView grid = (GridView) dialog.getDialog().findViewById(gridId);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }
}
