/*
 * Builds and shows a dropdown popup of SmartBuildingDialogItem rows below an anchor view. The
 * order of calls matters. setData must come before init, because init hands the list held at that
 * moment to the adapter once. init must come before show or getPopHeight, which both use the
 * CustomPopWindow it creates. Taps on rows 0 to 2 reach the OnClickMore listener, and a tap on any
 * row closes the popup. setVisib switches between two text views in the layout and is ignored
 * until init has found them.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.SmartBuildingDialogItem;
import android.decorationbest.jiajuol.com.pages.adapter.DialogAdapter;
import android.decorationbest.jiajuol.com.pages.views.CustomDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.List;

/**
 * Popup menu that lists the items given to setData and hands taps on the first three rows to an
 * OnClickMore listener. The host activity's window is dimmed to 0.7 alpha each time show() runs.
 * Dismissing the popup restores it to 1.
 */
public class WJBuildingPopWindow {
    private static final String TAG = "WJBuildingPopWindow";
    /**
     * Stays null until init runs; show and getPopHeight rely on it.
     */
    private CustomPopWindow customPopWindow;
    private Activity activity;
    /**
     * Optional: each branch of the row click handler checks it for null, so rows can be tapped
     * with no listener set.
     */
    private OnClickMore mLlistener;
    private List<SmartBuildingDialogItem> itemList;
    private TextView tvShape;
    private TextView tvShapeDown;

    public WJBuildingPopWindow(Activity activity) {
        this.activity = activity;
    }

    public int getPopHeight(){
        return customPopWindow.getHeight();
    }

    public interface OnClickMore {
        void onClickItem0();

        void onClickItem1();

        void onClickItem2();
    }

    public void init() {
        // Inflated with no parent; the view becomes the popup's content through the builder below.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_menu_building, null);
        RecyclerView recyclerview = (RecyclerView) contentView.findViewById(R.id.recycerview);
        tvShape = (TextView) contentView.findViewById(R.id.tv_shape);
        tvShapeDown = (TextView) contentView.findViewById(R.id.tv_shape_down);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.addItemDecoration(new CustomDecoration(activity, LinearLayoutManager.VERTICAL, R.drawable.shape_line_1px, 0));
        DialogAdapter adapter = new DialogAdapter(activity);
        recyclerview.setAdapter(adapter);
        // Only the list held now is shown; a later setData call does not reach this adapter.
        adapter.addData(itemList);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions above 2 match no case, so such a row only closes the popup.
                switch (position) {
                    case 0:
                        if (mLlistener!=null){ mLlistener.onClickItem0(); }
                        break;
                    case 1:
                        if (mLlistener!=null){ mLlistener.onClickItem1(); }
                        break;
                    case 2:
                        if (mLlistener != null) {
                            mLlistener.onClickItem2();
                        }
                        break;
                }
                // Runs for every tapped row, after any listener callback has returned.
                customPopWindow.dissmiss();
            }
        });

        // Captured by the dismiss listener below, which writes it back to the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(contentView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // lp is the same attributes object that was dimmed in show, so resetting
                        // alpha here undoes that dimming.
                        lp.alpha = 1f;
                        activity.getWindow().setAttributes(lp);
                    }
                })
                .create();
    }

    public void setData(List<SmartBuildingDialogItem> mList) {
        this.itemList = mList;
    }

    public void setOnClickMore(OnClickMore mLlistener) {
        this.mLlistener = mLlistener;
    }

    /**
     * true shows tvShape and hides tvShapeDown, false swaps them; before init both fields are null
     * and nothing changes.
     */
    public void setVisib(boolean isVisib){
        if (tvShape != null && tvShapeDown != null) {
            if (isVisib) {
                tvShape.setVisibility(View.VISIBLE);
                tvShapeDown.setVisibility(View.GONE);
            } else {
                tvShape.setVisibility(View.GONE);
                tvShapeDown.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * xOff and yOff are passed through DensityUtil.dp2px. The horizontal result is negated before
     * showAsDropDown, so a positive xOff moves the popup left of the anchor, while a positive yOff
     * moves it down.
     */
    public void show(View view, int xOff, int yOff) {
        int x = DensityUtil.dp2px(activity, xOff);
        int y = DensityUtil.dp2px(activity, yOff);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        customPopWindow.showAsDropDown(view, -x, y);
    }

}
