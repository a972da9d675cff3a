/*
 * Draws the expenditure breakdown as a pie. setData turns each category's formatted money string
 * into a float slice, colored by its row index and labeled with the category name. initView must
 * run first, because setData writes into the pie view that initView looks up.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.PieChartBean;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.views.PieChartViewForAmount;
import android.decorationbest.jiajuol.com.utils.StatusColors;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieChartExpendFragment extends AppBaseFragment {


    PieChartViewForAmount pieChartView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pie_chart_expend;
    }



    @Override
    public String getPageId() {
        return "page_expenditure_statistics";
    }

    @Override
    protected void initView(View view) {
        pieChartView = view.findViewById(R.id.pie_chart);
    }

    public void setData(List<PieChartBean.ListBean> datas) {
        List<PieChartViewForAmount.PieceDataHolder> mentionValuesForPie = new ArrayList<PieChartViewForAmount.PieceDataHolder>();
        // Removes thousands separators only before the decimal point and keeps the fraction:
        // "1,234.50" becomes "1234" + ".50" = 1234.50f. The money string must contain a '.',
        // because indexOf returns -1 otherwise and substring(0, -1) throws.
        for (int row = 0; row < datas.size(); row++) {
            String money = datas.get(row).getMoney();
            String cutStr = money.substring(0,money.indexOf("."));
            String subMoney = cutStr.replace(",", "");
            String stMoney = subMoney + money.substring(money.indexOf("."), money.length());
            // The row index picks the slice color from the StatusColors palette, and every label
            // gets the same light text color.
            mentionValuesForPie.add(new PieChartViewForAmount.PieceDataHolder(Float.parseFloat(stMoney),
                    StatusColors.getPaletteColor(row),
                    datas.get(row).getExpend_type_name(), mContext.getResources().getColor(R.color.color_text_light) ));
        }
        pieChartView.setData(mentionValuesForPie);
    }
}
