/*
 * Bottom sheet dialog offering two groups for a new employee, plus a cancel button. onCreateDialog
 * builds an untitled dialog from the inflated layout, and onResume stretches its window to full
 * width at the bottom of the screen. The two group rows only call the listener set through
 * setOnSelectedGroup, so the caller chooses when to dismiss. Cancel dismisses directly.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Bottom sheet asking which group a new employee joins: admins or members. The listener is told
 * the choice and closes the sheet itself; cancel just closes.
 */
public class SelectGroupForAddEmployeeDialogFragment extends DialogFragment {

    /**
     * Set by the caller after newIntance. While it is null, the two group rows do nothing.
     */
    private OnSelectGroupListener onSelectGroupListener;

    public static SelectGroupForAddEmployeeDialogFragment newIntance() {
        return new SelectGroupForAddEmployeeDialogFragment();
    }

    private View initView() {
        // The layout is inflated without a parent because the dialog becomes its parent in
        // setContentView.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.df_select_group_for_add_employee, null);
        layout.findViewById(R.id.ll_select_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet stays open here; the listener is expected to close it.
                if (onSelectGroupListener != null) {
                    onSelectGroupListener.onSelectAdmin();
                }
            }
        });
        layout.findViewById(R.id.ll_select_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectGroupListener != null) {
                    onSelectGroupListener.onSelectNormal();
                }
            }
        });
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return layout;
    }

    public void setOnSelectedGroup(OnSelectGroupListener onSelectGroupListener) {
        this.onSelectGroupListener = onSelectGroupListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the sheet also cancels it, just as the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window layout is set in onResume because the dialog and its window exist by then. It
        // overrides the size the theme would give.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public interface OnSelectGroupListener {
        void onSelectAdmin();

        void onSelectNormal();
    }
}
