package android.decorationbest.jiajuol.com.pages.building;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;


import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the building-site job tests: sites of the demo admin in the stand-in backend, and finding and clicking what the screens show. */
public class SiteScreens {

    public static JSONObject demoAdmin() throws Exception {
        return AppSession.backend().where("user", "phone", AppSession.DEMO_PHONE).get(0);
    }

    /** A site of the demo admin's company stored as the backend's create stores it (temp_type 1 simple, 2 professional). */
    public static JSONObject site(String title, int tempType, int status) throws Exception {
        JSONObject admin = demoAdmin();
        JSONObject site = new JSONObject();
        for (String key : new String[]{"landlord_name", "build_id", "build_name", "build_address", "area", "decoration_mode",
                "decoration_type", "item_type", "house_number", "price", "start_date", "end_date", "transform_id"}) {
            site.put(key, "");
        }
        site.put("title", title);
        site.put("landlord_mobile", "13600000000");
        site.put("province_id", "1");
        site.put("city_id", "1");
        site.put("temp_type", String.valueOf(tempType));
        site.put("company_id", admin.getIntValue("company_id"));
        site.put("add_user_id", admin.getIntValue("id"));
        site.put("team", new JSONArray().fluentAdd(new JSONObject().fluentPut("user_id", admin.get("id")).fluentPut("job", 0)));
        site.put("plan_enable", 0);
        site.put("cover", "");
        site.put("status", status);
        site.put("update_date", StubServer.now());
        return AppSession.backend().insert("engineer", site);
    }

    /** A professional site of the demo admin planned from the seed's template 1 from today, as the backend's template/match plans it. */
    public static JSONObject plannedSite(String title, int status) throws Exception {
        JSONObject site = site(title, 2, status);
        HttpURLConnection call = (HttpURLConnection) new URL(AppSession.backend().baseUrl() + "api/zxb/engineer/template/match").openConnection();
        call.setDoOutput(true);
        call.getOutputStream().write(("token=" + AppSession.backend().issueToken(demoAdmin()) + "&id=" + site.get("id") + "&tid=1").getBytes("UTF-8"));
        assertTrue(new String(readAll(call.getInputStream()), "UTF-8").contains("\"1000\""));
        return site;
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) {
            out.write(n);
        }
        return out.toByteArray();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> SCREENS = new HashMap<>();

    /**
     * Opens the screen the last intent started names, stopping the screen that started it as Android does
     * (a detail screen lays its header out again on every frame while it is shown).
     */
    public static Activity open(Activity from) throws Exception {
        return open(from, nextStarted(from));
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Activity from, Intent intent) throws Exception {
        ActivityController<? extends Activity> opener = SCREENS.get(from);
        if (opener != null) {
            opener.pause().stop();
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.put(controller.get(), controller);
        return controller.get();
    }

    /** Shows again a screen open() stopped, once the screen it opened has finished. */
    public static void backTo(Activity screen) {
        ActivityController<? extends Activity> controller = SCREENS.get(screen);
        if (controller != null) {
            controller.restart().resume();
        }
    }

    public static String unique(String name) {
        return name + System.nanoTime() % 100000;
    }

    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /** Hands the result a picker finished with back to the screen that opened it. */
    public static void returnResult(Activity opener, Intent opened, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(opener).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        backTo(opener);
    }

    /** Waits for a row showing the text and clicks it. */
    public static void clickRow(RecyclerView list, String text) throws Exception {
        row(list, text).performClick();
        idle();
        layOut(list);
    }

    public static View row(final RecyclerView list, final String text) throws Exception {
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

    /** Clicks the view showing exactly the text, or the nearest one above it that takes clicks. */
    public static void clickText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            idle();
            layOut(root);
            view = withText(root, text);
        }
        assertNotNull("no " + text + " in " + texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        View found = null;
        for (int i = 0; root instanceof ViewGroup && found == null && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ",";
        }
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    public static boolean shows(View view, String text) {
        return texts(view).contains(text);
    }

    /** Waits for a dialog fragment with the tag, shown by the screen or any of its fragments. */
    public static DialogFragment waitDialog(final FragmentActivity activity, final String tag) throws Exception {
        final Fragment[] found = new Fragment[1];
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                found[0] = find(activity.getSupportFragmentManager(), tag);
                return found[0] != null && ((DialogFragment) found[0]).getDialog() != null;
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

    /** Runs the main looper, its clock moving on (screens post their first load after a delay), until the condition holds. */
    public static void until(StandInBackend.Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            runFor(50);
            Thread.sleep(10);
        }
    }

    public static void idle() {
        runFor(200);
    }

    /**
     * Runs the main looper's tasks due within the next milliseconds, and moves its clock on. At most 500
     * tasks a call: a screen whose animation asks for frame after frame at one instant would otherwise
     * keep the looper busy for ever.
     */
    private static void runFor(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        for (int n = 0; n < 500; n++) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > end) {
                break;
            }
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    public static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }

    /** Waits until the latest toast says the text. */
    public static void toastSays(final String text) throws Exception {
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getLatestToast() != null && text.equals(toastText());
            }
        });
        org.junit.Assert.assertEquals(text, ShadowToast.getLatestToast() == null ? null : toastText());
    }

    /** Clicks a view as a finger does: only when it is enabled. */
    public static void tap(View view) {
        assertTrue("not enabled", view.isEnabled());
        view.performClick();
    }

    /**
     * Frames come 16 ms apart, as on a device. The detail screens change their header on every layout of
     * the app bar, which asks for the next layout; at no delay the looper would lay them out for ever.
     */
    public static void paceFrames() {
        SCREENS.clear();
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // AppConfig read the network type at start, before the sandbox's network was named wifi
        if (AppConfig.netType == null) {
            AppConfig.netType = "WIFI";
        }
    }

    /** The demo admin logged in, on the screen login opened once the dictionaries login asks for are in. */
    public static Activity logIn() throws Exception {
        final Activity main = AppSession.logInAsDemoAdmin();
        // the dictionaries login asks for are in before the user moves on
        until(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return ClueConfigStore.getConfigByColumn(main, "stage_type") != null;
            }
        });
        return main;
    }

    /** The demo admin logged in, on the Building tab's site list. */
    public static Activity sitesTab() throws Exception {
        Activity main = logIn();
        main.findViewById(R.id.rl_tab_building).performClick();
        main.findViewById(R.id.rb_tab_2).performClick();
        return main;
    }

    /** A record of the site in a stage, as the backend's process/create stores it. */
    public static JSONObject record(JSONObject site, String stage, String remark) throws Exception {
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
    public static void pickPhotos(Activity from, int count) throws Exception {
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
}
