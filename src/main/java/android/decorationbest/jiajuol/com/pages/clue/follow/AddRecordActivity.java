/*
 * Adds a follow-up record to a clue (free text, a tag picked from config-driven choices, attached
 * images and an optional next follow-up date) and posts it through
 * DecorationApiManager.addFollowRecord. onCreate runs initParam, initHead and initView in that
 * order; the record text watcher set up in initView drives the submit button that initHead creates
 * disabled. The chosen tag id is kept in status: the tag listener updates it and submitRecord
 * reads it. A successful response posts OnUpdateFollowData and leaves through onBackPressed. Every
 * activity result is handed to the image grid.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.callback.OnUpdateFollowData;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.SingleSelectAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.pages.views.wj.WJDateDialogSimple;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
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

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;
import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class AddRecordActivity extends AppBaseActivity {

    //点击的线索id
    private String clueId;
    //状态
    private String status = "";

    private HeadView mHeadView;
    private AddImageGridLastButton aiglb_follow;
    private EditText etRecordText;
    private TextView tvSetNextFollowDate;

    /**
     * Holds the config items shown as tags. status is built from the id of the item at the
     * selected position, so the adapter's order must match the flow layout's positions.
     */
    private SingleSelectAdapter tagAdapter;

    private FlowTagLayout followTag;
    ImageView iv_cancel;
    ImageView img_next_follow_date;

    /**
     * Submit starts disabled here. The record text watcher enables it once the text has a
     * non-blank character.
     */
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle(getResources().getString(R.string.follow_add_head_title));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText(getString(R.string.submit), new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View view) {
                //判断当前有无图片为压缩上传，如果有给出toast提示等待
                if(aiglb_follow.upLoadings() > 0 ){
                    ToastView.showAutoDismiss(AddRecordActivity.this,getResources().getString(R.string.uploading_photo));
                    return;
                }

                submitRecord();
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

    @Override
    public String getPageId() {
        return "page_clue_add_follow_record";
    }

    private void initParam() {
        // The starting Intent is expected to carry extras that include a clue_id string, which is
        // sent unchanged as the request's clue_id.
        clueId = getIntent().getExtras().getString("clue_id");
    }

    private void initView() {
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        img_next_follow_date = (ImageView) findViewById(R.id.img_next_follow_date);
        aiglb_follow = (AddImageGridLastButton) findViewById(R.id.aiglb_follow);
        etRecordText = (EditText) findViewById(R.id.et_record_text);
        etRecordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Checks the trimmed text, so a record of only spaces keeps submit disabled, although
            // submitRecord later sends the untrimmed text.
            @Override
            public void afterTextChanged(Editable text) {
                if (TextUtils.isEmpty(etRecordText.getText().toString().trim())) {
                    mHeadView.setRightTextStatue(false);
                } else {
                    mHeadView.setRightTextStatue(true);
                }
            }
        });

        followTag = (FlowTagLayout) findViewById(R.id.follow_tag);
        followTag.setTagCheckedMode(3);
        tagAdapter = new SingleSelectAdapter(getApplicationContext());
        followTag.setAdapter(tagAdapter);
        // Only the first entry of selectedList is used; its position picks the adapter item whose
        // id, as a string, becomes status.
        followTag.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                //正常的选择按钮触发的操作
                status = "" + tagAdapter.getItem(selectedList.get(0)).getId();
            }
        });

        // When the config for dealTagColumn has items, the first one is pre-selected and its id
        // becomes the default status. Otherwise the tag row is hidden, the adapter is emptied and
        // status stays empty, so tag is sent as an empty string.
        ClueConfig config = ClueConfigStore.getConfigByColumn(getApplicationContext(),
                ClueConfigStore.dealTagColumn);
        if(config != null && config.getItems().size() > 0) {
            tagAdapter.clearAndAddAll(config.getItems());
            List<Integer> selectedList = new ArrayList<>();
            selectedList.add(0);
            followTag.setCurrentCheck(selectedList);
            followTag.setVisibility(View.VISIBLE);
            status = config.getItems().get(0).getId()+"";
        }else{
            followTag.setVisibility(View.GONE);
            tagAdapter.clearAndAddAll(new ArrayList<ClueConfig.ConfigItem>());
        }

        // Starts blank with a hint, so submitRecord sends an empty next_deal_date unless a date is
        // picked.
        tvSetNextFollowDate = (TextView) findViewById(R.id.tv_set_next_follow_date);
        tvSetNextFollowDate.setText("");
        tvSetNextFollowDate.setHint(getResources().getString(R.string.add_follow_set_next_follow_time));

        tvSetNextFollowDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. After it is shown, any date already in the
                // field is passed to updateDate so the dialog is set to the earlier choice.
                WJDateDialogSimple dateDialogSimple = new WJDateDialogSimple(AddRecordActivity.this);

                dateDialogSimple.show(true, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String time) {
                        // The cancel icon appears only once a date has been picked, giving a way
                        // to clear it.
                        tvSetNextFollowDate.setText(time);
                        iv_cancel.setVisibility(View.VISIBLE);
                    }
                });

                String date = tvSetNextFollowDate.getText().toString().trim();
                if(!TextUtils.isEmpty(date)){
                    dateDialogSimple.updateDate(date);
                }
            }
        });

        // Resets the field to blank with its hint, so the next submit sends an empty
        // next_deal_date, and hides this icon until a date is picked again.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSetNextFollowDate.setText("");
                tvSetNextFollowDate.setHint(getResources().getString(R.string.add_follow_set_next_follow_time));
                iv_cancel.setVisibility(View.GONE);
            }
        });
    }

    public static void startActivity(Context context, Intent intent) {
        intent.setClass(context, AddRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike the meeting form, text values are sent untrimmed, and tag and next_deal_date are
     * always included, possibly empty. Submit is disabled before the request and re-enabled by
     * onCompleted or onError.
     */
    private void submitRecord() {
        RequestParams params = new RequestParams();
        params.put("clue_id", clueId);
        params.put("tag", status);
        params.put("info", etRecordText.getText().toString());
        params.put("fujian",aiglb_follow.getSubmitTypeUrl());

        params.put("next_deal_date",tvSetNextFollowDate.getText().toString());
        mHeadView.setRightTextStatue(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        Observer<BaseResponse> cc = new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse bean) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), bean.getDescription());
                // On code 1000, subscribers get an OnUpdateFollowData and the screen leaves via
                // onBackPressed. On 1004, a forced re-login starts. Any other code only shows the
                // description.
                if (Constants.RESPONSE_OK.equals(bean.getCode())) {
                    EventBus.getDefault().post(new OnUpdateFollowData());
                    onBackPressed();
                } else if (Constants.RESPONSE_RELOGIN.equals(bean.getCode())) {
                    LoginActivity.startActivityForceExit(AddRecordActivity.this);
                }
            }
        };
        DecorationApiManager.getInstance(getApplicationContext()).addFollowRecord(params, cc);
    }

    /**
     * initHead runs before initView because the record text watcher set up in initView calls
     * mHeadView, which initHead looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        setContentView(R.layout.activity_add_record);
        initParam();
        initHead();
        initView();
    }

    /**
     * Results are forwarded to the image grid with no check on request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        aiglb_follow.setActivityResult(requestCode, resultCode, data);
    }
}
