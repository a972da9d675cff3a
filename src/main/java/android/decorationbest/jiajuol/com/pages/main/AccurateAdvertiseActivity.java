/*
 * Shows a screen that lists sample leads from the server under a collapsing header, with an apply
 * button that dials a service phone number sent in the same response. onCreate inflates the
 * layout, findViews wires the header and button and posts the first fetch, and initRecycleView
 * builds the adapter and its empty view. The posted fetch runs as a later main-thread message,
 * after initRecycleView has set the fields it uses. fetchData stores the phone number in shared
 * state that callService reads.
 */
package android.decorationbest.jiajuol.com.pages.main;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.Clue;
import android.decorationbest.jiajuol.com.bean.NewClueBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.NewClueAdvertiseAdapter;
import android.decorationbest.jiajuol.com.pages.admin.employee.EmployeeItemDecoration;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.util.List;

import rx.Observer;

public class AccurateAdvertiseActivity extends AppBaseActivity {

    private RecyclerView clueList;
    private ImageView iv_bg_end;
    private HeadView headView;
    private TextView tvApply;

    private NewClueAdvertiseAdapter mClueAdapter;
    private EmptyView emptyView;
    /**
     * Null until an OK response arrives in fetchData; callService treats null or empty as "no
     * number" and does nothing.
     */
    private String phoneNumber;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AccurateAdvertiseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is only applied on API 19 and up; on older devices the
        // status bar is left as the theme sets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accurate_advertise);
        // findViews runs first, but the fetch it schedules is posted, so it only runs after
        // initRecycleView has created mClueAdapter and emptyView, which both fetch callbacks use.
        findViews();
        initRecycleView();
    }

    private void findViews() {
        initNewHeadView();
        iv_bg_end = (ImageView) findViewById(R.id.iv_bg_end);
        tvApply = (TextView) findViewById(R.id.tv_apply);
        clueList = (RecyclerView) findViewById(R.id.clue_list);
        // Posting defers fetchData to a later message on the main thread instead of calling it
        // during onCreate.
        clueList.post(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        });
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callService();
            }
        });
    }

    /**
     * 调用客服
     */
    private void callService() {
        // A tap before the first successful fetch, or after a response with no phone, silently
        // does nothing.
        if(!TextUtils.isEmpty(phoneNumber)){
            AppUtils.callPhone(AccurateAdvertiseActivity.this.getApplicationContext(), phoneNumber);
        }
    }

    private void initNewHeadView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // verticalOffset is 0 when the bar is fully expanded and grows negative while collapsing;
        // with a scroll range of 300, an offset of -300 gives abs 300 >= 300 and selects the
        // collapsed look. Offsets in between, such as -150, match neither branch, so the header
        // keeps whichever look was set last.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Expanded look: no title, end background image visible, white back arrow.
                if (verticalOffset == 0) {
                    headView.setTitle("");
                    iv_bg_end.setVisibility(View.VISIBLE);
                    headView.setLeftBtn(R.mipmap.back_white,
                            new HeadView.OnButtonClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AccurateAdvertiseActivity.this.finish();
                                }
                            });
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // Collapsed look: titled header, background image hidden, dark back arrow.
                    headView.setTitle("开通服务");
                    iv_bg_end.setVisibility(View.GONE);
                    headView.setLeftBtn(R.mipmap.ic_back_black,
                            new HeadView.OnButtonClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AccurateAdvertiseActivity.this.finish();
                                }
                            });
                }
            }
        });
        headView = (HeadView) findViewById(R.id.head_view);
        // Initial state matches the expanded look, so the back arrow is white before any offset
        // callback arrives.
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.back_white,
                new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccurateAdvertiseActivity.this.finish();
                    }
                });
    }

    private void initRecycleView() {
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setSmoothScrollbarEnabled(true);
        layout.setAutoMeasureEnabled(true);
        clueList.setLayoutManager(layout);
        clueList.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list does not itself dispatch nested scroll
        // events to its parents.
        clueList.setNestedScrollingEnabled(false);
        // The adapter starts with no data; the EmptyView set below is shown until setNewData in
        // fetchData supplies a non-null list.
        mClueAdapter = new NewClueAdvertiseAdapter(R.layout.item_clue_advertise, null);

        clueList.addItemDecoration(new EmployeeItemDecoration(this, 0));
        clueList.setAdapter(mClueAdapter);
        emptyView = new EmptyView(this);
        mClueAdapter.setEmptyView(emptyView);

        // Every item tap opens the same confirmation dialog and never reads the tapped item; only
        // the right button acts, by calling callService.
        mClueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                AlertDialogUtil.AlertDialogBuilder builder = new AlertDialogUtil.AlertDialogBuilder();
                builder.setContent("开通网络招标功能才能查看招标客户资料，需要申请开通吗？")
                        .showAlertDialog(AccurateAdvertiseActivity.this, new AlertDialogUtil.OnClickListener() {
                            @Override
                            public void onLeftButtonClickListener() {

                            }

                            @Override
                            public void onRightButtonClickListener() {
                                callService();
                            }
                        });
            }
        });
    }

    @Override
    public String getPageId() {
        // Fixed identifier returned to the base activity for this page.
        return "page_open_clue";
    }

    protected void fetchData() {
        RequestParams params = new RequestParams();
        // The request is always for city 0 and page 1; no later page is ever requested, so the
        // list holds only what page 1 returns.
        params.put("city_id", "0");
        params.put("page", "1");
        DecorationApiManager.getInstance(getApplicationContext())
                .fetchNewClueDetail(params, new Observer<BaseResponse<NewClueBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Marks the adapter's load as failed and switches the empty view to a
                        // network-error image and text, which show only while the list has no
                        // items.
                        mClueAdapter.loadMoreFail();
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_net_error_view);
                        emptyView.setEmptyViewSubTitle("无法联接到网络\n请检查网络设置");
                    }

                    @Override
                    public void onNext(BaseResponse<NewClueBean> response) {
                        JLog.d(TAG, response.getDescription());
                        // On an OK code the phone number is stored before the list, so callService
                        // works even when the list is null; a null list leaves the current items
                        // untouched.
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {

                            phoneNumber = response.getData().getPhone();
                            List<Clue> data = response.getData().getList();
                            if (data != null) {
                                mClueAdapter.setNewData(data);
                            }
                        } else {
                            // A re-login code starts the login screen and then still falls through
                            // to the description toast below. A no-permission code shows its
                            // toast, goes home and returns early, so only one toast appears. Any
                            // other code only shows the description toast.
                            if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                                LoginActivity.startActivityForceExit(AccurateAdvertiseActivity.this);
                            } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                                ToastRedirect.showToastAndGoHome(AccurateAdvertiseActivity.this, response.getDescription());
                                return;
                            }
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }
}
