/*
 * Backs a grid of square photo thumbnails from a list of PhotoQuality items. Callers either
 * replace the whole list or append to it, and each change calls notifyDataSetChanged. getView
 * recycles rows through a ViewHolder stored in the view's tag, sizes each thumbnail from the
 * screen width, loads the small image URL through Fresco decoded at that size, and forwards taps
 * with the row position to the click listener.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.raltetor.base.common.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class EngineerGroupPhotoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Created in the constructor and only mutated afterwards, so it is never null while the
     * adapter is in use.
     */
    private List<PhotoQuality> datas = null;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position, View view);
    }

    /**
     * Despite its name this replaces the content: the list is cleared before the new items are
     * added.
     */
    public void addItem(List<PhotoQuality> PhotoQualities) {
        datas.clear();
        datas.addAll(PhotoQualities);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current items without clearing them.
     */
    public void addMoreItem(List<PhotoQuality> PhotoQualities) {
        datas.addAll(PhotoQualities);
        notifyDataSetChanged();
    }

    public EngineerGroupPhotoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context.getApplicationContext());
        datas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    public PhotoQuality getItemData(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items are inserted or removed before
        // a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row is inflated and its holder stored in the tag;
        // otherwise the holder of the recycled row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_4_record_photo, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PhotoQuality photoQuality = datas.get(position);
        ViewGroup.LayoutParams layoutParams = holder.projectRecordPhoto.getLayoutParams();
        // three square thumbnails per row
        layoutParams.height = (ActivityUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dimen_50)) / 3;
        // Width copies height to keep the cell square; for example a 1080 px screen and a dimen_50
        // of 150 px give (1080 - 150) / 3 = 310 px per side.
        layoutParams.width = layoutParams.height;
        holder.projectRecordPhoto.setLayoutParams(layoutParams);

        // A null or empty small URL is replaced by an empty string, so Uri.parse always receives a
        // non-null value.
        Uri smallUri = Uri.parse(TextUtils.isEmpty(photoQuality.getFull_small_url()) ? "" : photoQuality.getFull_small_url());
        // The image is decoded at the cell's pixel size rather than its full resolution, which
        // keeps memory per thumbnail bounded.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(smallUri)
                .setResizeOptions(new ResizeOptions(layoutParams.height, layoutParams.height))
                .build();
        // Passing the old controller lets Fresco reuse it when a recycled row is rebound to
        // another photo.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.projectRecordPhoto.getController())
                .setImageRequest(request)
                .build();
        holder.projectRecordPhoto.setController(controller);
        // The cover text is hidden on every bind, including recycled rows.
        holder.photoCover.setVisibility(View.GONE);

        if (mOnItemClickListener != null) {
            // The listener is set on each bind and captures this bind's position, so a recycled
            // row reports the position of the item it currently shows.
            holder.projectRecordPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position, v);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the view lookups of one row so findViewById runs only when the row is first inflated.
     */
    public static class ViewHolder {
        public View rootView;
        public SimpleDraweeView projectRecordPhoto;
        public TextView photoCover;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.projectRecordPhoto = (SimpleDraweeView) rootView
                    .findViewById(R.id.projectRecordPhoto);
            this.photoCover = (TextView) rootView.findViewById(R.id.photo_cover);
        }

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
