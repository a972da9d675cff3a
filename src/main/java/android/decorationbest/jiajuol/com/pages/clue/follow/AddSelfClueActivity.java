/*
 * Lets a signed-in user create a sales clue by hand: a contact name, a required phone, a source
 * and a description, with the option to fill name and phone from the device contacts. Saving
 * checks the phone, builds RequestParams, logs an analytics event and sends the request to
 * DecorationApiManager.createClue, and the response code decides whether the screen closes. Any
 * edit to the four fields sets a dirty flag, so leaving the screen asks whether to save first. The
 * request code 0x124 connects the permission request, the contact picker launch and the pick
 * result.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.callback.OnAddSelfClueSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class AddSelfClueActivity extends AppBaseActivity implements TextWatcher
{


    private HeadView mHeadView;
    private EditText etCustomName;
    private EditText etCustomPhone;
    private EditText etClueFrom;
    private EditText etClueDescription;
    /**
     * Set to true by afterTextChanged on any change to the four watched fields and never cleared,
     * so it also turns true when a contact pick fills the fields.
     */
    private boolean isDataChanged=false;

    /**
     * Phone is the only required field. If it is empty or LoginUtil.isValidPhone rejects it, a toast is shown and
     * nothing is sent. Optional fields are added only when non-empty, and unlike the phone they
     * are not trimmed.
     */
    private void addSelfClue()
    {
        RequestParams params=new RequestParams();
        String customPhone = etCustomPhone.getText().toString().trim();
        if(TextUtils.isEmpty(customPhone))
        {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
        }else if(!LoginUtil.isValidPhone(customPhone))
        {
            ToastView.showAutoDismiss(getApplicationContext(),getString(R.string.phone_number_invald));
        }else {
            if(!etCustomName.getText().toString().isEmpty())
            {
                params.put("name",etCustomName.getText().toString());
            }
            if(!etClueFrom.getText().toString().isEmpty())
            {
                params.put("enter_source",etClueFrom.getText().toString());
            }
            if(!etClueDescription.getText().toString().isEmpty())
            {
                params.put("des",etClueDescription.getText().toString());
            }
            params.put("phone",customPhone);
            doSubmitRecord(params);
        }
    }


    /**
     * Copies every request parameter into an AnalyEventMap, so the analytics attributes match the
     * upload exactly. It then shows a blocking loading dialog and sends the clue through the API
     * observer. eventAttributes is final so the anonymous observer can reuse it in the success
     * event.
     */
    private void doSubmitRecord(final RequestParams params) {
        final AnalyEventMap eventAttributes = new AnalyEventMap();
        for (Map.Entry<String, String> uploadStr : params.entrySet()) {
            eventAttributes.put(uploadStr.getKey(), uploadStr.getValue());
        }
        // This event is logged before the network call, so it counts attempts whatever the server
        // answers.
        AnalyzeAgent.getInstance().onCustomEvent("commit_info", getPageId(), eventAttributes);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // Each observer callback dismisses the loading dialog, so it closes whether the request
        // finishes, fails or returns a response.
        DecorationApiManager.getInstance(getApplicationContext()).createClue(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse testResponse) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), testResponse.getDescription());
                // Only "1000" closes the screen and posts OnAddSelfClueSuccess. "1004" forces a new login and "1005"
                // opens the admin dashboard. Any other code leaves the form open with just the
                // description toast.
                if (Constants.RESPONSE_OK.equals(testResponse.getCode())) {
                    // The same attribute map as the earlier commit_info event is sent, so both
                    // events carry identical fields for one submission.
                    AnalyzeAgent.getInstance().onCustomEvent("create_new_clue", getPageId(), eventAttributes);
                    EventBus.getDefault().post(new OnAddSelfClueSuccess());
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(testResponse.getCode())) {
                    LoginActivity.startActivityForceExit(AddSelfClueActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(testResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), testResponse.getDescription());
                    AdminDashBoardActivity.startActivity(AddSelfClueActivity.this);
                }
            }
        });
    }

    /**
     * Sets up the title bar: a save text button on the right that runs the same validation and
     * submit path as the back-dialog save, with the second right button hidden. The left back
     * arrow goes through onBackPressed, so it gets the unsaved-changes prompt instead of closing
     * at once.
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle(getResources().getString(R.string.self_add_clue));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));
        mHeadView.setRightText("保存", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                addSelfClue();
            }
        });
        mHeadView.setRightTwoBtnGone();
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Must run after setContentView in onCreate, because every lookup here reads the inflated
     * activity_self_add_clue layout.
     */
    private void initView()
    {
        initHead();
        etCustomName = (EditText) findViewById(R.id.et_custom_name);
        etCustomPhone = (EditText) findViewById(R.id.et_custom_phone);
        etClueFrom = (EditText) findViewById(R.id.et_clue_from);
        etClueDescription = (EditText) findViewById(R.id.et_clue_description);
        findViewById(R.id.iv_select_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If READ_CONTACTS is already granted, the phone-number picker opens at once.
                // Otherwise a permission request goes out, and onRequestPermissionsResult opens
                // the picker when permission is granted.
                if (ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS))
                {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(intent, 0x124);
                }else
                {
                    // The request code 0x124 is the one onRequestPermissionsResult checks before
                    // it starts the picker.
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},0x124);
                }
            }
        });
        // The activity itself is the TextWatcher for all four fields; only afterTextChanged does
        // work, by marking the form dirty.
        etCustomName.addTextChangedListener(this);
        etCustomPhone.addTextChangedListener(this);
        etClueFrom.addTextChangedListener(this);
        etClueDescription.addTextChangedListener(this);

    }

    /**
     * Starts this screen with a plain intent and no extras; the form always opens empty.
     */
    public static void startActivity(Context context)
    {
        Intent intent=new Intent(context,AddSelfClueActivity.class);
        context.startActivity(intent);
    }
    @Override
    public String getPageId() {
        return "page_create_new_clue";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful pick from the contact picker started with 0x124. A cancelled
        // pick or a null intent leaves the fields as they were.
        if (requestCode == 0x124 && resultCode == Activity.RESULT_OK && null != data) {
            Uri contectData = data.getData();
            try {
                // The picked URI points to a phone data row, so the query returns both the display
                // name and the number columns read below.
                Cursor cursor = managedQuery(contectData, null, null, null, null);
                if (cursor.getCount() != 0) {
                    String name = "";
                    String phoneNumber = "";
                    // Only the first row is used. A cursor that was returned but is empty falls to
                    // the toast below instead of filling the fields.
                    cursor.moveToFirst();
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String phoneData = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (!TextUtils.isEmpty(phoneData)) {
                        // The number goes through LoginUtil.stripNonDigits, so the phone field
                        // holds the cleaned form that the save-time check in addSelfClue sees. An
                        // empty number leaves the phone field blank.
                        phoneNumber = LoginUtil.stripNonDigits(phoneData);
                    }
                    etCustomName.setText(name);
                    etCustomPhone.setText(phoneNumber);
                }else
                {
                    // An empty result is reported as a likely missing contacts permission, with a
                    // toast that guides the user to the system permission settings.
                    ToastView.showAutoDismiss(getApplicationContext(),"未获取到联系人数据，请到\"设置-应用管理-权限设置\"检查应用是否开通访问联系人权限");
                }
            } catch (Exception e) {
                // Any failure while reading the cursor is only logged, and both fields stay
                // unchanged.
                JLog.e("AddSupplierActivity", e.toString());
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // When any field was edited, asks whether to save. The left button discards the edits and
        // closes the screen, and the right button runs addSelfClue. With no edits the screen
        // closes at once.
        if(isDataChanged)
        {
            new AlertDialogUtil.AlertDialogBuilder().setContent("是否保存更改信息？").setLeftBtnStr("取消").setRightBtnStr("保存").showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onLeftButtonClickListener() {
                    finish();
                }

                @Override
                public void onRightButtonClickListener() {
                    // Saving from the dialog does not close the screen by itself: it closes only
                    // when the server returns the OK code, and a phone that fails the check just
                    // shows a toast.
                    addSelfClue();
                }
            });
        }else
        {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_add_clue);
        initView();
        setStatusBar(R.color.color_theme_white, R.color.color_black);
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Runs for every text change in any watched field, including programmatic setText calls,
        // and marks the form as changed.
        isDataChanged=true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When READ_CONTACTS is granted for 0x124, the picker that the user asked for before the
        // prompt now opens. An empty grantResults array (a cancelled prompt) counts as a denial.
        if (requestCode == 0x124
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, 0x124);
        } else {
            // On denial, shows a guide dialog. Its right button opens this app's system details
            // settings page, where the user can grant the permission by hand, and the left button
            // does nothing beyond closing the dialog.
            new AlertDialogUtil.AlertDialogBuilder().setContent(getString(R.string.no_contact_permissioin_guide_tip)).showAlertDialog(AddSelfClueActivity.this, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onLeftButtonClickListener() {

                }

                @Override
                public void onRightButtonClickListener() {
                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getPackageName(), (String)null));
                    startActivity(localIntent);
                }
            });
        }
    }
}
