package android.decorationbest.jiajuol.com.pages.admin.building;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import android.widget.EditText;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import android.decorationbest.jiajuol.com.pages.views.AddImageGrid;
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

/** Jobs 41-43: a simple site's detail (records, info and team tabs), adding a record with photos, and editing its info. */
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
        Activity main = logIn();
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

    @Test
    public void addRecordWithPhotosAfterOneWithout() throws Exception {
        final StubServer server = AppSession.backend();
        JSONObject site = site(unique("记录工地"), 1, 10);
        Activity main = logIn();
        AddBuildRecordsActivity.startActivity(main, site.getString("id"), "20");
        Activity add = open(main);
        ((EditText) add.findViewById(R.id.et_describe)).setText("水电开槽");
        // a mistake first: leaving with a text but no photo, and saving from the prompt
        add.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals("请添加施工现场图片", toastText());
        assertTrue(server.where("process", "engineer_id", site.get("id")).isEmpty());
        GridView grid = (GridView) add.findViewById(R.id.grid_view);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        choices.performItemClick(null, 1, 1);
        pickPhotos(add, 2);
        final AddBuildingRecordPhotoAdapter uploads = (AddBuildingRecordPhotoAdapter) grid.getAdapter();
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return uploads.getSuccess().size() == 2;
            }
        });
        tap(((HeadView) add.findViewById(R.id.head_view)).getRightOneTextView());
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return !server.where("process", "remark", "水电开槽").isEmpty();
            }
        });
        JSONObject record = server.where("process", "remark", "水电开槽").get(0);
        assertEquals(2, record.getJSONArray("photo").size());
        assertEquals("20", record.getString("stage"));
    }

    @Test
    public void deleteOneRecordAndEditAnother() throws Exception {
        final StubServer server = AppSession.backend();
        JSONObject site = site(unique("改记录工地"), 1, 10);
        final JSONObject kept = record(site, "10", "旧的描述");
        photo(site, kept);
        photo(site, kept);
        final JSONObject dropped = record(site, "10", "写错的记录");
        Activity detail = openDetail(site);
        RecyclerView records = (RecyclerView) detail.findViewById(R.id.rv_building_timeline);
        row(records, "写错的记录").findViewById(R.id.tv_delete_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return server.find("process", dropped.get("id")) == null;
            }
        });
        assertTrue(server.find("process", dropped.get("id")) == null);
        clickRow(records, "旧的描述");
        final Activity edit = open(detail);
        ((EditText) edit.findViewById(R.id.et_describe)).setText("新的描述");
        GridView grid = (GridView) edit.findViewById(R.id.grid_view);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        tap(((HeadView) edit.findViewById(R.id.head_view)).getRightOneTextView());
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return edit.isFinishing();
            }
        });
        assertEquals("新的描述", kept.getString("remark"));
        assertEquals(1, kept.getJSONArray("photo").size());
    }

    @Test
    public void anEditedRecordKeepsAPhoto() throws Exception {
        JSONObject site = site(unique("留图工地"), 1, 10);
        JSONObject record = record(site, "10", "只有一张图");
        photo(site, record);
        Activity detail = openDetail(site);
        clickRow((RecyclerView) detail.findViewById(R.id.rv_building_timeline), "只有一张图");
        Activity edit = open(detail);
        ((EditText) edit.findViewById(R.id.et_describe)).setText("没有图了");
        GridView grid = (GridView) edit.findViewById(R.id.grid_view);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        tap(((HeadView) edit.findViewById(R.id.head_view)).getRightOneTextView());
        idle();
        assertEquals("请添加施工现场图片", toastText());
        assertEquals("只有一张图", record.getString("remark"));
        assertEquals(1, record.getJSONArray("photo").size());
    }

    @Test
    public void uploadOneCompletionPhotoAndDeleteAnother() throws Exception {
        final StubServer server = AppSession.backend();
        final JSONObject site = site(unique("图片工地"), 1, 10);
        final JSONObject old = photo(site, "1");
        Activity detail = openDetail(site);
        detail.findViewById(R.id.rb_building_info).performClick();
        final RecyclerView groups = (RecyclerView) detail.findViewById(R.id.rv_engineer_info);
        row(groups, "效果图").findViewById(R.id.iv_section_right).performClick();
        pickPhotos(detail, 1);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                layOut(groups);
                return !server.where("photo", "engineer_id", site.get("id"), "type", "2").isEmpty();
            }
        });
        assertEquals(1, server.where("photo", "engineer_id", site.get("id"), "type", "2").size());
        AddImageGrid grid = (AddImageGrid) row(groups, "平面图").findViewById(R.id.gv_photos);
        layOut(grid);
        grid.grid_view.getChildAt(0).findViewById(R.id.imageView).performClick();
        Activity pager = open(detail);
        pager.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return server.find("photo", old.get("id")) == null;
            }
        });
        assertTrue(server.find("photo", old.get("id")) == null);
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

    /** Picks photos in the photo picker the screen opened (the device holding as many), handing them back. */
    static void pickPhotos(Activity from, int count) throws Exception {
        File folder = Files.createTempDirectory("photos").toFile();
        for (int i = 1; i <= count; i++) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            ImageIO.write(image, "png", new File(folder, "photo" + i + ".png"));
        }
        System.setProperty("photopicker.dir", folder.getAbsolutePath());
        Intent opened = nextStarted(from);
        Activity picker = open(from, opened);
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        GridView photos = (GridView) ((ViewGroup) bar.getParent()).getChildAt(1);
        layOut(photos);
        for (int i = 0; i < count; i++) {
            photos.performItemClick(photos.getChildAt(i), i, i);
        }
        bar.getChildAt(2).performClick();
        returnResult(from, opened, picker);
    }

    /** A photo of the site stored in the backend and shown in the record. */
    static JSONObject photo(JSONObject site, JSONObject record) throws Exception {
        JSONObject photo = photo(site, "record");
        record.getJSONArray("photo").add(photo.getIntValue("id"));
        return photo;
    }

    /** A photo of the site stored in the backend under a group type. */
    static JSONObject photo(JSONObject site, String type) throws Exception {
        JSONObject photo = new JSONObject();
        photo.put("company_id", site.get("company_id"));
        photo.put("engineer_id", site.getIntValue("id"));
        photo.put("type", type);
        photo.put("url", AppSession.backend().baseUrl() + "files/photo" + System.nanoTime() + ".png");
        photo.put("secret", "");
        return AppSession.backend().insert("photo", photo);
    }

    /** The demo admin logged in, on the detail screen a row of the site list opens. */
    static Activity openDetail(JSONObject site) throws Exception {
        Activity main = logIn();
        BuildingProjectDetailActivity.startActivity(main, site.getString("id"), "1", site.getString("title"), "", "", 1);
        return open(main);
    }
}
