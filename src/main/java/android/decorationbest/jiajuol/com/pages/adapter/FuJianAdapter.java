/*
 * Binds attachment rows: the file name, a size formatted by AppUtils.getDataSize, and an icon
 * picked from the file type.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.DealFujianBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.AppUtils;

public class FuJianAdapter extends BaseQuickAdapter<DealFujianBean, BaseViewHolder> {

    public FuJianAdapter() {
        super(R.layout.item_fujian);

    }

    @Override
    protected void convert(BaseViewHolder helper, DealFujianBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_size, AppUtils.getDataSize(item.getSize()));
        // Calling equals on the literal handles a null type. Any type other than "pdf" gets the
        // Word icon.
        helper.setImageResource(R.id.iv_img, "pdf".equals(item.getType()) ? R.mipmap.icon_pdf : R.mipmap.icon_word);
    }
}
