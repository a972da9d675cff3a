/*
 * Feeds a list widget from a list of score items, binding each item's title and description into
 * two text views of a row that may be recycled.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ServiceData;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Explanation of the ranking score: one row per scoring item, its title over its description.
 */
public class IndexScoreExplainAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ServiceData.ScoreInfoBean> mDatas;

    public IndexScoreExplainAdapter(Context context, List<ServiceData.ScoreInfoBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget is told there are no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ServiceData.ScoreInfoBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row handed back for reuse keeps its inflated layout and only has its two texts
        // overwritten below; inflating against the parent with attachToRoot false keeps the row's
        // layout params without adding it twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_score_explain, parent, false);
        }
        ServiceData.ScoreInfoBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_index_score_name)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_index_score_info)).setText(item.getDescription());
        return convertView;
    }
}
