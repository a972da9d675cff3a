/*
 * Binds a horizontal tab strip. The tab whose data index equals the stored position gets the main
 * text colour and a visible indicator, and the others get a light colour and a hidden indicator.
 * setPoisition changes that index and rebinds all tabs.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RvHorizontalAdapter extends BaseQuickAdapter<ClueConfig.ConfigItem, BaseViewHolder> {
    private Context context;
    /**
     * Data index of the selected tab; it starts at 0, so the first tab is selected before
     * setPoisition is called.
     */
    private int mPosition;

    public RvHorizontalAdapter(Context context) {
        super(R.layout.layout_rv_horizontal_adapter);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClueConfig.ConfigItem item) {
        helper.setText(R.id.tv_tab_name, item.getName());
        // Header rows are subtracted so the comparison uses the data index; with one header,
        // adapter position 3 is index 2.
        boolean select = mPosition==helper.getAdapterPosition()- getHeaderLayoutCount();
        if (select){
          helper.setTextColor(R.id.tv_tab_name,context.getResources().getColor(R.color.textColor));
        }else {
            helper.setTextColor(R.id.tv_tab_name,context.getResources().getColor(R.color.color_text_light));

        }
        helper.setVisible(R.id.view_indicator,select);
    }
    //初始化position 选中的item
    public void setPoisition(int position){
        mPosition=position;
        notifyDataSetChanged();

    }
}
