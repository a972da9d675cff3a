/*
 * Creates a room-measurement follow-up record for a clue. It reads the clue id from the launching
 * intent and lets the user enter a note, attach photos through the image grid, and pick or clear a
 * measurement date that starts as today. It then sends all four values to the API. The header's
 * submit button starts disabled and is switched on whenever the note or the uploaded-photo list is
 * non-empty; this is rechecked after each text edit, photo upload and photo delete. Submitting is
 * refused while photo uploads are still pending. The grid only receives picked images because
 * onActivityResult forwards results to it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 创建量房跟进
 */
public class AddVolumeRoomRecordActivity extends AppBaseActivity implements TextWatcher {
    private EditText etRecordText;
    /**
     * Read from the "clue_id" intent extra and sent unchanged as clue_id; it is null if the caller
     * did not set that extra.
     */
    private String clueId;
    private HeadView mHeadView;
    private TextView tvSetNextTime;
    /**
     * The photo grid; getSubmitTypeUrl() gives the serialized attachment list, and the string "[]"
     * is treated as "no photos".
     */
    private AddImageGridLastButton aiglb_follow;
    /**
     * Clear-date icon; it is only made visible after a date is chosen from the dialog, not for the
     * prefilled date.
     */
    private ImageView iv_cancel;

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle(getResources().getString(R.string.follow_add_volunme));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText(getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // While any upload is counted as pending, the click only shows a toast, so the
                // request never runs with a partial attachment list.
                if (aiglb_follow.upLoadings() > 0) {
                    ToastView.showAutoDismiss(AddVolumeRoomRecordActivity.this, getResources().getString(R.string.uploading_photo));
                    return;
                }
                submitRecord();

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

    private void initParam() {
        clueId = getIntent().getStringExtra("clue_id");
    }

    private void initViews() {
        // initParam runs first so clueId is set before anything can submit.
        initParam();
        // The header must exist before the text watcher and photo callbacks below, because they
        // toggle its submit state.
        initHead();
        findViewById(R.id.follow_tag).setVisibility(View.GONE);
        etRecordText = (EditText) findViewById(R.id.et_record_text);
        etRecordText.setHint("填写量房备注");
        etRecordText.addTextChangedListener(this);
        LinearLayout ll_photo_limit = (LinearLayout) findViewById(R.id.ll_photo_limit);
        ll_photo_limit.setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_feed_time_title);
        tvTitle.setText("量房时间");
        tvSetNextTime = (TextView) findViewById(R.id.tv_set_next_follow_date);
        tvSetNextTime.setHint(getString(R.string.add_follow_set_volume_time));
        // Today's date in yyyy-MM-dd prefills the field, so lf_date is sent as today unless the
        // user changes or clears it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(new Date());
        tvSetNextTime.setText(time);
        ImageView imgNextDate = (ImageView) findViewById(R.id.img_next_follow_date);
        aiglb_follow = (AddImageGridLastButton) findViewById(R.id.aiglb_follow);
        aiglb_follow.setLoadSuccess(new AddImageGridLastButton.LoadSuccess() {
            @Override
            public void loadSuccess() {
                aiglb_follow.getSubmitTypeUrl();
                // The submit button is disabled only when both the note and the photo list are
                // empty; unlike afterTextChanged, this check does not trim the note.
                if (TextUtils.isEmpty(etRecordText.getText().toString()) && aiglb_follow.getSubmitTypeUrl().equals("[]")) {
                    mHeadView.setRightTextStatue(false);
                } else {
                    mHeadView.setRightTextStatue(true);

                }
            }
        });
        aiglb_follow.setOnDeletePhoto(new AddImageGridLastButton.OnDeletePhoto() {
            @Override
            public void onDeletePhoto() {
                if (TextUtils.isEmpty(etRecordText.getText().toString()) && aiglb_follow.getSubmitTypeUrl().equals("[]")) {
                    mHeadView.setRightTextStatue(false);
                } else {
                    mHeadView.setRightTextStatue(true);

                }
            }
        });
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        tvSetNextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WJDateDialogSimple wjDialog = new WJDateDialogSimple(AddVolumeRoomRecordActivity.this, -10);
                wjDialog.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String date) {
                        tvSetNextTime.setText(date);
                        // Showing the cancel icon here is the only way it becomes visible.
                        iv_cancel.setVisibility(View.VISIBLE);
                    }

                });

            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, lf_date is submitted as an empty string until a new date is
                // picked.
                tvSetNextTime.setText("");
                tvSetNextTime.setHint(getString(R.string.add_follow_set_volume_time));
                iv_cancel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The caller supplies an intent that should carry "clue_id"; setClass replaces any target
     * already set on it.
     */
    public static void startActivity(Context from, Intent data) {
        data.setClass(from, AddVolumeRoomRecordActivity.class);
        from.startActivity(data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initViews();

    }

    private void submitRecord() {
        // Disabling submit prevents duplicate requests; onCompleted or onError turn it back on.
        mHeadView.setRightTextStatue(false);
        RequestParams params = new RequestParams();
        params.put("clue_id", clueId);
        params.put("info", etRecordText.getText().toString());
        params.put("fujian", aiglb_follow.getSubmitTypeUrl());
        // The date is taken from the view's text, so it is either the prefilled date, the dialog's
        // string, or empty.
        params.put("lf_date", tvSetNextTime.getText().toString());
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationApiManager.getInstance(getApplicationContext()).createClueLf(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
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
                // The server description is toasted for every response code, including success.
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                // Code "1000" is handled as success. It posts an OnUpdateFollowData on the default EventBus
                // for subscribers, then leaves the page. Code "1004" forces a logout to the login
                // page. Any other code only shows the server description.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    EventBus.getDefault().post(new OnUpdateFollowData());
                    onBackPressed();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    LoginActivity.startActivityForceExit(AddVolumeRoomRecordActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the grid handle results from the image picker it launched; without it,
        // picked photos would not appear.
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
        String data = tvSetNextTime.getText().toString();
        // Whitespace-only notes count as empty here because of trim(), so they leave submit
        // disabled when there are no photos.
        if (TextUtils.isEmpty(etRecordText.getText().toString().trim()) && aiglb_follow.getSubmitTypeUrl().equals("[]")) {
            mHeadView.setRightTextStatue(false);
        } else {
            mHeadView.setRightTextStatue(true);

        }
    }

    @Override
    public String getPageId() {
        // Fixed page identifier reported to the base activity.
        return "page_clue_add_measuringHouse";
    }
}
