/*
 * Fragment page that loads one clue's portrait data from ApiClient.getUserPortrait, keyed by the
 * "clue_id" argument, and fills a header view placed above a RecyclerView. initView builds the
 * request params, inflates the header and collects ten follow-circle TextViews with falling
 * background alpha. It then schedules the first load 500 ms later, and later pulls on the refresh
 * layout reload the same data. On code "1000", header_info goes to the optional
 * OnLoadSuccessListener and big_data goes to setData. setData fills the rating, the sex text, the
 * top ten followed items and the interest tags.
 */
package android.decorationbest.jiajuol.com.pages.follow;

import android.content.res.Resources;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
import android.decorationbest.jiajuol.com.callback.OnLoadSuccessListener;
import android.decorationbest.jiajuol.com.b.ApiClient;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.FollowInfoBigData;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.NoSelectAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.UserPortraitAdapter;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.whinc.widget.ratingbar.RatingBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class UserPortraitPage extends AppBaseFragment {
    /**
     * Read from the "clue_id" argument in initParams and put into params as "id"; setClueId
     * changes only this field, so params keeps the value taken when initView ran.
     */
    private String clueId;
    /**
     * Filled once in initView in order 1 to 10, so index i in setData addresses circle i+1.
     */
    private List<TextView> circleTextViews;
    private SwipyRefreshLayout swipyContainer;
    private RequestParams params;
    private View headView;
    private FlowTagLayout ftlUserTag;
    private NoSelectAdapter houseTypeTagAdapter;
    private TextView tvUserSex;
    private View llDetailCarePanel;
    private TextView tvUserCare;
    private RatingBar rbUserLive;
    private TextView tvUserLabels;
    private OnLoadSuccessListener onLoadSuccessListener;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_user_portrait;
    }


    @Override
    protected void initView(View view) {
        // Params are built first; the refresh listener and the delayed load both send them
        // unchanged.
        initParams();
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme,
                R.color.gray_mine_rank_index_tip);
        // Every direction triggers the same full reload; this page has no paging.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.a() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchUserPortraitData();
            }
        });

        RecyclerView rvBigdata = (RecyclerView) view.findViewById(R.id.rv_bigdata);
        rvBigdata.setLayoutManager(new LinearLayoutManager(mContext));
        UserPortraitAdapter rvBigdataAdapter = new UserPortraitAdapter();
        rvBigdataAdapter.setHeaderAndEmpty(true);
        rvBigdata.setAdapter(rvBigdataAdapter);

        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_big_data, null);
        rvBigdataAdapter.setHeaderView(headView);
        rbUserLive = (RatingBar) headView.findViewById(R.id.rb_user_portrait_ratingBar);
        tvUserSex = (TextView) headView.findViewById(R.id.tv_user_portrait_sex);
        ftlUserTag = (FlowTagLayout) headView.findViewById(R.id.ftl_user_portrait_tag);
        tvUserLabels = (TextView) headView.findViewById(R.id.tv_user_portrait_labels);
        ftlUserTag.setTagCheckedMode(0);
        houseTypeTagAdapter = new NoSelectAdapter(mContext);
        ftlUserTag.setAdapter(houseTypeTagAdapter);
        tvUserCare = (TextView) headView.findViewById(R.id.tv_user_portrait_care);

        llDetailCarePanel = (View) headView.findViewById(R.id.ll_detail_user_care_panel);
        // The circle panel starts hidden and appears only once setData receives a non-empty
        // user_follows object.
        llDetailCarePanel.setVisibility(View.GONE);

        // 关注圈 tv_detail_care_text_1..10，透明度逐个递减
        circleTextViews = new ArrayList<>();
        Resources resources = getResources();
        // Each id is looked up by name, tv_detail_care_text_1 to tv_detail_care_text_10, so the
        // layout must define all ten with GradientDrawable backgrounds for the casts to hold.
        // Alpha falls by 10.2 per step and is truncated: circle 1 gets 244, circle 5 gets 204 and
        // circle 10 gets 153.
        for (int i = 1; i < 11; i++) {
            int id = resources.getIdentifier("tv_detail_care_text_" + i, "id", mContext.getPackageName());
            TextView viewById = (TextView) headView.findViewById(id);
            GradientDrawable gd = (GradientDrawable) viewById.getBackground();
            int alpha = (int) (255 - 10.2 * i);
            gd.setAlpha(alpha);
            circleTextViews.add(viewById);
        }

        // The first load is deferred by 500 ms on the refresh layout's queue; later loads come
        // only from refresh pulls.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchUserPortraitData();
            }
        }, 500);
    }

    /**
     * Each response is handled by its code. "1000" passes header_info to the listener when one is
     * set and gives big_data to setData. "1004" toasts and calls
     * LoginActivity.startActivityForceExit, and "1005" toasts and opens AdminDashBoardActivity.
     * Any other code only toasts the description. The refresh indicator stops in onCompleted or
     * onError.
     */
    private void fetchUserPortraitData() {
        ApiClient.getInstance(mContext).getUserPortrait(params,
                new Observer<BaseResponse<FollowInfoBigData>>() {

                    @Override
                    public void onCompleted() {
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<FollowInfoBigData> headerResponse) {
                        if ("1000".equals(headerResponse.getCode())) {
                            if (onLoadSuccessListener != null) {
                                onLoadSuccessListener.onLoadSuccess(headerResponse.getData().getHeader_info());
                            }
                            setData(headerResponse.getData().getBig_data());
                        } else if ("1004".equals(headerResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), headerResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if ("1005".equals(headerResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), headerResponse.getDescription());
                            AdminDashBoardActivity.startActivity(mContext);
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), headerResponse.getDescription());
                        }
                    }

                });
    }


    private void initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            clueId = arguments.getString("clue_id");
        }
        params = new RequestParams();
        params.put("id", clueId);
    }

    @Subscribe
    public void fetchData(OnLoginSucess onLoginSucess){
        // 保持原状态
    }

    public void setClueId(String clueId) {
        this.clueId = clueId;
    }

    /**
     * A null bigDataBean leaves the previous values on screen. Otherwise the rating count is set
     * directly, and sex 1 and 2 map to their own labels while any other value maps to the unknown
     * label.
     */
    public void setData(FollowInfoBigData.BigDataBean bigDataBean) {
        if (null != bigDataBean) {
//            设置 大数据数据
            rbUserLive.setCount(bigDataBean.getVitalityStar());
            switch (bigDataBean.getSex()){
                case 1:
                    tvUserSex.setText("男");
                    break;
                case 2:
                    tvUserSex.setText("女");
                    break;
                default:
                    tvUserSex.setText("未知");
            }

            JSONObject userFollow = bigDataBean.getUser_follows();
            // A null or empty user_follows hides the circles and shows the plain care text
            // instead.
            if (null == userFollow || userFollow.size() <= 0) {
                llDetailCarePanel.setVisibility(View.GONE);
                tvUserCare.setVisibility(View.VISIBLE);
            } else {
                tvUserCare.setVisibility(View.INVISIBLE);
                llDetailCarePanel.setVisibility(View.VISIBLE);

                // Entries are copied into a list so they can be sorted. Each value is cast to
                // BigDecimal, so a value of any other type throws ClassCastException here. The
                // sort puts the largest value first: values 3, 9 and 5 order their keys as 9, 5,
                // 3.
                List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(userFollow.entrySet());
                Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                    //降序排序
                    public int compare(Map.Entry<String, Object> o1,
                                       Map.Entry<String, Object> o2) {
                        BigDecimal o12 = (BigDecimal) o1.getValue();
                        return ((BigDecimal) o2.getValue()).compareTo(o12);
                    }
                });
                // At most 10 entries are shown, one per circle, highest first. Circles past the
                // entry count are hidden.
                int i = 0;
                for (Map.Entry<String, Object> entry : entries) {
                    if (i == 10) {
                        break;
                    }
                    circleTextViews.get(i).setVisibility(View.VISIBLE);
                    circleTextViews.get(i).setText(entry.getKey());
                    i++;
                }
                // Continues from where the fill loop stopped: with 4 entries, circles 5 to 10
                // become INVISIBLE and still keep their space in the layout.
                for (; i < circleTextViews.size(); i++) {
                    circleTextViews.get(i).setVisibility(View.INVISIBLE);
                }
            }

            // 设置 兴趣标签
            try {
                // Only the tag keys are used. Each is stored under its position as the string key
                // "0", "1" and so on, in the keySet's iteration order, and the whole map replaces
                // the adapter's tags.
                JSONObject userTag = bigDataBean.getUser_tags();
                if (userTag != null && userTag.size() > 0) {
                    ftlUserTag.setVisibility(View.VISIBLE);
                    tvUserLabels.setVisibility(View.GONE);
                    Set<String> keySet = userTag.keySet();
                    LinkedHashMap<String, String> houseStyleTagsMap = new LinkedHashMap<>(); // 封装标签
                    int i = 0;
                    Iterator<String> iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        houseStyleTagsMap.put(String.valueOf(i), next);
                        i++;
                    }
                    houseTypeTagAdapter.clearAndAddAll(houseStyleTagsMap);
                } else {
                    tvUserLabels.setVisibility(View.VISIBLE);
                    ftlUserTag.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any exception while building the tags falls back to the plain labels text, the
                // same as an empty tags object.
                tvUserLabels.setVisibility(View.VISIBLE);
                ftlUserTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set this before the first load completes to receive header_info; while it is null, the
     * header info is not reported to anyone.
     */
    public void setOnLoadSuccessListener(OnLoadSuccessListener onLoadSuccessListener) {
        this.onLoadSuccessListener = onLoadSuccessListener;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
