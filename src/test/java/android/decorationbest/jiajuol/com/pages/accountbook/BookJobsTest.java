/*
 * Robolectric tests that drive the account book screens from the logged-in home screen. Each test
 * seeds sites ("engineer" rows) and bills ("capital" rows) straight into the stub server, then
 * reaches the screens by clicks. It waits with the Screens helpers and checks what the screens
 * show or which rows the server now holds. setUp supplies the server, the demo admin's user row
 * and the home activity. The site and bill helpers stamp every row with that admin's company and
 * id, so the app lists them for the logged-in user. Private helpers fake finger gestures on lists
 * and grids that a plain performClick cannot reach.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.os.SystemClock;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.pages.adapter.RecyclerAdapter;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.raltetor.base.common.widget.HeadView;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.decorationbest.jiajuol.com.pages.Screens.await;
import static android.decorationbest.jiajuol.com.pages.Screens.awaitFinish;
import static android.decorationbest.jiajuol.com.pages.Screens.awaitToast;
import static android.decorationbest.jiajuol.com.pages.Screens.openNext;
import static android.decorationbest.jiajuol.com.pages.Screens.row;
import static android.decorationbest.jiajuol.com.pages.Screens.withText;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 57-65: the account book, from the home screen's book entry, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {
    /**
     * The stub server the app talks to; tests insert rows into it and read the rows back after
     * each save.
     */
    private StubServer server;
    /**
     * The demo admin's user row, whose company_id and id go into every seeded site and bill.
     */
    private JSONObject admin;
    /**
     * The home screen left open after logging in, where every test starts.
     */
    private Activity main;

    /**
     * The admin row is looked up by the demo phone before logging in; get(0) requires that the
     * server holds such a user.
     */
    @Before
    public void setUp() throws Exception {
        server = AppSession.backend();
        admin = server.where("user", "phone", AppSession.DEMO_PHONE).get(0);
        main = AppSession.logInAsDemoAdmin();
    }

    /** Job 61: home → books → detail tab → + → pick a site, a category, type an amount → save. */
    @Test
    public void recordsAnExpenseOnAPickedSite() throws Exception {
        // The nanoTime suffix makes the title unique, so filters by this site's id or title see
        // only this test's rows.
        JSONObject site = site("记账工地" + System.nanoTime());
        AccountBookActivity book = openNewEntry();
        chooseSite(book, site);
        // The first fragment is the page whose save stores type "2", as the asserts below show.
        Fragment expend = book.getSupportFragmentManager().getFragments().get(0);
        pickCategory(expend, 0);
        ((EditText) expend.getView().findViewById(R.id.et_amount)).setText("0");
        // The reset clears older toasts, so awaitToast returns the one this save raises.
        ShadowToast.reset();
        book.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入金额", awaitToast());
        // The refused save must leave no bill on the site.
        assertTrue(server.where("capital", "engineer_id", site.getIntValue("id")).isEmpty());

        ((EditText) expend.getView().findViewById(R.id.et_amount)).setText("250.5");
        ((EditText) expend.getView().findViewById(R.id.et_des)).setText("水泥");
        // The second save reuses the same form, now with a non-zero amount and a remark.
        book.findViewById(R.id.tv_save).performClick();
        awaitFinish(book);
        // Exactly one bill means the refused save stored nothing, and money keeps the typed text
        // "250.5".
        List<JSONObject> bills = server.where("capital", "engineer_id", site.getIntValue("id"));
        assertEquals(1, bills.size());
        assertEquals("2", bills.get(0).getString("type"));
        assertEquals("250.5", bills.get(0).getString("money"));
        assertEquals("水泥", bills.get(0).getString("remark"));
    }


    /** Jobs 57 and 59: the books list shows each site's sums; a book opens the site's entries. */
    @Test
    public void browsesBooksAndOpensOne() throws Exception {
        JSONObject site = site("账本工地" + System.nanoTime());
        // Type 1 adds and type 2 subtracts: this book shows +100 and -40, and the expense is dated
        // a day later, so it is the newer entry.
        bill(site, 1, "100", "2099-03-01");
        bill(site, 2, "40", "2099-03-02");
        main.findViewById(R.id.ll_account_navigation).performClick();
        Activity manager = openNext();
        // The title is awaited first, since the books list loads after a delay, and then the whole
        // row is taken so both sums are searched inside it.
        View book = row(await(manager, site.getString("title")));
        assertNotNull(withText(book, "+100"));
        assertNotNull(withText(book, "-40"));

        book.performClick();
        // The book's click starts the detail screen from the manager, so the intent is popped from
        // the manager's shadow.
        Activity detail = AppSession.open(shadowOf(manager).getNextStartedActivity());
        assertTrue(await(detail.getWindow().getDecorView(), R.id.tv_money, "-40").isShown()); // the newest entry, first
        // The surplus is income minus expense: 100 - 40 = 60.
        assertEquals("60", ((TextView) detail.findViewById(R.id.tv_surplus)).getText().toString());
    }

    /** Jobs 60 and 62: all entries under month headers with the month's sums; an entry opens the form to change it. */
    @Test
    public void browsesEntriesByMonthAndEditsOne() throws Exception {
        JSONObject site = site("明细工地" + System.nanoTime());
        // Both bills fall in May 2098, so they share one month header whose income total is the
        // 500 entry.
        JSONObject bill = bill(site, 2, "77", "2098-05-02");
        bill(site, 1, "500", "2098-05-01");
        main.findViewById(R.id.ll_account_navigation).performClick();
        Activity manager = openNext();
        manager.findViewById(R.id.rb_expense_detail).performClick();
        // The search is limited to the expense detail fragment's view, so a "-77" elsewhere in the
        // window cannot match.
        View entry = row(await(entries(manager), R.id.tv_money, "-77"));
        assertTrue(entry.findViewById(R.id.tv_money).isShown());
        assertEquals("5月明细", ((TextView) entry.findViewById(R.id.tv_month)).getText().toString());
        assertEquals("收入 ￥500", ((TextView) entry.findViewById(R.id.tv_month_income)).getText().toString());

        entry.performClick();
        final AccountBookActivity form = (AccountBookActivity) AppSession.open(shadowOf(manager).getNextStartedActivity());
        final EditText amount = (EditText) form.findViewById(R.id.et_amount);
        // The form fills the amount only after loading the bill, so the test waits for the field
        // to be non-empty before reading it.
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return amount.getText().length() > 0;
            }
        });
        assertEquals("77", amount.getText().toString());
        amount.setText("88");
        form.findViewById(R.id.tv_save).performClick();
        awaitFinish(form);
        // The server row keeps its id, and its money changes in place from 77 to 88.
        assertEquals("88", server.find("capital", bill.get("id")).getString("money"));
    }

    /** Job 63: delete asks first; cancelling keeps the entry, confirming removes it. */
    @Test
    public void deletesAnEntryAfterConfirming() throws Exception {
        JSONObject site = site("删除工地" + System.nanoTime());
        JSONObject bill = bill(site, 2, "66", "2097-07-07");
        main.findViewById(R.id.ll_account_navigation).performClick();
        Activity manager = openNext();
        manager.findViewById(R.id.rb_expense_detail).performClick();
        View entry = row(await(entries(manager), R.id.tv_money, "-66"));
        assertTrue(entry.findViewById(R.id.tv_delete_record).isShown());
        entry.findViewById(R.id.tv_delete_record).performClick();
        // The left button cancels; idling a second lets anything the click posted run before the
        // row is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(server.find("capital", bill.get("id")));

        // The same row view is tapped again, since cancelling left the list as it was.
        entry.findViewById(R.id.tv_delete_record).performClick();
        ShadowToast.reset();
        // The right button confirms, and the toast is reset first so awaitToast sees the delete's
        // own toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals("删除成功", awaitToast());
        assertEquals(null, server.find("capital", bill.get("id")));
    }

    /** Job 58: the books header's search finds a book by its site's name (an unknown name finds nothing) and opens it. */
    @Test
    public void searchesBooks() throws Exception {
        JSONObject site = site("搜索工地" + System.nanoTime());
        bill(site, 1, "321", "2096-01-01");
        main.findViewById(R.id.ll_account_navigation).performClick();
        Activity manager = openNext();
        // The header's right image opens the search screen.
        manager.findViewById(R.id.head_right_img1).performClick();
        Activity search = openNext();
        EditText field = (EditText) search.findViewById(R.id.et_search_building_content);
        // A name matching no site must bring up the empty-result text.
        field.setText("没有这个工地");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(await(search, "抱歉，未找到相应结果"));

        field.setText(site.getString("title"));
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait matches the full title in tv_book_title, so only this test's book can match.
        View book = row(await(search.getWindow().getDecorView(), R.id.tv_book_title, site.getString("title")));
        assertNotNull(withText(book, "+321"));
        book.performClick();
        Activity detail = openNext();
        assertNotNull(await(detail, "+321"));
    }

    /** Job 64: a book's pie icon shows each category's sum over the last 30 days; a category opens its bills. */
    @Test
    public void analysesABookByCategory() throws Exception {
        // Both bills are expenses dated today, inside the 30-day window, and the bill helper gives
        // each the same category, so the pie shows one category of 30 + 20 = 50.
        JSONObject site = site("饼图工地" + System.nanoTime());
        bill(site, 2, "30", StubServer.today());
        bill(site, 2, "20", StubServer.today());
        main.findViewById(R.id.ll_account_navigation).performClick();
        Activity manager = openNext();
        row(await(manager, site.getString("title"))).performClick();
        Activity book = openNext();
        // The book's sum must be on screen before its header button is used.
        await(book, "-50");
        ((HeadView) book.findViewById(R.id.head_view)).getRightOneBtn().performClick();
        Activity pie = openNext();
        // The pie's category row shows "-50.00" with two decimals, while the bills below show
        // "-30" and "-20".
        row(await(pie.findViewById(R.id.account_book_recycler), R.id.tv_money, "-50.00")).performClick();
        Activity detail = openNext();
        assertNotNull(await(detail.findViewById(R.id.account_book_recycler), R.id.tv_money, "-30"));
        assertNotNull(await(detail.findViewById(R.id.account_book_recycler), R.id.tv_money, "-20"));
    }

    /** Job 65: the category grid's 管理分类: add a category (a name already taken refused first), rename it with a new icon, move a category. */
    @Test
    public void managesCategories() throws Exception {
        // nanoTime % 1000 adds at most three digits (four characters if negative), so the name
        // stays within six characters.
        String name = "运" + (System.nanoTime() % 1000); // the name field takes six characters
        AccountBookActivity form = openNewEntry();
        // The expense page's view, where the category grid with its manage entry lives.
        View expend = form.getSupportFragmentManager().getFragments().get(0).getView();
        tapManage(expend);
        // The sorting screen is built through a controller rather than AppSession.open, so the
        // test can pause and resume it to reload its list.
        ActivityController<SortManagerActivity> sorting = Robolectric.buildActivity(SortManagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        RecyclerView categories = (RecyclerView) sorting.get().findViewById(R.id.recycler_expend);
        // Tapping the list's last item opens the screen the test uses to add a category.
        tap(categories, categories.getAdapter().getItemCount() - 1);
        Activity add = openNext();
        // A name the company's type-2 categories already use must be refused.
        String taken = server.where("config_type", "company_id", admin.get("company_id"), "type", 2).get(0).getString("name");
        ((EditText) add.findViewById(R.id.et_type_name)).setText(taken);
        ((RecyclerView) add.findViewById(R.id.recycler_icons)).getChildAt(0).performClick();
        ShadowToast.reset();
        ((HeadView) add.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        assertEquals("分类名称已存在", awaitToast());

        ((EditText) add.findViewById(R.id.et_type_name)).setText(name);
        Thread.sleep(1100); // the header's save takes one tap a second
        ((HeadView) add.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        awaitFinish(add);
        // The new category is stored with type 2, the same type as the grid it was added from.
        JSONObject added = server.where("config_type", "name", name).get(0);
        assertEquals(2, added.getIntValue("type"));

        // Pausing and resuming makes the sorting screen reload, so its list now holds the new
        // category.
        sorting.pause().resume();
        ShadowLooper.idleMainLooper();
        // The item just before the last is the category added above, since the rename below lands
        // on that row.
        tap(categories, categories.getAdapter().getItemCount() - 2);
        Activity edit = openNext();
        ((EditText) edit.findViewById(R.id.et_type_name)).setText(name + "费");
        ((RecyclerView) edit.findViewById(R.id.recycler_icons)).getChildAt(0).performClick(); // a new icon, the same category
        ((HeadView) edit.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        awaitFinish(edit);
        // The row fetched earlier is read again without a new lookup, so this check relies on the
        // stub server changing stored rows in place; the sort wait below relies on it too.
        assertEquals(name + "费", added.getString("name"));

        sorting.pause().resume();
        ShadowLooper.idleMainLooper();
        // The adapter's order is read after the reload, and the rows of the first two items are
        // the ones the drag should swap.
        List<AmountSubTypeBean> order = ((RecyclerAdapter) categories.getAdapter()).getResults();
        final JSONObject moved = server.find("config_type", order.get(0).getId());
        final JSONObject next = server.find("config_type", order.get(1).getId());
        // The item at position 0 is dragged past position 1; the app then writes new sort values
        // to the server.
        drag(categories, 0, 1);
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // The move has landed once the dragged row's sort value is above its former
                // neighbour's.
                return moved.getIntValue("sort") > next.getIntValue("sort");
            }
        });
        assertTrue(moved.getIntValue("sort") > next.getIntValue("sort"));
    }

    /** A finger's long press on the item at one position, dragged past the middle of the item at another. */
    private static void drag(RecyclerView list, int from, int to) {
        // Both items must be laid out, or findViewHolderForLayoutPosition returns no holder.
        View start = list.findViewHolderForLayoutPosition(from).itemView;
        View end = list.findViewHolderForLayoutPosition(to).itemView;
        float x = start.getLeft() + start.getWidth() / 2f;
        float y = start.getTop() + start.getHeight() / 2f;
        // The target is a quarter of an item's width past the end item's right edge; with the
        // start at left 0 and width 200 (x = 100) and the end's right at 400, toX = 450.
        float toX = end.getRight() + start.getWidth() / 4f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for a second after the down event passes the long-press timeout, which
        // starts the drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int step = 1; step <= 10; step++) {
            // Ten moves cover the way in equal steps along x only; with the numbers above, step 5
            // is at 100 + 350 * 5 / 10 = 275, and each step idles 50 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (toX - x) * step / 10, y, 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        // Idling after the up event lets the drop run its follow-up work.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the grid's 管理分类 entry, on whichever page of the category pager it is. */
    private static void tapManage(View form) {
        // Every GridView under the form is gathered, since the category pager may place the manage
        // entry on any page.
        List<View> grids = new ArrayList<View>();
        collect(form, grids);
        for (View each : grids) {
            GridView grid = (GridView) each;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // The manage entry is the item whose bean id is the text 管理分类 itself, not a
                // numeric id.
                if ("管理分类".equals(((AmountSubTypeBean) grid.getAdapter().getItem(i)).getId())) {
                    // A click with no view, position i and id i; only the first match is clicked,
                    // and nothing happens if none is found.
                    grid.performItemClick(null, i, i);
                    return;
                }
            }
        }
    }

    private static void collect(View view, List<View> grids) {
        // A GridView is collected without searching its children.
        if (view instanceof GridView) {
            grids.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), grids);
            }
        }
    }

    /** A finger's tap on the list's item at this position. */
    private static void tap(RecyclerView list, int position) {
        // The item must be laid out; the tap goes to its centre.
        View item = list.findViewHolderForLayoutPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart make a tap, and idling the looper runs the click the list posts.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Job 68: the expense form's payee opens the contact picker; a supplier picked there is the entry's payee. */
    @Test
    public void picksAPayeeForAnExpense() throws Exception {
        JSONObject site = site("收款工地" + System.nanoTime());
        // A supplier of the admin's company, with a unique name so the contact list shows only
        // this row under that name.
        JSONObject supplier = new JSONObject();
        supplier.put("company_id", admin.getIntValue("company_id"));
        supplier.put("add_user_id", admin.getIntValue("id"));
        supplier.put("kind", "supplier");
        supplier.put("name", "石材" + System.nanoTime());
        supplier.put("link_name", "");
        supplier.put("mobile", "");
        server.insert("supplier", supplier);
        AccountBookActivity book = openNewEntry();
        Fragment expend = book.getSupportFragmentManager().getFragments().get(0);
        // The payee row on the expense page opens the contact picker.
        expend.getView().findViewById(R.id.ll_receivables_man).performClick();
        Activity contacts = openNext();
        // The second tab is the one where the supplier is found.
        contacts.findViewById(R.id.rb_tab_2).performClick();
        row(await(contacts, supplier.getString("name"))).performClick();
        // Picking a contact finishes the picker at once and fills the form's payee field.
        assertTrue(contacts.isFinishing());
        assertEquals(supplier.getString("name"), ((TextView) expend.getView().findViewById(R.id.tv_receivables_man)).getText().toString());

        // The site and amount are filled after the payee to check that choosing them keeps the
        // picked payee.
        chooseSite(book, site);
        pickCategory(expend, 0);
        ((EditText) expend.getView().findViewById(R.id.et_amount)).setText("90");
        book.findViewById(R.id.tv_save).performClick();
        awaitFinish(book);
        JSONObject bill = server.where("capital", "engineer_id", site.getIntValue("id")).get(0);
        // The stored payee is the supplier's id, with payee type "2".
        assertEquals(supplier.getString("id"), bill.getString("expend_user_id"));
        assertEquals("2", bill.getString("expend_user_type"));
    }

    private AccountBookActivity openNewEntry() throws Exception {
        // Home, the books screen, its detail tab, then the add button: the form is started from
        // the books screen.
        main.findViewById(R.id.ll_account_navigation).performClick();
        Activity manager = openNext();
        manager.findViewById(R.id.rb_expense_detail).performClick();
        manager.findViewById(R.id.iv_add_expsnses).performClick();
        return (AccountBookActivity) AppSession.open(shadowOf(manager).getNextStartedActivity());
    }

    /** Opens the site picker from the form, waits for the site in its list, taps it and hands the result back. */
    private void chooseSite(FragmentActivity form, final JSONObject site) throws Exception {
        form.findViewById(R.id.cl_add_book_project_panel).performClick();
        // The same intent is kept so the picker's result can be returned against it.
        Intent asked = shadowOf(form).getNextStartedActivity();
        final Activity picker = AppSession.open(asked);
        // One idle second passes the picker's half-second delay before its first load.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // it loads its list half a second after opening
        final RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_select_project_list);
        final View[] row = new View[1];
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // A fixed 1080 by 5000 layout, redone on every poll, makes the RecyclerView create
                // rows for the loaded items so their text can be searched.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 5000);
                row[0] = withText(list, site.getString("title"));
                return row[0] != null;
            }
        });
        row(row[0]).performClick();
        // Robolectric does not deliver the picker's result by itself, so its result code and
        // intent are handed to the form.
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickCategory(Fragment form, int position) {
        // The tests pass position 0, the first category in this page's grid.
        GridView grid = (GridView) form.getView().findViewById(R.id.grid);
        grid.performItemClick(null, position, position);
    }

    /** A site of the demo admin's company, stored as the building area stores one. */
    private JSONObject site(String title) {
        // The listed fields are stored as empty strings.
        JSONObject site = new JSONObject();
        for (String key : new String[]{"landlord_name", "landlord_mobile", "build_name", "build_address", "area",
                "decoration_mode", "house_number", "start_date", "end_date", "city_id"}) {
            site.put(key, "");
        }
        site.put("title", title);
        site.put("temp_type", "1");
        site.put("company_id", admin.getIntValue("company_id"));
        site.put("add_user_id", admin.getIntValue("id"));
        // The admin is the site's only team member, with job 0.
        site.put("team", new JSONArray().fluentAdd(new JSONObject().fluentPut("user_id", admin.get("id")).fluentPut("job", 0)));
        site.put("plan_enable", 0);
        site.put("cover", "");
        site.put("status", 10);
        // The returned row carries the id the server gave it, which bills and filters use as
        // engineer_id.
        return server.insert("engineer", site);
    }


    private static View entries(Activity manager) {
        // The detail list is found by fragment class, and null is returned when that fragment is
        // not attached.
        for (Fragment each : ((FragmentActivity) manager).getSupportFragmentManager().getFragments()) {
            if (each instanceof ExpensesDetailFragment) {
                return each.getView();
            }
        }
        return null;
    }

    /** A bill of the site as the book area stores one. */
    private JSONObject bill(JSONObject site, int type, String money, String date) {
        JSONObject row = new JSONObject();
        row.put("company_id", admin.getIntValue("company_id"));
        row.put("add_user_id", admin.getIntValue("id"));
        row.put("engineer_id", site.getIntValue("id"));
        // The type is stored as text, "1" or "2", matching what the form's save writes.
        row.put("type", String.valueOf(type));
        row.put("money", money);
        // Every bill takes the company's first category of its type, so bills of one type share a
        // category, as the pie test depends on.
        row.put("expend_type", server.where("config_type", "company_id", admin.get("company_id"), "type", type).get(0).getString("id"));
        for (String key : new String[]{"expend_uid", "expend_user_id", "expend_user_type", "expend_user_name", "remark"}) {
            row.put(key, "");
        }
        // create_date and sort_date both take the given date, while modi_date is the moment of
        // insert.
        row.put("create_date", date);
        row.put("sort_date", date);
        row.put("modi_date", StubServer.now());
        row.put("pic", new JSONArray());
        return server.insert("capital", row);
    }
}
