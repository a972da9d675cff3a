package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.callback.OnUpdateBuildingTeamSuccess;
import android.decorationbest.jiajuol.com.pages.admin.building.BuildingProjectDetailActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

import static android.decorationbest.jiajuol.com.pages.building.SiteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 54-56: a professional site's schedule lists, inviting its owner with a QR code, and calling the owner or the team. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAndServiceJobsTest {

    @Before
    public void setUp() {
        // paceFrames also clears the record of opened screens, so this test does not pause or
        // restart screens from an earlier one.
        paceFrames();
    }

    @Test
    public void scheduleListsFromTheProgressTiles() throws Exception {
        JSONObject site = plannedSite(unique("进度工地"), 20);
        // 86400000 ms is one day, formatted as yyyy-MM-dd, the format the plan dates are written
        // in here.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // Planned to start and end yesterday but not finished, 开工交底 is the one stage the overdue
        // tile should list.
        project(site, "开工交底").fluentPut("plan_start_date", yesterday).put("plan_end_date", yesterday);
        // Finished today, 拆除 is the one finished stage; the test expects ten stages to be left
        // unstarted.
        project(site, "拆除").fluentPut("finish_status", 1).put("finish_date", StubServer.today());
        Activity detail = openSmartDetail(site);
        detail.findViewById(R.id.rb_building_progress).performClick();
        // The tiles are looked up inside the header row, which is found by its 完成率 text.
        final View header = row((RecyclerView) detail.findViewById(R.id.rv_building_progress_list), "完成率");
        int[] tiles = {R.id.ll_overtime, R.id.ll_finish, R.id.ll_unstart};
        // Each pair holds the heading a tile's list shows and a stage expected in that list, in
        // the same order as tiles.
        String[][] shown = {{"超期中 (1个)", "开工交底"}, {"已完成 (1个)", "拆除"}, {"未开始 (10个)", "水电开槽"}};
        for (int i = 0; i < tiles.length; i++) {
            header.findViewById(tiles[i]).performClick();
            // open pauses and stops the detail, so the list is finished and backTo resumes the
            // detail before the next tile is clicked.
            Activity list = open(detail);
            RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_project_schedule_list);
            row(rows, shown[i][1]);
            assertTrue(shows(rows, shown[i][0]));
            list.finish();
            backTo(detail);
        }
        header.findViewById(R.id.ll_schedule).performClick();
        final Activity all = open(detail);
        final ViewGroup stages = (ViewGroup) all.findViewById(R.id.ll_container);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The full schedule is expected to build exactly five stage groups, one child view
                // each.
                return stages.getChildCount() == 5;
            }
        });
        assertTrue(shows(stages.getChildAt(0), "开工交底"));
        // Clicking the 水电 title in the second group opens it, so its own list shows 水电布管.
        clickText(stages.getChildAt(1), "水电");
        row((RecyclerView) stages.getChildAt(1).findViewById(R.id.rv_schedule_child_item), "水电布管");
    }

    @Test
    public void inviteTheOwnerWithAQrCode() throws Exception {
        JSONObject site = plannedSite(unique("邀请工地"), 20);
        // The phone shown next to the name is 13600000000, the default that site() gives every
        // site.
        site.put("landlord_name", "吴先生");
        Activity detail = openSmartDetail(site);
        detail.findViewById(R.id.rb_building_account).performClick();
        final View invite = detail.findViewById(R.id.rl_invating_owner);
        // The invite row is shown only after the tab has loaded, so the test waits before clicking
        // it.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return invite.getVisibility() == View.VISIBLE;
            }
        });
        invite.performClick();
        final Activity inviting = open(detail);
        final ImageView code = (ImageView) inviting.findViewById(R.id.iv_qrcode);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return code.getDrawable() != null;
            }
        });
        assertEquals(View.VISIBLE, code.getVisibility());
        // A hidden reload prompt alongside the drawn code means the QR load did not fail.
        assertEquals(View.GONE, inviting.findViewById(R.id.tv_reload).getVisibility());
        assertTrue(shows(inviting.findViewById(android.R.id.content), "吴先生 13600000000"));
    }

    @Test
    public void callTheOwnerAndTheForemanFromTheSmartServiceTab() throws Exception {
        JSONObject site = plannedSite(unique("电话工地"), 20);
        // Job 1 puts the user on the team as foreman, the member the call button dials.
        JSONObject foreman = member(site, "郑工长", "13711112222", 1);
        site.put("landlord_auth", 1);
        Activity detail = openSmartDetail(site);
        detail.findViewById(R.id.rb_building_account).performClick();
        final View call = detail.findViewById(R.id.tv_call_foreman);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return call.getVisibility() == View.VISIBLE;
            }
        });
        call.performClick();
        assertDials(detail, foreman.getString("phone"));
        View owner = detail.findViewById(R.id.layout_owner_invited);
        assertEquals(View.VISIBLE, owner.getVisibility());
        owner.findViewById(R.id.iv_phone).performClick();
        assertDials(detail, "13600000000");
        // once the foreman leaves the team, the reloaded tab shows the slot empty again
        site.getJSONArray("team").clear();
        // Posting the team-updated event makes the tab reload, this time with an empty team.
        EventBus.getDefault().post(new OnUpdateBuildingTeamSuccess());
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return call.getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_no_foreman).getVisibility());
    }

    @Test
    public void anOwnerWithoutAPhoneIsNotCalled() throws Exception {
        JSONObject site = plannedSite(unique("无电话工地"), 20);
        // An empty mobile leaves the invited owner no number, so tapping the phone must start no
        // dial.
        site.put("landlord_mobile", "");
        site.put("landlord_auth", 1);
        Activity detail = openSmartDetail(site);
        detail.findViewById(R.id.rb_building_account).performClick();
        final View owner = detail.findViewById(R.id.layout_owner_invited);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return owner.getVisibility() == View.VISIBLE;
            }
        });
        owner.findViewById(R.id.iv_phone).performClick();
        // Every started intent is drained and checked; starting nothing at all also passes.
        for (Intent started; (started = shadowOf(detail).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_DIAL, started.getAction());
        }
    }

    @Test
    public void callAMemberAndTheOwnerFromASimpleSite() throws Exception {
        JSONObject site = site(unique("简单电话工地"), 1, 10);
        site.put("landlord_mobile", "13655556666");
        member(site, "冯助理", "13733334444", 0);
        Activity main = logIn();
        // A simple site opens BuildingProjectDetailActivity, not the smart detail, and is then
        // built from the recorded intent.
        BuildingProjectDetailActivity.startActivity(main, site.getString("id"), "1", site.getString("title"), "", "", 1);
        Activity detail = open(main);
        detail.findViewById(R.id.rb_building_account).performClick();
        View row = row((RecyclerView) detail.findViewById(R.id.rv_engineer_team), "冯助理");
        row.findViewById(R.id.iv_phone).performClick();
        assertDials(detail, "13733334444");
        detail.findViewById(R.id.rb_building_info).performClick();
        // On the info tab the owner's number is a row of rv_head_list, and clicking it should
        // dial.
        clickRow((RecyclerView) detail.findViewById(R.id.rv_head_list), "13655556666");
        assertDials(detail, "13655556666");
    }

    // ---- helpers ----

    private static JSONObject project(JSONObject site, String name) throws Exception {
        // get(0) throws if the planned site has no stage with that name, so a changed plan fails
        // the test at its setup.
        return AppSession.backend().where("project", "engineer_id", site.get("id"), "name", name).get(0);
    }

    /** A user of the demo company put on the site's team in the job given (0 assistant, 1 foreman). */
    private static JSONObject member(JSONObject site, String nickname, String phone, int job) throws Exception {
        // The user is inserted into the backend's user table, and its id and job are appended to
        // the site's team array.
        JSONObject user = new JSONObject();
        user.put("company_id", site.get("company_id"));
        user.put("nickname", nickname);
        user.put("phone", phone);
        user = AppSession.backend().insert("user", user);
        site.getJSONArray("team").add(new JSONObject().fluentPut("user_id", user.get("id")).fluentPut("job", job));
        return user;
    }

    private static Activity openSmartDetail(JSONObject site) throws Exception {
        // logIn returns only after the stage_type dictionary is in, so the detail starts with its
        // stage names available.
        Activity main = logIn();
        SmartBuildingProjectDetailActivity.startActivity(main, site.getString("id"), "", site.getString("title"), "", 20, "", 1, "list");
        return open(main);
    }

    private static void assertDials(Activity from, String phone) {
        // nextStarted fails if nothing was started; the intent must then be ACTION_DIAL with a
        // tel: URI of exactly the phone.
        Intent dial = nextStarted(from);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }
}
