/*
 * Builds a bottom dialog holding four grid pickers, each backed by its own HouseTypeAdapter.
 * onCreateDialog calls initView, which inflates the layout and binds each grid to its adapter. It
 * also wires cancel to dismiss, and wires confirm to report each adapter's selection plus one and
 * then dismiss. onResume stretches the window to full width at the bottom of the screen. The
 * adapters exist from construction, so setAllListAdapter and setOnHouseTypeConfirm can be called
 * before the dialog is shown.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.adapter.HouseTypeAdapter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Bottom dialog for the house type: rooms, living rooms, kitchens and bathrooms, 1 to 5 each.
 * Tapping a number selects it (tapping it again clears it). Confirm reports the four counts, 0
 * where nothing is selected, and closes; cancel just closes.
 */
public class HouseTypeDialogFragment extends DialogFragment {

    /**
     * The adapters are fields created with the fragment, so preselection through setAllListAdapter
     * can run before onCreateDialog builds the grids that display them.
     */
    private final HouseTypeAdapter roomAdapter = new HouseTypeAdapter(1);
    private final HouseTypeAdapter livingRoomAdapter = new HouseTypeAdapter(2);
    private final HouseTypeAdapter kitchenAdapter = new HouseTypeAdapter(3);
    private final HouseTypeAdapter bathroomAdapter = new HouseTypeAdapter(4);
    private OnHouseTypeConfirmListener onHouseTypeConfirmListener;

    private View initView() {
        // Inflated with no parent, so the root's layout params are not applied; the window's size
        // is set in onResume instead.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.wj_house_type_df, null);
        bindGrid((GridView) layout.findViewById(R.id.gv_room), roomAdapter);
        bindGrid((GridView) layout.findViewById(R.id.gv_living_room), livingRoomAdapter);
        bindGrid((GridView) layout.findViewById(R.id.gv_kitchen), kitchenAdapter);
        bindGrid((GridView) layout.findViewById(R.id.gv_bathroom), bathroomAdapter);
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHouseTypeConfirmListener != null) {
                    // Positions count from 0 and -1 means none, so position + 1 is the count.
                    onHouseTypeConfirmListener.onHouseTypeConfirm(roomAdapter.getSelection() + 1,
                            livingRoomAdapter.getSelection() + 1,
                            kitchenAdapter.getSelection() + 1,
                            bathroomAdapter.getSelection() + 1);
                }
                // The dialog closes on confirm even when no listener is set.
                dismiss();
            }
        });
        return layout;
    }

    private void bindGrid(GridView gridView, final HouseTypeAdapter adapter) {
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid only forwards the tapped position; the adapter holds the selection
                // state that confirm later reads.
                adapter.setSelectedPosition(position);
            }
        });
    }

    /**
     * Preselects one position per list (count - 1); -1 or less leaves a list unselected.
     */
    public void setAllListAdapter(int room, int livingRoom, int kitchen, int bathroom) {
        preselect(roomAdapter, room);
        preselect(livingRoomAdapter, livingRoom);
        preselect(kitchenAdapter, kitchen);
        preselect(bathroomAdapter, bathroom);
    }

    private void preselect(HouseTypeAdapter adapter, int position) {
        // An out-of-range value such as -1, or 5 when the adapter has 5 items, leaves the list as
        // it is rather than clearing it. A position that is already selected is skipped, so
        // setSelectedPosition runs only for a real change.
        if (position >= 0 && position < adapter.getCount() && adapter.getSelection() != position) {
            adapter.setSelectedPosition(position);
        }
    }

    public void setOnHouseTypeConfirm(OnHouseTypeConfirmListener onHouseTypeConfirmListener) {
        this.onHouseTypeConfirmListener = onHouseTypeConfirmListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside cancels the dialog without calling the confirm listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // The size is applied here, once the dialog window exists. MATCH_PARENT width with
        // WRAP_CONTENT height, combined with BOTTOM gravity, makes the dialog a full-width sheet
        // at the foot of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public interface OnHouseTypeConfirmListener {
        /**
         * Each value is the selected position plus one, so it is 0 when that list has nothing
         * selected.
         */
        void onHouseTypeConfirm(int bedroom, int livingroom, int kitchen, int bathroom);
    }
}
