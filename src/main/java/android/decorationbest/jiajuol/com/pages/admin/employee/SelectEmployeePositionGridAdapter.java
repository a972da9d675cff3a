/*
 * Backs a grid of position choices: ClueConfig items are kept in an internal list, and each cell
 * shows an item's name.
 */
package android.decorationbest.jiajuol.com.pages.admin.employee;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SelectEmployeePositionGridAdapter extends BaseAdapter {

  private final Context mContext;
  /**
   * Never null: created empty and changed only through the two fill methods below.
   */
  private final List<ClueConfig.ConfigItem> mDataList;

  public SelectEmployeePositionGridAdapter(Context context) {
    mContext = context;
    mDataList = new ArrayList<>();
  }

  /**
   * Replaces the contents. With a null list the contents are still cleared, and a refresh is
   * issued.
   */
  public void clearAndAddAll(List<ClueConfig.ConfigItem> dataList) {
    mDataList.clear();
    onlyAddAll(dataList);
    // The null check avoids a second refresh, since onlyAddAll already notifies for a non-null
    // list.
    if (dataList == null) {
      notifyDataSetChanged();
    }
  }

  /**
   * Appends without clearing, and a null list is ignored with no refresh; for example [a, b]
   * followed by [c] gives three cells.
   */
  public void onlyAddAll(List<ClueConfig.ConfigItem> dataList) {
    if (dataList != null) {
      mDataList.addAll(dataList);
      notifyDataSetChanged();
    }
  }

  @Override public int getCount() {
    return mDataList.size();
  }

  @Override public ClueConfig.ConfigItem getItem(int position) {
    return mDataList.get(position);
  }

  /**
   * Ids are positions, so the same item can get a different id after the data changes.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_4_select_employee_position, null);
    TextView tvEmployeePosition = (TextView) view.findViewById(R.id.tv_employee_position);
    tvEmployeePosition.setText(getItem(position).getName());
    return view;
  }

}
