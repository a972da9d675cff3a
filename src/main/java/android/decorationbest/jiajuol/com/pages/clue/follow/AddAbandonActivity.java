/*
 * Lets the user abandon a clue by choosing a type and typing a reason, then sends both with the
 * clue id through repealClue. The clue id comes from the launching intent's extras. The type is
 * picked from a bottom list dialog filled from ClueConfigStore.repealTypeColumn. The header's
 * submit text is enabled only while both the type label and the reason field hold text. Submitting
 * disables the button and shows a loading dialog until the observer ends, and the response code
 * decides whether the page closes, forces a re-login, or stays open.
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
import android.decorationbest.jiajuol.com.pages.views.wj.WJDialogFragmentBottomList;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * The activity is its own TextWatcher for both the type label and the remark field, so a change in
 * either one runs the same enable check in afterTextChanged.
 */
public class AddAbandonActivity extends AppBaseActivity implements TextWatcher {
    private HeadView mHeadView;
    private WJDialogFragmentBottomList dialogBottomList;
    private TextView tv_type;
    private EditText etRemark;
    /**
     * Server code of the chosen type. It stays null until the user picks an item, and only the
     * picker callback sets it.
     */
    private String repeal_type;
    private String clueId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_add_abandon);
        // initHead must run before initView. The watchers attached in initView call mHeadView,
        // which must exist by the time the first text change fires.
        initParam();
        initHead();
        initView();
    }

    private void initParam() {
        // Requires the launching intent to carry extras. Callers must put "clue_id" into the
        // intent they pass to startActivity.
        clueId = getIntent().getExtras().getString("clue_id");
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle("放弃");
        mHeadView.setTitleColor(R.color.color_text_deep);
        // Submit starts disabled. Until a request is sent, afterTextChanged is the only place that
        // turns it on.
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText(getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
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
        dialogBottomList = new WJDialogFragmentBottomList();
        dialogBottomList.setTagData(ClueConfigStore.repealTypeColumn);
        // The picker returns a display name and a type code. The code is kept in repeal_type for
        // the request and the name goes into tv_type. That text change then fires
        // afterTextChanged.
        dialogBottomList.setOnSelectItemListener(new WJDialogFragmentBottomList.OnSelectItemListener() {
            @Override
            public void click(String name, String type) {
                repeal_type = type;
                tv_type.setText(name);
                dialogBottomList.dismiss();
            }
        });
        tv_type=(TextView)findViewById(R.id.tv_type);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tv_type.addTextChangedListener(this);
        etRemark.addTextChangedListener(this);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {   dialogBottomList.show(getSupportFragmentManager(), "dialog");}
        });
    }

    /**
     * Reuses the caller's intent so its extras, notably "clue_id", reach initParam. setClass only
     * changes the target activity.
     */
    public static void startActivity(Context activity, Intent intent) {
        intent.setClass(activity, AddAbandonActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_clue_giveUp";
    }

    private void submitData() {
        RequestParams p = new RequestParams();
        p.put("clue_id", clueId);
        p.put("repeal_type", repeal_type);
        p.put("repeal_reason", etRemark.getText().toString());
        // Disabled while the request runs so it cannot be sent twice. onCompleted or onError turns
        // it back on.
        mHeadView.setRightTextStatue(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationApiManager.getInstance(getApplicationContext()).repealClue(p, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {
                mHeadView.setRightTextStatue(true);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mHeadView.setRightTextStatue(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                // Only this code posts OnUpdateFollowData and closes the page. "1004" forces a logout to
                // the login screen. Any other code keeps the form open with the description
                // toasted.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    EventBus.getDefault().post(new OnUpdateFollowData());
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    LoginActivity.startActivityForceExit(AddAbandonActivity.this);
                }
            }
        });

    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both the type label and the remark must contain non-whitespace text. For example, a
        // remark of "   " keeps submit disabled. The Editable argument is ignored, so it does not
        // matter which view changed.
        if (!TextUtils.isEmpty(tv_type.getText().toString().trim()) && !TextUtils.isEmpty(etRemark.getText().toString().trim())) {
            mHeadView.setRightTextStatue(true);
        } else {
            mHeadView.setRightTextStatue(false);
        }
    }
}
