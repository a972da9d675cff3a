/*
 * Lets the user choose a customer source (channel) for a clue from a grid loaded from the server,
 * or type a new one and create it. The chosen name and id are returned to the caller through
 * setResult. The caller starts it for result with request code 279 and passes the current source
 * name, which is highlighted once the list arrives. Tapping a different item with a non-empty name
 * returns that item at once. Submitting typed text posts it with createClueSource; on success it
 * returns the new id from the response and asks for the clue config to be fetched again.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.ClueSourceAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 客户渠道
 */
public class ClueSourceActivity extends AppBaseActivity {
    private HeadView mHeadView;
    private ClueSourceAdapter clueSourceAdapter;
    private EditText etClueSource;
    private List<ClueConfig.ConfigItem> mTagDatas;
    private List<ClueConfig.ConfigItem.ConfigSubItem> mSourceSub;
    /**
     * Shared request parameters created in initParams; each submit writes source_name into the
     * same object, so the latest typed name replaces any earlier one.
     */
    private RequestParams params;
    /**
     * The current source's name, not an index, taken from the "clue_position" extra and matched
     * against item names after loading.
     */
    private String cluePosition;
    private String itemClueId;

    public static void startActivity(Activity context, String clue_source_name) {
        Intent intent = new Intent(context, ClueSourceActivity.class);
        intent.putExtra("clue_position", clue_source_name);
        // Request code 279; the caller's onActivityResult must check this value to read
        // clue_source_name and clue_source_id.
        context.startActivityForResult(intent, 279);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_source);
        initView();
        setStatusBar(R.color.color_theme_white, R.color.color_black);

    }

    private void initHeadView() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle("客户渠道");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightText(getResources().getString(R.string.submit), new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                String clueSource = etClueSource.getText().toString().trim();
                // Blank or whitespace-only input does nothing; the trimmed text is both sent to
                // the server and returned to the caller.
                if (!TextUtils.isEmpty(clueSource)) {
                    params.put("source_name", clueSource);
                    addSelfClueSource(clueSource);
                }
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

    private void initParams() {
        params = new RequestParams();
        Intent intent = getIntent();
        cluePosition = intent.getStringExtra("clue_position");

    }

    /**
     * 初始化UI
     */
    private void initView() {
        initHeadView();
        initParams();
        mTagDatas = new ArrayList<>();
        etClueSource = (EditText) findViewById(R.id.et_clue_source);
        etClueSource.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables submit, even only spaces, but the click handler trims
                // and ignores such input.
                if (s != null && s.length() > 0) {
                    mHeadView.setRightTextStatue(true);
                } else
                    mHeadView.setRightTextStatue(false);

            }
        });
        NoScrollGridView typeGrid = (NoScrollGridView) findViewById(R.id.grid_type);

        fecthSource();
        clueSourceAdapter = new ClueSourceAdapter(getApplicationContext());
        typeGrid.setAdapter(clueSourceAdapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the highlighted item only clears the highlight (-1). Tapping another
                // item returns it and finishes if its name is non-empty; otherwise only the
                // highlight moves.
                if (position != clueSourceAdapter.getIsSelect()) {
                    String source_nameStr = clueSourceAdapter.getItem(position).getSource_name();
                    if (!TextUtils.isEmpty(source_nameStr)) {
                        Intent intent = new Intent();
                        intent.putExtra("clue_source_name", source_nameStr);
                        // The id is turned into a string by concatenation, so the extra is always
                        // a String whatever getId() returns.
                        intent.putExtra("clue_source_id", "" + clueSourceAdapter.getItem(position).getId());
                        // -1 is Activity.RESULT_OK, which tells the caller the extras are valid.
                        ClueSourceActivity.this.setResult(-1, intent);
                        finish();
                    }
                    ClueSourceActivity.this.clueSourceAdapter.setIsSelect(position);
                } else {
                    ClueSourceActivity.this.clueSourceAdapter.setIsSelect(-1);
                }

            }
        });


    }

    private void addSelfClueSource(final String sourceContent) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationApiManager.getInstance(getApplicationContext()).createClueSource(params, new Observer<BaseResponse>() {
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
                if (baseResponse.getCode().equals(Constants.RESPONSE_OK)) {
                    // On success the data is parsed as a JSON object and its "id" field becomes
                    // the new source id returned to the caller.
                    JSONObject jsonObject = JSONObject.parseObject(baseResponse.getData().toString());
                    String clueSourceId = jsonObject.getString("id");
                    ToastView.showAutoDismiss(getApplicationContext(), "保存成功");
                    Intent intent = new Intent();
                    intent.putExtra("clue_source_name", sourceContent);
                    intent.putExtra("clue_source_id", "" + clueSourceId);
                    ClueSourceActivity.this.setResult(-1, intent);
                    finish();
                    // Runs after finish() has been requested; passing a null observer means this
                    // config refetch gives no result back to this screen.
                    DecorationApiManager.getInstance(getApplicationContext()).fetchClueConfig(null);
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(ClueSourceActivity.this);
                } else
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
            }
        });
    }

    /**
     * 获取客户渠道列表数据
     */
    private void fecthSource() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        DecorationApiManager.getInstance(getApplicationContext()).fetchClueConfigItems(new Observer<BaseResponse<List<ClueConfig.ConfigItem.ConfigSubItem>>>() {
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
            public void onNext(BaseResponse<List<ClueConfig.ConfigItem.ConfigSubItem>> listBaseResponse) {
                if (listBaseResponse.getCode().equals(Constants.RESPONSE_OK)) {
                    clueSourceAdapter.addData(listBaseResponse.getData());
                    // Every item is compared, so if several names equal cluePosition the last
                    // match stays highlighted; for example, matches at 1 and 4 leave 4 selected.
                    for (int i = 0; i < clueSourceAdapter.getCount(); i++) {
                        if (cluePosition.equals(clueSourceAdapter.getItem(i).getSource_name())) {
                            clueSourceAdapter.setIsSelect(i);
                        }
                    }
                } else if (listBaseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(ClueSourceActivity.this);
                } else
                    ToastView.showAutoDismiss(getApplicationContext(), listBaseResponse.getDescription());
            }
        });

    }

    @Override
    public String getPageId() {
        // No page identifier is given for this screen.
        return null;
    }
}
