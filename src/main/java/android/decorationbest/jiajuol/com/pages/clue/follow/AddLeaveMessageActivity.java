/*
 * Posts a message on a clue, made of text plus optional photo attachments, through
 * createClueMessage. The clue id comes from the launching intent's extras. Only the message text
 * decides whether the header's submit text is enabled. The photo grid receives forwarded activity
 * results, and submitting is refused while any photo is still uploading. The request also carries
 * the entries of idSet joined with commas. Success posts OnUpdateFollowData over EventBus and
 * closes the page.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.callback.OnUpdateFollowData;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class AddLeaveMessageActivity extends AppBaseActivity {
    private HeadView mHeadView;
    private EditText etRecordText;
    private AddImageGridLastButton aiglb_follow;
    private String clueId;

    /**
     * Joined into "company_ids" on submit. Being a set, it holds each id once, and its iteration
     * order sets the order in the joined string.
     */
    HashSet<String> idSet = new HashSet<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_add_leave_message);
        initParam();
        initHead();
        initView();
    }

    private void initParam() {
        // Requires the launching intent to carry extras that include "clue_id".
        clueId = getIntent().getExtras().getString("clue_id");
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle("留言");
        // Submit starts disabled. Only the watcher on etRecordText enables it, so photos alone
        // never make the page submittable.
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText(getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Any photo still uploading blocks submitRecord and shows a toast instead.
                if (aiglb_follow.upLoadings() > 0) {
                    ToastView.showAutoDismiss(AddLeaveMessageActivity.this, getResources().getString(
                            R.string.uploading_photo));
                } else {
                    submitRecord();
                }
            }
        });

        mHeadView.setRightTwoBtnGone();
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        aiglb_follow = (AddImageGridLastButton) findViewById(R.id.aiglb_follow);
        etRecordText = (EditText) findViewById(R.id.et_record_text);
        etRecordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace counts as empty. For example, "  " keeps submit
                // off, while "ok" turns it on.
                if (!TextUtils.isEmpty(etRecordText.getText().toString().trim())) {
                    mHeadView.setRightTextStatue(true);
                } else {
                    mHeadView.setRightTextStatue(false);
                }
            }
        });
    }

    public static void startActivity(Context activity, Intent intent) {
        intent.setClass(activity, AddLeaveMessageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_clue_message_to_platform";
    }

    private void submitRecord() {
        // Disabled while the request runs. onCompleted or onError turns it back on.
        mHeadView.setRightTextStatue(false);
        RequestParams p = new RequestParams();
        p.put("clue_id", clueId);
        p.put("info", etRecordText.getText().toString());
        p.put("fujian", aiglb_follow.getSubmitTypeUrl());
        // For example, a set holding "3" and "7" gives "3,7" or "7,3", depending on HashSet order.
        p.put("company_ids", TextUtils.join(",", idSet));
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationApiManager.getInstance(getApplicationContext()).createClueMessage(p, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                mHeadView.setRightTextStatue(true);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                mHeadView.setRightTextStatue(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                // Only this code posts OnUpdateFollowData and closes the page. "1004" forces a logout to
                // the login screen. Other codes leave the form for another try.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    EventBus.getDefault().post(new OnUpdateFollowData());
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    LoginActivity.startActivityForceExit(AddLeaveMessageActivity.this);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the photo grid, whatever its request code.
        aiglb_follow.setActivityResult(requestCode, resultCode, data);
    }
}
