/*
 * Drives adding a professional site in three steps, then editing and publishing its stage and
 * process plan, under Robolectric with the StubServer from AppSession. Screens are walked with the
 * static helpers from SiteScreens, and results are checked in the server's engineer, stage and
 * project tables, which the tests read directly. The private started helper is how each test finds
 * the next screen: it waits for a started intent that names a target class, which the test then
 * hands to open. The until helper polls conditions on rows that change once the backend answers.
 */
package android.decorationbest.jiajuol.com.pages.smart2building;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.pages.building.smartbuilding.SmartBuildingProjectDetailActivity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltetor.base.common.widget.HeadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

import static android.decorationbest.jiajuol.com.pages.building.SiteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 39-40: adding a professional site in three steps (details, template, start date), then planning its stages and processes and publishing it. */
@RunWith(RobolectricTestRunner.class)
public class TemplateSiteJobsTest {

    @Before
    public void setUp() {
        paceFrames();
    }

    @Test
    public void addProfessionalSiteFromATemplateAfterAMissingCommunity() throws Exception {
        final StubServer server = AppSession.backend();
        Activity main = sitesTab();
        main.findViewById(R.id.iv_add_project).performClick();
        // The add button opens a type dialog tagged select, and its professional entry starts step
        // 1.
        DialogFragment type = waitDialog((FragmentActivity) main, "select");
        type.getDialog().findViewById(R.id.rl_building_professional).performClick();
        Activity step1 = open(main, started(main));
        String title = unique("专业工地");
        ((EditText) step1.findViewById(R.id.et_building_name)).setText(title);
        ((EditText) step1.findViewById(R.id.et_custom_name)).setText("孙先生");
        ((EditText) step1.findViewById(R.id.et_phone)).setText("13600001234");
        ((EditText) step1.findViewById(R.id.et_decoration_area)).setText("88");
        ((EditText) step1.findViewById(R.id.et_building_price)).setText("150000");
        // Picks the first tag in each flow group, for the decoration type and the project type.
        pickTag(step1, R.id.flow_tag_decorate_type);
        pickTag(step1, R.id.flow_tag_project_type);
        // a mistake first: no community, so the next step stays off and a tap stores nothing
        View next = step1.findViewById(R.id.wj_bottom_btn);
        // Counts engineer rows first, so any row the failed attempt stored would show up as a
        // change.
        final int before = server.table("engineer").size();
        assertFalse(next.isEnabled());
        // performClick calls the click handler even on a disabled view, so this checks that the
        // handler itself stores nothing, not only that the button is off.
        next.performClick();
        idle();
        assertEquals(before, server.table("engineer").size());
        // the community picked from the list brings its address and location
        step1.findViewById(R.id.tv_community).performClick();
        Intent opened = started(step1);
        Activity search = open(step1, opened);
        ((EditText) search.findViewById(R.id.et_search_building_content)).setText("阳光");
        // The matching community row is picked, and the search screen's result is handed back to
        // step 1 against the intent that opened it.
        clickRow((RecyclerView) search.findViewById(R.id.lv_building), "阳光新城");
        returnResult(step1, opened, search);
        tap(next);
        // Waits until the server holds a new engineer row; comparing with the snapshot makes this
        // independent of rows already present.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return server.table("engineer").size() > before;
            }
        });
        List<JSONObject> sites = server.table("engineer");
        // The newest row is the last entry in the table list.
        final JSONObject site = sites.get(sites.size() - 1);
        assertEquals(title, site.getString("title"));
        // temp_type "2" is what the professional route stores on the new row.
        assertEquals("2", site.getString("temp_type"));
        // step 2: the template
        Activity step2 = open(step1, started(step1));
        clickRow((RecyclerView) step2.findViewById(R.id.rv_common_templet_list), "两居室标准工期");
        // step 3: the start date, today
        Activity step3 = open(step2, started(step2));
        tap(step3.findViewById(R.id.wj_finish_create));
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // Polls the same row object read above, so the wait relies on the server updating
                // that row in place.
                return site.getIntValue("plan_enable") == 1;
            }
        });
        // After the template and start date, the row holds tid "1", today's date as the plan
        // start, and five stages for this site.
        assertEquals("1", site.getString("tid"));
        assertEquals(StubServer.today(), site.getString("plan_start_date"));
        assertEquals(5, server.where("stage", "engineer_id", site.get("id")).size());
        // The plan screen opens last, with the site's id as the extra engineer_id.
        Intent plan = started(step3);
        assertEquals(ManagerStageAndProcessActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(site.getString("id"), plan.getStringExtra("engineer_id"));
    }

    @Test
    public void renameStageAndProcessThenPublishAfterAnEmptyStageName() throws Exception {
        final StubServer server = AppSession.backend();
        // Starts from a site that already has a plan to edit, under a title from unique.
        final JSONObject site = plannedSite(unique("计划工地"), 1);
        Activity main = logIn();
        ManagerStageAndProcessActivity.startActivity(main, site.getString("id"), site.getString("title"));
        Activity manager = open(main, started(main));
        ViewGroup stages = (ViewGroup) manager.findViewById(R.id.ll_stage_view);
        // Waits until the stage named 水电 is on screen and keeps its row view for every later check
        // on that stage.
        View water = stageView(stages, "水电");
        // a mistake first: an empty stage name
        water.findViewById(R.id.iv_edit_stage).performClick();
        DialogFragment edit = waitDialog((FragmentActivity) manager, "edit");
        // Confirming with the name field empty shows the error toast and leaves the stage name as
        // it was.
        edit.getDialog().findViewById(R.id.tv_add_name).performClick();
        assertEquals("阶段名称不能为空", toastText());
        assertEquals("水电", ((TextView) water.findViewById(R.id.tv_stage_name)).getText().toString());
        ((EditText) edit.getDialog().findViewById(R.id.et_stage_name)).setText("水电改造");
        edit.getDialog().findViewById(R.id.tv_add_name).performClick();
        idle();
        assertEquals("水电改造", ((TextView) water.findViewById(R.id.tv_stage_name)).getText().toString());
        // the first process of the renamed stage renamed in its editor
        clickText(water, "水电改造");
        // Tapping the stage name shows its processes; tapping the process row opens its editor.
        clickRow((RecyclerView) water.findViewById(R.id.rv_process_list), "水电开槽");
        Intent opened = started(manager);
        Activity editor = open(manager, opened);
        ((EditText) editor.findViewById(R.id.et_process_name)).setText("开槽放线");
        tap(editor.findViewById(R.id.wj_confirm_project));
        // The editor's result goes back to the manager screen.
        returnResult(manager, opened, editor);
        // Reads the stage container again after the result, so the lookups below use the current
        // views.
        stages = (ViewGroup) manager.findViewById(R.id.ll_stage_view);
        // The renamed stage is child index 1, where row finds the renamed process; index 0 is the
        // stage that holds 拆除.
        row((RecyclerView) stages.getChildAt(1).findViewById(R.id.rv_process_list), "开槽放线");
        // in edit mode nothing is marked yet: one process marked and deleted leaves its stage
        TextView editMode = ((HeadView) manager.findViewById(R.id.head_view)).getRightOneTextView();
        editMode.performClick();
        // Marks one process in the first stage; confirming and then accepting the dialog deletes
        // it.
        row((RecyclerView) stages.getChildAt(0).findViewById(R.id.rv_process_list), "拆除").findViewById(R.id.iv_select_content).performClick();
        tap(manager.findViewById(R.id.wj_confirm_project));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        // the header's button takes one tap a second (of the wall clock)
        Thread.sleep(1000);
        // Leaving edit mode and tapping the bottom button again publishes the plan.
        editMode.performClick();
        tap(manager.findViewById(R.id.wj_confirm_project));
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // Waits until the site's status reads 10, polled on the same row as before.
                return site.getIntValue("status") == 10;
            }
        });
        // The server now holds the renamed stage and process, none of the old names, no deleted
        // process and an untouched process, and still five stages, because deleting a process
        // leaves its stage.
        assertEquals(1, site.getIntValue("plan_enable"));
        assertEquals(1, server.where("stage", "engineer_id", site.get("id"), "stage_name", "水电改造").size());
        assertEquals(0, server.where("stage", "engineer_id", site.get("id"), "stage_name", "水电").size());
        assertEquals(1, server.where("project", "engineer_id", site.get("id"), "name", "开槽放线").size());
        assertEquals(0, server.where("project", "engineer_id", site.get("id"), "name", "水电开槽").size());
        assertEquals(0, server.where("project", "engineer_id", site.get("id"), "name", "拆除").size());
        assertEquals(1, server.where("project", "engineer_id", site.get("id"), "name", "开工交底").size());
        assertEquals(5, server.where("stage", "engineer_id", site.get("id")).size());
        // Publishing opens the site's detail screen.
        assertEquals(SmartBuildingProjectDetailActivity.class.getName(), started(manager).getComponent().getClassName());
    }

    // ---- helpers ----

    /** Waits for the screen the answer of the backend opens (past the location request the home screen made). */
    private static Intent started(final Activity from) throws Exception {
        // A one-slot array lets the anonymous condition hand the found intent back.
        final Intent[] found = new Intent[1];
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // Drains started intents in order, dropping any without a component, such as the
                // home screen's location request, and stops at the first one that names a screen.
                while (found[0] == null && shadowOf(from).peekNextStartedActivity() != null) {
                    Intent next = shadowOf(from).getNextStartedActivity();
                    found[0] = next.getComponent() == null ? null : next;
                }
                return found[0] != null;
            }
        });
        assertNotNull("no screen opened", found[0]);
        return found[0];
    }

    private static void pickTag(Activity screen, int id) {
        ViewGroup tags = (ViewGroup) screen.findViewById(id);
        // Taps the first child of the tag group, so the first listed option is chosen.
        tags.getChildAt(0).performClick();
    }

    private static View stageView(final ViewGroup stages, final String name) throws Exception {
        // Waits until the text appears anywhere in the container, since the stages may be drawn
        // only after a backend answer.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return withText(stages, name) != null;
            }
        });
        // Returns the direct child that contains the text, so callers get the whole stage row
        // rather than only its label.
        for (int i = 0; i < stages.getChildCount(); i++) {
            if (withText(stages.getChildAt(i), name) != null) {
                return stages.getChildAt(i);
            }
        }
        // Lists every text in the container to show what was there instead.
        throw new AssertionError("no stage " + name + " in " + texts(stages));
    }
}
