/*
 * Binds a filter list of stages, where each row shows the item's text and a check image only when
 * the item is checked. A type value can be stored and read back but does not affect binding.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SelectStageAdapter extends BaseQuickAdapter<StageAndProcessInfo.TasksBean, BaseViewHolder> {

    /**
     * Type constants callers may pass to setType; the type starts at 0.
     */
    public static final int TYPE_ORDER = 1,TYPE_STATUE=2,TYPE_CITY=3;

    private int type=0;
    private int normalColor;
    private int pressColor;

    public SelectStageAdapter(int layoutResId ) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, StageAndProcessInfo.TasksBean item) {
        // Both branches set the check image, so a recycled row never keeps a check from another
        // item.
        if (item.isCheck()){
            helper.setText(R.id.filter_item_name_text, item.getText()).setVisible(R.id.filter_item_check_img,true);
        } else {
            helper.setText(R.id.filter_item_name_text, item.getText()).setVisible(R.id.filter_item_check_img,false);
        }

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
