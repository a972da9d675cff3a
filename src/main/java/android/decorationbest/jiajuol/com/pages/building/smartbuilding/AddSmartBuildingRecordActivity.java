/*
 * Shows one construction stage's summary, collects a remark, photos and a record date, then posts
 * them as a new record. startActivity serializes the ProjectProgressInfo to JSON, and initParams
 * parses it back into processBean. initViews and fullView read processBean, so initParams must run
 * first. Saving is refused while photos are still uploading. Otherwise saveEngineerRecord builds
 * the request from the form and the bean, shows a loading dialog, and finishes the screen only
 * when the server answers OK.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingCircleBean;
import android.decorationbest.jiajuol.com.bean.ProjectProgressInfo;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.pages.views.CustomProjectProcessItemView;
import android.decorationbest.jiajuol.com.pages.views.wj.WJCirCleLabel;
import android.decorationbest.jiajuol.com.pages.views.wj.WJDateDialogSimple;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;

/**
 * Form for adding a construction record to one stage: remark text, photos and an optional date.
 * Posted via createEngineerProcess.
 */
public class AddSmartBuildingRecordActivity extends AppBaseActivity {

    EditText etBuildingRecord;
    /**
     * Image grid that handles photo picking; its pending-upload count gates saving, and its submit
     * URLs are posted as "photo".
     */
    private AddImageGridLastButton aigb;
    /**
     * Holds the text sent as record_date; it starts as today's date and can be changed by the
     * dialog or cleared.
     */
    private TextView tvAddTime;
    private ImageView ivCancel;
    private String projectId;
    ProjectProgressInfo processBean;

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * The bean is passed as a JSON string under the "project_stage_id" key, which initParams reads
     * back with the same key.
     */
    public static void startActivity(Context context, String projectId, ProjectProgressInfo processBean) {
        Intent intent = new Intent(context, AddSmartBuildingRecordActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("project_stage_id", JsonConverter.toJsonString(processBean));
        context.startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to aigb so the grid receives the outcome of its own
        // picker requests.
        aigb.setActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_smart_building_record);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        initViews();
        fullView();
    }

    private void fullView() {
        CustomProjectProcessItemView customProjectProcessItemView = (CustomProjectProcessItemView) findViewById(R.id.custom_project_process_item_view);
        customProjectProcessItemView.setProcessInfoSingleLine();
        customProjectProcessItemView.setProcessName(processBean.getName());
        List<String> list = new ArrayList<>();
        // The date range is added only when both planned dates exist; each date is passed through
        // DateUtils.getRemoveYear and the two are joined with "-".
        if (!TextUtils.isEmpty(processBean.getPlan_start_date()) && !TextUtils.isEmpty(processBean.getPlan_end_date())) {
            list.add(DateUtils.getRemoveYear(processBean.getPlan_start_date()) + "-" + DateUtils.getRemoveYear(processBean.getPlan_end_date()));
        }
        if (!TextUtils.isEmpty(processBean.getStage_name())) {
            list.add(processBean.getStage_name());
        }
        // "" + getDeal_num() is never an empty string, so this part is always appended. With both
        // dates, a stage name and a count of 3, the line reads "<start>-<end> | <stage> | 动态3".
        if (!TextUtils.isEmpty("" + processBean.getDeal_num())) {
            list.add("动态" + processBean.getDeal_num());
        }
        customProjectProcessItemView.setProcessInfo(TextUtils.join(" | ", list));
        customProjectProcessItemView.setProcessDes(processBean.getDes());
        // The status text and background color come from DateUtil.getStatusBean, using the stage's
        // project status and days_diff.
        BuildingCircleBean statusBean = DateUtil.getStatusBean(processBean.getProject_status(), processBean.getDays_diff());
        WJCirCleLabel wjCirCleLabel = (WJCirCleLabel) findViewById(R.id.wj_circle_label);
        wjCirCleLabel.setTextAndColor(statusBean.getTextContent(), statusBean.getTextBgColor());

    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("添加施工记录");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightTextStatue(true);
        headView.setRightText("保存", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // While aigb reports any upload still running, saving is refused with a toast; the
                // user must tap again once the uploads finish.
                if (0 < aigb.upLoadings()) {
                    ToastView.showAutoDismiss(AddSmartBuildingRecordActivity.this, getResources().getString(R.string.uploading_photo));
                } else {
                    saveEngineerRecord();
                }
            }
        });

    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getStringExtra("projectId");
            processBean = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("project_stage_id"), ProjectProgressInfo.class);
        }
    }

    private void initViews() {
        initHead();
        TextView tvProcessName = (TextView) findViewById(R.id.tv_process_name);
        etBuildingRecord = (EditText) findViewById(R.id.et_building_record);
        aigb = (AddImageGridLastButton) findViewById(R.id.aigb);
        ImageView ivAddTime = (ImageView) findViewById(R.id.iv_add_time);
        tvAddTime = (TextView) findViewById(R.id.tv_add_time);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);//删除时间
        // Clearing leaves tvAddTime empty, so a save after this sends an empty record_date.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAddTime.setText("");
                tvAddTime.setVisibility(View.GONE);
                ivCancel.setVisibility(View.GONE);
            }
        });
        ivAddTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectDialog();
            }
        });
        // The default record date is today in yyyy-MM-dd, shown before any dialog choice.
        tvAddTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
        tvProcessName.setText(processBean.getName());

    }

    private void showDateSelectDialog() {
        WJDateDialogSimple wjDateDialogSimple = new WJDateDialogSimple(AddSmartBuildingRecordActivity.this, -10);
        wjDateDialogSimple.show(false, new WJDateDialogSimple.WJOnDateCheck() {
            @Override
            public void onSelectItem(String time) {
                // The chosen string is shown as-is and later sent unchanged as record_date; the
                // cancel icon reappears so the date can be cleared again.
                tvAddTime.setText(time);
                tvAddTime.setVisibility(View.VISIBLE);
                ivCancel.setVisibility(View.VISIBLE);
            }
        });

    }

    public void saveEngineerRecord() {
        // The loading dialog is closed by either onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(AddSmartBuildingRecordActivity.this, R.string.loading);
        RequestParams requestParams = new RequestParams();
        // The "projectId" extra is sent as engineer_id, while the bean's id goes as project_id and
        // its stage_id as stage.
        requestParams.put("engineer_id", projectId);
        requestParams.put("stage", "" + processBean.getStage_id());
        requestParams.put("project_id", "" + processBean.getId());
        requestParams.put("remark", etBuildingRecord.getText().toString());
        requestParams.put("record_date", tvAddTime.getText().toString());
        requestParams.put("photo", aigb.getSubmitUrlSame());
        DecorationApiManager.getInstance(getApplicationContext()).createEngineerProcess(requestParams, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse baseResponse) {
                // The server's description is toasted for every response; only RESPONSE_OK closes
                // the screen, and any other code keeps the form open for another try.
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    finish();
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                } else {
                }
            }
        });
    }

}
