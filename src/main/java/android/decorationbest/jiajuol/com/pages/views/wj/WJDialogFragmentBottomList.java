/*
 * Bottom-anchored dialog fragment that lists ClueConfig.ConfigItem entries and reports a tapped
 * entry's name and id to a listener. The items come from setConfigItems or from setTagData, which
 * loads the items stored for a column tag. Either must run before the dialog is created, because
 * initView hands the list to the adapter once. Tapping an entry does not close the dialog. On
 * resume the window spans the full width, wraps its content's height and sits at the bottom of the
 * screen.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.JApplication;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.pages.adapter.ConfigItemAdapter;
import android.decorationbest.jiajuol.com.pages.main.SimpleItemDecoration;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class WJDialogFragmentBottomList extends DialogFragment {
    private RecyclerView recyclerView;

    /**
     * The click handler indexes this list by adapter position, so it is expected to be the same
     * list the adapter received.
     */
    private List<ClueConfig.ConfigItem> configItems;
    private View initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_list, null);
        recyclerView = (RecyclerView) layout.findViewById(R.id.rv_home_filter_list);
        recyclerView.addItemDecoration(new SimpleItemDecoration(getContext()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ConfigItemAdapter adapter = new ConfigItemAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(configItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onSelectItemListener!=null){
                    // The id is made a String by concatenation with "", so an id of 12 is sent as
                    // "12".
                    onSelectItemListener.click(configItems.get(position).getName(),configItems.get(position).getId()+"");
                }
            }
        });

        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Affects the host activity's window rather than the dialog's window.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;

    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Full width with wrapped height, anchored by Gravity.BOTTOM, so the list rises from the
        // bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setConfigItems(List<ClueConfig.ConfigItem> configItems) {
        this.configItems = configItems;
    }

    public interface OnSelectItemListener{
        void click(String name,String id);
    }

    /**
     * Package-private and optional; with no listener a tap has no effect.
     */
    OnSelectItemListener  onSelectItemListener;

    public void setOnSelectItemListener( OnSelectItemListener  onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    public void setTagData(String tag) {
        // Replaces any list given earlier through setConfigItems.
        configItems = ClueConfigStore.getConfigByColumn(JApplication.appContext, tag).getItems();
    }
}
