/*
 * Shows a bottom dialog whose four-column grid lists RecordBottomBean entries. setRecordBottomBean
 * and setOnItemClickListener only store values. initView, run from onCreateDialog, passes them to
 * a new RecordBottomWindowAdapter, so both must be set before the dialog is created to take
 * effect. Cancel dismisses, and onResume sizes the window as a full-width sheet at the bottom.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.adapter.RecordBottomWindowAdapter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel of follow-up actions, four to a row. A tap goes to the listener with the position
 * in the list given; the listener decides whether to close the panel.
 */
public class WJDialogFragmentBottomTag extends DialogFragment {

    /**
     * Filled by copying the caller's list, so later changes to that list do not reach the panel.
     */
    private final List<RecordBottomBean> recordBottomBeans = new ArrayList<>();
    private BaseQuickAdapter.OnItemClickListener onItemClickListener;

    private View initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.wj_bottom_tag_df, null);
        RecyclerView rvBottomTag = (RecyclerView) layout.findViewById(R.id.rv_bottom_tag);
        rvBottomTag.setLayoutManager(new GridLayoutManager(getContext(), 4));
        RecordBottomWindowAdapter adapter = new RecordBottomWindowAdapter();
        rvBottomTag.setAdapter(adapter);
        adapter.setNewData(recordBottomBeans);
        // Item taps go straight to the stored listener; the panel itself does not dismiss on a
        // tap.
        adapter.setOnItemClickListener(onItemClickListener);
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return layout;
    }

    public void setRecordBottomBean(List<RecordBottomBean> recordBottomBeans) {
        this.recordBottomBeans.clear();
        // The list is cleared first, so each call replaces the previous entries rather than adding
        // to them.
        this.recordBottomBeans.addAll(recordBottomBeans);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // The content is set when the dialog is created, so data set after this point is not
        // shown.
        dialog.setContentView(initView());
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
