package android.decorationbest.jiajuol.com.pages.admin.building;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import com.raltetor.base.common.widget.HeadView;
import org.robolectric.shadows.ShadowDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import com.raltetor.base.common.widget.HeadView;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static android.decorationbest.jiajuol.com.pages.building.SiteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 41 and 43: a simple site's detail (records, info and team tabs), and editing its info. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSiteJobsTest {

    @Before
    public void setUp() {
        paceFrames();
    }

    @Test
    public void detailShowsRecordsInfoAndTeam() throws Exception {
        JSONObject site = site(unique("详情工地"), 1, 10);
        site.put("landlord_name", "钱先生");
        record(site, "10", "墙面找平完成");
        Activity detail = openDetail(site);
        row((RecyclerView) detail.findViewById(R.id.rv_building_timeline), "墙面找平完成");
        detail.findViewById(R.id.rb_building_info).performClick();
        row((RecyclerView) detail.findViewById(R.id.rv_engineer_info), "钱先生");
        detail.findViewById(R.id.rb_building_account).performClick();
        row((RecyclerView) detail.findViewById(R.id.rv_engineer_team), demoAdmin().getString("nickname"));
    }

    @Test
    public void editSiteInfoAfterAnEmptyTitle() throws Exception {
        final JSONObject site = site(unique("编辑工地"), 1, 10);
        site.put("landlord_name", "周先生");
        site.put("build_name", "阳光花园");
        site.put("build_id", "1");
        Activity main = AppSession.logInAsDemoAdmin();
        EngineerPreviewBean.InfoBean info = new EngineerPreviewBean.InfoBean();
        info.setId(site.getString("id"));
        info.setTemp_type("1");
        UpdateBuildingSiteActivity.startActivity(main, info, "0");
        Activity edit = open(main);
        final EditText owner = (EditText) edit.findViewById(R.id.et_custom_name);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return "周先生".equals(owner.getText().toString());
            }
        });
        String title = site.getString("title");
        EditText name = (EditText) edit.findViewById(R.id.et_building_name);
        // a mistake first: an empty title, saved from the leaving prompt
        name.setText("");
        edit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals("请输入工地标题", toastText());
        assertEquals(title, site.getString("title"));
        name.setText(title + "改");
        ((HeadView) edit.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return site.getString("title").endsWith("改");
            }
        });
        assertEquals(title + "改", site.getString("title"));
        assertEquals("周先生", site.getString("landlord_name"));
    }

    // ---- helpers ----

    static JSONObject record(JSONObject site, String stage, String remark) throws Exception {
        JSONObject row = new JSONObject();
        row.put("company_id", site.get("company_id"));
        row.put("engineer_id", site.getIntValue("id"));
        row.put("add_user_id", demoAdmin().getIntValue("id"));
        row.put("is_show", 1);
        row.put("stage", stage);
        row.put("project_id", "");
        row.put("remark", remark);
        row.put("record_date", StubServer.today());
        row.put("photo", new JSONArray());
        row.put("update_date", StubServer.now());
        return AppSession.backend().insert("process", row);
    }

    /** The demo admin logged in, on the detail screen a row of the site list opens. */
    static Activity openDetail(JSONObject site) throws Exception {
        Activity main = AppSession.logInAsDemoAdmin();
        BuildingProjectDetailActivity.startActivity(main, site.getString("id"), "1", site.getString("title"), "", "", 1);
        return open(main);
    }
}
