/*
 * Shows a list of score explanation entries handed in by the caller. startActivity serializes the
 * list to a JSON string extra under the key score_explain. initView parses it back into the
 * backing list before creating the adapter, so the list is complete when first drawn. onResume and
 * onPause bracket the page for analytics.
 */
package android.decorationbest.jiajuol.com.pages.admin;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ServiceData;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.IndexScoreExplainAdapter;
import android.os.Bundle;
import android.view.View;

import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollListView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

public class IndexScoreExplainActivity extends AppBaseActivity {

    private HeadView headView;

    private IndexScoreExplainAdapter indexRankingAdapter;
    private NoScrollListView grid_index;

    /**
     * Backing list shared with the adapter; it is filled only once, in initView, before the
     * adapter is built.
     */
    private List<ServiceData.ScoreInfoBean> itemListBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_explain);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyEventMap map = new AnalyEventMap();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), map);
    }

    @Override
    public String getPageId() {
        return "page_index_explain";
    }

    /**
     * Sets the title and a back button that just finishes the activity.
     */
    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle("排行指数解读");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initHead();
        // Without extras the list stays empty and the screen shows no entries.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String score_explain = extras.getString("score_explain");
            itemListBeans.addAll(JsonConverter.parseListFromJsonString(score_explain, ServiceData.ScoreInfoBean.class));
        }
        grid_index = (NoScrollListView) findViewById(R.id.grid_index);
        indexRankingAdapter = new IndexScoreExplainAdapter(this, itemListBeans);
        grid_index.setAdapter(indexRankingAdapter);
    }

    /**
     * This is the only way data reaches the screen. The extra key must match the one read in
     * initView, and the list travels as JSON text rather than as objects.
     */
    public static void startActivity(Context context, List<ServiceData.ScoreInfoBean> score_explain) {
        Intent intent = new Intent(context, IndexScoreExplainActivity.class);
        intent.putExtra("score_explain", JsonConverter.toJsonString(score_explain));
        context.startActivity(intent);
    }
}
