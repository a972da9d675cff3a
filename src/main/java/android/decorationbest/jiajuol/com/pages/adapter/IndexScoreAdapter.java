/*
 * Binds each CompanyInfo.TodayScore into a row using the layout supplied by the caller, setting
 * the score, description and title texts. The data list is passed straight to BaseQuickAdapter.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndexScoreAdapter extends BaseQuickAdapter<CompanyInfo.TodayScore, BaseViewHolder> {

    public IndexScoreAdapter(int layoutResId, List<CompanyInfo.TodayScore> stringList) {
        super(layoutResId, stringList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyInfo.TodayScore item) {
        // The three setText calls are chained through the returned holder, each writing one field
        // into its own TextView.
        helper.setText(R.id.tv_index_score_name_number, item.getScore())
                .setText(R.id.tv_index_score_info, item.getDescription())
                .setText(R.id.tv_index_score_name, item.getTitle());
    }

}
