/*
 * Draws the income breakdown as a pie, turning each category's money string into a float slice
 * colored by row index and labeled with its name. It reuses the expenditure layout resource, and
 * unlike the expenditure fragment it keeps only the whole-number part of each amount.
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

public class PieChartIncomeFragment extends AppBaseFragment {

    PieChartViewForAmount pieChartView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pie_chart_expend;
    }

    @Override
    public String getPageId() {
        return "page_revenue_statistics";
    }


    @Override
    protected void initView(View view) {
        pieChartView = view.findViewById(R.id.pie_chart);
    }

    public void setData(List<PieChartBean.ListBean> datas) {
        List<PieChartViewForAmount.PieceDataHolder> mentionValuesForPie = new ArrayList<PieChartViewForAmount.PieceDataHolder>();
        // Keeps only the text before the '.' and then removes commas, so "1,234.50" gives "1234"
        // and a 1234f slice. A string with no '.' makes substring(0, -1) throw.
        for (int row = 0; row < datas.size(); row++) {
            String moneyStr = datas.get(row).getMoney();
            String cutStr = moneyStr.substring(0,moneyStr.indexOf("."));
            String stMoney = cutStr.replace(",", "");
            // The palette slot follows the row index, and the label color is fixed.
            mentionValuesForPie.add(new PieChartViewForAmount.PieceDataHolder(Float.parseFloat(stMoney),
                    StatusColors.getPaletteColor(row),
                    datas.get(row).getExpend_type_name(), mContext.getResources().getColor(R.color.color_text_light)));
        }
        pieChartView.setData(mentionValuesForPie);
    }

}
