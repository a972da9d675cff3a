/*
 * Binds bottom-window entries that show a title and an icon, with the icon picked by the item's
 * checked state and each title sized to a quarter of the screen width.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.views.wj.RecordBottomBean;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.AppUtils;

public class RecordBottomWindowAdapter extends BaseQuickAdapter<RecordBottomBean, BaseViewHolder> {


    public RecordBottomWindowAdapter() {
        super(R.layout.item_4_record_bottom);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBottomBean item) {
        helper.setText(R.id.tv_title, item.getName());
        // A checked item shows its pressed image and an unchecked one its unpressed image.
        helper.setImageResource(R.id.iv_img, item.isCheck()?item.getPress_res_id():item.getUnpress_res_id());
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.tv_title).getLayoutParams();
        // Integer division, so a 1080-pixel-wide screen gives each title 270 pixels; the params
        // are set back below so the new width is applied.
        layoutParams.width= AppUtils.getScreenWidth(mContext)/4;
        helper.getView(R.id.tv_title).setLayoutParams(layoutParams);
    }
}
