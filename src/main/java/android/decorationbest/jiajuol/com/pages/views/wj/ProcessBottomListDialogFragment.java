package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EngineerPlanInfo;
import android.decorationbest.jiajuol.com.pages.adapter.BuildingRecordHeaderStageAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.ProjectPageAdapter;
import android.decorationbest.jiajuol.com.pages.smart2building.StageProcessFragment;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with the processes of every stage: a strip of stage chips above one page of
 * processes per stage. Chips and pages follow each other; it opens at the stage given to
 * setFragment.
 */
public class ProcessBottomListDialogFragment extends DialogFragment {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<EngineerPlanInfo> stageInfos = new ArrayList<>();
    private int currentPos;

    private View initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.wj_process_bottom_list_df, null);
        RecyclerView rvStageList = (RecyclerView) layout.findViewById(R.id.rv_stage_list);
        final ViewPager vpStageProcess = (ViewPager) layout.findViewById(R.id.vp_stage_process);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvStageList.setLayoutManager(layoutManager);
        final BuildingRecordHeaderStageAdapter stageAdapter = new BuildingRecordHeaderStageAdapter();
        rvStageList.setAdapter(stageAdapter);
        stageAdapter.setNewData(stageInfos);
        stageAdapter.setSelected(currentPos);
        stageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                vpStageProcess.setCurrentItem(position);
            }
        });

        vpStageProcess.setAdapter(new ProjectPageAdapter(getChildFragmentManager(), fragments));
        vpStageProcess.setOffscreenPageLimit(Math.max(1, fragments.size()));
        vpStageProcess.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                stageAdapter.setSelected(position);
                layoutManager.scrollToPosition(position);
            }
        });
        vpStageProcess.setCurrentItem(currentPos);
        layoutManager.scrollToPosition(currentPos);

        layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return layout;
    }

    /**
     * Makes one page per stage and the page to open at.
     */
    public void setFragment(int count, int currentPos) {
        this.currentPos = currentPos;
        fragments.clear();
        for (int i = 0; i < count; i++) {
            fragments.add(new StageProcessFragment());
        }
    }

    /**
     * Gives the stages to the chips and each stage's processes to its page; call after setFragment.
     */
    public void setNewData(List<EngineerPlanInfo> stageInfos) {
        this.stageInfos.clear();
        this.stageInfos.addAll(stageInfos);
        for (int i = 0; i < fragments.size() && i < stageInfos.size(); i++) {
            ((StageProcessFragment) fragments.get(i)).setData(stageInfos.get(i));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The content is this fragment's own view (not set on the dialog directly), so the stage pages,
     * child fragments, find their ViewPager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Window window = getDialog().getWindow();
        // Two thirds of the screen high, so a long process list scrolls inside its page.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, metrics.heightPixels * 2 / 3);
        window.setGravity(Gravity.BOTTOM);
    }
}
