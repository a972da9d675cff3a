/*
 * The admin flag comes in the launching intent and decides both the title and the is_admin value
 * sent. The position row opens SelecteEmployeePositionActivity, and its answer fills the position
 * text. submit checks the fields, shows a loading dialog and calls storeTeamMember; on a success
 * code it posts OnAddEmployeeSuccess on EventBus and closes. Page start and end are reported to
 * the analytics agent on resume and pause.
 */
package android.decorationbest.jiajuol.com.pages.admin.employee;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.callback.OnAddEmployeeSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 添加成员: name, phone and position of a new team member, sent to team/member/store as an admin or a
 * normal employee, as chosen in SelectGroupForAddEmployeeDialogFragment. The fields are those
 * UpdateEmployeeInfoActivity edits.
 */
public class NewAddEmployeeActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by startActivity and onCreate; if they disagreed the flag would always read
     * as false.
     */
    private static final String IS_ADMIN = "is_admin";

    private HeadView mHeadView;
    private EditText tvNickname;
    private EditText tvPhone;
    private TextView tvJob;
    private boolean isAdmin;

    /**
     * Entry point: isAdmin travels as a boolean extra and later picks both the title and the
     * is_admin parameter.
     */
    public static void startActivity(Context context, boolean isAdmin) {
        Intent intent = new Intent(context, NewAddEmployeeActivity.class);
        intent.putExtra(IS_ADMIN, isAdmin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_employee);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        // A launch without the extra defaults to false, so it adds a normal employee.
        isAdmin = getIntent().getBooleanExtra(IS_ADMIN, false);
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setTitle(isAdmin ? "添加管理员" : "添加员工");
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightText(getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tvNickname = (EditText) findViewById(R.id.tv_nickname);
        tvPhone = (EditText) findViewById(R.id.tv_phone);
        tvJob = (TextView) findViewById(R.id.tv_job);
        findViewById(R.id.ll_job).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_job) {
            // The current text is passed so the picker can check it; the answer arrives in
            // onActivityResult.
            SelecteEmployeePositionActivity.startActivityForResult(this, tvJob.getText().toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with data changes the position; backing out of the picker leaves
        // the old text. The key read below is the same literal the picker writes.
        if (requestCode == Constants.SELECT_EMPLOYEE_POSITION_REQUEST && resultCode == RESULT_OK && data != null) {
            tvJob.setText(data.getStringExtra("selected_employee_position"));
        }
    }

    private void submit() {
        String nickname = tvNickname.getText().toString().trim();
        String phone = tvPhone.getText().toString().trim();
        // Checks run name, phone, phone format and stop at the first failure, so only one message
        // shows; the position is not checked and may be empty.
        if (TextUtils.isEmpty(nickname)) {
            ToastView.showAutoDismiss(this, "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(this, "请输入手机号");
            return;
        }
        // The trimmed phone is validated, and that same trimmed value is what gets sent.
        if (!LoginUtil.isValidPhone(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("nickname", nickname);
        params.put("phone", phone);
        // The position text is sent as it stands, untrimmed, whatever the layout or the picker put
        // there.
        params.put("position", tvJob.getText().toString());
        // The boolean goes out as the string 1 or 0.
        params.put("is_admin", isAdmin ? "1" : "0");
        // Dismissed in onCompleted or in onError, whichever ends the request.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationApiManager.getInstance(getApplicationContext()).storeTeamMember(params, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse response) {
                // The server's description is shown for every response code, success included.
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // Posted before finish so subscribers hear of the new member; a code not
                    // listed here keeps the form open for another try.
                    EventBus.getDefault().post(new OnAddEmployeeSuccess());
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    LoginActivity.startActivityForceExit(NewAddEmployeeActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(NewAddEmployeeActivity.this, response.getDescription());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported with this page's id and no extra event map.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    public String getPageId() {
        // Id given to analytics in onPause.
        return "page_add_member";
    }
}
