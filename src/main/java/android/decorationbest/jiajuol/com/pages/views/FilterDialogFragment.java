/*
 * A right-side dialog that filters clues by city, source and a set of user tags. Its widgets are
 * also exposed to callers. Values set before the dialog view exists (source text, city, tag
 * visibility, user list) are kept in fields and applied once initNavigation builds the view. After
 * that, most setters write straight to the widgets instead. Clicks on city, source, the arrow row
 * and the enter/reset buttons are passed on to the listeners set by the caller. Tag selection
 * changes are reported through OnSelectTagStatus.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.ClueUserItem;
import android.decorationbest.jiajuol.com.callback.EnterResetListener;
import android.decorationbest.jiajuol.com.pages.adapter.FilterSelectAdapter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Most setters are meant to be called before the dialog is shown, since initNavigation reads their
 * fields only once when the view is inflated.
 */
public class FilterDialogFragment extends DialogFragment {
    private int screenWidth;
    private List<ClueUserItem> clueUserBean;
    private View topView;
    private TextView tv_source;
    private String sourceText;
    private List<Integer> checkedLists;
    private FlowTagLayout flowTag;
    private boolean isVisible;
    private EnterResetListener btnListener;
    private FilterSelectAdapter selectAdapter;
    private TextView tvCurrentCity;
    private String currentCity;

    private OnSelectItem mSelectItem;
    private OnSelectTagStatus mOnSelectTagStatus;

    public interface OnSelectItem {
        void onSelectCity();

        void onSelectSource(View view);

        void onClickIcArrow(ImageView ivArrow);
    }

    public interface OnSelectTagStatus {
        void select(List<Integer> selectedList);

        void cancel();
    }

    /**
     * Binds every widget in the inflated layout and applies the buffered field values. Each click
     * handler checks its listener for null, so a missing listener makes the click do nothing.
     */
    private void initNavigation(View view) {
        LinearLayout llSelectCity = (LinearLayout) view.findViewById(R.id.ll_select_city);
        tvCurrentCity = (TextView) view.findViewById(R.id.tv_current_city);
        tvCurrentCity.setText(currentCity);
        llSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectItem != null) {
                    mSelectItem.onSelectCity();
                }
            }
        });
        TextView tvReset = (TextView) view.findViewById(R.id.tv_bottom_button_reset);
        TextView tvEnter = (TextView) view.findViewById(R.id.tv_bottom_button_enter);
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnListener != null) {
                    btnListener.onClickEnter();
                }
            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnListener != null) {
                    btnListener.onReset();
                }
            }
        });
        final ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        View llCustomer = view.findViewById(R.id.ll_customer);
        llCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectItem != null) {
                    mSelectItem.onClickIcArrow(ivArrow);
                }
            }
        });
        tv_source = (TextView) view.findViewById(R.id.tv_source);
        tv_source.setText(sourceText);
        topView = view.findViewById(R.id.top_view);
        View llSelectSource = view.findViewById(R.id.ll_select_source);
        llSelectSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectItem != null) {
                    // The caller receives topView rather than the clicked row, so it has a fixed
                    // view to anchor against.
                    mSelectItem.onSelectSource(topView);
                }
            }
        });
        flowTag = (FlowTagLayout) view.findViewById(R.id.ftl_label_expand_child);
        if (isVisible) {
            flowTag.setVisibility(View.VISIBLE);
        } else {
            flowTag.setVisibility(View.GONE);
        }
        selectAdapter = new FilterSelectAdapter(getActivity());
        // The tag checked mode here is 1, unlike the mode used by the expandable group views.
        flowTag.setTagCheckedMode(1);
        flowTag.setAdapter(selectAdapter);


        flowTag.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // An empty selection, or a selection when no status listener is set, ends in
                // cancel only when the listener exists. Without a listener the event is dropped.
                if (selectedList.size() > 0 && mOnSelectTagStatus != null) {
                    mOnSelectTagStatus.select(selectedList);
                } else if (mOnSelectTagStatus != null) {
                    mOnSelectTagStatus.cancel();
                }
            }
        });
        List<ClueConfig.ConfigItem.ConfigSubItem> clueId = new ArrayList<>();
        List<Integer> checkIndexs = new ArrayList<>();
        // Without user data the flow keeps an empty adapter, and no tag is checked.
        if (clueUserBean == null) {
            return;
        }
        // Each user becomes a tag with the user's id and nickname, and users flagged as checked
        // give their list index. For example, users [A checked, B, C checked] produce tags A, B, C
        // with indexes [0, 2] checked.
        for (int i = 0; i < clueUserBean.size(); i++) {
            ClueConfig.ConfigItem.ConfigSubItem configSubItem = new ClueConfig.ConfigItem.ConfigSubItem();
            configSubItem.setId(clueUserBean.get(i).getId());
            configSubItem.setName(clueUserBean.get(i).getNickname());
            if (clueUserBean.get(i).isCheck()) {
                checkIndexs.add(i);
            }
            clueId.add(configSubItem);
        }
        selectAdapter.clearAndAddAll(clueId);
        flowTag.setCurrentCheck(checkIndexs);
    }

    /**
     * Reports GONE until the view exists, even if setTagVisible(true) was called earlier.
     */
    public int isTagVisible() {
        if (flowTag == null) {
            return View.GONE;
        }
        return flowTag.getVisibility();
    }

    public void notifyAdapter(){
        selectAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates without a parent, because the dialog sets this view as its content itself.
     */
    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_clue_filter, null);
        initNavigation(view);
        return view;
    }

    public static FilterDialogFragment newIntance() {
        FilterDialogFragment filterDialogFragment = new FilterDialogFragment();
        return filterDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Acts on the host activity's window, so the soft keyboard stays hidden there as well.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog cannot be dismissed with back or outside touches. Closing it is left to the
        // caller.
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Right_In);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // The window is pinned to the top-right corner at 80% of the screen width and full height.
        // On a 1080-pixel-wide screen that is 864 pixels.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        screenWidth = ActivityUtil.getScreenWidth(getContext());
        dialog.setContentView(initView());
        WindowManager.LayoutParams layout = window.getAttributes();
        layout.width = (int) (screenWidth * 0.8);
        layout.height = WindowManager.LayoutParams.MATCH_PARENT;
        return dialog;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
        if (tv_source != null) {
            tv_source.setText(sourceText);
        }
    }

    public void setClickBtnListener(EnterResetListener btnListener) {
        this.btnListener = btnListener;
    }

    public void setCheckedList(List<Integer> checkedLists) {
        this.checkedLists = checkedLists;
    }

    /**
     * Before the view exists the value is stored for initNavigation. After that, only the widget
     * changes and the stored field is left as it was.
     */
    public void setTagVisible(boolean isVisible) {
        if (flowTag == null) {
            this.isVisible = isVisible;
            return;
        }
        if (isVisible) {
            flowTag.setVisibility(View.VISIBLE);
        } else {
            flowTag.setVisibility(View.GONE);
        }
    }

    public void setClueUserData(List<ClueUserItem> clueUserBean) {
        this.clueUserBean = clueUserBean;
    }

    /**
     * Reads the text shown on screen, so a value set through setSourceText is returned only once
     * the view exists. Before that this returns an empty string.
     */
    public String getSourceText() {
        if (tv_source == null) {
            return "";
        }
        return tv_source.getText().toString();
    }

    public void setOnSelectItem(OnSelectItem mSelectItem) {
        this.mSelectItem = mSelectItem;
    }

    public void setOnSelectTagStatus(OnSelectTagStatus mOnSelectTagStatus) {
        this.mOnSelectTagStatus = mOnSelectTagStatus;
    }

    /**
     * After the view exists the new city only updates the label. The currentCity field keeps its
     * older value.
     */
    public void setTvCurrentCity(String currentCity) {
        if (tvCurrentCity == null) {
            this.currentCity = currentCity;
        } else {
            tvCurrentCity.setText(currentCity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
