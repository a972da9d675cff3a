/*
 * Lets the user reorder and edit income and expenditure categories in two four-column grids. On
 * each onResume, refreshData reloads both lists from AppSettings and appends a trailing custom
 * entry. That entry opens the add-category screen and cannot be dragged. Long-pressing any other
 * cell starts a drag, and when the drag ends the new order is stored in AppSettings first and then
 * sent to the server by submitTypeOrder. Type 2 means expenditure and 1 means income, both for the
 * settings screen and for the server request.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.callback.RecyclerItemClickListener;
import android.decorationbest.jiajuol.com.callback.SwipeDragCallback;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.RecyclerAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.VibrateUtils;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SortManagerActivity extends AppBaseActivity {

    private HeadView headView;

    private SectionView sectionViewExpend;
    private RecyclerView recyclerExpend;
    private SectionView sectionViewIncome;
    private RecyclerView recyclerIncome;

    /**
     * These are the same list objects passed to the adapters in initExpendView and initIncomeView;
     * refreshData clears and refills them rather than reassigning the fields. After each refresh,
     * the last element is the custom add entry.
     */
    private List<AmountSubTypeBean> expendList = new ArrayList<>();
    private List<AmountSubTypeBean> incomeList = new ArrayList<>();

    /**
     * Kept as fields so each grid's long-press handler can start a drag on the helper attached to
     * that grid.
     */
    private ItemTouchHelper touchHelperExpend;
    private ItemTouchHelper touchHelperIncome;

    /**
     * One-time tip banner whose visibility follows the SortManagerStatus flag in AppSettings.
     */
    private RelativeLayout rl_tip;

    /**
     * Wires the expenditure grid. The adapter is built over expendList, and the drag-finish
     * callback stores and uploads adapter.getResults() with type 2.
     */
    private void initExpendView() {
        final RecyclerAdapter adapter = new RecyclerAdapter(R.layout.item_amount_type, expendList);
        recyclerExpend.setHasFixedSize(true);
        recyclerExpend.setAdapter(adapter);
        recyclerExpend.setLayoutManager(new GridLayoutManager(this, 4));
        touchHelperExpend = new ItemTouchHelper(new SwipeDragCallback(adapter).setDragFinishListener(new SwipeDragCallback.DragFinishListener() {
            @Override
            public void onFinishDrag() {
                // The order is saved locally before the request, so it stays on this device even
                // if the upload fails.
                AppSettings.setAmountExpendTypes(getApplicationContext(), adapter.getResults());
                submitTypeOrder(2, adapter.getResults());

            }
        }));
        touchHelperExpend.attachToRecyclerView(recyclerExpend);

        recyclerExpend.addOnItemTouchListener(new RecyclerItemClickListener(recyclerExpend) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The last position holds the custom entry appended by refreshData. Tapping it
                // opens the add-category screen for "2" without passing an item.
                if (expendList.size() - 1 == vh.getLayoutPosition()) {
                    CustomSettingsTypeActivity.startActivity(SortManagerActivity.this, "2");
                    return;
                }
                // Only items with is_edit == 1 open the edit screen; a tap on any other item is
                // ignored.
                if (expendList.get(vh.getLayoutPosition()).getIs_edit() != 1) {
                    return;
                }
                CustomSettingsTypeActivity.startActivity(SortManagerActivity.this, "2", expendList.get(vh.getLayoutPosition()));

            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // The custom entry cannot be dragged, so it stays last. Any other cell starts a
                // drag and vibrates for 100 ms.
                if (vh.getLayoutPosition() != expendList.size() - 1) {
                    touchHelperExpend.startDrag(vh);
                    VibrateUtils.vibrate(SortManagerActivity.this, 100L);
                }
            }
        });
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle("收支分类管理");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightTwoBtnGone();

    }

    /**
     * Same setup as initExpendView, but for income. It uploads with type 1, opens the settings
     * screen with "1", and stores the order through setAmountIncomeTypes.
     */
    private void initIncomeView() {
        final RecyclerAdapter adapter = new RecyclerAdapter(R.layout.item_amount_type, incomeList);
        recyclerIncome.setHasFixedSize(true);
        recyclerIncome.setAdapter(adapter);
        recyclerIncome.setLayoutManager(new GridLayoutManager(this, 4));
        touchHelperIncome = new ItemTouchHelper(new SwipeDragCallback(adapter).setDragFinishListener(new SwipeDragCallback.DragFinishListener() {
            @Override
            public void onFinishDrag() {
                AppSettings.setAmountIncomeTypes(getApplicationContext(), adapter.getResults());
                submitTypeOrder(1, adapter.getResults());

            }
        }));
        touchHelperIncome.attachToRecyclerView(recyclerIncome);

        recyclerIncome.addOnItemTouchListener(new RecyclerItemClickListener(recyclerIncome) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                if (incomeList.size() - 1 == vh.getLayoutPosition()) {
                    CustomSettingsTypeActivity.startActivity(SortManagerActivity.this, "1");
                    return;
                }
                if (incomeList.get(vh.getLayoutPosition()).getIs_edit() != 1) {
                    return;
                }
                CustomSettingsTypeActivity.startActivity(SortManagerActivity.this, "1", incomeList.get(vh.getLayoutPosition()));

            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // As with expenditure, the trailing custom entry cannot be dragged.
                if (vh.getLayoutPosition() != incomeList.size() - 1) {
                    touchHelperIncome.startDrag(vh);
                    VibrateUtils.vibrate(SortManagerActivity.this, 100L);
                }
            }
        });

    }

    /**
     * Binds the section views and the tip, then builds both grids. The lists are still empty at
     * this point; refreshData fills them in onResume.
     */
    private void initView() {
        sectionViewExpend = findViewById(R.id.section_view_expend);
        recyclerExpend = findViewById(R.id.recycler_expend);
        sectionViewIncome = findViewById(R.id.section_view_income);
        recyclerIncome = findViewById(R.id.recycler_income);
        sectionViewExpend.setTitle("支出项");
        sectionViewIncome.setTitle("收入项");
        rl_tip = findViewById(R.id.rl_tip);
        findViewById(R.id.tv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing 1 keeps the tip hidden on later visits, because the check below shows it
                // only while the stored status is 0.
                AppSettings.setSortManagerStatus(SortManagerActivity.this, 1);
                rl_tip.setVisibility(View.GONE);
            }
        });
        // the tip stays visible until it has been dismissed once
        if (AppSettings.getSortManagerStatus(this) == 0) {
            rl_tip.setVisibility(View.VISIBLE);
        } else {
            rl_tip.setVisibility(View.GONE);
        }
        initExpendView();
        initIncomeView();
    }

    private void refreshData() {
        List<AmountSubTypeBean> customList = AppSettings.getAmountIncomeTypes(this);
        AmountSubTypeBean bean = new AmountSubTypeBean();
        bean.setName("自定义");
        bean.setCover("drawable://" + R.mipmap.ic_income_add);
        customList.add(bean);
        this.incomeList.clear();
        this.incomeList.addAll(customList);
        // getAdapter is not null here, because onCreate builds both adapters before the first
        // onResume.
        recyclerIncome.getAdapter().notifyDataSetChanged();

        List<AmountSubTypeBean> customList2 = AppSettings.getAmountExpendTypes(this);
        AmountSubTypeBean bean2 = new AmountSubTypeBean();
        bean2.setName("自定义");
        bean2.setCover("drawable://" + R.mipmap.ic_income_add);
        customList2.add(bean2);
        this.expendList.clear();
        this.expendList.addAll(customList2);
        recyclerExpend.getAdapter().notifyDataSetChanged();
    }

    public static void startActivity(Context context) {
        Intent target = new Intent(context, SortManagerActivity.class);
        context.startActivity(target);
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_sort_manager);
        initHead();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate also picks up changes made on screens opened
        // from this one.
        refreshData();
    }

    /**
     * Sends the whole ordered list as JSON in type_list, with the numeric type as a string. Every
     * response shows the server's description as a toast, and a relogin code also forces the login
     * screen. The OK and no-permission branches do nothing beyond that toast. A network failure
     * only shows a toast; the order already saved locally is not rolled back.
     */
    private void submitTypeOrder(final int type, List<AmountSubTypeBean> listBeans) {
        RequestParams params = new RequestParams();
        params.put("type", type + "");
        params.put("type_list", JsonConverter.toJsonString(listBeans));
        DecorationApiManager.getInstance(getApplicationContext()).setConfigTypeOrder(params,
                new Observer<BaseResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                        } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                            LoginActivity.startActivityForceExit(SortManagerActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                        }
                    }
                });
    }
}
