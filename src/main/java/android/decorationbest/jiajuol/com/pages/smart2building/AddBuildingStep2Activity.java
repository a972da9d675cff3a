/*
 * Second step of adding a site: lists the construction templates the server returns for one
 * engineer, and tapping a template opens the third step with it. Each response page of up to 24
 * entries is split by type. Type 1 goes to the company list and every other type goes to the
 * common list, each shown in its own RecyclerView. The first load or a top pull requests page 1
 * and replaces both adapters' data, while a bottom pull requests the next page and appends it.
 * After each successful page, pulling is narrowed to top only once both adapters together hold the
 * server's total.
 */
package android.decorationbest.jiajuol.com.pages.smart2building;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseListResponseData;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.TempletInfo;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.TempletListAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class AddBuildingStep2Activity extends AppBaseActivity {

    private HeadView headView;
    /**
     * Sent with every template request and passed on to the third step unchanged.
     */
    private String engineer_id;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvTempletList,rvCommonTempletList;
    private TempletListAdapter companyTempletListAdapter,commonTempletListAdapter;
    /**
     * Scratch lists that hold only the latest response page; they are cleared and refilled in each
     * successful onNext before being handed to the adapters.
     */
    private ArrayList<TempletInfo> companyTempletList = new ArrayList<>();
    private ArrayList<TempletInfo> commonTempletList = new ArrayList<>();
    private LinearLayout llCommonTemplet,llCompanyTempletName;
    private String engineer_name;
    /**
     * Read back only in finish, where it decides whether the closing animation is suppressed.
     */
    private String last_page;
    /**
     * Number of the last page loaded successfully, starting at 1. It changes only in onNext, so a
     * failed bottom pull asks for the same page again next time.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        setContentView(R.layout.activity_add_building_step_2);
        initParam();
        initView();
    }
    /**
     * Reads the three extras written by startActivity; if the intent is null they stay null.
     */
    private void initParam() {
        Intent intent=getIntent();
        if(intent!=null){
            engineer_id=intent.getStringExtra("engineer_id");
            last_page=intent.getStringExtra("last_page");
            engineer_name=intent.getStringExtra("engineer_name");
        }
    }

    private void initView() {
        initHeadView();
        // Marks the step indicator: colours the first connector line and the building-plan label
        // in the theme colour and gives the step-2 badge the round blue background.
        findViewById(R.id.view_line_1).setBackgroundResource(R.color.color_theme);
        ((TextView)findViewById(R.id.tv_step_2)).setBackground(getResources().getDrawable(R.drawable.shape_bg_round_amount_sub_type_bule));
        ((TextView)findViewById(R.id.tv_building_plan)).setTextColor(getResources().getColor(R.color.color_theme));

        llCompanyTempletName= (LinearLayout) findViewById(R.id.ll_company_templet_name);
        llCommonTemplet= (LinearLayout) findViewById(R.id.ll_common_templet);
        rvTempletList= (RecyclerView) findViewById(R.id.rv_templet_list);
        rvCommonTempletList= (RecyclerView) findViewById(R.id.rv_common_templet_list);
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.gray_mine_rank_index_tip);
        // A top pull reloads from page 1 and a bottom pull fetches the next page; which directions
        // are allowed is set at the end of each successful load.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getTempletList(direction);
            }
        });

        companyTempletListAdapter=new TempletListAdapter();
        commonTempletListAdapter=new TempletListAdapter();
        rvTempletList.setLayoutManager(new LinearLayoutManager(this));
        rvTempletList.setAdapter(companyTempletListAdapter);
        rvCommonTempletList.setLayoutManager(new LinearLayoutManager(this));
        rvCommonTempletList.setAdapter(commonTempletListAdapter);
        // Posting queues the first load on the layout's message queue so it runs once the view is
        // attached, which lets the refreshing indicator set in getTempletList show during the
        // initial fetch.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getTempletList(SwipyRefreshLayoutDirection.TOP);
            }
        });
        // Both listeners read the tapped row from the adapter's own data rather than the scratch
        // lists, so the position stays valid after pages have been appended. The id is turned into
        // a string, and engineer_name is passed in the engineer_title slot of the third step.
        companyTempletListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                AddBuildingStep3Activity.startActivity(AddBuildingStep2Activity.this,engineer_id,engineer_name,
                        companyTempletListAdapter.getData().get(i).getId()+"",companyTempletListAdapter.getData().get(i).getDuration()
                );
            }
        });
        commonTempletListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                AddBuildingStep3Activity.startActivity(AddBuildingStep2Activity.this,engineer_id,engineer_name,
                        commonTempletListAdapter.getData().get(i).getId()+"",commonTempletListAdapter.getData().get(i).getDuration()
                        );
            }
        });
    }
    private void initHeadView() {
        headView= (HeadView) findViewById(R.id.head_view);
        headView.setTitle("添加工地");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Builds the page request, shows the refresh indicator and applies the result through the
     * observer below; it runs on the first layout and on each pull.
     */
    private void getTempletList(final SwipyRefreshLayoutDirection direction) {
        final RequestParams requestParams = new RequestParams();
        // A non-TOP pull requests the page after the last one loaded successfully.
        requestParams.put("page", "1");
        // Page size is fixed at 24, so with a server total of 30 the first page fills 24 rows and
        // a bottom pull brings the remaining 6.
        requestParams.put("page_size", "24");
        requestParams.put("engineer_id",engineer_id);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            requestParams.put("page", "1");
        } else {
            requestParams.put("page", String.valueOf(currentPage + 1));
        }

        // Turned off again in onCompleted or onError, whichever ends the request.
        mSwipeRefreshLayout.setRefreshing(true);

        DecorationApiManager.getInstance(this).fetchTemplates(
                requestParams,
                new Observer<BaseResponse<BaseListResponseData<TempletInfo>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(AddBuildingStep2Activity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<TempletInfo>> response) {
                        // Only an OK response touches the lists, the adapters and currentPage;
                        // relogin and other codes just show the server's message.
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            // The two section headers become visible only once a page has arrived
                            // successfully.
                            llCompanyTempletName.setVisibility(View.VISIBLE);
                            llCommonTemplet.setVisibility(View.VISIBLE);
                            List<TempletInfo> list =response.getData().getList();
                            companyTempletList.clear();
                            commonTempletList.clear();
                            // Type 1 entries go to the company list; every other type value, 0
                            // included, goes to the common list.
                            for(TempletInfo templetInfo:list){
                                if(templetInfo.getType()==1){
                                    companyTempletList.add(templetInfo);
                                }else{
                                    commonTempletList.add(templetInfo);
                                }
                            }
                            // Reads back the page this request asked for, so currentPage moves to
                            // it only on success; for example, after page 1 a bottom pull asks for
                            // page 2 and sets currentPage to 2 here.
                            currentPage = Integer.valueOf(requestParams.get("page"));
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // Copies are handed over so the adapters do not share the field
                                // lists that the next response clears.
                                companyTempletListAdapter.setNewData(new ArrayList<TempletInfo>(companyTempletList));
                                commonTempletListAdapter.setNewData(new ArrayList<TempletInfo>(commonTempletList));
                            } else {
                                // Appending keeps earlier pages, and each adapter grows by the
                                // entries of its own type in this page.
                                commonTempletListAdapter.addData(commonTempletList);
                                companyTempletListAdapter.addData(companyTempletList);
                            }
                            // Counts rows across both adapters against the server total. With a
                            // total of 30, the sum is 24 after page 1 and bottom pulls stay
                            // enabled; after page 2 it is 30 and only top pulls remain.
                            if (commonTempletListAdapter.getData().size()+companyTempletListAdapter.getData().size() == response.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                        }  else if(Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                            // Shows the server's message using the application context, then sends
                            // the user to the login screen with startActivityForceExit.
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(AddBuildingStep2Activity.this);
                        } else {
                            ToastView.showAutoDismiss(AddBuildingStep2Activity.this, response.getDescription());
                        }
                    }
                }
        );
    }
    /**
     * Puts the extras under the keys initParam reads; last_page should be set, because finish
     * calls equals on it.
     */
    public static void startActivity(Context context,String engineer_id,String engineer_name,String last_page) {
        Intent intent = new Intent(context, AddBuildingStep2Activity.class);
        intent.putExtra("engineer_id",engineer_id);
        intent.putExtra("last_page",last_page);
        intent.putExtra("engineer_name",engineer_name);
        context.startActivity(intent);
    }
    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation is suppressed unless the caller passed "list_page", in which case
        // the default one plays.
        if(!last_page.equals("list_page")) {
            overridePendingTransition(0, 0);
        }
    }
}
