/*
 * Lets the user write an archive remark, attach photos through an image grid and submit both to
 * finishEngineer for the project id passed in the intent. The header's submit text is enabled only
 * while the trimmed remark is non-empty. Submission is refused while photos are still uploading.
 * On success an ArchiveProjectEvent is posted and the screen closes. initHead must run before the
 * text watcher is attached, because the watcher writes to head, and onActivityResult forwards
 * results to the grid so picked images reach it.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.callback.ArchiveProjectEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.views.AddImageGridLastButton;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class ProjectArchiveActivity extends AppBaseActivity {
    private HeadView head;
    /**
     * Read from the "projectId" extra and sent as engineer_id.
     */
    private String projectId;
    private EditText et_archival_remark;
    /**
     * Image grid that supplies the in-progress upload count and the photo value for submission,
     * and receives forwarded activity results.
     */
    private AddImageGridLastButton aigb;

    @Override
    public String getPageId() {
        return "page_site_archive";
    }


    public static void startActivity(Context context, String projectId) {
        Intent intent = new Intent();
        intent.setClass(context, ProjectArchiveActivity.class);
        intent.putExtra("projectId", projectId);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_archive);
        super.setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        initView();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getStringExtra("projectId");
        }
    }

    private void initView() {
        initHead();
        et_archival_remark = (EditText) findViewById(R.id.et_archival_remark);
        aigb = (AddImageGridLastButton) findViewById(R.id.aigb);
        // Only afterTextChanged does work; it runs after each edit to recompute the submit state.
        et_archival_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A whitespace-only remark such as "  " trims to empty and keeps submit disabled.
                head.setRightTextStatue(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    private void initHead() {
        head = (HeadView) findViewById(R.id.head_view);
        head.setTitle("项目归档");
        head.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts disabled because the remark field starts empty.
        head.setRightTextStatue(false);
        head.setRightText("提交", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Any upload still running blocks submission with a toast, so the grid's photo
                // value is not read before the uploads finish.
                if (aigb.upLoadings() > 0) {
                    ToastView.showAutoDismiss(ProjectArchiveActivity.this, ProjectArchiveActivity.this.getResources().getString(R.string.uploading_photo));
                    return;
                }
                submitProjectArchival();
            }
        });
    }

    // 允许提交资料归档
    private void submitProjectArchival() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // Disabled for the duration of the request to stop repeat taps; onCompleted or onError
        // turns it back on.
        head.setRightTextStatue(false);
        final RequestParams params = new RequestParams();
        params.put("engineer_id", projectId);
        // The remark is sent as typed, including leading or trailing spaces; only the enable check
        // trims it.
        params.put("finish_info", "" + et_archival_remark.getText().toString());
        // The photo value is whatever getSubmitUrlSame returns for the grid's current images.
        params.put("photo", aigb.getSubmitUrlSame());
        DecorationApiManager.getInstance(getApplicationContext()).finishEngineer(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                head.setRightTextStatue(true);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                head.setRightTextStatue(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                // The description is toasted first whatever the code; only an OK code posts the
                // event and closes the screen.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // Subscribers receive projectId through ArchiveProjectEvent before the screen closes.
                    EventBus.getDefault().post(new ArchiveProjectEvent(projectId));
                    finish();
                } else {
                    ToastView.showAutoDismiss(ProjectArchiveActivity.this, baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, results from image picking started by the grid would not reach it.
        aigb.setActivityResult(requestCode, resultCode, data);
    }
}
