/*
 * Robolectric tests that drive the professional-site screens the way a user would. Each test seeds
 * rows through AppSession.backend(), opens the site's detail screen from the Building tab with
 * openDetail, and taps views on it. It then checks both what the screens show and which rows the
 * backend holds. Screens are reached in order: open(...) follows the click that starts a screen,
 * and backTo returns to its parent, so the steps must keep the app's navigation order.
 * Asynchronous work is awaited through until(...) with StandInBackend.Condition objects, and an
 * assertion after the wait repeats the check. The static helpers at the end bundle the repeated
 * gestures: record menus, photo picking, the reply dialog and waiting for a save to close its
 * screen.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.pages.building.SiteScreens;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltetor.base.common.widget.HeadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


import stubserver.StubServer;

import static android.decorationbest.jiajuol.com.pages.building.SiteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 50-53: a professional site's detail, adding and updating process records, their comments, and making them public, private or gone. */
@RunWith(RobolectricTestRunner.class)
public class SmartSiteJobsTest {

    @Before
    public void setUp() {
        paceFrames();
    }

    @Test
    public void detailShowsRecordsAndProgress() throws Exception {
        JSONObject site = plannedSite(unique("专业工地"), 10);
        // The record is seeded on the process named 拆除 before the detail opens, so the timeline
        // has it on its first load.
        record(site, "拆除", "旧橱柜已拆");
        Activity detail = openDetail(site);
        // records: the stages of the plan, the running process, and the site's records
        RecyclerView records = (RecyclerView) detail.findViewById(R.id.rv_building_timeline);
        // The tag "#拆除(工序)" on the row shows that the record is tied to its process through the
        // project_id that record() sets.
        assertTrue(shows(row(records, "旧橱柜已拆"), "#拆除(工序)"));
        View plan = detail.findViewById(R.id.rv_stage_list);
        // texts(plan) is the failure message, so a failing run prints what the stage list actually
        // showed.
        assertTrue(texts(plan), shows(plan, "水电") && shows(detail.findViewById(R.id.rv_stage_process_list), "开工交底"));
        // progress: the running process and the counts of the plan's 12
        detail.findViewById(R.id.rb_building_progress).performClick();
        RecyclerView progress = (RecyclerView) detail.findViewById(R.id.rv_building_progress_list);
        row(progress, "开工交底");
        // Worked numbers: the plan has 12 processes and one of them is running, which leaves 11
        // unstarted; none is finished, so progress reads 0%.
        assertEquals("11", ((TextView) progress.findViewById(R.id.tv_unstart)).getText().toString());
        assertEquals("0%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        // archived from the menu, the open detail's progress tab turns to the plan's stages
        ((HeadView) detail.findViewById(R.id.head_view)).getRightOneBtn().performClick();
        // The ⋯ menu is a PopupWindow outside the activity's view tree, so it is reached through
        // the application's latest popup.
        clickRow((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycerview), "归档");
        Activity archive = open(detail);
        ((EditText) archive.findViewById(R.id.et_archival_remark)).setText("交付完成");
        tap(((HeadView) archive.findViewById(R.id.head_view)).getRightOneTextView());
        saved(archive);
        backTo(detail);
        // A null here means the progress list view is no longer in the detail's view hierarchy
        // once the archive screen has closed.
        assertNull(detail.findViewById(R.id.rv_building_progress_list));
        stagesShow(detail.findViewById(R.id.nest_project_schedule_list), "开工交底");
    }

    /** A stage of more than three processes, one done and none running today, shows its first three. */
    @Test
    public void aStageBetweenItsProcessesShowsItsFirstThree() throws Exception {
        StubServer server = AppSession.backend();
        JSONObject site = plannedSite(unique("间歇专业工地"), 10);
        JSONObject water = null;
        // The loop keeps the last stage named 水电. If there is none, water stays null and the
        // lookup on the next line throws NullPointerException.
        for (JSONObject stage : server.where("stage", "engineer_id", site.get("id"))) {
            water = "水电".equals(stage.getString("stage_name")) ? stage : water;
        }
        List<JSONObject> processes = server.where("project", "stage_id", water.get("id"));
        // The stage's first process is finished today, so no process of the stage is left running.
        processes.get(0).fluentPut("finish_status", 1).fluentPut("finish_date", StubServer.today());
        // The third process is cloned and its id is removed so that insert stores a new row, which
        // gives the stage a fourth process named 水电补槽.
        JSONObject fourth = (JSONObject) processes.get(2).clone();
        fourth.remove("id");
        server.insert("project", fourth.fluentPut("name", "水电补槽"));
        final Activity detail = openDetail(site);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The list can still be absent while the detail loads, so the null check keeps the
                // condition from throwing.
                View window = detail.findViewById(R.id.rv_stage_process_list);
                return window != null && shows(window, "水电开槽");
            }
        });
        assertTrue(shows(detail.findViewById(R.id.rv_stage_process_list), "水电开槽"));
    }

    @Test
    public void archivedSiteShowsItsStagesInPlaceOfProgress() throws Exception {
        // This site is created with 100 instead of the 10 used by the other tests, and its
        // progress tab is expected to show the plan's stages.
        JSONObject site = plannedSite(unique("归档专业工地"), 100);
        Activity detail = openDetail(site);
        detail.findViewById(R.id.rb_building_progress).performClick();
        View stages = detail.findViewById(R.id.nest_project_schedule_list);
        stagesShow(stages, "开工交底");
        // Tapping the stage 水电 switches the list to that stage's processes, and 水电布管 is one of
        // them.
        clickText(stages, "水电");
        stagesShow(stages, "水电布管");
    }

    @Test
    public void addAProcessRecordAfterOneWithoutProcessThenUpdateIt() throws Exception {
        final StubServer server = AppSession.backend();
        final JSONObject site = plannedSite(unique("记录专业工地"), 10);
        Activity detail = openDetail(site);
        RecyclerView records = (RecyclerView) detail.findViewById(R.id.rv_building_timeline);
        // On a site with no records, the timeline's "点击添加" row is the way into the add screen.
        clickText(row(records, "点击添加"), "点击添加");
        Activity add = open(detail);
        ((EditText) add.findViewById(R.id.et_building_record)).setText("交底完成");
        pickPhoto(add);
        add.findViewById(R.id.iv_update_time).performClick();
        // The right button accepts the date dialog, and the day it sets is read back so it can be
        // compared with the stored record_date.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        String day = ((TextView) add.findViewById(R.id.tv_build_time)).getText().toString();
        // a mistake first: saved with no process picked
        tap(((HeadView) add.findViewById(R.id.head_view)).getRightOneTextView());
        toastSays("请选择工序");
        // The refused save must store nothing for the site.
        assertTrue(server.where("process", "engineer_id", site.get("id")).isEmpty());
        add.findViewById(R.id.ll_select_process).performClick();
        // The intent is kept so that returnResult can hand the picked process back against the
        // same request.
        Intent opened = nextStarted(add);
        Activity select = open(add, opened);
        clickText(select.findViewById(R.id.ll_all_process_container), "开工交底");
        returnResult(add, opened, select);
        // This marks the process as finished, which is checked below as finish_status 1.
        add.findViewById(R.id.ll_finish_process).performClick();
        // the save button takes one tap a second (of the wall clock)
        Thread.sleep(1000);
        tap(((HeadView) add.findViewById(R.id.head_view)).getRightOneTextView());
        saved(add);
        // get(0) is the site's only record; the size check at the end of the test confirms there
        // is just one.
        JSONObject record = server.where("process", "engineer_id", site.get("id")).get(0);
        JSONObject process = server.where("project", "engineer_id", site.get("id"), "name", "开工交底").get(0);
        assertEquals(process.getString("id"), record.getString("project_id"));
        assertEquals(day, record.getString("record_date"));
        assertEquals(1, record.getJSONArray("photo").size());
        assertEquals(1, process.getIntValue("finish_status"));
        // then updated from the record's menu in the records tab
        backTo(detail);
        menu(row(records, "交底完成"), "编辑");
        Activity edit = open(detail);
        ((EditText) edit.findViewById(R.id.et_building_record)).setText("交底完成，业主已签字");
        tap(((HeadView) edit.findViewById(R.id.head_view)).getRightOneTextView());
        saved(edit);
        // The row fetched before the edit now shows the new remark. The test therefore relies on
        // where(...) returning the objects the backend stores.
        assertEquals("交底完成，业主已签字", record.getString("remark"));
        assertEquals(1, record.getJSONArray("photo").size());
        // The update must change the existing record and not add a second one.
        assertEquals(1, server.where("process", "engineer_id", site.get("id")).size());
    }

    @Test
    public void aProcessRecordTakesMoreThanSixPhotos() throws Exception {
        Activity detail = openDetail(plannedSite(unique("多图专业工地"), 10));
        clickText(row((RecyclerView) detail.findViewById(R.id.rv_building_timeline), "点击添加"), "点击添加");
        Activity add = open(detail);
        GridView grid = (GridView) add.findViewById(R.id.grid_view);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 1, 1);
        pickPhotos(add, 7);
        // seven photos and the add cell, which stays until the screen's limit of 24
        assertEquals(8, grid.getAdapter().getCount());
    }

    @Test
    public void commentAProcessRecordAndReplyToAnotherUserNotToOneself() throws Exception {
        StubServer server = AppSession.backend();
        JSONObject site = plannedSite(unique("评论专业工地"), 10);
        JSONObject record = record(site, "开工交底", "交底完成");
        // The foreman is another user of the same company, so replying to his comments is allowed.
        JSONObject foreman = server.insert("user", new JSONObject().fluentPut("company_id", site.get("company_id")).fluentPut("nickname", "王工长"));
        for (String info : new String[]{"水电明天进场", "材料已到", "请业主确认", "明早八点"}) {
            // The four comments are inserted oldest first with ref_user_id 0, which makes 明早八点 the
            // newest and 水电明天进场 the oldest.
            server.insert("comment", new JSONObject().fluentPut("company_id", site.get("company_id")).fluentPut("process_id", record.getIntValue("id"))
                    .fluentPut("add_user_id", foreman.getIntValue("id")).fluentPut("ref_user_id", 0).fluentPut("info", info));
        }
        Activity detail = openDetail(site);
        detail.findViewById(R.id.rb_building_progress).performClick();
        // A record's comment thread opens from its process row in the progress tab.
        clickRow((RecyclerView) detail.findViewById(R.id.rv_building_progress_list), "开工交底");
        FragmentActivity thread = (FragmentActivity) open(detail);
        RecyclerView records = (RecyclerView) thread.findViewById(R.id.rv_project_schedule_list);
        // the newest three comments, all of them, the newest three again
        assertFalse(shows(row(records, "明早八点"), "水电明天进场"));
        clickText(row(records, "展开全部评论"), "展开全部评论");
        clickText(row(records, "水电明天进场"), "收起评论");
        // Idling lets the collapse take effect before the row is searched again.
        idle();
        assertTrue(shows(row(records, "明早八点"), "材料已到"));
        assertFalse(shows(row(records, "明早八点"), "水电明天进场"));
        // Tapping reply on a comment opens the bottom reply dialog that send() fills in.
        row(records, "明早八点").findViewById(R.id.tv_reply).performClick();
        send(thread, "收到");
        until(commented(record, 5));
        // Index 4 is the fifth comment, the reply just sent.
        assertEquals("收到", server.where("comment", "process_id", record.get("id")).get(4).getString("info"));
        // a mistake: a reply to one's own comment
        clickRow((RecyclerView) row(records, "收到").findViewById(R.id.rv_reply), "收到");
        assertEquals("不能对自己回复消息", toastText());
        clickRow((RecyclerView) row(records, "请业主确认").findViewById(R.id.rv_reply), "请业主确认");
        send(thread, "好的");
        until(commented(record, 6));
        List<JSONObject> comments = server.where("comment", "process_id", record.get("id"));
        assertEquals(6, comments.size());
        assertEquals("好的", comments.get(5).getString("info"));
        // The reply is addressed to the foreman, so its ref_user_id carries his id.
        assertEquals(foreman.getIntValue("id"), comments.get(5).getIntValue("ref_user_id"));
    }

    @Test
    public void makeARecordPrivateThenDeleteItAfterACancel() throws Exception {
        StubServer server = AppSession.backend();
        JSONObject site = plannedSite(unique("公开专业工地"), 10);
        JSONObject record = record(site, "开工交底", "交底完成");
        Activity detail = openDetail(site);
        final RecyclerView records = (RecyclerView) detail.findViewById(R.id.rv_building_timeline);
        menu(row(records, "交底完成"), "设为不公开显示");
        toastSays("操作成功");
        // The stored row is the object record() returned, so the change to is_show can be read on
        // it directly.
        assertEquals(0, record.getIntValue("is_show"));
        assertEquals(View.VISIBLE, row(records, "交底完成").findViewById(R.id.tv_private).getVisibility());
        // a mistake: delete picked, then cancelled at the prompt
        menu(row(records, "交底完成"), "删除");
        // The left button cancels the prompt, and the record must still be in the table.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        assertTrue(server.table("process").contains(record));
        menu(row(records, "交底完成"), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The list is laid out again on each check so that its children reflect the
                // removal.
                layOut(records);
                return !shows(records, "交底完成");
            }
        });
        assertFalse(server.table("process").contains(record));
        assertFalse(shows(records, "交底完成"));
    }

    // ---- helpers ----

    /** Waits until the archived progress tab's stages show the text. */
    static void stagesShow(final View stages, final String text) throws Exception {
        // Layout runs inside the condition because the stages view fills in after the backend
        // answers.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                layOut(stages);
                return shows(stages, text);
            }
        });
        // texts(stages) is the failure message, so a failing run prints what was shown.
        assertTrue(texts(stages), shows(stages, text));
    }

    /** A record of the site on its process of that name, as the backend's process/create stores it. */
    static JSONObject record(JSONObject site, String process, String remark) throws Exception {
        // get(0) throws IndexOutOfBoundsException when the site has no process of that name.
        JSONObject project = AppSession.backend().where("project", "engineer_id", site.get("id"), "name", process).get(0);
        // The record row is built for the process's stage, and project_id then ties it to the
        // process itself.
        return SiteScreens.record(site, project.getString("stage_id"), remark).fluentPut("project_id", project.getString("id"));
    }

    /** Types the text into the reply dialog and sends it. */
    static void send(FragmentActivity screen, String text) throws Exception {
        Dialog reply = waitDialog(screen, "bottom").getDialog();
        ((EditText) reply.findViewById(R.id.et_reply_content)).setText(text);
        // Sending goes through tap(), the same helper these tests use for save buttons.
        tap(reply.findViewById(R.id.tv_send_reply));
    }

    /**
     * The condition holds only at exactly count comments, so a surplus comment keeps it false just
     * as a shortfall does.
     */
    static StandInBackend.Condition commented(final JSONObject record, final int count) throws Exception {
        final StubServer server = AppSession.backend();
        return new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return server.where("comment", "process_id", record.get("id")).size() == count;
            }
        };
    }

    /** Waits until the record screen has the backend's answer to its save and closes. */
    static void saved(final Activity add) throws Exception {
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The record screen finishes itself after a successful save, so isFinishing stands
                // for "saved".
                return add.isFinishing();
            }
        });
        // If the screen never finished, the latest toast becomes the failure message and shows why
        // the save was refused.
        assertTrue(toastText(), add.isFinishing());
    }

    /** Picks an item of the ⋯ menu of a record row. */
    static void menu(View record, String item) throws Exception {
        // The down-arrow on a record row opens the ⋯ menu popup that is searched next.
        record.findViewById(R.id.tv_arrow_down).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow((RecyclerView) menu.getContentView().findViewById(R.id.recycerview), item);
    }

    /** Picks one photo from the phone's album into the record screen's grid and waits for its upload. */
    static void pickPhoto(Activity add) throws Exception {
        GridView grid = (GridView) add.findViewById(R.id.grid_view);
        // The grid has no children until it is laid out, and child 0 is the cell that opens the
        // photo dialog.
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 1, 1);
        pickPhotos(add, 1);
        final TextView save = ((HeadView) add.findViewById(R.id.head_view)).getRightOneTextView();
        // The save button is enabled once the upload is done, so waiting on it stands for waiting
        // on the upload.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return save.isEnabled();
            }
        });
    }

    /** The demo admin on the detail screen the Building tab's site list opens for the site. */
    static Activity openDetail(JSONObject site) throws Exception {
        Activity main = sitesTab();
        // The site's row is found by its title in the Building tab's list.
        clickRow((RecyclerView) main.findViewById(R.id.rv_building_sites), site.getString("title"));
        Activity detail = open(main);
        // The class check makes sure the professional detail screen opened and not another detail
        // screen.
        assertEquals(SmartBuildingProjectDetailActivity.class, detail.getClass());
        return detail;
    }
}
