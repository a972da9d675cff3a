/*
 * Covers the Mine tab's own features with Robolectric: the profile summary and editing, the
 * service score list with paging, password change, feedback, sharing, the smaller settings
 * entries, and logging out. Most tests log in as the demo admin, open the tab through mineTab, and
 * act on the live user JSONObject that demoUser fetches from the StubServer. Tests that change
 * that user restore the old values in finally, so later tests in the same backend see the seed
 * data. startApp runs the splash so the app info (service phone, newest version) is loaded;
 * smallSettingsItems depends on that order.
 */
package android.decorationbest.jiajuol.com.pages.mine;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.bean.MyScoreInfo;
import android.decorationbest.jiajuol.com.pages.GuideActivity;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.Screens;
import android.decorationbest.jiajuol.com.pages.SplashActivity;
import android.decorationbest.jiajuol.com.pages.WebViewActivity;
import android.decorationbest.jiajuol.com.pages.adapter.MyScoreAdapter;
import android.decorationbest.jiajuol.com.pages.admin.employee.SelecteEmployeePositionActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.ResetPwdActivity;
import android.decorationbest.jiajuol.com.pages.mine.settings.SuggestionActivity;
import android.decorationbest.jiajuol.com.pages.mine.settings.UserInfoActivity;
import android.decorationbest.jiajuol.com.pages.update.CustomVersionDialogActivity;
import android.decorationbest.jiajuol.com.pages.update.DemoService;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 71-78: my profile, editing it, my score, password, feedback, sharing, the small settings items, log out. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Pops the next started activity intent from the application; null once the queue is empty.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Toasts here use a custom layout, so the text is read from its toast_text view; returns null
     * when no toast has been shown.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Idles until the latest toast shows the text, then asserts so a timeout reports what was
     * shown instead.
     */
    private static void waitForToast(final String text) throws InterruptedException {
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return text.equals(toastText());
            }
        });
        assertEquals(text, toastText());
    }

    /**
     * Finds the logged-in user's backend row by session token; changes the screens make show up on
     * this same object.
     */
    private static JSONObject demoUser(Activity screen) throws Exception {
        return AppSession.backend().userOfToken(LoginUtil.getLoginResult(screen).getToken());
    }

    /** Starts the app as a user does, which loads the app info (service phone, newest version): the splash fades and opens the next screen. */
    private static void startApp() {
        // Builds the splash and runs 2.5 s of looper time so it fades and starts the next screen;
        // that intent is popped so later checks do not see it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        nextStarted();
    }

    /** Logs in as the demo admin and shows the 我的 tab; returns its view. */
    private static View mineTab(MainActivity home) {
        // Selects the Mine tab, idles, drains the home's own intents, then returns the view of the
        // MineFragment among the fragments, or fails when there is none.
        home.setCurrentItem(MainActivity.TAB_MINE, 0);
        shadowOf(Looper.getMainLooper()).idle();
        while (nextStarted() != null) {
            // the home's own requests (location permission)
        }
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    private static void clickHeaderText(Activity screen) throws InterruptedException {
        Thread.sleep(1100); // the header button ignores a second tap within a second
        screen.findViewById(R.id.head_right_text).performClick();
    }

    @Test
    public void profileSummaryShowsWhoIAm() throws Exception {
        MainActivity home = (MainActivity) AppSession.logInAsDemoAdmin();
        View mine = mineTab(home);
        JSONObject user = demoUser(home);
        // The summary must show the backend's nickname and the company's short_name.
        assertEquals(user.getString("nickname"), ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        JSONObject company = AppSession.backend().find("company", user.getIntValue("company_id"));
        assertEquals(company.getString("short_name"), ((TextView) mine.findViewById(R.id.tv_company_name)).getText().toString());
    }

    @Test
    public void editMyProfile() throws Exception {
        MainActivity home = (MainActivity) AppSession.logInAsDemoAdmin();
        JSONObject user = demoUser(home);
        // The original values are saved so finally can put them back on the shared user row.
        String nickname = user.getString("nickname");
        String position = user.getString("position");
        String avatar = user.getString("imgfile");
        try {
            mineTab(home).findViewById(R.id.rl_user_info_panel).performClick();
            final UserInfoActivity profile = (UserInfoActivity) AppSession.open(nextStarted());
            final EditText name = (EditText) profile.findViewById(R.id.tv_nickname);
            // Waits until the profile has loaded the name, otherwise clearing it could race the
            // load.
            AppSession.idleUntil(new StandInBackend.Condition() {
                @Override
                public boolean holds() {
                    return name.getText().length() > 0;
                }
            });
            name.setText("");
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // The empty name is refused straight away, so the toast is checked without waiting.
            assertEquals("请输入姓名", toastText());

            name.setText("改名测试");
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            waitForToast("修改成功");
            // The saved nickname is read from the live user row.
            assertEquals("改名测试", user.getString("nickname"));

            profile.findViewById(R.id.ll_job).performClick();
            Intent pick = nextStarted();
            SelecteEmployeePositionActivity picker = (SelecteEmployeePositionActivity) AppSession.open(pick);
            GridView positions = (GridView) picker.findViewById(R.id.gv_employee_position);
            // The position at grid index 1 is expected to store "设计师".
            positions.performItemClick(null, 1, 1);
            // Robolectric does not pass the picker's result back on its own, so the result code
            // and intent are handed to the profile here.
            shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            AppSession.idleUntil(new StandInBackend.Condition() {
                @Override
                public boolean holds() {
                    return "设计师".equals(user.getString("position"));
                }
            });
            assertEquals("设计师", user.getString("position"));

            // A 4×4 PNG written to a temp file is the cropped image for the avatar upload.
            File cropped = File.createTempFile("avatar", ".png");
            FileOutputStream out = new FileOutputStream(cropped);
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Intent clip = new Intent().putExtra("crop_image", cropped.getPath());
            // The file path goes under the crop_image extra straight to onActivityResult with
            // RESULT_OK.
            profile.onActivityResult(36, Activity.RESULT_OK, clip);
            AppSession.idleUntil(new StandInBackend.Condition() {
                @Override
                public boolean holds() {
                    // The upload counts as done once the stored imgfile contains "user/".
                    return user.getString("imgfile") != null && user.getString("imgfile").contains("user/");
                }
            });
            assertTrue(user.getString("imgfile").contains("user/"));
        } finally {
            user.put("nickname", nickname);
            user.put("position", position);
            user.put("imgfile", avatar);
        }
    }

    @Test
    public void myScoreShowsTheOwnersEvaluations() throws Exception {
        StubServer backend = AppSession.backend();
        MainActivity home = (MainActivity) AppSession.logInAsDemoAdmin();
        int me = demoUser(home).getIntValue("id");
        // 53 evaluations for this user, one more than two pages of 24 plus a partial page.
        for (int i = 0; i < 53; i++) {
            JSONObject evaluation = new JSONObject();
            evaluation.put("admin_user_id", me);
            evaluation.put("star", 8);
            evaluation.put("tags", "准时守约");
            evaluation.put("content", "服务很好");
            backend.insert("evaluation", evaluation);
        }
        mineTab(home).findViewById(R.id.rl_service_score).performClick();
        final Activity score = AppSession.open(nextStarted());
        // Runs past the screen's half-second delay before its first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The tag view becoming visible means the score data has loaded.
                return score.findViewById(R.id.tag_my_score_type).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, score.findViewById(R.id.tv_no_rated).getVisibility());
        assertFalse("0".equals(((TextView) score.findViewById(R.id.tv_global_score)).getText().toString()));
        // Pulls up at the list's end load the next pages: 53 evaluations come as 24 + 24 + 5, each once.
        final List<MyScoreInfo> shown = ((MyScoreAdapter) ((RecyclerView) score.findViewById(R.id.rv_score_list)).getAdapter()).getData();
        // The first load shows exactly one page of 24.
        assertEquals(24, shown.size());
        // Each round pulls up once and expects the total to grow: 24 to 48, then 48 to 53.
        for (final int total : new int[]{48, 53}) {
            NestedScrollView page = (NestedScrollView) ((ViewGroup) score.findViewById(R.id.swipy_container)).getChildAt(0);
            // Scrolls to the end so the drag counts as a pull-up at the list's end.
            page.scrollTo(0, page.getChildAt(0).getHeight());
            Screens.drag(score.findViewById(R.id.swipy_container), 800, 0);
            AppSession.idleUntil(new StandInBackend.Condition() {
                @Override
                public boolean holds() {
                    return shown.size() >= total;
                }
            });
            assertEquals(total, shown.size());
        }
        // 53 distinct ids across 53 shown rows means no page was loaded twice.
        Set<Integer> ids = new HashSet<Integer>();
        for (MyScoreInfo row : shown) {
            ids.add(row.getId());
        }
        assertEquals(53, ids.size());
    }

    @Test
    public void changeMyPassword() throws Exception {
        MainActivity home = (MainActivity) AppSession.logInAsDemoAdmin();
        JSONObject user = demoUser(home);
        // The old hash is kept so finally can restore the demo password for other tests.
        String hash = user.getString("passwd");
        try {
            mineTab(home).findViewById(R.id.rl_reset_pwd).performClick();
            ResetPwdActivity reset = (ResetPwdActivity) AppSession.open(nextStarted());
            ((EditText) reset.findViewById(R.id.text_old_pwd)).setText(AppSession.DEMO_PASSWORD);
            ((EditText) reset.findViewById(R.id.text_new_pwd)).setText("abc123");
            ((EditText) reset.findViewById(R.id.text_new_pwd_again)).setText("abc124");
            clickHeaderText(reset);
            // Mismatched new passwords are refused with a toast and leave the stored hash
            // unchanged.
            assertEquals(reset.getString(R.string.new_password_different), toastText());
            assertEquals(hash, user.getString("passwd"));

            ((EditText) reset.findViewById(R.id.text_new_pwd_again)).setText("abc123");
            clickHeaderText(reset);
            waitForToast("密码修改成功");
            // A successful change finishes the screen.
            assertTrue(reset.isFinishing());
            // The backend stores the SHA-256 hash of the new password, computed here with
            // StubServer.hash.
            assertEquals(StubServer.hash("SHA-256", "abc123".getBytes(StandardCharsets.UTF_8)), user.getString("passwd"));
        } finally {
            user.put("passwd", hash);
        }
    }

    @Test
    public void sendFeedback() throws Exception {
        StubServer backend = AppSession.backend();
        MainActivity home = (MainActivity) AppSession.logInAsDemoAdmin();
        mineTab(home).findViewById(R.id.rl_suggestion).performClick();
        SuggestionActivity suggestion = (SuggestionActivity) AppSession.open(nextStarted());
        // The row count before submitting shows whether the refused submit stored anything.
        int before = backend.table("feedback").size();
        ((EditText) suggestion.findViewById(R.id.et_phone)).setText("12345");
        ((EditText) suggestion.findViewById(R.id.et_suggestion)).setText("希望增加夜间模式");
        clickHeaderText(suggestion);
        // A 5-digit phone is refused and adds no feedback row.
        assertEquals(suggestion.getString(R.string.phone_number_invald), toastText());
        assertEquals(before, backend.table("feedback").size());

        ((EditText) suggestion.findViewById(R.id.et_phone)).setText("13900000751");
        clickHeaderText(suggestion);
        waitForToast("感谢您的反馈");
        // The newest feedback row is the last in the table.
        JSONObject stored = backend.table("feedback").get(backend.table("feedback").size() - 1);
        assertEquals("希望增加夜间模式", stored.getString("message"));
        assertEquals("13900000751", stored.getString("contact"));
    }

    @Test
    public void shareTheApp() throws Exception {
        MainActivity home = (MainActivity) AppSession.logInAsDemoAdmin();
        mineTab(home).findViewById(R.id.rl_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        // Both stay -1 until a label matches; each item view is built through the adapter to read
        // its label.
        int weibo = -1;
        int link = -1;
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            View item = targets.getAdapter().getView(i, null, targets);
            String label = ((TextView) item.findViewById(R.id.share_name)).getText().toString();
            weibo = label.equals(home.getString(R.string.share_sina_weibo)) ? i : weibo;
            link = label.equals(home.getString(R.string.share_copy_link)) ? i : link;
        }
        targets.performItemClick(null, weibo, weibo);
        // Weibo is not installed in the test environment, so choosing it only raises a toast.
        assertEquals("未安装微博", toastText());
        targets.performItemClick(null, link, link);
        assertEquals(home.getString(R.string.link_copied), toastText());
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the link puts a URL on the clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http"));
    }

    @Test
    public void smallSettingsItems() throws Exception {
        StubServer backend = AppSession.backend();
        // Starting the app before login loads the app info that the contact number and version
        // check below rely on.
        startApp();
        MainActivity home = (MainActivity) AppSession.logInAsDemoAdmin();
        View mine = mineTab(home);
        mine.findViewById(R.id.rl_score).performClick();
        assertTrue(nextStarted().getData().toString().startsWith("market://details"));
        mine.findViewById(R.id.rl_customer_contact).performClick();
        Intent call = nextStarted();
        // The service phone must match the seed's app_info app_tel, both in the dial intent and on
        // screen.
        String servicePhone = backend.seed().getJSONObject("app_info").getString("app_tel");
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + servicePhone, call.getData().toString());
        assertEquals(servicePhone, ((TextView) mine.findViewById(R.id.tv_customer_contact_number)).getText().toString());
        boolean sound = AppSettings.isSoundsOn(home);
        mine.findViewById(R.id.iv_notification_switch).performClick();
        // The notification switch toggles the sound setting saved in AppSettings.
        assertEquals(!sound, AppSettings.isSoundsOn(home));
        mine.findViewById(R.id.rl_app_version).performClick();
        // With the seeded version, the check reports that the app is already up to date.
        assertEquals("已是最新版本", toastText());
        // A newer version on the backend: the next start learns of it and the check opens the update screen.
        backend.seed().getJSONObject("app_info").put("app_version", "5.1.10");
        // The app is started again so the newer version is loaded.
        startApp();
        mine.findViewById(R.id.rl_app_version).performClick();
        // The property points the service's version request at the backend only while the service
        // is created and started, then it is cleared.
        System.setProperty("versioncheck.requestUrl", backend.baseUrl() + "api/common/app/get");
        // The version check started a service; the test builds it from that intent and runs its
        // create and start steps by hand.
        Robolectric.buildService(DemoService.class, shadowOf(home.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        System.clearProperty("versioncheck.requestUrl");
        // Waits until the service has queued an activity.
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent update = nextStarted();
        assertEquals(CustomVersionDialogActivity.class.getName(), update.getComponent().getClassName());
        // The update screen gets the seed's app_url as its download link.
        assertEquals(backend.seed().getJSONObject("app_info").getString("app_url"), update.getStringExtra("downloadUrl"));
        mine.findViewById(R.id.rl_protocol).performClick();
        Intent privacy = nextStarted();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy entry opens the URL held in a string resource.
        assertEquals(home.getString(R.string.privacy_agreement_wjkj), privacy.getStringExtra("url"));
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        StubServer backend = AppSession.backend();
        MainActivity home = (MainActivity) AppSession.logInAsDemoAdmin();
        // The token is kept to check afterwards that the backend dropped the session.
        String token = LoginUtil.getLoginResult(home).getToken();
        View mine = mineTab(home);
        mine.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        // The left button cancels, so the user stays logged in.
        assertTrue(LoginUtil.isLoggedIn(home));

        mine.findViewById(R.id.btn_logout).performClick();
        // The right button confirms; logout then completes asynchronously, hence the wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return !LoginUtil.isLoggedIn(RuntimeEnvironment.getApplication());
            }
        });
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After logout the guide screen opens and the old token no longer maps to a user.
        assertNull(backend.userOfToken(token));
    }
}
