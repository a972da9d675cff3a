/*
 * Robolectric tests drive a simple construction site's screens end to end against the backend
 * returned by AppSession.backend(). Each test seeds its own site, with a unique title, plus any
 * records, photos or users it needs, straight into that backend as JSON rows. It then opens
 * screens through the app's own startActivity methods and open(), taps through them, and uses
 * until() to wait for the stored rows or the screens to change. Several tests first make a
 * mistake, such as an empty title, no photo, a missing file or an empty team, and check the toast
 * or disabled button before doing it right. openDetail is also called from SiteMenuJobsTest.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import android.decorationbest.jiajuol.com.pages.views.AddImageGrid;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltetor.base.common.utils.CameraUtils;
import com.raltetor.base.common.widget.HeadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static android.decorationbest.jiajuol.com.pages.building.SiteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 41-46: a simple site's detail (records, info and team tabs), adding, editing and deleting a record,
 * editing its info, completion photos, the cover and the team.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleSiteJobsTest {

    @Before
    public void setUp() {
        paceFrames();
    }

    /**
     * Seeds one record before the detail opens, so the first load of the timeline already holds
     * it. Then it switches to the info tab and the account tab with their radio buttons, and looks
     * for the landlord and the demo admin in each tab's list.
     */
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

    /**
     * Edits the site through UpdateBuildingSiteActivity with a bean that carries only the id and
     * temp_type. The owner field therefore fills in only after the form has loaded the rest, and
     * the test waits for that before changing the title.
     */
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
        // Waiting for the loaded owner name shows the form's data has arrived, so the title edits
        // below act on a filled form.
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
        // The prompt's right button saves, so an empty title is refused with a toast and the
        // stored title stays as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals("请输入工地标题", toastText());
        assertEquals(title, site.getString("title"));
        name.setText(title + "改");
        ((HeadView) edit.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        // The condition reads the site object itself, which the save updates. The wait ends once
        // the stored title carries the suffix.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return site.getString("title").endsWith("改");
            }
        });
        assertEquals(title + "改", site.getString("title"));
        // The landlord loaded into the form goes back unchanged with the save.
        assertEquals("周先生", site.getString("landlord_name"));
    }

    /**
     * A record needs at least one photo. A save with text only is refused, then two photos are
     * picked and uploaded before the save goes through with both.
     */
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
        // The refused save must leave no process row at all for this site.
        assertTrue(server.where("process", "engineer_id", site.get("id")).isEmpty());
        GridView grid = (GridView) add.findViewById(R.id.grid_view);
        // A GridView has no child views until it is laid out, so getChildAt(0) needs this call
        // first.
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // Item 1 of the choice dialog leads to the gallery pick that pickPhotos answers. Item 0
        // starts the camera, as the next test shows.
        choices.performItemClick(null, 1, 1);
        pickPhotos(add, 2);
        final AddBuildingRecordPhotoAdapter uploads = (AddBuildingRecordPhotoAdapter) grid.getAdapter();
        // The adapter's getSuccess list grows as each upload finishes. Saving before both are in
        // would send fewer photos.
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
        // The stored record holds both uploaded photos and the stage "20" passed to startActivity.
        JSONObject record = server.where("process", "remark", "水电开槽").get(0);
        assertEquals(2, record.getJSONArray("photo").size());
        assertEquals("20", record.getString("stage"));
    }

    /**
     * Covers the process being ended while the camera is open. The photo path lives in the static
     * CameraUtils.photoPath, so the form must keep it in its saved state to handle the camera
     * result after it is rebuilt.
     */
    @Test
    public void aCameraPhotoOutlivesTheAppClosedBehindTheCamera() throws Exception {
        JSONObject site = site(unique("拍照工地"), 1, 10);
        Activity main = logIn();
        AddBuildRecordsActivity.startActivity(main, site.getString("id"), "20");
        Intent form = nextStarted(main);
        // Builds the form from the started intent with its own controller, so the test can later
        // drive its lifecycle down to destroy.
        ActivityController<AddBuildRecordsActivity> before = Robolectric.buildActivity(AddBuildRecordsActivity.class, form).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GridView grid = (GridView) before.get().findViewById(R.id.grid_view);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 0, 0);
        // the camera writes the file the form handed it
        assertTrue(nextStarted(before.get()).hasExtra(MediaStore.EXTRA_OUTPUT));
        // Plays the camera's part by writing an 8x8 JPEG to the path the form set.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(CameraUtils.photoPath));
        // the system ends the app while the camera is in front, then makes the form again for the photo
        Bundle saved = new Bundle();
        // saveInstanceState fills the bundle before destroy, the same order the system uses before
        // it ends the app.
        before.pause().stop().saveInstanceState(saved).destroy();
        // Clearing the static path stands for the lost process memory. Only the saved bundle can
        // bring it back now.
        CameraUtils.photoPath = null;
        // setup(saved) feeds the bundle to the new form's creation, which is where the path has to
        // be restored.
        AddBuildRecordsActivity after = Robolectric.buildActivity(AddBuildRecordsActivity.class, form).setup(saved).get();
        // A null data intent matches a camera that wrote to EXTRA_OUTPUT and returned nothing
        // else.
        after.onActivityResult(CameraUtils.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, null);
        final AddBuildingRecordPhotoAdapter uploads = (AddBuildingRecordPhotoAdapter) ((GridView) after.findViewById(R.id.grid_view)).getAdapter();
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return uploads.getSuccess().size() == 1;
            }
        });
    }

    /**
     * Seeds a record with two photos and a second record, deletes the second from its row's delete
     * link, then edits the first: its text changes and one of its photos is removed.
     */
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
        // The delete link asks for confirmation, and the dialog's right button confirms.
        row(records, "写错的记录").findViewById(R.id.tv_delete_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // server.find returns null once the process row is gone.
                return server.find("process", dropped.get("id")) == null;
            }
        });
        assertTrue(server.find("process", dropped.get("id")) == null);
        clickRow(records, "旧的描述");
        final Activity edit = open(detail);
        // the form opens with the record's stage marked
        assertTrue(withText(edit.findViewById(R.id.tag_engineer_stage), "开工").isSelected());
        ((EditText) edit.findViewById(R.id.et_describe)).setText("新的描述");
        GridView grid = (GridView) edit.findViewById(R.id.grid_view);
        layOut(grid);
        // The cell delete button removes the first of the record's two photos, leaving one, which
        // a save accepts.
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        tap(((HeadView) edit.findViewById(R.id.head_view)).getRightOneTextView());
        // The form finishes only after a successful save, so isFinishing marks the point where the
        // stored record has changed.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return edit.isFinishing();
            }
        });
        // kept is the stored row itself, so the edit shows up in it.
        assertEquals("新的描述", kept.getString("remark"));
        assertEquals(1, kept.getJSONArray("photo").size());
    }

    /**
     * Removing the record's only photo makes the save fail with the no-photo toast, and the stored
     * text and photo list stay unchanged.
     */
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
        // Runs the pending tasks of the main looper so the refused save's toast is posted before
        // it is read.
        idle();
        assertEquals("请添加施工现场图片", toastText());
        assertEquals("只有一张图", record.getString("remark"));
        assertEquals(1, record.getJSONArray("photo").size());
    }

    /**
     * Works in the info tab's photo groups: it uploads one photo into the group opened from its
     * right icon, then deletes the photo seeded under type "1" from the group that shows it,
     * through the photo pager.
     */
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
        // The upload is stored with type "2", which differs from the seeded type "1", so the query
        // counts only the new photo.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                layOut(groups);
                return !server.where("photo", "engineer_id", site.get("id"), "type", "2").isEmpty();
            }
        });
        assertEquals(1, server.where("photo", "engineer_id", site.get("id"), "type", "2").size());
        // The seeded type "1" photo shows in this group, since deleting its first cell removes
        // that photo.
        AddImageGrid grid = (AddImageGrid) row(groups, "平面图").findViewById(R.id.gv_photos);
        layOut(grid);
        grid.grid_view.getChildAt(0).findViewById(R.id.imageView).performClick();
        // Tapping a thumbnail opens a pager screen, and its delete button asks for confirmation.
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

    /**
     * Picks a cover file that was never written, which must fail with a toast and keep the stored
     * cover empty. Then it picks a real 8x8 PNG, whose upload sets the cover to a URL under the
     * backend's files/company/ path.
     */
    @Test
    public void changeCoverAfterAPickThatFails() throws Exception {
        final StubServer server = AppSession.backend();
        final JSONObject site = site(unique("封面工地"), 1, 10);
        Activity detail = openDetail(site);
        // Storage permissions are granted up front so the gallery pick is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = Files.createTempDirectory("cover").toFile();
        File cover = new File(folder, "cover.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", cover);
        // a mistake first: a picked image that is no longer on the device
        pickCover(detail, new File(folder, "gone.png"));
        assertEquals("未能成功选择图片", toastText());
        assertEquals("", site.getString("cover"));
        pickCover(detail, cover);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return !site.getString("cover").isEmpty();
            }
        });
        assertTrue(site.getString("cover").startsWith(server.baseUrl() + "files/company/"));
    }

    /**
     * Adds a second user to the site's company, opens team management from the section's right
     * button, unselects the demo admin, and then selects the new user instead.
     */
    @Test
    public void replaceTheTeamAfterEmptyingIt() throws Exception {
        JSONObject site = site(unique("团队工地"), 1, 10);
        JSONObject foreman = new JSONObject();
        foreman.put("company_id", site.get("company_id"));
        foreman.put("phone", "13700000001");
        foreman.put("nickname", "李工长");
        foreman.put("position", "工长");
        foreman.put("imgfile", "");
        foreman.put("is_show", 1);
        // insert gives the user its id, which the expected team JSON below reads.
        AppSession.backend().insert("user", foreman);
        Activity detail = openDetail(site);
        detail.findViewById(R.id.rb_building_account).performClick();
        RecyclerView team = (RecyclerView) detail.findViewById(R.id.rv_engineer_team);
        String admin = demoAdmin().getString("nickname");
        row(team, admin);
        ((SectionView) detail.findViewById(R.id.section_view)).getmRightBtn().performClick();
        final Activity manage = open(detail);
        RecyclerView people = (RecyclerView) manage.findViewById(R.id.rv_engineer_team);
        TextView submit = ((HeadView) manage.findViewById(R.id.head_view)).getRightOneTextView();
        // a mistake first: leaving nobody in the team, which can't be submitted
        clickRow(people, admin);
        // With nobody selected the submit text is disabled, so the empty team never reaches the
        // backend.
        assertFalse(submit.isEnabled());
        clickRow(people, "李工长");
        tap(submit);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return manage.isFinishing();
            }
        });
        // The stored team holds only the new user, with job 0; the admin is gone.
        assertEquals("[{\"user_id\":" + foreman.get("id") + ",\"job\":0}]", site.getJSONArray("team").toJSONString());
        backTo(detail);
        // Back on the detail, the team list has reloaded and shows the new member.
        row(team, "李工长");
    }

    // ---- helpers ----

    /** Picks the image from the gallery in the cover dialog the detail's cover opens. */
    static void pickCover(Activity detail, File picked) throws Exception {
        detail.findViewById(R.id.iv_engineer_change_pic).performClick();
        // The cover dialog is found under the tag "", and its gallery button starts a pick intent.
        waitDialog((FragmentActivity) detail, "").getDialog().findViewById(R.id.tv_from_gallery).performClick();
        Intent pick = nextStarted(detail);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the file URI as the gallery's answer, whether or not the file exists.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Lets the result handling run, so its toast or upload has started before the caller
        // checks.
        idle();
    }

    /** A photo of the site stored in the backend and shown in the record. */
    static JSONObject photo(JSONObject site, JSONObject record) throws Exception {
        // Stores the photo under type "record" and adds the new id to the record's photo list,
        // which links it to that record.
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
        // System.nanoTime makes each seeded photo URL distinct.
        photo.put("url", AppSession.backend().baseUrl() + "files/photo" + System.nanoTime() + ".png");
        photo.put("secret", "");
        return AppSession.backend().insert("photo", photo);
    }

    /** The demo admin logged in, on the detail screen a row of the site list opens. */
    static Activity openDetail(JSONObject site) throws Exception {
        // Logs in again on each call, then starts the detail from the main screen and returns it
        // once it is open.
        Activity main = logIn();
        BuildingProjectDetailActivity.startActivity(main, site.getString("id"), "1", site.getString("title"), "", "", 1);
        return open(main);
    }
}
