/*
 * Collects a meeting entry for a clue (date, place, optional coordinates, remark and attached
 * images) and posts it through DecorationApiManager.addMeeting. initViews pre-fills today's date
 * and wires up a date dialog, an address picker and a clear icon. The picker's reply comes back
 * through onActivityResult, which fills the place text and the mLatitude/mLongitude pair that
 * submitData reads. One afterTextChanged watcher, registered on both the date and place fields,
 * keeps the submit button's enabled state and the clear icon in step with their text. A successful
 * response posts OnUpdateFollowData on the EventBus and closes the page.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueDetailInfoBean;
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
 * 添加见面信息
 */
public class AddMeetingActivity extends AppBaseActivity implements TextWatcher {

    /**
     * Intent extra keys read by initParams: the clue id string goes under "clue_id" and a
     * serializable ClueDetailInfoBean under "data".
     */
    private final static String KEY_CLUE_ID = "clue_id";
    private final static String KEY_CLUE_BEAN = "data";

    ClueDetailInfoBean clueDetailInfoBean;
    private String clueId;
    /**
     * Created once in initViews and reused each time the date text or its arrow icon is tapped.
     */
    private WJDateDialogSimple wjDateDialogSimple;
    private TextView tvDate;
    private TextView etSite;
    private EditText etRemark;
    private ImageView ivDate;
    private HeadView mHeadView;
    private LinearLayout llSelectMeetingAddress;
    private ImageView ivClearMeetingAddress;
    private AddImageGridLastButton aiglb_follow;

    /**
     * Set from the address-picker result and reset by the clear icon. While empty, meet_lat and meet_lng are left out of
     * the request.
     */
    private String mLatitude,mLongitude;

    /**
     * Submit starts enabled here because initViews always pre-fills the date field;
     * afterTextChanged later disables it if the date text becomes blank.
     */
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle("\u89c1\u9762");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightTextStatue(true);
        mHeadView.setRightText(getString(R.string.submit), new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View view) {
                //判断当前有无图片为压缩上传，如果有给出toast提示等待
                if(aiglb_follow.upLoadings() > 0 ){
                    ToastView.showAutoDismiss(AddMeetingActivity.this,getResources().getString(R.string.uploading_photo));
                    return;
                }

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

    @Override
    public String getPageId() {
        return "page_clue_add_meeting";
    }

    private void initParams() {
        clueDetailInfoBean = (ClueDetailInfoBean) getIntent().getSerializableExtra(KEY_CLUE_BEAN);
        clueId = getIntent().getStringExtra(KEY_CLUE_ID);
    }

    private void initViews() {
        initHead();
        wjDateDialogSimple = new WJDateDialogSimple(this);
        tvDate = (TextView) findViewById(R.id.tv_date);
        // The default date is formatted as a four-digit year, two-digit month and two-digit day
        // joined by hyphens. It is set before the text watcher is attached, so it triggers no
        // afterTextChanged call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        tvDate.setText(date);

        etSite = (TextView) findViewById(R.id.et_site);
        ivDate = (ImageView) findViewById(R.id.img_next_follow_date);
        etRemark = (EditText) findViewById(R.id.et_remark);
        aiglb_follow = (AddImageGridLastButton) findViewById(R.id.aiglb_follow);
        llSelectMeetingAddress = (LinearLayout) findViewById(R.id.ll_select_meeting_address);
        ivClearMeetingAddress = (ImageView) findViewById(R.id.iv_clear_meeting_address);

        // Clearing the place also drops the coordinates, so submitData stops sending meet_lat and
        // meet_lng. The resulting text change hides this icon again through afterTextChanged.
        ivClearMeetingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSite.setText("");
                mLatitude = null;
                mLongitude = null;
            }
        });

        tvDate.addTextChangedListener(this);
        etSite.addTextChangedListener(this);

        // No text change fires during setup after the watcher is attached, so the clear icon's
        // starting state is set here directly from whatever text the place field already holds.
        if(!TextUtils.isEmpty(etSite.getText().toString().trim())){
            ivClearMeetingAddress.setVisibility(View.VISIBLE);
        }else{
            ivClearMeetingAddress.setVisibility(View.GONE);
        }

        llSelectMeetingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen address is expected back in onActivityResult, which reads request
                // code 1 with result code 2 as an address pick.
                SelectMeetingAddressActivity.startActivity(AddMeetingActivity.this);
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        ivDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
    }

    /**
     * The picked string replaces the date text, which re-runs afterTextChanged and so re-enables
     * submit.
     */
    private void showDateDialog() {
        wjDateDialogSimple.show(false, new WJDateDialogSimple.WJOnDateCheck() {
            @Override
            public void onSelectItem(String time) {
                tvDate.setText(time);
            }

        });
    }

    /**
     * Callers supply an Intent that already holds the extras under KEY_CLUE_ID and KEY_CLUE_BEAN;
     * only the target class is set here.
     */
    public static void startActivity(Context context, Intent intent) {
        intent.setClass(context, AddMeetingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Submit is disabled for the whole request so a second tap cannot post the meeting twice.
     * onCompleted or onError turns it back on.
     */
    private void submitData() {
        //提交数据
        mHeadView.setRightTextStatue(false);

        // Values are trimmed. An empty place still goes out as an empty meet_location, while the
        // remark is added only when non-empty.
        String date = tvDate.getText().toString().trim();
        String site = etSite.getText().toString().trim();
        String remark = etRemark.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("clue_id", clueId);
        params.put("meet_date", date);
        params.put("meet_location", site);
        // The submit handler refuses to reach this point while the grid reports pending uploads,
        // so getSubmitTypeUrl is read only after uploading has finished.
        params.put("meet_fujian",aiglb_follow.getSubmitTypeUrl());

        if(!TextUtils.isEmpty(mLatitude))
            params.put("meet_lat", mLatitude);
        if(!TextUtils.isEmpty(mLongitude))
            params.put("meet_lng", mLongitude);

        if(!TextUtils.isEmpty(remark)) {
            params.put("meet_remark", remark);
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        // Each request ends in either onCompleted or onError, and both re-enable submit. onNext
        // dismisses the loading dialog before showing the server's description toast.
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
                // On code 1000, subscribers get an OnUpdateFollowData and the page closes. On 1004, a
                // forced re-login starts. Any other code only shows the description and keeps the
                // page open.
                if (Constants.RESPONSE_OK.equals(bean.getCode())) {
                    EventBus.getDefault().post(new OnUpdateFollowData());
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(bean.getCode())) {
                    LoginActivity.startActivityForceExit(AddMeetingActivity.this);
                }
            }
        };
        DecorationApiManager.getInstance(getApplicationContext()).addMeeting(params, cc);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by the date and place fields, so a change to either re-checks both. Submit is enabled
     * only while the date has non-blank text, and the clear icon shows only while the place has
     * non-blank text. The remark field is not watched.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(tvDate.getText().toString().trim())) {
            mHeadView.setRightTextStatue(true);
        } else {
            mHeadView.setRightTextStatue(false);
        }

        if (!TextUtils.isEmpty(etSite.getText().toString().trim())) {
            ivClearMeetingAddress.setVisibility(View.VISIBLE);
        } else {
            ivClearMeetingAddress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every view there is looked up with
        // findViewById.
        setContentView(R.layout.activity_meeting);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The coordinates are overwritten with whatever the extras hold. A missing latitude or
        // longitude becomes null and is then left out of the next submit. Every other result goes
        // to the image grid.
        if (requestCode == 1 && resultCode == 2) {
            String address = data.getStringExtra("address");
            mLatitude = data.getStringExtra("latitude");
            mLongitude = data.getStringExtra("longitude");
            String address_name = data.getStringExtra("address_name");

            // The place text prefers address, then address_name, else blank. For example, an empty
            // address with address_name set yields address_name. The setText re-runs
            // afterTextChanged, which updates the clear icon.
            if(!TextUtils.isEmpty(address)){
                etSite.setText(""+address);
            }else if(!TextUtils.isEmpty(address_name)){
                etSite.setText("" + address_name);
            }else {
                etSite.setText("");
            }
        }else{
            aiglb_follow.setActivityResult(requestCode, resultCode, data);
        }
    }
}
