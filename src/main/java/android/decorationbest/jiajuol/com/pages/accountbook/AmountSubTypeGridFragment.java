/*
 * Shows a grid of income or expense subcategories, taken from the "data" list and "type" int in
 * the fragment arguments. Tapping an item marks it selected in the adapter and posts its id on the
 * default EventBus, as an expense event for type 2 or an income event for type 1. The item whose
 * id is "管理分类" instead opens the category management screen. setExpend_type passes an id to the
 * adapter once the grid has been built.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.callback.SelectIncomeSubTypeEvent;
import android.decorationbest.jiajuol.com.callback.SelectExpendSubTypeEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.AmountPaySubTypeAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AmountSubTypeGridFragment extends AppBaseFragment {

    GridView grid;
    public AmountPaySubTypeAdapter paySubTypeAdapter;
    public String expendType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_amount_sub_type_grid;
    }

    @Override
    protected void initView(View view) {
        grid = (GridView) view.findViewById(R.id.grid);

        Bundle data = getArguments();
        // Without arguments, the grid gets no adapter and paySubTypeAdapter stays null, which is
        // the case setExpend_type checks for.
        if (data != null) {


            final List<AmountSubTypeBean> amountSubTypeBeans = data.getParcelableArrayList("data");
            final int type = data.getInt("type");//1 – 收入 ; 2 - 支出
            paySubTypeAdapter = new AmountPaySubTypeAdapter(mContext, amountSubTypeBeans);
            grid.setAdapter(paySubTypeAdapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //点击"管理分类"进入分类管理页面
                    if ("管理分类".equals(amountSubTypeBeans.get(position).getId())) {
                        SortManagerActivity.startActivity(mContext);
                        return;
                    }
                    // The management item returns above, so it is never highlighted or posted.
                    paySubTypeAdapter.setIsSelect(position);
                    // Any type other than 1 or 2 only highlights the item and posts no event.
                    if (2 == type)//支出
                        EventBus.getDefault().post(new SelectExpendSubTypeEvent(amountSubTypeBeans.get(position).getId()));
                    else if (1 == type)//收入
                        EventBus.getDefault().post(new SelectIncomeSubTypeEvent(amountSubTypeBeans.get(position).getId()));
                }
            });
        }

    }

    @Override
    public String getPageId() {
        return null;
    }

    public void setExpend_type(String expend_type) {
        // Does nothing if called before initView has created the adapter.
        if (paySubTypeAdapter != null)
            paySubTypeAdapter.settypeId(expend_type);
    }
}
