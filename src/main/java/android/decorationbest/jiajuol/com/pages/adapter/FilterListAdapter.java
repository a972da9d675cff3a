/*
 * Binds FilterItem rows that show a name and a check mark. Checked items use the theme color and a
 * visible check, and unchecked items use gray with the check hidden. type is set by the caller to
 * one of the TYPE_ constants, and the adapter itself never reads it.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.FilterItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FilterListAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    private int type = 0;
    private int pressColor;
    private int normalColor;

    public FilterListAdapter(int layoutResId, List<FilterItem> data) {
        super(layoutResId, data);
    }

    @Override protected void convert(BaseViewHolder helper, FilterItem item) {
        // Colors are looked up on the first bind and cached. A cached value of 0 triggers another
        // lookup.
        if (pressColor == 0 || normalColor == 0) {
            pressColor = mContext.getResources().getColor(R.color.color_theme);
            normalColor = mContext.getResources().getColor(R.color.color_tip_gray);
        }

        // Both branches set the name, so each recycled row is fully overwritten.
        if (item.isCheck()) {
            helper.setText(R.id.filter_item_name_text, item.getName())
                .setVisible(R.id.filter_item_check_img, true)
                .setTextColor(R.id.filter_item_name_text, pressColor);
        } else {
            helper.setText(R.id.filter_item_name_text, item.getName())
                .setVisible(R.id.filter_item_check_img, false)
                .setTextColor(R.id.filter_item_name_text, normalColor);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * The value is stored for the caller to read back through getType.
     */
    public void setType(int type) {
        this.type = type;
    }

    public final static int TYPE_ORDER = 1;
    public final static int TYPE_STATUE = 2;
    public final static int TYPE_CITY = 3;
}
