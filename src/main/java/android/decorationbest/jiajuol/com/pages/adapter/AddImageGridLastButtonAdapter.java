/*
 * Feeds a three-column photo grid with one cell per path or url in the caller's list, followed by
 * an add-photo cell until maxImage is reached. Upload results reported through uploadSuccess and
 * uploadFail go into a map keyed by url, and that map drives each cell's progress bar and failure
 * icon; a url with no entry counts as still uploading. getView also records which positions are
 * pending or failed, and getUpLoadings reports how many there are. The image, delete and retry
 * views share one click listener and each carries its position as a tag.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddImageGridLastButtonAdapter extends BaseAdapter {
    private static final String TAG = AddPhotoAdapter.class.getSimpleName();
    private final Context context;
    private final List<String> mData;
    private final LayoutInflater layoutInflater;
    private ImageLoaderHelper imageLoaderManager;
    private View.OnClickListener listener;
    /**
     * Upload state per url: 1 means succeeded, 2 means failed, and no entry means still in
     * progress.
     */
    private Map<String, Integer> upLoadStatue = new HashMap<>();
    private int maxImage;
    /**
     * Positions last drawn as in progress or failed; the set is updated only as getView renders
     * cells.
     */
    private Set<Integer> upLoadings = new HashSet<>();

    public AddImageGridLastButtonAdapter(Context context, List<String> data, int maxImage, View.OnClickListener listener) {
        this.context = context;
        this.mData = data;
        this.listener = listener;
        this.maxImage = maxImage;
        layoutInflater = LayoutInflater.from(context);
        imageLoaderManager = new ImageLoaderHelper();
    }

    @Override
    public int getCount() {
        // The extra cell is the add button; with maxImage 9, three photos give 4 cells and nine
        // photos give 9, so the button disappears at the limit.
        int count = mData == null ? 1 : mData.size() + 1;
        if (mData.size() >= maxImage) {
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
            // The cell side is a third of the screen width after removing 60 dp of spacing; if
            // that is 180 px on a 1080 px screen, each cell is (1080 - 180) / 3 = 300 px square.
            int spacing = DensityUtil.dp2px(context, 15 * 4);
            int width = (AppUtils.getScreenWidth(context) - spacing) / 3;
            convertView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled view may still show the failure icon from an earlier position, so the icon is
        // reset before every bind.
        viewHolder.iv_up_fail.setVisibility(View.GONE);
        if (mData != null && position < mData.size()) {
            String key = mData.get(position);
            if (!URLUtil.isNetworkUrl(key)) {
                key = "file://" + key;
            }
            imageLoaderManager.display(key, viewHolder.imageView);//加载图片

            viewHolder.iv_delete.setVisibility(View.VISIBLE);
            String str = mData.get(position);
            // Status lookups use the url with everything after the first "!" replaced by "!s", so
            // "a.jpg!m" is looked up as "a.jpg!s"; results must be reported under that form. A url
            // without "!" is used as it is.
            if (str.contains("!"))
                str = str.substring(0, str.indexOf("!")) + "!s";
            if (upLoadStatue.containsKey(str) && upLoadStatue.get(str) == 1) {
                viewHolder.progressBar.setVisibility(View.GONE);
                // A succeeded position leaves the in-progress set, while failed and unknown ones
                // join it, so getUpLoadings counts failures too.
                if (upLoadings.contains(position))
                    upLoadings.remove(position);
            } else if (upLoadStatue.containsKey(str) && upLoadStatue.get(str) == 2) {
                viewHolder.iv_up_fail.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                upLoadings.add(position);
            } else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                upLoadings.add(position);
            }
        } else {
            // Positions at or past the list size are the add-photo cell, which shows a bundled
            // asset with the delete and progress views hidden.
            imageLoaderManager.display("assets://ic_add_photo.png", viewHolder.imageView);//加载图片
            upLoadings.remove(position);
            viewHolder.iv_delete.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        // The position tags let the shared listener tell which photo was tapped.
        viewHolder.imageView.setTag(position);
        viewHolder.imageView.setOnClickListener(listener);
        viewHolder.iv_delete.setTag(position);
        viewHolder.iv_delete.setOnClickListener(listener);
        viewHolder.iv_up_fail.setTag(position);
        viewHolder.iv_up_fail.setOnClickListener(listener);
        return convertView;
    }

    public void setMaxImage(int maxImage) {
        this.maxImage = maxImage;
        // Refreshes so that getCount adds or removes the add button under the new limit.
        notifyDataSetChanged();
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
        // Drops the url's state without a refresh, so the grid changes only on a later notify.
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
        // Order follows the HashMap, not the grid; a url stays here until deletePhoto or reload
        // removes it, even after it leaves the list.
        for (String url : upLoadStatue.keySet()) {
            if (upLoadStatue.get(url) == 1)
                urls.add(url);
        }
        return urls;
    }

    /**
     * 获得正在上传的图片数量
     */
    public int getUpLoadings() {
        // The size reflects only positions drawn since they were added, failed ones included.
        return upLoadings.size();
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
