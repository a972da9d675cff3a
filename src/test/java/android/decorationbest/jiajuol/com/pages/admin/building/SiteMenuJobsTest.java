/*
 * Robolectric tests for the detail screen's ⋯ menu: the QR code screen with save and share, the
 * share of the site's progress, the permission reply that resumes a kept share, and archiving.
 * loadedDetail seeds a record, opens the detail and waits until both the timeline and
 * engineerPreviewBean are loaded. menu and menuItem then open the popup and click a row by its
 * text.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.callback.ShareProjectEvent;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.pages.views.ShareBuildSiteDialogFragment;
import android.decorationbest.jiajuol.com.pages.views.ShareNoBuildSiteDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltetor.base.common.widget.HeadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;


import static android.decorationbest.jiajuol.com.pages.building.SiteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 47-49, from a simple site's detail ⋯ menu: the site QR code (shown, saved, shared), sharing its progress, and archiving it. */
@RunWith(RobolectricTestRunner.class)
public class SiteMenuJobsTest {

    @Before
    public void setUp() {
        paceFrames();
    }

    @Test
    public void qrCodeShownSavedAsPngAndSharedAfterSavingWithoutStorage() throws Exception {
        JSONObject site = site(unique("二维码工地"), 1, 10);
        BuildingProjectDetailActivity detail = loadedDetail(site);
        // Mounts external storage, so saving has a directory to write into once the permission is
        // granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        menuItem(detail, "二维码");
        FragmentActivity code = (FragmentActivity) open(detail);
        assertEquals(site.getString("title"), ((TextView) code.findViewById(R.id.tv_engineer_title)).getText().toString());
        HeadView head = (HeadView) code.findViewById(R.id.head_view);
        // a mistake first: saving before storage is allowed only asks for it
        File storage = Environment.getExternalStorageDirectory();
        head.findViewById(R.id.head_right_img2).performClick();
        // The first save only asks for both storage permissions, in this order, and writes no
        // file.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(code).getLastRequestedPermission().requestedPermissions));
        assertEquals(0, storage.list().length);
        grantStorage();
        head.findViewById(R.id.head_right_img2).performClick();
        String saved = toastText();
        assertTrue(saved, saved.startsWith("已将二维码保存到: "));
        // The toast text after its fixed prefix is the full path of the saved file.
        File png = new File(saved.substring("已将二维码保存到: ".length()));
        assertEquals(storage, png.getParentFile());
        // Bytes 1 to 3 of any PNG file are the ASCII letters P, N, G, which is how the saved file
        // is checked as a PNG.
        assertEquals("PNG", new String(Arrays.copyOfRange(Files.readAllBytes(png.toPath()), 1, 4), "US-ASCII"));
        head.getRightOneBtn().performClick();
        // The share from the QR screen is the no-site variant, tagged "share".
        assertTrue(waitDialog(code, "share") instanceof ShareNoBuildSiteDialogFragment);
    }

    /**
     * Picks one share target and checks what the share was handed, read back from the first log
     * line under the SocialHelper tag.
     */
    @Test
    public void shareProgressHandsTheSiteToTheShare() throws Exception {
        JSONObject site = site(unique("分享工地"), 1, 10);
        BuildingProjectDetailActivity detail = loadedDetail(site);
        menuItem(detail, "分享");
        DialogFragment share = waitDialog(detail, "share");
        assertTrue(share instanceof ShareBuildSiteDialogFragment);
        GridView targets = (GridView) share.getDialog().findViewById(R.id.gv_share);
        layOut(targets);
        // Targets are matched by their label text, and a GridView has cells only after layOut.
        for (int i = 0; i < targets.getChildCount(); i++) {
            if (shows(targets.getChildAt(i), "微博")) {
                targets.performItemClick(targets.getChildAt(i), i, i);
            }
        }
        idle();
        String handed = ShadowLog.getLogsForTag("SocialHelper").get(0).msg;
        assertTrue(handed, handed.contains("title=" + site.getString("title")));
        // The web URL is the backend base URL plus h5/site?id= and the site id, so site 7 gives a
        // URL ending in h5/site?id=7.
        assertTrue(handed, handed.contains("webUrl=" + AppSession.backend().baseUrl() + "h5/site?id=" + site.get("id")));
    }

    @Test
    public void aShareKeptForStorageGoesOnOnceGrantedAndARefusalSaysWhy() throws Exception {
        BuildingProjectDetailActivity detail = loadedDetail(site(unique("授权工地"), 1, 10));
        // the share the detail keeps while it asks for storage (Robolectric grants the app's own permissions to that check)
        Field kept = BuildingProjectDetailActivity.class.getDeclaredField("onShareProject");
        // The field is private, so reflection sets the pending share directly instead of going
        // through the menu.
        kept.setAccessible(true);
        kept.set(detail, new ShareProjectEvent("授权工地", "", "", "", AppSession.backend().baseUrl()));
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both replies use the same request code. After the denial no share dialog opens, yet the
        // kept share must still be there, since the grant that follows opens the dialog.
        detail.onRequestPermissionsResult(1366, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(detail.getString(R.string.no_storage_permission_to_share), toastText());
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("share"));

        detail.onRequestPermissionsResult(1366, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(waitDialog(detail, "share") instanceof ShareBuildSiteDialogFragment);
    }

    /**
     * Archiving takes a remark and finished photo uploads. The finished archive sets the site
     * status to 100, stores the remark and photo, marks the title, hides the add-record button and
     * drops archiving from the menu.
     */
    @Test
    public void archiveAfterSubmittingWhileAPhotoUploads() throws Exception {
        JSONObject site = site(unique("归档工地"), 1, 10);
        BuildingProjectDetailActivity detail = loadedDetail(site);
        menuItem(detail, "归档");
        Activity archive = open(detail);
        final HeadView head = (HeadView) archive.findViewById(R.id.head_view);
        // submitting takes a remark
        assertFalse(head.getRightOneTextView().isEnabled());
        ((EditText) archive.findViewById(R.id.et_archival_remark)).setText("交付完成");
        GridView grid = (GridView) archive.findViewById(R.id.grid_view);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 1, 1);
        // Picks one photo through choice item 1, the same way the record form does.
        pickPhotos(archive, 1);
        // a mistake first: submitting while the photo is still uploading
        layOut(grid);
        tap(head.getRightOneTextView());
        // A submit during the upload is refused, and the site's status keeps its seeded value 10.
        assertEquals("图片正在上传，请稍候", toastText());
        assertEquals(10, site.getIntValue("status"));
        backTo(archive);
        // getServiceUrl gathers the URLs of finished uploads, so a size of 1 means the photo is
        // in.
        final AddImageGridLastButton uploads = (AddImageGridLastButton) archive.findViewById(R.id.aigb);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return uploads.getServiceUrl().size() == 1;
            }
        });
        // the submit button takes one tap a second
        Thread.sleep(1000);
        layOut(grid);
        tap(head.getRightOneTextView());
        toastSays("归档成功");
        assertEquals(100, site.getIntValue("status"));
        assertEquals("交付完成", site.getString("finish_info"));
        // The archive photo is stored under the type "finish".
        assertEquals(1, AppSession.backend().where("photo", "engineer_id", site.get("id"), "type", "finish").size());
        assertTrue(archive.isFinishing());
        backTo(detail);
        final TextView title = (TextView) detail.findViewById(R.id.tv_engineer_discription);
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The detail reloads after the archive, so the test waits for the marked title
                // instead of reading it at once.
                return title.getText().toString().endsWith("(已归档)");
            }
        });
        assertEquals(site.getString("title") + "(已归档)", title.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_add_project_record).getVisibility());
        RecyclerView menu = menu(detail);
        layOut(menu);
        assertTrue(shows(menu, "分享"));
        // The menu still offers sharing but no longer offers archiving.
        assertFalse(shows(menu, "归档"));
    }

    // ---- helpers ----

    /** The detail of the site, once its info and records tabs have loaded. */
    private static BuildingProjectDetailActivity loadedDetail(JSONObject site) throws Exception {
        // The seeded record gives the timeline a row to wait for, which shows the records load has
        // finished.
        record(site, "10", "拆除完成");
        final BuildingProjectDetailActivity detail = (BuildingProjectDetailActivity) SimpleSiteJobsTest.openDetail(site);
        row((RecyclerView) detail.findViewById(R.id.rv_building_timeline), "拆除完成");
        // engineerPreviewBean is set once the info load is done. Waiting for both loads means menu
        // actions act on a filled detail.
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return detail.engineerPreviewBean != null;
            }
        });
        return detail;
    }

    /** Opens the ⋯ menu of the detail and returns its rows. */
    private static RecyclerView menu(BuildingProjectDetailActivity detail) {
        ((HeadView) detail.findViewById(R.id.head_view)).getRightOneBtn().performClick();
        // The menu is a popup window, not a view of the activity, so it is reached as the
        // application's latest popup.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (RecyclerView) content.findViewById(R.id.recycerview);
    }

    private static void menuItem(BuildingProjectDetailActivity detail, String item) throws Exception {
        // Clicks the menu row that shows the given text.
        clickRow(menu(detail), item);
    }

    private static void grantStorage() {
        // Grants both storage permissions at once, the same pair the QR save asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
