/*
 * Shows the filter panel as a full-height dialog pinned to the right edge, 80 % of the screen
 * wide, with a RecyclerView of filter groups drawn by WJFilterDialogAdapter. Options arrive as
 * newInstance arguments and are read in onCreate. setData and setItemClickListener must be called
 * before the dialog is built, because initView hands their values to the adapter only once. The
 * bottom buttons forward to the WJOnSelectListener, and notifyDataSetChanged redraws the list
 * after the caller changes the group data.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;

import java.util.List;

/**
 * 筛选dialog
 */
public class WJFilterDialog extends DialogFragment {

    /**
     * Button layouts for the btn_style argument: ONE hides the enter button and leaves only reset,
     * while TWO, the default, shows both.
     */
    public static final int BTN_STYLE_ONE = 1;
    public static final int BTN_STYLE_TWO = 2;
    public static final String BTN_STYLE = "BTN_STYLE";
    /**
     * Argument keys written by the newInstance overloads and read back in onCreate.
     */
    public static final String FLOW_TAG_STYLE = "flowTagStyle";
    public static final String IS_HAVE_ANIMATION = "isHaveAnimation";
    private WJFilterDialogAdapter adapter;
    private WJOnSelectListener clickListener;
    /**
     * Defaults that stay in place when there are no arguments; onCreate falls back to the same
     * values when a key is absent.
     */
    private int flowTagStyle = 3;
    private boolean isHaveAnimation = true;
    private RecyclerView recyclerView;
    private int recycleViewWidth;
    private FilterClickListener filterClickListener;
    private int screenWidth;
    private List<ClueConfig.ConfigItem> mFilterConfig;
    private int btn_style = 2;

    private View initView() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_wj_dialog_filter, null);
        recyclerView = (RecyclerView) mView.findViewById(R.id.rv_filter_list);
        // Records the list's measured width after each layout pass of the view tree.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                recycleViewWidth = recyclerView.getMeasuredWidth();
            }
        });
        LinearLayout btnEnter = (LinearLayout) mView.findViewById(R.id.ll_bottom_button_enter);
        LinearLayout btnReset = (LinearLayout) mView.findViewById(R.id.ll_bottom_button_reset);
        TextView btResetName = (TextView) mView.findViewById(R.id.tv_bottom_button_reset);
        if (btn_style == BTN_STYLE_ONE) {
            btnEnter.setVisibility(View.GONE);
            btResetName.setText("重置");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the width, listener, tag style and list held at this moment, so
        // later changes to these fields on the dialog do not reach it.
        adapter = new WJFilterDialogAdapter(recycleViewWidth);
        adapter.setFilterClickListener(filterClickListener);
        adapter.setFlowTagStyle(flowTagStyle);

        recyclerView.setAdapter(adapter);
        adapter.setNewData(mFilterConfig);

        // Enter and reset report a fixed argument of 0 through onSelectItem and onCancelItem. The
        // listener field is read at click time, so it can still be set after the dialog is shown.
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSelectItem(0);
                }
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancelItem(0);
                }
            }
        });
        return mView;
    }

    public static WJFilterDialog newInstance() {
        return new WJFilterDialog();
    }

    /**
     * Only the button style is stored here, so onCreate falls back to tag style 3 with animation
     * on.
     */
    public static WJFilterDialog newInstance(int btnStyle) {
        WJFilterDialog myDialog = new WJFilterDialog();
        Bundle b = new Bundle();
        b.putInt(BTN_STYLE, btnStyle);
        myDialog.setArguments(b);
        return myDialog;
    }

    public static WJFilterDialog newInstance(int flowTagStyle, boolean isHaveAnimation) {
        WJFilterDialog myDialog = new WJFilterDialog();
        Bundle b = new Bundle();
        b.putInt(FLOW_TAG_STYLE, flowTagStyle);
        b.putBoolean(IS_HAVE_ANIMATION, isHaveAnimation);
        myDialog.setArguments(b);
        return myDialog;
    }

    /**
     * Does nothing until initView has created the adapter. Otherwise it posts the refresh to the
     * calling thread's looper, so it runs after the message currently being handled, such as a
     * click, has finished.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden in the host activity's window while the dialog is in use.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (getArguments() != null) {
            flowTagStyle = getArguments().getInt(FLOW_TAG_STYLE, 3);
            isHaveAnimation = getArguments().getBoolean(IS_HAVE_ANIMATION, true);
            btn_style = getArguments().getInt(BTN_STYLE, BTN_STYLE_TWO);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // The dialog style decides the window animation: a right-in style when animation is on,
        // and no animation otherwise.
        if (isHaveAnimation) {
            dialog = new Dialog(getActivity(), R.style.Dialog_Right_In);
        } else {
            dialog = new Dialog(getActivity(), R.style.Dialog_No_Animation);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither the back key nor a tap outside the window closes it.
        dialog.setCancelable(false);
        View mView = initView();
        dialog.setContentView(mView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        screenWidth = ActivityUtil.getScreenWidth(getContext());
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is 80 % of the screen; for example, 1080 px gives 864 px, with the cast
        // dropping any fraction. The height fills the screen.
        attributes.width = (int) (screenWidth * 0.8D);
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setBtnClickListener(WJOnSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<ClueConfig.ConfigItem> mClueFilterBeen) {
        this.mFilterConfig = mClueFilterBeen;
    }

    public void setItemClickListener(FilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    public interface FilterClickListener {
        void onItemClick(ClueConfig.ConfigItem.ConfigSubItem clueFilterBean);
    }
}
