/*
 * Shows one stage's project list in a vertical list. setData always stores the stage and pushes
 * its list only once the adapter exists, while initView loads any stored list when it builds the
 * adapter, so either can come first.
 */
package android.decorationbest.jiajuol.com.pages.smart2building;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EngineerPlanInfo;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.VerticalEngineerStageAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StageProcessFragment extends AppBaseFragment {
    private VerticalEngineerStageAdapter stageAdapter;

    private EngineerPlanInfo engineerPlanInfo;
    public StageProcessFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stage_process;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View view) {
        RecyclerView rvStateList = (RecyclerView) view.findViewById(R.id.rv_process_list);
        rvStateList.setLayoutManager(new LinearLayoutManager(mContext));
        stageAdapter = new VerticalEngineerStageAdapter();
        rvStateList.setAdapter(stageAdapter);
        // Guards both the stage and its list, since setData may not have been called before the
        // view is built.
        if(engineerPlanInfo!=null && engineerPlanInfo.getProject_list()!=null){
            stageAdapter.setNewData(engineerPlanInfo.getProject_list());
        }
    }

    public void setData(EngineerPlanInfo engineerPlans){
        engineerPlanInfo=engineerPlans;
        if(stageAdapter!=null) {
            stageAdapter.setNewData(engineerPlans.getProject_list());
        }
    }
}
