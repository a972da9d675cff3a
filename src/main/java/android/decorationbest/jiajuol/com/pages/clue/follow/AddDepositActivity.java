/*
 * Records a deposit on a clue (amount, date, remark and photo attachments) and sends it through
 * depositClue. Besides the "clue_id" extra, the launching intent may carry a serialized
 * ClueDetailInfoBean under "data". That bean pre-fills the form, including its existing picture
 * attachments. Submit is enabled while both amount and date are non-blank; the remark is optional.
 * The check reruns on every text change and whenever the photo grid reports a finished upload.
 * Activity results are forwarded to the photo grid, and submit is refused while any upload is
 * pending. Success posts OnUpdateFollowData over EventBus and closes the page.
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
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class AddDepositActivity extends AppBaseActivity implements TextWatcher {
    private HeadView mHeadView;
    private EditText etMoney;
    private TextView tvDate;
    private ImageView ivDate;
    private WJDateDialogSimple wjDateDialogSimple;
    private AddImageGridLastButton aiglb_follow;
    private EditText etRemark;
    /**
     * Existing deposit data read from the "data" extra. It is null when that extra is absent, and
     * then the form starts empty.
     */
    private ClueDetailInfoBean clueDetailInfoBean;
    private String clueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_add_deposit);
        initParam();
        initHead();
        initViews();
    }

    private void initParam() {
        clueId = getIntent().getExtras().getString("clue_id");
        clueDetailInfoBean = (ClueDetailInfoBean) getIntent().getSerializableExtra(
                "data");
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle("定金");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText(getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Any upload count above zero blocks the request and shows a toast instead.
                if (aiglb_follow.upLoadings() > 0) {
                    ToastView.showAutoDismiss(AddDepositActivity.this, getResources().getString(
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
        clueId = getIntent().getStringExtra("clue_id");
        wjDateDialogSimple = new WJDateDialogSimple(this);
        etMoney = (EditText) findViewById(R.id.et_money);
        tvDate = (TextView) findViewById(R.id.tv_date);
        ivDate = (ImageView) findViewById(R.id.img_next_follow_date);
        etRemark = (EditText) findViewById(R.id.et_remark);
        aiglb_follow = (AddImageGridLastButton) findViewById(R.id.aiglb_follow);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });
        ivDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });
        if (clueDetailInfoBean != null) {
            // A stored amount of 0 leaves the field empty, so the enable check treats the amount
            // as missing.
            if (clueDetailInfoBean.getDj_money() != 0) {
                etMoney.setText(clueDetailInfoBean.getDj_money() + "");
            }
            tvDate.setText(clueDetailInfoBean.getDj_date() + "");
            etRemark.setText(clueDetailInfoBean.getDj_info() + "");
            List<PhotoQuality> list = new ArrayList<>();
            // Only attachments whose type is "pic" become photos in the grid; other types are
            // skipped. The same URL fills the photo, big and small URL fields.
            for (ClueDetailInfoBean.FinishFujianBean bean : clueDetailInfoBean.getDj_fujian()) {
                if (bean.getType().equals("pic")) {
                    PhotoQuality photoQuality = new PhotoQuality();
                    photoQuality.setPhoto_url(bean.getUrl());
                    photoQuality.setFull_big_url(bean.getUrl());
                    photoQuality.setFull_small_url(bean.getUrl());
                    list.add(photoQuality);
                }
            }
            aiglb_follow.setNetPhotoData(list);
        }
        // A finished upload changes no text, so the grid calls back here to rerun the same
        // amount-and-date check.
        aiglb_follow.setLoadSuccess(new AddImageGridLastButton.LoadSuccess() {
            @Override
            public void loadSuccess() {
                String dfloat = etMoney.getText().toString().trim();
                if (!TextUtils.isEmpty(tvDate.getText().toString().trim()) && !TextUtils.isEmpty(dfloat)) {
                    mHeadView.setRightTextStatue(true);
                } else {
                    mHeadView.setRightTextStatue(false);
                }
            }
        });
        // Listeners are attached after the pre-fill, so the enable check is run once here for the
        // pre-filled values.
        etMoney.addTextChangedListener(this);
        tvDate.addTextChangedListener(this);
        etRemark.addTextChangedListener(this);
        // afterTextChanged never reads its Editable argument, so passing null just evaluates the
        // pre-filled values once.
        afterTextChanged(null);
    }

    private void showDateDialog() {
        // The chosen date text goes into tvDate. Its watcher then reruns the enable check.
        wjDateDialogSimple.show(false, new WJDateDialogSimple.WJOnDateCheck() {
            @Override
            public void onSelectItem(String time) {
                tvDate.setText(time);
            }
        });
    }

    public static void startActivity(Context activity, Intent intent) {
        intent.setClass(activity, AddDepositActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_clue_add_deposit";
    }

    private void submitData() {
        // On the early return below, the button stays disabled until the next text change or
        // upload callback runs the enable check again.
        mHeadView.setRightTextStatue(false);
        // The check compares the raw text, so only an empty field or exactly "0" is refused here.
        // Any other text, for example "0.0", is sent on to the server.
        if (TextUtils.isEmpty(etMoney.getText().toString()) || "0".equals(etMoney.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), "输入金额不正确，请重新输入");
            return;
        }
        RequestParams p = new RequestParams();
        p.put("clue_id", clueId);
        p.put("dj_info", etRemark.getText().toString());
        p.put("dj_date", tvDate.getText().toString());
        p.put("dj_money", etMoney.getText().toString());
        // The attachment value is whatever the photo grid's getSubmitTypeUrl builds from its
        // current photos.
        p.put("dj_fujian", aiglb_follow.getSubmitTypeUrl());
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationApiManager.getInstance(getApplicationContext()).depositClue(p, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                // Re-enabled whether or not the response code was success. On success the page is
                // already finishing.
                mHeadView.setRightTextStatue(true);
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
                // the login screen. Other codes keep the form open.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    EventBus.getDefault().post(new OnUpdateFollowData());
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    LoginActivity.startActivityForceExit(AddDepositActivity.this);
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

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This is the same rule as in loadSuccess: date and amount must be non-blank and the
        // remark is not checked. For example, an amount of "500" with an empty date keeps submit
        // off.
        String dfloat = etMoney.getText().toString().trim();
        if (!TextUtils.isEmpty(tvDate.getText().toString().trim()) && !TextUtils.isEmpty(dfloat)) {
            mHeadView.setRightTextStatue(true);
        } else {
            mHeadView.setRightTextStatue(false);
        }
    }
}
