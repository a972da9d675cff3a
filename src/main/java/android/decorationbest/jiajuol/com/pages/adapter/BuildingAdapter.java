/*
 * Shows building names as a single-text list through BaseQuickAdapter, with a helper that blanks
 * out the empty view.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.BuildingBean;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BuildingAdapter extends BaseQuickAdapter<BuildingBean, BaseViewHolder> {

    public BuildingAdapter() {
        super(R.layout.layout_item_4_building);
    }

    @Override
    protected void convert(BaseViewHolder holder, BuildingBean item) {
        holder.setText(R.id.tv_building_name, item.getValue());
    }

    /**
     * Clears the empty view's children instead of detaching it, so the container stays in place
     * but shows nothing.
     */
    public void hideEmptyView() {
        View view = getEmptyView();
        if (view != null) {
            ((ViewGroup)view).removeAllViews();
        }
    }
}
