/*
 * Shows a grid of local photo paths, each with a delete button and an upload spinner or failure
 * icon, plus a trailing add-photo cell. The caller owns the path list and reports upload results
 * through uploadSuccess, uploadFail and reload; each one changes the per-path status and calls
 * notifyDataSetChanged, so getView redraws and recounts the cells still uploading. All three
 * clickable views in a cell share one listener and carry the cell position as their tag.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddBuildingRecordPhotoAdapter extends BaseAdapter {

    private static final String TAG = "AddBuildingRecordPhotoAdapter";
    private final LayoutInflater layoutInflater;
    private ImageLoaderHelper imageLoaderManager;
    private final List<String> mData;
    private final Context context;

    private View.OnClickListener listener;
    /**
     * Upload state per photo path: 1 means uploaded and 2 means failed. A path with no entry is
     * drawn as still uploading, with the spinner showing.
     */
    private Map<String, Integer> upLoadStatu = new HashMap<>();
    /**
     * Positions of photo cells not marked as uploaded. The set is only updated inside getView, so
     * its size reflects cells bound so far, not a scan of the whole list.
     */
    private Set<Integer> upLoadings = new HashSet<>();

    public AddBuildingRecordPhotoAdapter(Context context, List<String> mData, View.OnClickListener listener) {
        this.context = context;
        this.mData = mData;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
        imageLoaderManager = new ImageLoaderHelper();
    }

    /**
     * Drops the path's status without calling notifyDataSetChanged, so the grid changes only on
     * the next refresh.
     */
    public void deletePhoto(String path) {
        upLoadStatu.remove(path);
    }

    @Override
    public int getCount() {
        // One extra cell for the add button. With 3 paths the count is 4 and with none it is 1; at
        // 24 or more the add cell is dropped and the count equals the number of paths.
        int count = 1;
        if (mData != null) {
            count += mData.size();
        }
        //项目记录最多上传24张图片
        if (mData != null && mData.size() >= 24) {
            return mData.size();
        }
        return count;
    }

    public List<String> getFail() {
        List<String> list = new ArrayList<>();
        // Gathers every path whose status is 2. The order follows the HashMap, not the photo list.
        for (String key : upLoadStatu.keySet()) {
            if (upLoadStatu.get(key) == 2)
                list.add(key);
        }

        return list;
    }


    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<String> getSuccess() {
        List<String> list = new ArrayList<>();
        for (String key : upLoadStatu.keySet()) {
            if (upLoadStatu.get(key) == 1)
                list.add(key);
        }

        return list;
    }

    public int getUpLoadings() {
        return upLoadings.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_add_photo, null);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            holder.iv_up_fail = (ImageView) view.findViewById(R.id.iv_up_fail);
            // Three square cells per row after 60dp of spacing. On a 1080px screen at density 3,
            // (1080 - 180) / 3 gives 300px.
            int width = (AppUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 60)) / 3;
            view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Reset on every bind, because a recycled view may still show the failure icon from
        // another position.
        holder.iv_up_fail.setVisibility(View.GONE);
        if (mData != null && position < mData.size()) {
            String item = mData.get(position);
            imageLoaderManager.display("file://" + item, holder.imageView);
            holder.iv_delete.setVisibility(View.VISIBLE);
            // Uploaded photos hide the spinner and leave the uploading set. Failed photos show the
            // failure icon, and photos with no status show the spinner; both of these stay counted
            // as uploading.
            if (upLoadStatu.containsKey(item) && upLoadStatu.get(item) == 1) {
                holder.progressBar.setVisibility(View.GONE);
                if (upLoadings.contains(position))
                    upLoadings.remove(position);
            } else {
                if (upLoadStatu.containsKey(item) && upLoadStatu.get(item) == 2) {
                    holder.iv_up_fail.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                } else
                    holder.progressBar.setVisibility(View.VISIBLE);
                upLoadings.add(position);
            }
        } else {
            // Past the end of the list this is the add cell. It uses a bundled asset image, has no
            // delete button or spinner, and is not counted as uploading.
            imageLoaderManager.display("assets://" + "ic_add_photo.png", holder.imageView);
            upLoadings.remove(position);
            holder.iv_delete.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
        // Each tag holds the position, so the shared listener can tell which cell was tapped and,
        // from the clicked view, which action was chosen.
        holder.imageView.setTag(Integer.valueOf(position));
        holder.imageView.setOnClickListener(listener);
        holder.iv_delete.setTag(Integer.valueOf(position));
        holder.iv_delete.setOnClickListener(listener);
        holder.iv_up_fail.setTag(Integer.valueOf(position));
        holder.iv_up_fail.setOnClickListener(listener);
        return view;
    }

    public void reload(String path) {
        // Clearing the status sends the path back to the spinner state until a new success or
        // failure is reported.
        upLoadStatu.remove(path);
        notifyDataSetChanged();
    }

    public void uploadFail(String path) {
        upLoadStatu.put(path, 2);
        notifyDataSetChanged();
    }

    public void uploadSuccess(String path) {
        upLoadStatu.put(path, 1);
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imageView;
        ImageView iv_delete;
        ImageView iv_up_fail;
        ProgressBar progressBar;
    }
}
