/*
 * Dialog fragment with a close icon, a toggle icon and a confirm button. Tapping the toggle flips
 * currentStage between UNSELECT_STAGE and SELECT_STAGE and swaps the icon to match. Confirm passes
 * the current value to the listener but does not close the dialog; the close icon, a touch outside
 * or the host does that. Each time the fragment resumes, the dialog width is set to 85% of the
 * screen width.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class WJCueDialogFragment extends DialogFragment {
    private OnSelectRelationLisitener lisitener;// 选择联系人操作结果回调
    public static final int SELECT_STAGE = 1;  //选择联系人
    public static final int UNSELECT_STAGE = 0;//不选择

    /**
     * Starts unselected for each new fragment; the icon's first image comes from the layout, since
     * initView does not set it.
     */
    private int currentStage = UNSELECT_STAGE;

    private View initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.wj_cue_frame_df, null);
        ImageView ivClose = (ImageView) layout.findViewById(R.id.iv_close);
        final ImageView ivSelctContact = (ImageView) layout.findViewById(R.id.iv_select_contact);
        TextView tvMakeSure = (TextView) layout.findViewById(R.id.tv_make_sure);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivSelctContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a first tap moves 0 to SELECT_STAGE (1) and shows ic_selected, and
                // a second tap returns to 0 with ic_unselected.
                if (currentStage == UNSELECT_STAGE) {
                    currentStage = SELECT_STAGE;
                    ivSelctContact.setImageResource(R.mipmap.ic_selected);
                } else {
                    currentStage = UNSELECT_STAGE;
                    ivSelctContact.setImageResource(R.mipmap.ic_unselected);
                }
            }
        });

        tvMakeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing; in both cases the dialog stays open.
                if (lisitener != null) {
                    lisitener.select(currentStage);
                }
            }
        });

        return layout;
    }


    public interface OnSelectRelationLisitener {
        /**
         * Receives SELECT_STAGE or UNSELECT_STAGE as the confirmed state.
         */
        void select(int isSelect);
    }

    public WJCueDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the soft input mode on the host activity's window, not on the dialog's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Alpha);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;

    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        //Get metrics from default display
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, a 1080 px wide screen gives (int)(1080 * 0.85) = 918 px.
        Window window = getDialog().getWindow();
        //Set the width and let the height as default
        window.setLayout((int) (metrics.widthPixels * 0.85), getDialog().getWindow().getAttributes().height);
    }

    //  是否关联联系人

    public void setOnSelectRelationLisitener(OnSelectRelationLisitener lisitener) {
        this.lisitener = lisitener;
    }
}
