/*
 * Backs a list of service entrances, each showing a cover image, title and subtitle from a menu
 * item. Rows are reused through a ViewHolder kept in the view's tag. A tap opens the item's route
 * through UrlRouter, or an in-app web page with the item's H5 address when the route is empty.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.CompanyData;
import android.decorationbest.jiajuol.com.pages.WebViewActivity;
import android.decorationbest.jiajuol.com.utils.UrlRouter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ServiceEntranceAdpter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged; a null
     * list counts as empty.
     */
    private List<CompanyData.MenuListBean> mDatas;

    public ServiceEntranceAdpter(Context mContext, List<CompanyData.MenuListBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CompanyData.MenuListBean getItem(int position) {
        // There is no null check here; getCount returns 0 for a null list, so no position is asked
        // for then.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyData.MenuListBean item = mDatas.get(position);
        final ViewHolder viewHolder;
        // On first use a row is inflated against the parent without being attached, its views are
        // looked up once and stored in the tag, and recycled rows read them back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_entrance, parent, false);
            viewHolder.ivServiceEmployee = convertView.findViewById(R.id.iv_service_employee);
            viewHolder.tvServiceEmployeeTitle = convertView.findViewById(R.id.tv_service_employee_title);
            viewHolder.tvServiceEmployeeTitleSub = convertView.findViewById(R.id.tv_service_employee_title_sub);
            viewHolder.clServiceEmployeePanel = convertView.findViewById(R.id.cl_service_employee_panel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvServiceEmployeeTitle.setText(item.getTitle());
        viewHolder.tvServiceEmployeeTitleSub.setText(item.getSubtitle());

        // A new listener is set on each bind, so a recycled row always acts on its current item.
        viewHolder.clServiceEmployeePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty url opens WebViewActivity with the H5 address and a fixed title;
                // otherwise the url goes to UrlRouter.
                if (TextUtils.isEmpty(item.getUrl())) {
                    WebViewActivity.startActivity(mContext, item.getH5_url(), "网铺", "");
                } else {
                    UrlRouter.openRoute(mContext, item.getUrl());
                }

            }
        });

        // With an empty cover, the image is cleared so a recycled view does not keep its previous one.
        if (!TextUtils.isEmpty(item.getCover())) {
            viewHolder.ivServiceEmployee.setImageURI(Uri.parse(item.getCover()));
        } else {
            viewHolder.ivServiceEmployee.setImageURI((Uri) null);
        }
        return convertView;
    }

    /**
     * Caches a row's views so they are looked up once per inflated row.
     */
    public static class ViewHolder {

        public View rootView;
        public SimpleDraweeView ivServiceEmployee;
        public TextView tvServiceEmployeeTitle;
        public TextView tvServiceEmployeeTitleSub;
        public View clServiceEmployeePanel;

    }
}
