/*
 * Placeholder view that inflates layout_no_data_view into itself and switches its image and
 * caption between an error state and an empty-data state.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 无数据时显示使用页面
 */
public class NoDataView extends LinearLayout{
	private ImageView ivNoData;
	private TextView tvNoData;
	public NoDataView(Context context) {
		super(context);
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout.
		initViews(LayoutInflater.from(context).inflate(R.layout.layout_no_data_view, this));
	}

	public NoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_no_data_view,
				this);
		initViews(view);
	}
	private void initViews(View view) {
		ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
		tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
	}

	/**
	 * 根据异常显示否则情况下显示
	 * @param e
	 */
	public void setNoDataView(Exception e) {
		ivNoData.setVisibility(View.VISIBLE);
		tvNoData.setVisibility(View.VISIBLE);
		// Only ConnectException and SocketTimeoutException change the image and text. Any other
		// exception, or null, just makes both views visible with whatever they last showed.
		if (e instanceof ConnectException) {
			ivNoData.setImageResource(R.mipmap.no_net);
			tvNoData.setText("无网络");
		} else if (e instanceof SocketTimeoutException) {
			ivNoData.setImageResource(R.mipmap.load_error);
			tvNoData.setText("加载失败");
		}
	}
	
	/**
	 * 显示无数据页面
	 */
	public void showEmptyData() {
		ivNoData.setVisibility(View.VISIBLE);
		tvNoData.setVisibility(View.VISIBLE);
			// Unlike setNoDataView, this always overwrites both the image and the text.
			ivNoData.setImageResource(R.mipmap.icon_empty_view_detail);
			tvNoData.setText("暂无数据");
	}



}
