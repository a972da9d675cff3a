/*
 * Supplies the share grids with ShareItem rows, each pairing an icon resource ID with a string
 * resource ID for its label. getView inflates a new row on each call and fills the icon and label
 * from those IDs.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list so initDefaultData has something to fill; otherwise the constructor
     * replaces it.
     */
    private List<ShareItem> mDatas = new ArrayList<>();

    public ShareGridAdapter(Context context, List<ShareItem> data) {
        mContext = context;
        // An empty non-null list is replaced by six built-in targets. A null list is stored as
        // null, so getCount returns 0. Any other list is kept by reference, so later changes to it
        // show in the grid.
        if (data != null && data.size() == 0) {
            initDefaultData();
        }else {
            mDatas = data;
        }
    }

    private void initDefaultData() {
        mDatas.clear();
        mDatas.add(new ShareItem(R.mipmap.ic_wechat, R.string.share_wechat));//微信好友
        mDatas.add(new ShareItem(R.mipmap.ic_wechat_moment, R.string.share_wechatmoments));//微信朋友圈
        mDatas.add(new ShareItem(R.mipmap.ic_qq, R.string.share_qq));//QQ好友
        mDatas.add(new ShareItem(R.mipmap.ic_qzone, R.string.share_qzone));//QQ空间
        mDatas.add(new ShareItem(R.mipmap.ic_weibo, R.string.share_sina_weibo));//微博
        mDatas.add(new ShareItem(R.mipmap.ic_link, R.string.share_copy_link));//复制链接
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are just positions; the click handlers identify items by getResID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItem item = mDatas.get(position);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_4_share_item, null);
        if (item != null) {
            ImageView iconView = view.findViewById(R.id.shareicon);
            iconView.setImageResource(item.getResID());
            TextView name = view.findViewById(R.id.share_name);
            name.setText(view.getContext().getString(item.getItemName()));
        }
        return view;
    }

    public static class ShareItem {
        /**
         * Icon resource ID; ShareDialogFragment compares it to choose the share target.
         */
        int resID;
        int itemName;

        public ShareItem(int resID, int item_name) {
            this.resID = resID;
            this.itemName = item_name;
        }

        public int getItemName() {
            return itemName;
        }

        public int getResID() {
            return resID;
        }
    }
}
