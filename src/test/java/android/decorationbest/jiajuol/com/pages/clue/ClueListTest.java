/*
 * Robolectric tests of the Clue tab, run on a tall h2000dp screen so that lists can lay out many
 * rows at once. Each test seeds clue, deal or user rows in AppSession.backend(), logs the demo
 * admin in and opens a screen as a user would. It then waits with AppSession.idleUntil for the
 * screens to reflect the backend before asserting on both. The public static helpers at the end
 * are shared: clue() builds a row owned by the demo admin in city "1", texts, rowOf and
 * viewWithText search view trees, and lastToast reads the app's custom toast view.
 */
package android.decorationbest.jiajuol.com.pages.clue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.pages.Screens;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-18 and 34: the clue lists of the Clue tab, search, adding a clue, the pool and the statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClueListTest {

    @Test
    public void myCluesAreListedByStatusAndLastFollowUpAndTheTabCountsNewClues() throws Exception {
        StubServer backend = AppSession.backend();
        // The nanoTime suffix makes the names unlikely to match other clue rows already in the
        // backend.
        String tag = "c" + System.nanoTime() % 100000;
        clue(backend, tag + "旧", 100, "2020-01-01 10:00:00");
        clue(backend, tag + "新", 100, "2020-02-01 10:00:00");
        // Status 110 differs from the 100 of the other two clues, and this clue must not appear in
        // the list.
        clue(backend, tag + "中", 110, "2020-03-01 10:00:00");
        final Activity main = AppSession.logInAsDemoAdmin();
        main.findViewById(R.id.rl_tab_clue).performClick();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.my_clue_list);
        // Running the main looper one second ahead lets delayed tasks posted by the tab run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        StandInBackend.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return texts(list).toString().contains("旧");
            }
        });
        List<String> names = texts(list);
        // Both rows must be listed, with the newer last follow-up (2020-02-01) ahead of the older
        // one (2020-01-01).
        assertTrue(names.indexOf(tag + "新") >= 0 && names.indexOf(tag + "新") < names.indexOf(tag + "旧"));
        assertFalse(names.contains(tag + "中"));
        View label = rowOf(list, tag + "新").findViewById(R.id.my_clue_item_follow_text);
        assertEquals("待跟进", ((TextView) label).getText().toString());
        // The label's right edge must lie inside its parent's width, so the label is not cut off.
        assertTrue(label.getRight() <= ((View) label.getParent()).getWidth());
        TextView badge = (TextView) main.findViewById(R.id.main_footer_today_apply_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The tab badge must equal the size of the list backend.rows("clue", 0) returns.
        assertEquals(String.valueOf(backend.rows("clue", 0).size()), badge.getText().toString());
    }

    @Test
    public void photosOfAClueOpenFullScreen() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = clue(backend, "图" + System.nanoTime() % 100000, 100, "2099-06-01 10:00:00");
        JSONObject deal = new JSONObject();
        deal.put("clue_id", row.getIntValue("id"));
        deal.put("company_id", row.getIntValue("company_id"));
        deal.put("admin_user_id", row.getIntValue("admin_user_id"));
        deal.put("type", 1);
        deal.put("info", "量了尺寸");
        // Two picture attachments are built, each with small and large URLs served by the backend.
        JSONArray files = new JSONArray();
        for (String name : new String[]{"a.png", "b.png"}) {
            JSONObject file = new JSONObject();
            file.put("type", "pic");
            file.put("name", name);
            file.put("url_small", backend.baseUrl() + "files/" + name);
            file.put("url_big", backend.baseUrl() + "files/" + name);
            files.add(file);
        }
        deal.put("fujian", files);
        backend.insert("deal", deal);
        Activity main = clueTab();
        idleUntilShown(main, row.getString("name"));
        ViewGroup photos = (ViewGroup) rowOf((RecyclerView) main.findViewById(R.id.my_clue_list), row.getString("name"))
                .findViewById(R.id.nsgv_records_photos);
        // Child 1 is the second photo, so the full-screen viewer should open at position 2 of 2.
        photos.getChildAt(1).findViewById(R.id.projectRecordPhoto).performClick();
        Activity full = AppSession.open(shadowOf(main).getNextStartedActivity());
        assertEquals("2/2", ((TextView) full.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void searchFindsAClueByPhoneAndSaysWhenNothingMatches() throws Exception {
        StubServer backend = AppSession.backend();
        final JSONObject row = clue(backend, "搜" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        Activity main = clueTab();
        main.findViewById(R.id.img_searchview).performClick();
        final Activity search = AppSession.open(shadowOf(main).getNextStartedActivity());
        final EditText box = (EditText) search.findViewById(R.id.auto_complete_search_content);
        // Putting "0000" in front of the phone gives a number that no clue has, which should show
        // the empty-result text.
        box.setText("0000" + row.getString("phone"));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntilShown(search, "暂未找到符合条件的客户~");
        assertFalse(texts(search.findViewById(R.id.rvClues)).contains(row.getString("name")));

        // substring(3) drops the "139" prefix, so a partial number such as 12345678 taken from
        // 13912345678 must still find the clue.
        box.setText(row.getString("phone").substring(3));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntilShown(search, row.getString("name"));
        assertTrue(texts(search.findViewById(R.id.rvClues)).contains(row.getString("name")));
    }

    @Test
    public void aClueAddedByHandIsStoredAndAnInvalidPhoneIsRefused() throws Exception {
        StubServer backend = AppSession.backend();
        Activity main = clueTab();
        main.findViewById(R.id.iv_add).performClick();
        Activity add = AppSession.open(shadowOf(main).getNextStartedActivity());
        // "137" plus eight zero-padded digits makes an 11-digit phone, while the "1370000" typed
        // first has only 7 digits and is refused.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        ((EditText) add.findViewById(R.id.et_custom_name)).setText("手动客户");
        ((EditText) add.findViewById(R.id.et_custom_phone)).setText("1370000");
        ((EditText) add.findViewById(R.id.et_clue_from)).setText("朋友介绍");
        add.findViewById(R.id.head_right_text).performClick();
        assertEquals("手机号格式不正确", lastToast());
        // After the refused save, no clue with that phone exists.
        assertTrue(backend.where("clue", "phone", "1370000").isEmpty());

        // The second save tap comes more than a second after the first.
        Thread.sleep(1100);
        ((EditText) add.findViewById(R.id.et_custom_phone)).setText(phone);
        add.findViewById(R.id.head_right_text).performClick();
        final Activity screen = add;
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        });
        JSONObject stored = backend.where("clue", "phone", phone).get(0);
        assertEquals("手动客户", stored.getString("name"));
        assertEquals("朋友介绍", stored.getString("source_name"));
        // A clue added by hand is stored with status 100.
        assertEquals(100, stored.getIntValue("status"));
    }

    @Test
    public void newCluesOfACityAreClaimedAndOneTakenMeanwhileIsDropped() throws Exception {
        StubServer backend = AppSession.backend();
        String tag = "池" + System.nanoTime() % 100000;
        // Pool clues belong to company 0. The two in city "1" should be listed after 北京 is picked,
        // and the one in city "2" should not.
        JSONObject taken = poolClue(backend, tag + "甲", "1");
        JSONObject free = poolClue(backend, tag + "乙", "1");
        poolClue(backend, tag + "沪", "2");
        final Activity main = clueTab();
        main.findViewById(R.id.rl_tab_2_panel).performClick();
        main.findViewById(R.id.home_head_location_panel).performClick();
        View cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The city popup's contents are laid out only after the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        viewWithText(cities, "北京").performClick();
        final RecyclerView pool = (RecyclerView) main.findViewById(R.id.main_clue_list);
        final String shanghai = tag + "沪";
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return texts(pool).toString().contains("乙") && !texts(pool).contains(shanghai);
            }
        });
        assertFalse(texts(pool).contains(shanghai));

        // Giving the stored row another company before the tap makes the claim find the clue
        // already taken.
        taken.put("company_id", 999);
        rowOf(pool, tag + "甲").findViewById(R.id.new_clue_item_follow).performClick();
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return "该线索已被领取".equals(lastToast());
            }
        });
        assertFalse(texts(pool).contains(tag + "甲"));

        rowOf(pool, tag + "乙").findViewById(R.id.new_clue_item_follow).performClick();
        // A one-element array lets the anonymous condition hand the started intent back out, since
        // it can only capture final locals.
        final Intent[] detail = new Intent[1];
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                detail[0] = shadowOf(main).getNextStartedActivity();
                // Each check takes the next started intent, and the hasExtra test skips intents
                // that do not carry the clue id.
                return detail[0] != null && detail[0].hasExtra("clue_id");
            }
        });
        assertEquals(free.getString("id"), detail[0].getStringExtra("clue_id"));
        // A successful claim moves the clue to the demo admin's company.
        assertEquals(demoCompany(backend), free.getIntValue("company_id"));
    }

    static JSONObject poolClue(StubServer backend, String assignInfo, String city) {
        JSONObject row = new JSONObject();
        row.put("company_id", 0);
        row.put("name", "赵先生");
        row.put("phone", "139" + String.format("%08d", System.nanoTime() % 100000000));
        row.put("status", 100);
        row.put("province_id", city);
        row.put("city_id", city);
        row.put("source_id", 1);
        row.put("pool_type", 1);
        row.put("assign_info", assignInfo);
        // backend.insert runs before row.getIntValue("id") is read, so apply_id gets the id that
        // insert has put on the row.
        backend.insert("clue", row).put("apply_id", row.getIntValue("id"));
        return row;
    }

    /**
     * Only the children the list currently holds are searched, so a row that has scrolled out of
     * view counts as not listed.
     */
    static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // An unlisted row fails the test here with the missing text in the message.
        throw new AssertionError(text + " not listed");
    }

    /**
     * Depth-first search for an exact text match. It returns the first match in child order, or
     * null when nothing matches.
     */
    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void channelStatisticsCountTheCluesOfTheChosenDays() throws Exception {
        StubServer backend = AppSession.backend();
        // source_id is changed on the stored row after insert. The test then expects the 老客户介绍
        // channel in the statistics.
        clue(backend, "统" + System.nanoTime() % 100000, 100, "2020-01-01 10:00:00").put("source_id", 5);
        Activity main = clueTab();
        main.findViewById(R.id.img_source_statics).performClick();
        final Activity statistics = AppSession.open(shadowOf(main).getNextStartedActivity());
        final View blocks = statistics.findViewById(R.id.container);
        ((RadioButton) statistics.findViewById(R.id.rb_operation_bottom_2)).setChecked(true);
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return texts(blocks).contains("老客户介绍") && texts(blocks).contains(StubServer.today());
            }
        });
        assertTrue(texts(blocks).contains("老客户介绍") && texts(blocks).contains(StubServer.today()));

        ((RadioButton) statistics.findViewById(R.id.rb_operation_bottom_1)).setChecked(true);
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return !texts(blocks).contains("老客户介绍");
            }
        });
        assertFalse(texts(blocks).contains("老客户介绍"));
    }

    @Test
    public void myCluesAreFilteredByTheirServiceUser() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject colleague = new JSONObject();
        // The colleague belongs to the demo admin's company, so the colleague can appear among the
        // filter's service users.
        colleague.put("company_id", demoCompany(backend));
        colleague.put("nickname", "客服" + System.nanoTime() % 100000);
        colleague.put("phone", "136" + String.format("%08d", System.nanoTime() % 100000000));
        colleague.put("is_show", 1);
        backend.insert("user", colleague);
        JSONObject theirs = clue(backend, "他" + System.nanoTime() % 100000, 100, "2099-03-01 10:00:00");
        // Reassigning the stored clue makes the colleague its service user.
        theirs.put("admin_user_id", colleague.getIntValue("id"));
        final JSONObject mine = clue(backend, "我" + System.nanoTime() % 100000, 100, "2099-02-01 10:00:00");
        final Activity main = clueTab();
        idleUntilShown(main, mine.getString("name"));
        main.findViewById(R.id.rl_filter_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) viewWithText(filter.findViewById(R.id.ftl_label_expand_child), colleague.getString("nickname")).getParent()).performClick();
        filter.findViewById(R.id.tv_bottom_button_enter).performClick();
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The wait ends once the demo admin's own clue has left the filtered list.
                return !texts(main.findViewById(R.id.my_clue_list)).contains(mine.getString("name"));
            }
        });
        List<String> listed = texts(main.findViewById(R.id.my_clue_list));
        assertTrue(listed.contains(theirs.getString("name")));
        assertFalse(listed.contains(mine.getString("name")));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void theFilterCityPickerJumpsByLetterAndAHotCityFiltersMyClues() throws Exception {
        StubServer backend = AppSession.backend();
        final JSONObject beijing = clue(backend, "京" + System.nanoTime() % 100000, 100, "2099-02-01 10:00:00");
        JSONObject shanghai = clue(backend, "沪" + System.nanoTime() % 100000, 100, "2099-03-01 10:00:00");
        shanghai.put("city_id", "2");
        shanghai.put("province_id", "2");
        final Activity main = clueTab();
        idleUntilShown(main, beijing.getString("name"));
        main.findViewById(R.id.rl_filter_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        filter.findViewById(R.id.ll_select_city).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity picker = AppSession.open(pick);
        final ListView cities = (ListView) picker.findViewById(R.id.listview_all_city);
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // More than two items means the city list has loaded past its header rows.
                return cities.getCount() > 2;
            }
        });
        // the bar holds 定位 B C G H N S W: touching C puts 成都, the first C city, on top
        View bar = picker.findViewById(R.id.side_letter_bar);
        // The bar has eight slots, so 2.5/8 of its height is the middle of the third slot, C. Slot
        // index 2 spans 2/8 to 3/8.
        Screens.drag(bar, bar.getHeight() * 2.5f / 8, bar.getHeight() * 2.5f / 8);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals("成都", ((TextView) cities.getChildAt(0).findViewById(R.id.tv_item_city_listview_name)).getText().toString());
        // 0.5/8 is the middle of the first slot, 定位, which scrolls the list back to the top so
        // that child 1 holds the hot-city grid.
        Screens.drag(bar, bar.getHeight() * 0.5f / 8, bar.getHeight() * 0.5f / 8);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // the hot-city grid shows all its rows: 全国 北京 成都 / 广州 杭州 上海 / 深圳
        GridView hot = (GridView) cities.getChildAt(1).findViewById(R.id.gridview_hot_city);
        View cell = viewWithText(hot, "上海");
        hot.performItemClick(cell, hot.getPositionForView(cell), 0);
        // The picker's result is handed back to the main activity by hand, because Robolectric
        // does not deliver it.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked city shows in the filter before the filter is applied.
        assertEquals("上海", ((TextView) filter.findViewById(R.id.tv_current_city)).getText().toString());
        filter.findViewById(R.id.tv_bottom_button_enter).performClick();
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return !texts(main.findViewById(R.id.my_clue_list)).contains(beijing.getString("name"));
            }
        });
        assertTrue(texts(main.findViewById(R.id.my_clue_list)).contains(shanghai.getString("name")));
    }

    /** Logs the demo admin in and opens the Clue tab as a user does; returns MainActivity. */
    public static Activity clueTab() throws Exception {
        Activity main = AppSession.logInAsDemoAdmin();
        main.findViewById(R.id.rl_tab_clue).performClick();
        // One second of looper time lets the tab finish its delayed start-up work before a test
        // uses it.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return main;
    }

    public static void idleUntilShown(final Activity screen, final String text) throws InterruptedException {
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The whole window's decor view is searched, so text in any part of the screen
                // counts.
                return texts(screen.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** The text of the last toast (ToastView shows its message in a custom view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The message is read from the toast's custom view. The method returns null when no toast
        // has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    public static JSONObject clue(StubServer backend, String name, int status, String lastDate) {
        JSONObject row = new JSONObject();
        row.put("company_id", demoCompany(backend));
        // The clue is owned by the user whose phone is AppSession.DEMO_PHONE, so it counts among
        // the demo admin's clues.
        row.put("admin_user_id", backend.where("user", "phone", AppSession.DEMO_PHONE).get(0).getIntValue("id"));
        row.put("name", name);
        // "139" plus eight zero-padded digits from nanoTime gives an 11-digit phone that is
        // unlikely to repeat.
        row.put("phone", "139" + String.format("%08d", System.nanoTime() % 100000000));
        row.put("status", status);
        row.put("city_id", "1");
        row.put("province_id", "1");
        row.put("last_date", lastDate);
        return backend.insert("clue", row);
    }

    public static int demoCompany(StubServer backend) {
        return demoAdmin(backend).getIntValue("company_id");
    }

    public static JSONObject demoAdmin(StubServer backend) {
        return backend.where("user", "phone", AppSession.DEMO_PHONE).get(0);
    }

    public static void idleUntilToast(final String text) throws InterruptedException {
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return text.equals(lastToast());
            }
        });
        // The assertion repeats the wait's check, so the test fails here if the toast never
        // appeared.
        assertEquals(text, lastToast());
    }

    /** The texts of the shown TextViews under a view, in order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        // isShown is false for hidden views and for views under a hidden parent, so only visible
        // text is collected. The walk is depth-first in child order.
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
