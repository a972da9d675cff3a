/*
 * Shows a three-column grid with one cell per PhotoQuality item, loading each item's small url.
 * Each cell's upload state comes from a map keyed by that url. There is no add-photo cell, since
 * getCount is just the list size. The image, delete and retry views carry their position as a tag
 * and share one listener, and the delete icon always ends up hidden. uploadSuccess, uploadFail,
 * reload and deletePhoto change the map, while getSuccess and getFail read it back.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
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
import java.util.List;
import java.util.Map;

public class AddPhotoNewAdapter extends BaseAdapter {
    private static final String TAG = AddPhotoAdapter.class.getSimpleName();
    private final Context context;
    private final List<PhotoQuality> mData;
    private final LayoutInflater layoutInflater;
    private ImageLoaderHelper imageLoaderManager;
    private View.OnClickListener listener;
    /**
     * Upload state keyed by getFull_small_url: 1 means succeeded, 2 means failed, and an absent
     * key means in progress.
     */
    private Map<String, Integer> upLoadStatue = new HashMap<>();

    public AddPhotoNewAdapter(Context context, List<PhotoQuality> data, View.OnClickListener listener) {
        this.context = context;
        this.mData = data;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
        imageLoaderManager = new ImageLoaderHelper();
    }

    @Override
    public int getCount() {
        // Every cell is a photo; no extra button cell is added.
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_add_photo, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.iv_up_fail = (ImageView) convertView.findViewById(R.id.iv_up_fail);
            // Spacing is 50 dp; if that is 150 px on a 1080 px screen, cells are (1080 - 150) / 3
            // = 310 px square.
            int spacing = DensityUtil.dp2px(context, 5 * 10);
            int width = (AppUtils.getScreenWidth(context) - spacing) / 3;
            convertView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset, because a recycled view may still show an earlier failure.
        viewHolder.iv_up_fail.setVisibility(View.GONE);
        String key = mData.get(position).getFull_small_url();
        if (!URLUtil.isNetworkUrl(key)) {
            key = "file://" + key;
        }
        imageLoaderManager.display(key, viewHolder.imageView);//加载图片

        viewHolder.iv_delete.setVisibility(View.VISIBLE);
        String str = mData.get(position).getFull_small_url();
        if (upLoadStatue.containsKey(str) && upLoadStatue.get(str) == 1) {
            viewHolder.progressBar.setVisibility(View.GONE);
        } else if (upLoadStatue.containsKey(str) && upLoadStatue.get(str) == 2) {
            viewHolder.iv_up_fail.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }

        // The position tags let the shared listener locate the tapped photo.
        viewHolder.imageView.setTag(position);
        viewHolder.imageView.setOnClickListener(listener);
        viewHolder.iv_delete.setTag(position);
        viewHolder.iv_delete.setOnClickListener(listener);
        viewHolder.iv_up_fail.setTag(position);
        viewHolder.iv_up_fail.setOnClickListener(listener);

        // Overrides the earlier VISIBLE, so the delete icon ends hidden on every cell while
        // keeping its tag and listener.
        viewHolder.iv_delete.setVisibility(View.GONE);
        return convertView;
    }

    public void uploadFail(String url) {
        upLoadStatue.put(url, 2);//1成功，2失败
        notifyDataSetChanged();
    }

    public void uploadSuccess(String url) {
        upLoadStatue.put(url, 1);
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imageView;
        ImageView iv_delete;
        ImageView iv_up_fail;
        ProgressBar progressBar;
    }

    public void deletePhoto(String url) {
        // Removes the state without a redraw.
        upLoadStatue.remove(url);
    }

    public void reload(String url) {
        // Clearing the entry makes the cell show its progress bar again on the redraw.
        upLoadStatue.remove(url);
        notifyDataSetChanged();
    }

    /**
     * 获得上传成功的图片
     */
    public List<String> getSuccess() {//1成功，2失败
        List<String> urls = new ArrayList<>();
        // Order follows the HashMap, not the grid.
        for (String url : upLoadStatue.keySet()) {
            if (upLoadStatue.get(url) == 1)
                urls.add(url);
        }
        return urls;
    }

    /**
     * 获得上传失败的图片
     */
    public List<String> getFail() {//1成功，2失败
        List<String> urls = new ArrayList<>();
        // Same scan as getSuccess, keeping the entries marked 2.
        for (String url : upLoadStatue.keySet()) {
            if (upLoadStatue.get(url) == 2)
                urls.add(url);
        }
        return urls;
    }
}
