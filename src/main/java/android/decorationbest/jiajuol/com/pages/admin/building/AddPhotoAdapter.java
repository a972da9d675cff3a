/*
 * Backs a photo grid that gives each image path its own tile, with a trailing add tile until 24
 * photos are present. Upload state is kept apart from the path list in upLoadStatue, keyed by the
 * original path: 1 marks success, 2 marks failure, and a missing key means pending, which shows a
 * spinner. Callers report results through uploadSuccess, uploadFail and reload, each of which
 * redraws the grid, and read the outcome through getSuccess and getFail. All clickable views in a
 * tile share one listener and carry their position as a tag.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.utils.ImageLoaderHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 添加照片适配器
 */
public class AddPhotoAdapter extends BaseAdapter {
    private final static String TAG = AddPhotoAdapter.class.getSimpleName();

    private final Context context;
    private final List<String> mData;
    private final LayoutInflater layoutInflater;
    private View.OnClickListener listener;
    private ImageLoaderHelper imageLoaderManager;
    /**
     * Values are 1 for success and 2 for failure; getView treats a missing key as still uploading.
     */
    private Map<String, Integer> upLoadStatue = new HashMap<>();

    /**
     * 添加照片适配器
     *
     * @param context
     *         context
     * @param mData
     *         图片
     * @param listener
     *         监听对象
     */
    public AddPhotoAdapter(Context context, List<String> mData, View.OnClickListener listener) {
        this.context = context;
        this.mData = mData;
        this.listener = listener;
        this.layoutInflater = LayoutInflater.from(context);
        imageLoaderManager = new ImageLoaderHelper();
    }

    /**
     * 当一张照片被删除时调用该方法，清除其上传状态
     *
     * @param path
     *         图片地址
     */
    public void deletePhoto(String path) {
        // Only the status entry is dropped and the grid is not redrawn; the path list itself is
        // not touched here.
        upLoadStatue.remove(path);
    }

    @Override
    public int getCount() {
        // Adds one slot for the add tile: null data gives 1 and three photos give 4. At 24 or more
        // photos the count equals the photo count, so no add tile appears.
        int count = (mData == null ? 1 : mData.size() + 1);
        return mData != null && mData.size() >= 24 ? mData.size() : count;
    }

    public List<String> getFail() {
        List<String> failList = new ArrayList<String>();
        Iterator<String> iterator = upLoadStatue.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Unboxes the stored Integer; only keys marked 2 are collected, in HashMap iteration
            // order.
            if (upLoadStatue.get(key) == 2) {
                failList.add(key);
            }
        }
        return failList;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<String> getSuccess() {
        List<String> successList = new ArrayList<String>();
        Iterator<String> iterator = upLoadStatue.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (upLoadStatue.get(key) == 1) {
                successList.add(key);
            }
        }
        return successList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_add_photo, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.iv_up_fail = (ImageView) convertView.findViewById(R.id.iv_up_fail);

            // Fits three square tiles per row after subtracting 115 dp. On a 1080 px screen at
            // density 3, 115 dp is 345 px, so each tile is (1080 - 345) / 3 = 245 px wide.
            int width = (AppUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 115.0F))
                    / 3;

            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, width);
            convertView.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset first, because a recycled view may still show the fail icon from another position.
        holder.iv_up_fail.setVisibility(View.GONE);
        // Positions past the last photo, including every position when mData is null, render the
        // add tile.
        if (mData != null && position < mData.size()) {
            String path = mData.get(position);

            // 本地图片需加 file:// 前缀才能加载，上传状态仍按原始路径查询
            String loadPath = URLUtil.isNetworkUrl(path) ? path : "file://" + path;
            imageLoaderManager.display(loadPath, holder.imageView);

            holder.iv_delete.setVisibility(View.VISIBLE);

            // Success hides the spinner, failure hides it and shows the fail icon, and no entry
            // shows the spinner.
            if (upLoadStatue.containsKey(path) && upLoadStatue.get(path) == 1) {
                holder.progressBar.setVisibility(View.GONE);
            } else if (upLoadStatue.containsKey(path) && upLoadStatue.get(path) == 2) {
                holder.iv_up_fail.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            imageLoaderManager.display("assets://ic_add_photo.png", holder.imageView);
            holder.iv_delete.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
        // The position tag lets the shared listener tell which item was tapped, and the view tells
        // it whether the image, delete or fail icon was hit.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(listener);
        holder.iv_delete.setTag(position);
        holder.iv_delete.setOnClickListener(listener);
        holder.iv_up_fail.setTag(position);
        holder.iv_up_fail.setOnClickListener(listener);

        return convertView;
    }

    /**
     * 重新上传图片
     *
     * @param path
     *         图片地址
     */
    public void reload(String path) {
        // Clearing the status puts the tile back into the spinner state on the redraw.
        upLoadStatue.remove(path);
        notifyDataSetChanged();
    }

    /**
     * 上传图片失败
     *
     * @param path
     *         本地图片地址
     */
    public void uploadFail(String path) {
        upLoadStatue.put(path, 2);
        notifyDataSetChanged();
    }

    /**
     * 上传图片成功
     *
     * @param path
     *         本地图片地址
     */
    public void uploadSuccess(String path) {
        upLoadStatue.put(path, 1);
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView   imageView;
        ProgressBar progressBar;
        ImageView   iv_delete;
        ImageView iv_up_fail;
    }
}
