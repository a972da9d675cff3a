/*
 * Renders the dashboard's menu grid cells from a list shared with the activity. Each cell's height
 * comes from the screen's aspect ratio, and its dividers come from the column count the activity
 * sets before notifying. Each cell loads its cover with Glide and shows its title. The vertical
 * divider is hidden on the last column, and the bottom divider shows on every row except the last.
 */
package android.decorationbest.jiajuol.com.pages.admin;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.AccessConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.List;

public class AdminDashBoardGridAdapter extends BaseAdapter {

	private Context mContext;

	private List<AccessConfiguration.ItemListBean> mDatas;
	/**
	 * Must be set to a positive value before the grid draws, because getView takes the position
	 * and the list size modulo this value.
	 */
	private int columnNumber;
	public AdminDashBoardGridAdapter(Context mContext, List<AccessConfiguration.ItemListBean> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public AccessConfiguration.ItemListBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccessConfiguration.ItemListBean itemListBean = getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_4_admin_board, parent,false);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tvItemDisplayName = (TextView) convertView.findViewById(R.id.tv_item_display_name);
			viewHolder.line =convertView.findViewById(R.id.line);
			viewHolder.bttom_line=convertView.findViewById(R.id.bttom_line);
			viewHolder.ll_container=convertView.findViewById(R.id.ll_container);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Tall screens get taller cells. A 1080x2160 screen gives 0.5, which is under 0.56, so the
		// cell is 110 dp. A 1080x1920 screen gives 0.5625, so the cell is 100 dp.
		float screenRatio=(float)ActivityUtil.getScreenWidth(mContext)/(float)ActivityUtil.getScreenHeight(mContext);
		//较长的屏幕使用更高的格子
		if(screenRatio<0.56){
			ViewGroup.LayoutParams layoutParams13=viewHolder.ll_container.getLayoutParams();
			layoutParams13.height= DensityUtil.dp2px(mContext,110);
			viewHolder.ll_container.setLayoutParams(layoutParams13);
		}else{
			ViewGroup.LayoutParams layoutParams13=viewHolder.ll_container.getLayoutParams();
			layoutParams13.height= DensityUtil.dp2px(mContext,100);
			viewHolder.ll_container.setLayoutParams(layoutParams13);
		}
		Glide.with(mContext).load(itemListBean.getCover()).apply(new RequestOptions().placeholder(R.mipmap.image_load_square_placeholder)
				.error(R.mipmap.image_load_failure_square)).into(viewHolder.ivIcon);
		viewHolder.tvItemDisplayName.setText(itemListBean.getTitle()+"");
		boolean isLastRow = false;
		// Hides the right-hand divider on each row's last cell; with 3 columns these are positions
		// 2, 5 and 8.
		if ((position + 1) % columnNumber == 0) {
			viewHolder.line.setVisibility(View.GONE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		// isLastRow is true for cells above the last row, and those cells get the bottom divider.
		// With 7 items in 3 columns, size is 1 and the cutoff is 6, so positions 0 to 5 show it.
		// With 6 items the cutoff is 3. A single column never shows it.
		int size = mDatas.size() % columnNumber; // 能被整除返回0，否则返回剩余的数量
		isLastRow = (position < (size == 0 ? mDatas.size() - columnNumber : mDatas.size() - size) && columnNumber != 1);
		viewHolder.bttom_line.setVisibility((isLastRow)?View.VISIBLE:View.GONE);
		return convertView;
	}

	public void setColumnNumber(int columnNumber){
		this.columnNumber=columnNumber;
	}

	public static class ViewHolder {
			public ImageView ivIcon;
			public TextView tvItemDisplayName;
			public TextView line;
			public TextView bttom_line;
			public View rootView;
			public LinearLayout ll_container;
	}
}
