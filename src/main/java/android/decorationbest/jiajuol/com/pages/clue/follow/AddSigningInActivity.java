/*
 * Takes a clue id and an optional detail bean from the intent, then builds the header and the
 * form, pre-filling it when the bean holds an earlier signing. afterTextChanged is the single
 * place that decides whether submit is enabled. The three text fields and the picture grid's load
 * callback all lead back to it. The picture grid holds the attachment and upload state. Submit is
 * held back while it still uploads, and activity results are passed on to it. A successful
 * finishClue posts OnUpdateFollowData on EventBus and closes the screen.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.callback.OnUpdateFollowData;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.pages.views.wj.WJDateDialogSimple;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Form for signing the contract on a clue (签约): amount, date, remark and pictures, sent to
 * api/zxb/new/clue/finish. It is pre-filled from the ClueDetailInfoBean passed as "data" when the
 * clue was signed before (修改签约).
 */
public class AddSigningInActivity extends AppBaseActivity implements TextWatcher {
    private HeadView mHeadView;
    private EditText etMoney;
    private TextView tvDate;
    private ImageView ivDate;
    private WJDateDialogSimple wjDateDialogSimple;
    private AddImageGridLastButton aiglb_follow;
    private EditText etRemark;
    /**
     * Null when no "data" extra was passed; it is only read to pre-fill the form.
     */
    private ClueDetailInfoBean clueDetailInfoBean;
    /**
     * Read from the "clue_id" extra and sent unchanged as clue_id on every submit.
     */
    private String clueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_add_signing_in);
        // Both extras are read before initViews, because initViews pre-fills the form from the
        // bean.
        clueId = getIntent().getStringExtra("clue_id");
        clueDetailInfoBean = (ClueDetailInfoBean) getIntent().getSerializableExtra("data");
        initHead();
        initViews();
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle("签约");
        mHeadView.setTitleColor(R.color.color_text_deep);
        // Submit starts disabled; afterTextChanged at the end of initViews sets its real state.
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText(getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // While the grid reports any picture still uploading, the user only gets a toast;
                // submitData runs once that count is zero.
                if (aiglb_follow.upLoadings() > 0) {
                    ToastView.showAutoDismiss(AddSigningInActivity.this, getResources().getString(
                            R.string.uploading_photo));
                } else {
                    submitData();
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

    private void initViews() {
        wjDateDialogSimple = new WJDateDialogSimple(this);
        etMoney = (EditText) findViewById(R.id.et_money);
        tvDate = (TextView) findViewById(R.id.tv_date);
        ivDate = (ImageView) findViewById(R.id.img_next_follow_date);
        etRemark = (EditText) findViewById(R.id.et_remark);
        aiglb_follow = (AddImageGridLastButton) findViewById(R.id.aiglb_follow);
        // One listener serves both the date text and its arrow icon, so either opens the picker.
        // The chosen string is written into tvDate, whose watcher then re-checks the submit state.
        View.OnClickListener dateClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wjDateDialogSimple.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String time) {
                        tvDate.setText(time);
                    }
                });
            }
        };
        tvDate.setOnClickListener(dateClick);
        ivDate.setOnClickListener(dateClick);
        // Pre-fills only when an earlier amount above 0 exists; a bean with finish_money 0 leaves
        // the form blank. Example: finish_money 5000 puts "5000" into etMoney along with the
        // stored date and remark.
        if (clueDetailInfoBean != null && clueDetailInfoBean.getFinish_money() > 0) {
            etMoney.setText(clueDetailInfoBean.getFinish_money() + "");
            tvDate.setText(clueDetailInfoBean.getFinish_date());
            etRemark.setText(clueDetailInfoBean.getFinish_info());
            List<PhotoQuality> list = new ArrayList<>();
            if (clueDetailInfoBean.getFinish_fujian() != null) {
                // Only attachments whose type is "pic" become grid photos, and the same URL serves
                // as photo, big and small image; other types are skipped.
                for (ClueDetailInfoBean.FinishFujianBean bean : clueDetailInfoBean.getFinish_fujian()) {
                    if ("pic".equals(bean.getType())) {
                        PhotoQuality photoQuality = new PhotoQuality();
                        photoQuality.setPhoto_url(bean.getUrl());
                        photoQuality.setFull_big_url(bean.getUrl());
                        photoQuality.setFull_small_url(bean.getUrl());
                        list.add(photoQuality);
                    }
                }
            }
            // Reached with an empty list too, when the bean has no picture attachments.
            aiglb_follow.setNetPhotoData(list);
        }
        // When the grid finishes loading, the submit state is recomputed; afterTextChanged does
        // not read its argument, so null is passed.
        aiglb_follow.setLoadSuccess(new AddImageGridLastButton.LoadSuccess() {
            @Override
            public void loadSuccess() {
                afterTextChanged(null);
            }
        });
        etMoney.addTextChangedListener(this);
        tvDate.addTextChangedListener(this);
        etRemark.addTextChangedListener(this);
        // Sets the first button state from the pre-filled or empty fields.
        afterTextChanged(null);
    }

    /**
     * Callers put clue_id, and data if any, into the intent; this only sets the target class and
     * starts it.
     */
    public static void startActivity(Context activity, Intent intent) {
        intent.setClass(activity, AddSigningInActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_clue_add_signing_in";
    }

    private void submitData() {
        // Compares the untrimmed text: empty or exactly "0" is refused, while text such as "0.0"
        // is sent as typed.
        if (TextUtils.isEmpty(etMoney.getText().toString()) || "0".equals(etMoney.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), "输入金额不正确，请重新输入");
            return;
        }
        // Disabled while the request runs so a second tap cannot send it again; onCompleted and
        // onError turn it back on.
        mHeadView.setRightTextStatue(false);
        RequestParams p = new RequestParams();
        p.put("clue_id", clueId);
        p.put("finish_money", etMoney.getText().toString());
        p.put("finish_date", tvDate.getText().toString());
        p.put("finish_info", etRemark.getText().toString());
        // The grid builds the attachment value from its photos; the upload check in the submit
        // click runs before this.
        p.put("finish_fujian", aiglb_follow.getSubmitTypeUrl());
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationApiManager.getInstance(getApplicationContext()).finishClue(p, new Observer<BaseResponse>() {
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
                // OK shows the server message, posts OnUpdateFollowData so follow lists can
                // refresh, and closes. RELOGIN forces a new login, NO_PERMISSIONS goes home, and
                // any other code only shows the description and keeps the form open.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    EventBus.getDefault().post(new OnUpdateFollowData());
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(AddSigningInActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(AddSigningInActivity.this, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the picture grid together with its request and result codes.
        aiglb_follow.setActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Called with null from initViews and the grid callback as well as by the three watchers. The
     * trim here means whitespace-only text counts as empty, unlike the check in submitData.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Submit needs an amount and a date; remark and pictures are optional.
        mHeadView.setRightTextStatue(!TextUtils.isEmpty(etMoney.getText().toString().trim())
                && !TextUtils.isEmpty(tvDate.getText().toString().trim()));
    }
}
