/*
 * Shows a grid of photo tiles for a building record, with one "add photo" tile after the photos,
 * and tracks each photo's upload state. The list passed in is held by reference, and photos in it
 * at construction are marked as already on the server. The upload code reports each photo through
 * uploadSuccess, uploadFail or reload, keyed by its path. getView then picks a spinner, a failure
 * icon or a plain tile from that state. One click listener serves every tile and tells them apart
 * by the position stored in each view's tag.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.utils.ImageLoaderHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateBuildingRecordPhotoAdapter extends BaseAdapter {
    private static final String TAG = "UpdateBuildingRecordPhotoAdapter";
    /**
     * The caller's list itself, not a copy, so adds and removes made by the caller show up on the
     * next redraw.
     */
    private final List<String> mData;

    private final LayoutInflater layoutInflater;
    private final Context context;

    private View.OnClickListener listener;
    private ImageLoaderHelper imageLoaderManager;

    /*key 图片路径 value 0 已在服务器上  1 上传成功  2 上传失败*/
    private Map<String, Integer> upLoadStatu = new HashMap<>();

    //初始传入的图片均视为已在服务器上
    public UpdateBuildingRecordPhotoAdapter(Context context, List<String> data, View.OnClickListener listener) {
        this.context = context;
        this.mData = data;
        this.listener = listener;
        for (String key : data) {
            upLoadStatu.put(key, 0);
        }
        layoutInflater = LayoutInflater.from(context);
        imageLoaderManager = new ImageLoaderHelper();
    }

    /**
     * 获取服务器上已有的图片个数
     */
    public int getServerPhotoCount() {
        // Counts map entries whose status is 0, not list items, so a deleted photo stops counting
        // only after deletePhoto has removed its entry.
        if (mData == null)
            return 0;
        int count = 0;
        for (Map.Entry<String, Integer> entry : upLoadStatu.entrySet()) {
            if (entry.getValue() == 0)
                count++;
        }
        return count;
    }

    /**
     * Drops only the status entry and does not redraw; removing the path from the list and
     * refreshing is left to the caller.
     */
    public void deletePhoto(String key) {
        upLoadStatu.remove(key);
    }

    public void uploadFail(String key) {
        upLoadStatu.put(key, 2);
        notifyDataSetChanged();
    }

    public void uploadSuccess(String key) {
        upLoadStatu.put(key, 1);
        notifyDataSetChanged();
    }

    /**
     * Removing the entry puts the tile back into the spinner state, the same as a photo whose
     * upload has not been reported yet.
     */
    public void reload(String key) {
        upLoadStatu.remove(key);
        notifyDataSetChanged();
    }

    //获取上传失败的图片
    public List<String> getFail() {
        List<String> keys = new ArrayList<>();
        // Walks the map's keys, so the result follows HashMap order, not the order of the photos
        // on screen.
        for (String key:upLoadStatu.keySet()) {
            if (upLoadStatu.get(key) == 2)
                keys.add(key);
        }
        return keys;
    }

    public List<String> getSuccess() {
        List<String> keys = new ArrayList<>();
        for (String key:upLoadStatu.keySet()) {
            if (upLoadStatu.get(key) == 1)
                keys.add(key);
        }
        return keys;
    }

    @Override
    public int getCount() {
        // One extra slot holds the add tile: 5 photos give 6 slots. From 24 photos on, the count
        // equals the list size and the add tile is no longer shown.
        int count = mData == null ? 1 : mData.size() + 1;
        return this.mData.size() >= 24 ? this.mData.size() : count;
    }


    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the square size is set on the view by hand just below.
            view = layoutInflater.inflate(R.layout.item_add_photo, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
            viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            viewHolder.iv_up_fail = (ImageView) view.findViewById(R.id.iv_up_fail);
            // Three tiles share the screen width minus 60dp. For example, a 1080px screen at
            // density 3 gives (1080 - 180) / 3 = 300px per side.
            int width = (AppUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 60)) / 3;
            view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Views are recycled, so the failure icon is hidden first and shown again only for status
        // 2.
        viewHolder.iv_up_fail.setVisibility(View.GONE);
        if (mData == null || position >= mData.size()) {
            imageLoaderManager.display("assets://ic_add_photo.png", viewHolder.imageView);
            viewHolder.iv_delete.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            String key = mData.get(position);
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
            // Status 0 loads the path directly, statuses 1 and 2 load it as a local file, and 2
            // also shows the failure icon. A path with no status shows the spinner.
            if (upLoadStatu.containsKey(key) && upLoadStatu.get(key) == 0) {
                viewHolder.progressBar.setVisibility(View.GONE);
                imageLoaderManager.display(key, viewHolder.imageView);
            }else  if (upLoadStatu.containsKey(key) && upLoadStatu.get(key) == 1) {
                viewHolder.progressBar.setVisibility(View.GONE);
                imageLoaderManager.display("file://" + key, viewHolder.imageView);
            }else  if (upLoadStatu.containsKey(key) && upLoadStatu.get(key) == 2) {
                viewHolder.iv_up_fail.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                imageLoaderManager.display("file://" + key, viewHolder.imageView);
            }
            else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                imageLoaderManager.display("file://" + key, viewHolder.imageView);
            }
        }
        // Each clickable child carries its position in its tag, so the shared listener can tell
        // which tile was tapped and whether it was the add tile.
        viewHolder.imageView.setTag(position);
        viewHolder.imageView.setOnClickListener(listener);
        viewHolder.iv_delete.setTag(position);
        viewHolder.iv_delete.setOnClickListener(listener);
        viewHolder.iv_up_fail.setTag(position);
        viewHolder.iv_up_fail.setOnClickListener(listener);
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView iv_delete;
        ImageView iv_up_fail;
        ProgressBar progressBar;
    }
}
