/*
 * Binds pie-chart category rows with a name, a signed amount in red or green by type, a cover
 * image, and a round coloured background. The background colour is picked from the StatusColors
 * palette by row position.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.PieChartBean;
import android.decorationbest.jiajuol.com.utils.ImageLoaderHelper;
import android.decorationbest.jiajuol.com.utils.StatusColors;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PieChartListAdapter extends BaseQuickAdapter<PieChartBean.ListBean, BaseViewHolder> {

    /**
     * "2" means expense and "1" means income. It is set at construction and can be changed with
     * setType.
     */
    private String type;

    public PieChartListAdapter(String type) {
        super(R.layout.item_pie_chart_list);
        this.type = type;
    }

    /**
     * The large corner radius rounds the drawable fully at icon sizes, so the palette colour shows
     * as a circle or pill behind the image.
     */
    private GradientDrawable getDrawable(int position) {
        int color = StatusColors.getPaletteColor(position);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(500);
        return drawable;

    }

    @Override
    protected void convert(BaseViewHolder helper, PieChartBean.ListBean item) {
        helper.setText(R.id.tv_expend_name, item.getExpend_type_name());
        int col = 0;
        // Expenses get a minus sign in orange-red and income a plus sign in green. Any other type
        // leaves the amount text and colour unchanged.
        if (type.equals("2")) {
            //        支出红色
            helper.setText(R.id.tv_money, "-" + item.getMoney());
            col = Color.parseColor("#F16B2F");
            helper.setTextColor(R.id.tv_money, col);
        } else if (type.equals("1")) {
            helper.setText(R.id.tv_money, "+" + item.getMoney());
            col = Color.parseColor("#3FA54E");
            //        收入绿色
            helper.setTextColor(R.id.tv_money, col);

        }

        ImageView img = helper.getView(R.id.iv_icon);

        new ImageLoaderHelper(-1, 0).display(item.getCover(), img);


        int position = item.isMoreThan5() ? helper.getLayoutPosition() : 7;//isMoreThan5为false时固定使用7号颜色
        // A fresh drawable is made per bind, so rows do not share one background instance.
        GradientDrawable colorId = getDrawable(position);
        img.setBackground(colorId);

    }

    public void setType(String type) {
        this.type = type;
    }
}
