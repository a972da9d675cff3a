/*
 * Drives a clue's detail screen and each follow-up action end to end under Robolectric, against
 * the stub backend that AppSession holds, and checks what the backend's clue row and deal records
 * hold afterwards. Each test inserts a clue with ClueListTest.clue, opens its detail through
 * detail(), reaches an action screen through sheet() and action() or a button on the detail, fills
 * the form, and calls submit(), which waits until the screen finishes. The assertions read the
 * same row object that ClueListTest.clue returned, so they rely on the backend updating that
 * object in place. last() reads the newest deal record for a clue. Names get a nanoTime suffix so
 * that rows from different tests in the shared backend stay apart.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.decorationbest.jiajuol.com.AppSession;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.StandInBackend;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
import android.decorationbest.jiajuol.com.pages.Screens;
import android.decorationbest.jiajuol.com.pages.clue.ClueListTest;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-33: a clue's detail and each follow-up action, run from the detail as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FollowDetailTest {

    @Test
    public void aClueOpensFromTheListAndItsCustomerIsCalled() throws Exception {
        StubServer backend = AppSession.backend();
        // The suffix is nanoTime modulo 100000, so a name ends in 0 to 99999; for example,
        // nanoTime 123456789 gives "详56789".
        JSONObject row = ClueListTest.clue(backend, "详" + System.nanoTime() % 100000, 100, "2099-01-01 10:00:00");
        // The twin is given row's phone just below, after it is inserted; that shared phone is
        // what makes the detail offer the conflicting-clue entry checked later.
        JSONObject twin = ClueListTest.clue(backend, "重" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        twin.put("phone", row.getString("phone"));
        Activity main = ClueListTest.clueTab();
        // rowOf only scans rows that are already attached, so the list must render row's name
        // before it is searched.
        ClueListTest.idleUntilShown(main, row.getString("name"));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.my_clue_list);
        rowOf(list, row.getString("name")).performClick();
        // AppSession.open turns the intent the list started into a running detail activity.
        Activity detail = AppSession.open(shadowOf(main).getNextStartedActivity());
        ClueListTest.idleUntilShown(detail, row.getString("phone"));
        assertTrue(ClueListTest.texts(detail.findViewById(R.id.tv_name)).contains(row.getString("name")));

        detail.findViewById(R.id.ll_call_phone).performClick();
        // The dial intent is read from the application's shadow, not the detail's, and must carry
        // the row's phone as a tel: URI.
        Intent dial = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + row.getString("phone"), dial.getDataString());

        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_conflict_clue).getVisibility());
        detail.findViewById(R.id.ll_conflict_clue).performClick();
        Activity search = AppSession.open(shadowOf(detail).getNextStartedActivity());
        // Waits for the twin's name, then checks that the search also lists the clue being viewed.
        Screens.await(search, twin.getString("name"));
        assertTrue(ClueListTest.texts(search.findViewById(R.id.rvClues)).contains(row.getString("name")));
        // the twin's intent brings this detail to the front, as its flag asks; the twin opens anew
        rowOf((RecyclerView) search.findViewById(R.id.rvClues), twin.getString("name")).performClick();
        // The intent is captured and then cleared, so the only intent left to read afterwards is
        // the one the detail starts itself.
        Intent toTwin = shadowOf(search).getNextStartedActivity();
        shadowOf(search).clearNextStartedActivities();
        // onNewIntent is called by reflection to deliver the captured intent to the existing
        // detail, which then has to start a fresh detail carrying the twin's id as clue_id.
        ReflectionHelpers.callInstanceMethod(Activity.class, detail, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, toTwin));
        assertEquals(twin.getString("id"), shadowOf(detail).getNextStartedActivity().getStringExtra("clue_id"));
    }

    @Test
    public void theCallIconDialsNoInvalidPhone() throws Exception {
        // The phone is replaced with a five-digit value after insertion and before the detail is
        // opened, so the detail shows the invalid number.
        JSONObject row = ClueListTest.clue(AppSession.backend(), "错号", 100, "2020-01-01 10:00:00");
        row.put("phone", "12345");
        Activity detail = detail(row);
        // Drains every activity started so far, including those from logging in and opening the
        // detail, so the null check after the tap reflects only the icon.
        while (shadowOf(detail.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        detail.findViewById(R.id.img_phone).performClick();
        // A null here means the tap started no activity, so no dial intent was sent for the
        // invalid number.
        assertNull(shadowOf(detail.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFollowUpRecordKeepsItsTagNextDateAndFile() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "跟" + System.nanoTime() % 100000, 100, "2020-01-01 10:00:00");
        Activity detail = detail(row);
        detail.findViewById(R.id.ll_add_follow).performClick();
        final Activity add = AppSession.open(shadowOf(detail).getNextStartedActivity());
        View submit = add.findViewById(R.id.head_right_text);
        // With no record text yet, save starts out disabled.
        assertFalse(submit.isEnabled());

        ((EditText) add.findViewById(R.id.et_record_text)).setText("电话沟通了报价");
        ((ViewGroup) add.findViewById(R.id.follow_tag)).getChildAt(1).performClick();
        add.findViewById(R.id.tv_set_next_follow_date).performClick();
        // The right button of the date dialog keeps a date, which is why next_deal_date is
        // expected to be non-empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        attachPhoto(add);
        // Waits until save is enabled and the grid reports exactly one uploaded service URL, so
        // the record goes out with the photo attached.
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return add.findViewById(R.id.head_right_text).isEnabled()
                        && ((AddImageGridLastButton) add.findViewById(R.id.aiglb_follow)).getServiceUrl().size() == 1;
            }
        });
        // A plain click is used because the screen's finishing is awaited just below rather than
        // through submit().
        submit.performClick();
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return add.isFinishing();
            }
        });
        JSONObject deal = last(backend, row);
        assertEquals("电话沟通了报价", deal.getString("info"));
        assertEquals(2, deal.getIntValue("tag"));
        assertFalse(deal.getString("next_deal_date").isEmpty());
        assertEquals(1, deal.getJSONArray("fujian").size());
        // Adding a follow-up record moves the clue's status from 100 to 110.
        assertEquals(110, row.getIntValue("status"));
        // Waits until the records list shows a row carrying the chosen tag's label, then takes
        // that whole row.
        View tagged = Screens.row(Screens.await(detail.findViewById(R.id.lv_follow_records), R.id.my_clue_item_follow_text, "微信沟通"));
        // the tag leaves the author's name its room in the row
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        TextView author = (TextView) tagged.findViewById(R.id.tv_admin);
        assertFalse(author.getText().toString().isEmpty());
        // A positive width and a right edge inside the parent's width mean the author's name is
        // laid out beside the tag, not pushed off the row.
        assertTrue(author.getWidth() > 0 && author.getRight() <= ((View) author.getParent()).getWidth());
    }

    @Test
    public void backOnAnUnfollowedClueSetsItsFollowStatusAndSaveWaitsForTheDealSum() throws Exception {
        StubServer backend = AppSession.backend();
        // Status 0 makes back press show a prompt instead of leaving.
        JSONObject row = ClueListTest.clue(backend, "状" + System.nanoTime() % 100000, 0, "2020-01-01 10:00:00");
        Activity detail = detail(row);
        detail.onBackPressed();
        // The prompt's left button opens the add-follow screen, and its follow-status section must
        // be visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        Activity add = AppSession.open(shadowOf(detail).getNextStartedActivity());
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_clue_fllow).getVisibility());

        add.findViewById(R.id.tv_add_follow_filter_name).performClick();
        // The status list sits in the popup window that the filter-name tap opens.
        RecyclerView statuses = (RecyclerView) shadowOf(add.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_home_filter_list);
        // Idling lets the popup's RecyclerView lay out its rows before rowOf scans them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rowOf(statuses, add.getString(R.string.follow_title_deal)).performClick();
        // Choosing the deal status reveals the section for deal details.
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_clue_success).getVisibility());
        add.findViewById(R.id.customer_date_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        // A date has been picked but the deal sum is still empty, so save stays disabled.
        assertFalse(add.findViewById(R.id.head_right_text).isEnabled());

        ((EditText) add.findViewById(R.id.customer_cost_text)).setText("98000");
        submit(add);
        assertEquals("98000", row.getString("finish_money"));
        // The sum is kept as the string "98000", and the status becomes 120.
        assertEquals(120, row.getIntValue("status"));
    }

    @Test
    public void aSigningKeepsItsMoneyAndDateAndAZeroSumIsRefused() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "签" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        Activity detail = detail(row);
        Activity sign = action(detail, "签约");
        ((EditText) sign.findViewById(R.id.et_money)).setText("0");
        pickDate(sign, R.id.tv_date);
        // A plain click is used here because submit() would wait for a screen that, on refusal,
        // stays open.
        sign.findViewById(R.id.head_right_text).performClick();
        assertEquals("输入金额不正确，请重新输入", ClueListTest.lastToast());
        // The refused tap writes nothing, so finish_money is still absent from the row.
        assertFalse(row.containsKey("finish_money"));

        ((EditText) sign.findViewById(R.id.et_money)).setText("120000");
        submit(sign);
        assertEquals("120000", row.getString("finish_money"));
        assertFalse(row.getString("finish_date").isEmpty());
        assertEquals(120, row.getIntValue("status"));
        // The newest deal record of a signing has type 8.
        assertEquals(8, last(backend, row).getIntValue("type"));
        // changing the signing: the form opens filled in, its save on at once
        Activity change = action(detail, "修改签约");
        // Reopening from the detail's "修改签约" entry must start with save enabled.
        assertTrue(change.findViewById(R.id.head_right_text).isEnabled());
    }

    @Test
    public void aDepositIsRecordedAndAZeroSumIsRefused() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "定" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        Activity deposit = action(detail(row), "定金");
        ((EditText) deposit.findViewById(R.id.et_money)).setText("0");
        // With only a zero sum and no date, save is off; after the date is picked, the tap reaches
        // the amount check and is refused by it.
        assertFalse(deposit.findViewById(R.id.head_right_text).isEnabled());
        pickDate(deposit, R.id.tv_date);
        deposit.findViewById(R.id.head_right_text).performClick();
        assertEquals("输入金额不正确，请重新输入", ClueListTest.lastToast());
        assertFalse(row.containsKey("dj_money"));

        ((EditText) deposit.findViewById(R.id.et_money)).setText("5000");
        ((EditText) deposit.findViewById(R.id.et_remark)).setText("微信转账");
        submit(deposit);
        assertEquals("5000", row.getString("dj_money"));
        assertEquals("微信转账", row.getString("dj_info"));
        // A deposit stores its sum and remark on the row and sets the status to 112.
        assertEquals(112, row.getIntValue("status"));
    }

    @Test
    public void aRoomMeasurementIsRecordedOnceItHasText() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "量" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        Activity measure = action(detail(row), "量房");
        pickDate(measure, R.id.tv_set_next_follow_date);
        // A date alone does not enable save; the record text is also required.
        assertFalse(measure.findViewById(R.id.head_right_text).isEnabled());

        ((EditText) measure.findViewById(R.id.et_record_text)).setText("客厅朝南，三室两厅");
        submit(measure);
        assertFalse(row.getString("lf_date").isEmpty());
        // A measurement sets lf_date and status 111, and the text becomes the newest deal's info.
        assertEquals(111, row.getIntValue("status"));
        assertEquals("客厅朝南，三室两厅", last(backend, row).getString("info"));
    }

    @Test
    public void aMeetingKeepsItsPlace() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "见" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        Activity meeting = action(detail(row), "见面");
        ((EditText) meeting.findViewById(R.id.et_remark)).setText("带上报价单");
        pickDate(meeting, R.id.tv_date);
        meeting.findViewById(R.id.ll_select_meeting_address).performClick();
        // The address tap starts an activity for a result; that pending request is answered by
        // hand just below.
        ShadowActivity.IntentForResult map = shadowOf(meeting).getNextStartedActivityForResult();
        // Result code 2 with the address, name and coordinate extras is what the meeting screen
        // accepts.
        shadowOf(meeting).receiveResult(map.intent, 2, new Intent().putExtra("address", "北京市朝阳区建国路1号")
                .putExtra("address_name", "国贸").putExtra("latitude", "39.9").putExtra("longitude", "116.4"));
        submit(meeting);
        assertEquals("北京市朝阳区建国路1号", row.getString("meet_location"));
        // The latitude is stored as the string the result gave, "39.9".
        assertEquals("39.9", row.getString("meet_lat"));
        assertEquals(113, row.getIntValue("status"));
    }

    @Test
    public void aClueIsTransferredToAColleagueAfterConfirming() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "转" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        JSONObject colleague = new JSONObject();
        // The colleague belongs to the demo company with is_show 1, so the transfer screen lists
        // them.
        colleague.put("company_id", ClueListTest.demoCompany(backend));
        colleague.put("nickname", "同事" + row.getString("id"));
        // %08d zero-pads to eight digits; for example, a remainder of 42 gives "13600000042".
        colleague.put("phone", "136" + String.format("%08d", System.nanoTime() % 100000000));
        colleague.put("is_show", 1);
        backend.insert("user", colleague);
        Activity detail = detail(row);
        rowOf(sheet(detail), "转移").performClick();
        // The transfer screen is started for a result, so its intent is taken from the for-result
        // queue.
        final Activity transfer = AppSession.open(shadowOf(detail).getNextStartedActivityForResult().intent);
        // Idles for a second so the employee list can load before its rows are searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        ClueListTest.idleUntilShown(transfer, colleague.getString("nickname"));
        RecyclerView employees = (RecyclerView) transfer.findViewById(R.id.rv_employee_will_receive);
        rowOf(employees, colleague.getString("nickname")).findViewById(R.id.cl_employeer_container).performClick();
        // The left button declines, so the clue must still belong to the demo admin.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        assertEquals(ClueListTest.demoAdmin(backend).getIntValue("id"), row.getIntValue("admin_user_id"));

        rowOf(employees, colleague.getString("nickname")).findViewById(R.id.cl_employeer_container).performClick();
        // A second tap followed by the right button confirms, and the transfer screen then
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return transfer.isFinishing();
            }
        });
        assertEquals(colleague.getIntValue("id"), row.getIntValue("admin_user_id"));
        // A transfer is recorded as a deal of type 6, and admin_user_id becomes the colleague's
        // id.
        assertEquals(6, last(backend, row).getIntValue("type"));
    }

    @Test
    public void anAbandonedClueIsRestoredAndAbandoningNeedsAReason() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "弃" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        Activity detail = detail(row);
        Activity abandon = action(detail, "放弃");
        ((EditText) abandon.findViewById(R.id.et_remark)).setText("预算差太多");
        // A reason alone leaves save off until an abandon type is picked.
        assertFalse(abandon.findViewById(R.id.head_right_text).isEnabled());
        abandon.findViewById(R.id.tv_type).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The type list is in the dialog fragment tagged "dialog"; picking "预算不符" is expected to
        // store repeal_type "4".
        rowOf((RecyclerView) shown(abandon, "dialog").findViewById(R.id.rv_home_filter_list), "预算不符").performClick();
        submit(abandon);
        // Abandoning sets status 140.
        assertEquals(140, row.getIntValue("status"));
        assertEquals("4", row.getString("repeal_type"));

        // Waits until the detail shows the "已放弃" label, so the sheet then offers restoring.
        Screens.await(detail.getWindow().getDecorView(), R.id.my_clue_item_follow_text, "已放弃");
        rowOf(sheet(detail), "恢复客户").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        // A final alias lets the anonymous Condition read the row.
        final JSONObject clue = row;
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // Restoring is expected to bring the status back to 110.
                return clue.getIntValue("status") == 110;
            }
        });
        assertEquals(110, row.getIntValue("status"));
    }

    @Test
    public void aMessageForThePlatformIsSentOnceItHasText() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "留" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        // apply_id is set to the clue's own id before the detail opens; detail() passes it into
        // the start intent.
        row.put("apply_id", row.getIntValue("id"));
        Activity message = action(detail(row), "给平台留言");
        // Save is off until the message has text.
        assertFalse(message.findViewById(R.id.head_right_text).isEnabled());
        ((EditText) message.findViewById(R.id.et_record_text)).setText("业主电话打不通");
        submit(message);
        // A message for the platform is stored as a deal of type 9 with the typed text.
        assertEquals(9, last(backend, row).getIntValue("type"));
        assertEquals("业主电话打不通", last(backend, row).getString("info"));
    }

    @Test
    public void aDispatchedClueIsAppealedWithAReason() throws Exception {
        JSONObject row = ClueListTest.clue(AppSession.backend(), "诉" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        // As in the previous test, the clue gets an apply_id before the detail is opened.
        row.put("apply_id", row.getIntValue("id"));
        Activity detail = detail(row);
        ClueListTest.idleUntilShown(detail, row.getString("phone"));
        // The header's right image opens the appeal screen.
        detail.findViewById(R.id.head_right_img1).performClick();
        final Activity appeal = AppSession.open(shadowOf(detail).getNextStartedActivity());
        // The countdown text is expected to begin with "2天".
        assertTrue(((TextView) appeal.findViewById(R.id.countdown_view)).getText().toString().startsWith("2天"));
        assertFalse(appeal.findViewById(R.id.head_right_text).isEnabled());
        ((EditText) appeal.findViewById(R.id.et_appeal_remark)).setText("号码是空号");
        submit(appeal);
        // Submitting sets appeal_status 1 and keeps the reason on the row.
        assertEquals(1, row.getIntValue("appeal_status"));
        assertEquals("号码是空号", row.getString("appeal_reason"));
    }

    @Test
    public void aPlatformMessageIsRepliedToAndAnEmptyReplyIsRefused() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "复" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        JSONObject platform = new JSONObject();
        platform.put("clue_id", row.getIntValue("id"));
        // Company 0, admin 0 and type 9 make this deal the platform's message for the clue, which
        // the detail lists prefixed by "留言：".
        platform.put("company_id", 0);
        platform.put("admin_user_id", 0);
        platform.put("type", 9);
        platform.put("info", "请今天联系业主" + row.getString("id"));
        backend.insert("deal", platform);
        Activity detail = detail(row);
        // Idles for a second so the detail can load its records before they are searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        ClueListTest.idleUntilShown(detail, "留言：" + platform.getString("info"));
        rowOf((RecyclerView) detail.findViewById(R.id.lv_follow_records), "留言：" + platform.getString("info"))
                .findViewById(R.id.tv_replay).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The reply box is the dialog fragment tagged "bottom".
        Dialog reply = shown(detail, "bottom");
        reply.findViewById(R.id.tv_send).performClick();
        assertEquals("回复内容不能为空", ClueListTest.lastToast());
        // The empty send shows a toast and adds no deal, so the clue still has only the platform's
        // one.
        assertEquals(1, backend.where("deal", "clue_id", row.get("id")).size());

        ((EditText) reply.findViewById(R.id.et_reply)).setText("已约明天上门");
        reply.findViewById(R.id.tv_send).performClick();
        final JSONObject clue = row;
        final StubServer server = backend;
        // Final aliases let the Condition count deals until the reply makes two.
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return server.where("deal", "clue_id", clue.get("id")).size() == 2;
            }
        });
        JSONObject answer = last(backend, row);
        assertEquals(10, answer.getIntValue("type"));
        // The reply has type 10 and points back to the platform message through deal_id.
        assertEquals(platform.getString("id"), answer.getString("deal_id"));
        assertTrue(answer.getString("info").contains("已约明天上门"));
    }

    @Test
    public void ownerInfoIsEditedAndAnInvalidPhoneIsNotOfferedToContacts() throws Exception {
        StubServer backend = AppSession.backend();
        JSONObject row = ClueListTest.clue(backend, "业" + System.nanoTime() % 100000, 110, "2020-01-01 10:00:00");
        Activity detail = detail(row);
        Activity owner = ownerForm(detail);
        // The owner form opens with "北京 北京" as its location.
        assertEquals("北京 北京", ((TextView) owner.findViewById(R.id.tv_location)).getText().toString());
        // "135" plus eight zero-padded digits gives an eleven-digit number, while the seven-digit
        // "1350000" set below is rejected.
        String phone = "135" + String.format("%08d", System.nanoTime() % 100000000);
        ((EditText) owner.findViewById(R.id.et_phone)).setText("1350000");
        owner.findViewById(R.id.img_add_contact).performClick();
        assertEquals("请输入正确的手机号", ClueListTest.lastToast());

        ((EditText) owner.findViewById(R.id.et_customer_name)).setText("钱女士");
        ((EditText) owner.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) owner.findViewById(R.id.et_owner_house_area)).setText("96");
        ((ViewGroup) owner.findViewById(R.id.flow_tag_house_type)).getChildAt(2).performClick();
        owner.findViewById(R.id.tv_location).performClick();
        // The city picker is started for a result; it is opened as its own activity, and its
        // result code and intent are forwarded to the form by hand.
        ShadowActivity.IntentForResult pick = shadowOf(owner).getNextStartedActivityForResult();
        Activity cities = AppSession.open(pick.intent);
        // Waits for the city list to load before tapping a city.
        Screens.await(cities, "全国");
        Screens.await(cities, "武汉").performClick();
        shadowOf(owner).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        submit(owner);
        assertEquals("钱女士", row.getString("name"));
        assertEquals(phone, row.getString("phone"));
        assertEquals("96", row.getString("area_num"));

        Activity again = ownerForm(detail);
        // Reopening shows the city picked earlier, the area, and the selected house type, so the
        // saved values are read back into the form.
        assertEquals("湖北 武汉", ((TextView) again.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("96", ((EditText) again.findViewById(R.id.et_owner_house_area)).getText().toString());
        assertTrue(((ViewGroup) again.findViewById(R.id.flow_tag_house_type)).getChildAt(2).isSelected());
    }

    /** Opens the owner form from the detail and waits until it is filled. */
    static Activity ownerForm(Activity detail) throws Exception {
        // The complete-info icon on the detail opens the owner form.
        detail.findViewById(R.id.iv_complete_user_info).performClick();
        final Activity owner = AppSession.open(shadowOf(detail).getNextStartedActivity());
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                // A non-empty customer name means the form has loaded the clue's data.
                return ((EditText) owner.findViewById(R.id.et_customer_name)).getText().length() > 0;
            }
        });
        return owner;
    }

    // ---- helpers ----

    /** Opens the detail's "其他" sheet and the screen of one of its entries. */
    static Activity action(Activity detail, String label) throws Exception {
        // Taps the entry whose texts contain the label; AssertionError if the sheet lacks it.
        rowOf(sheet(detail), label).performClick();
        // Each sheet entry starts a plain activity, which is opened and returned.
        return AppSession.open(shadowOf(detail).getNextStartedActivity());
    }

    /** Opens the detail's "其他" sheet and returns its list. */
    static RecyclerView sheet(Activity detail) {
        detail.findViewById(R.id.ll_other).performClick();
        // Idling lets the bottom-sheet fragment commit and lay out its list before it is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The sheet is the dialog fragment tagged "bottom"; its entries are in rv_bottom_tag.
        return (RecyclerView) shown(detail, "bottom").findViewById(R.id.rv_bottom_tag);
    }

    /** The dialog of the dialog fragment a screen shows under a tag. */
    static Dialog shown(Activity screen, String tag) {
        // If no fragment has the tag, findFragmentByTag returns null and the getDialog call throws
        // NullPointerException.
        return ((DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Opens the date dialog from the given field and presses its right button, which keeps a date.
     */
    static void pickDate(Activity screen, int field) {
        screen.findViewById(field).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
    }

    /** Taps the header's submit (a second tap within a second is ignored) and waits until the screen closes. */
    static void submit(final Activity screen) throws Exception {
        // Sleeping 1100 ms is longer than the one-second guard, so this tap is not dropped after
        // an earlier one on the same screen.
        Thread.sleep(1100);
        screen.findViewById(R.id.head_right_text).performClick();
        AppSession.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        });
        // Asserts once more so the test fails here if the wait ends with the screen still open.
        assertTrue(screen.isFinishing());
    }

    /** Logs in and opens a clue's detail with the intent the list builds. */
    static Activity detail(JSONObject row) throws Exception {
        // Logging in gives the main activity, from which the detail is started.
        Activity main = AppSession.logInAsDemoAdmin();
        // The header bean holds the row's name, phone and status, as the list passes them in.
        ClueDetailInfoBean head = new ClueDetailInfoBean();
        head.setName(row.getString("name"));
        head.setPhone(row.getString("phone"));
        head.setStatus(row.getIntValue("status"));
        FollowDetailActivity.startActivity(main, row.getString("id"), row.getString("apply_id"), "0", head);
        Activity detail = AppSession.open(shadowOf(main).getNextStartedActivity());
        // The detail counts as ready once the clue's phone is shown.
        ClueListTest.idleUntilShown(detail, row.getString("phone"));
        return detail;
    }

    /** Picks one image through the picker the grid opens. */
    static void attachPhoto(Activity screen) throws Exception {
        // The sandbox's network at start has no type name, which a device always gives.
        AppConfig.netType = "WIFI";
        // Searches the whole add-image grid for its image cells.
        ViewGroup grid = (ViewGroup) screen.findViewById(R.id.aiglb_follow);
        List<View> cells = new ArrayList<View>();
        find(grid, R.id.imageView, cells);
        // The last cell is tapped, which opens the choice dialog.
        cells.get(cells.size() - 1).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView items = (ListView) choose.findViewById(R.id.dialog_listview);
        // Chooses the item at position 1 of the dialog, which starts the picker for a result.
        items.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // Writes a real 20x20 PNG to a temp file, so the path handed back names an existing image.
        File photo = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(photo.getAbsolutePath());
        // Answers the picker with RESULT_OK and the list of chosen paths under the extra key the
        // grid reads.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("me.iwf.photopicker.SELECTED_PHOTOS", chosen));
    }

    /**
     * Returns the clue's newest deal, taken as the last one the backend lists.
     */
    static JSONObject last(StubServer backend, JSONObject clue) {
        List<JSONObject> deals = backend.where("deal", "clue_id", clue.get("id"));
        // With no deals, get(-1) throws IndexOutOfBoundsException.
        return deals.get(deals.size() - 1);
    }

    /**
     * Checks only the attached children, in order, and returns the first whose texts contain the
     * given text.
     */
    static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ClueListTest.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test when no attached row contains the text.
        throw new AssertionError(text + " not listed");
    }

    /**
     * Walks the tree depth-first, visiting each view before its children, and adds every view with
     * the id to the list in that order, so the last entry is the deepest, rightmost match.
     */
    private static void find(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }
}
