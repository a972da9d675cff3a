/*
 * Adapts a list of CapitalExpendUserBean.ListBean to one text row per entry, showing getName() in
 * tv_name.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.CapitalExpendUserBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Names of the people an expense can be paid to, for the pick list of the booking screens.
 */
public class CapitalExpendUserAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CapitalExpendUserBean.ListBean> mDatas;

    public CapitalExpendUserAdapter(Context context, List<CapitalExpendUserBean.ListBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * Returns the held list itself, so edits made through it appear once notifyDataSetChanged is
     * called.
     */
    public List<CapitalExpendUserBean.ListBean> getmDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem is never
        // reached.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CapitalExpendUserBean.ListBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when entries before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. The name is set on every call,
        // so a reused row never shows an earlier name.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_capital_expend_user, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).getName());
        return convertView;
    }
}
