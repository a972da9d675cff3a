/*
 * Feeds a three-column grid of chosen photos plus a trailing add-photo cell, capped at 24 photos.
 * Each cell's look comes from an upload-state map keyed by the exact list string: a success hides
 * the progress bar, a failure shows the failure icon, and a missing entry shows progress. Callers
 * report results with uploadSuccess and uploadFail and read them back with getSuccess and getFail.
 * The image, delete and retry views share one listener and carry their position as a tag.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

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
import java.util.List;
import java.util.Map;

public class AddPhotoAdapter extends BaseAdapter {
    private static final String TAG = "AddPhotoAdapter";
    private final Context context;
    private final List<String> mData;
    private final LayoutInflater layoutInflater;
    private ImageLoaderHelper imageLoaderManager;
    private View.OnClickListener listener;
    /**
     * Upload state per list string: 1 means succeeded, 2 means failed, and an absent key means in
     * progress.
     */
    private Map<String, Integer> upLoadStatue = new HashMap<>();

    public AddPhotoAdapter(Context context, List<String> data, View.OnClickListener listener) {
        this.context = context;
        this.mData = data;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
        imageLoaderManager = new ImageLoaderHelper();
    }

    @Override
    public int getCount() {
        // Below 24 photos one extra cell holds the add button, so 5 photos give 6 cells; at 24 or
        // more the count equals the list size and the button is gone.
        int count = mData == null ? 1 : mData.size() + 1;
        if (mData.size() >= 24) {
            return mData.size();
        }
        return count;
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
            // Cell width is a third of the screen after subtracting 115 dp; if that is 345 px on a
            // 1080 px screen, cells are (1080 - 345) / 3 = 245 px square.
            int spacing = DensityUtil.dp2px(context, 23 * 5);
            int width = (AppUtils.getScreenWidth(context) - spacing) / 3;
            convertView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset first, because a recycled view may still show a previous failure.
        viewHolder.iv_up_fail.setVisibility(View.GONE);
        if (mData != null && position < mData.size()) {
            String key = mData.get(position);
            if (!URLUtil.isNetworkUrl(key)) {
                key = "file://" + key;
            }
            imageLoaderManager.display(key, viewHolder.imageView);//加载图片

            viewHolder.iv_delete.setVisibility(View.VISIBLE);

            // Lookups use the list string as it is, with no "!" rewriting, so results must be
            // reported under that same string.
            if (upLoadStatue.containsKey(mData.get(position)) && upLoadStatue.get(mData.get(position)) == 1) {
                viewHolder.progressBar.setVisibility(View.GONE);
            } else if (upLoadStatue.containsKey(mData.get(position)) && upLoadStatue.get(mData.get(position)) == 2) {
                viewHolder.iv_up_fail.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // Positions past the list are the add button, which shows a bundled asset with the
            // delete and progress views hidden.
            imageLoaderManager.display("assets://ic_add_photo.png", viewHolder.imageView);//加载图片
            viewHolder.iv_delete.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        // The position tags let the shared listener find the photo behind a tap.
        viewHolder.imageView.setTag(position);
        viewHolder.imageView.setOnClickListener(listener);
        viewHolder.iv_delete.setTag(position);
        viewHolder.iv_delete.setOnClickListener(listener);
        viewHolder.iv_up_fail.setTag(position);
        viewHolder.iv_up_fail.setOnClickListener(listener);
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
        // Clearing the state redraws the cell with its progress bar showing again.
        upLoadStatue.remove(url);
        notifyDataSetChanged();
    }

    /**
     * 获得上传成功的图片
     */
    public List<String> getSuccess() {//1成功，2失败
        List<String> urls = new ArrayList<>();
        // Iteration order follows the HashMap, not the grid.
        for(String url:upLoadStatue.keySet()){
            if(upLoadStatue.get(url)==1)
                urls.add(url);
        }
        return urls;
    }
    /**
     * 获得上传失败的图片
     */
    public List<String> getFail() {//1成功，2失败
        List<String> urls = new ArrayList<>();
        // Collects the entries marked 2 in the same way.
        for(String url:upLoadStatue.keySet()){
            if(upLoadStatue.get(url)==2)
                urls.add(url);
        }
        return urls;
    }
}
