/*
 * Feeds a grid of square photo cells for one project record, showing at most six. Cell size comes
 * from the screen width minus a dp deduction picked by the constructor's size mode, split three
 * ways. When a record has more than six photos, the sixth cell shows a cover with the total count.
 * Data is swapped with addItem or extended with addMoreItem, and each change triggers
 * notifyDataSetChanged. An optional listener receives the tapped cell's index within the grid.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectRecordPhotoRecyclerAdapter extends BaseAdapter {
    /**
     * 类型：大图
     */
    public static final int PHOTO_SIZE_BIG = 130;
    /**
     * 类型：小图
     */
    public static final int PHOTO_SIZE_MIDDLE = 70;
    /**
     * 图片的大小 dp
     */
    private float photoSize = 0;
    /**
     * 数据源
     */
    private List<PhotoQuality> datas = null;
    private Context context;

    private LayoutInflater mInflater;

    /**
     * Any photoSize other than the two constants leaves the deduction at 0, making each cell a
     * third of the full screen width.
     */
    public ProjectRecordPhotoRecyclerAdapter(Context context, int photoSize) {
        this.context = context;
        mInflater = LayoutInflater.from(context.getApplicationContext());
        datas = new ArrayList<PhotoQuality>();
        switch (photoSize) {
            case PHOTO_SIZE_BIG:
                this.photoSize = 130;
                break;
            case PHOTO_SIZE_MIDDLE:
                this.photoSize = 70;
                break;
        }
    }

    @Override
    public int getCount() {
        // Caps the grid at six cells; with 9 photos only indexes 0 to 5 are requested.
        return datas.size() < 6 ? datas.size() : 6;
    }

    /**
     * 替换数据
     *
     * @param list
     */
    public void addItem(List<PhotoQuality> list) {
        // Clearing before addAll makes this a replace rather than an append; a null list throws
        // from addAll.
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 往后追加数据
     *
     * @param list
     */
    public void addMoreItem(List<PhotoQuality> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Typed counterpart of getItem, reading the same list without the six-item cap.
     */
    public PhotoQuality getItemData(int position) {
        return datas.get(position);
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public View rootView;
        public SimpleDraweeView projectRecordPhoto;
        public TextView photoCover;
        public ImageView ivIconPrivate;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.projectRecordPhoto = (SimpleDraweeView) rootView.findViewById(R.id.projectRecordPhoto);
            this.photoCover = (TextView) rootView.findViewById(R.id.photo_cover);
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new cell inflates the layout and stores its holder as the view tag; recycled cells
        // reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_4_record_photo, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PhotoQuality photoItem = datas.get(position);

        ViewGroup.LayoutParams layoutParams = holder.projectRecordPhoto.getLayoutParams();

        //减去分割线那占用的距离
        layoutParams.height = (ActivityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, this.photoSize)) / 3;
        layoutParams.width = layoutParams.height;
        holder.projectRecordPhoto.setLayoutParams(layoutParams);

        // A missing URL becomes an empty string so Uri.parse still gets a value and the cell's old
        // image is replaced.
        String name = TextUtils.isEmpty(photoItem.getFull_small_url()) ? "" : photoItem.getFull_small_url();
        final Uri uri = Uri.parse(name);
        holder.projectRecordPhoto.setImageURI(uri);

        // Only when there are more than six photos does the last visible cell (index 5) get the
        // count cover, sized to match the photo square.
        if (datas.size() > 6) {
            if (position == 5) {
                ViewGroup.LayoutParams params = holder.photoCover.getLayoutParams();
                params.height = layoutParams.height;
                params.width = layoutParams.height;
                holder.photoCover.setLayoutParams(params);
                holder.photoCover.setVisibility(View.VISIBLE);
                // The string resource is formatted with the full photo count, for example 9 when
                // three photos are hidden.
                String noteText = context.getString(R.string.process_photo,datas.size());
                holder.photoCover.setText(noteText);
            } else {
                // Hiding the cover on every other cell matters because recycled views may still
                // carry it from index 5.
                holder.photoCover.setVisibility(View.GONE);
            }
        } else {
            holder.photoCover.setVisibility(View.GONE);
        }


        if (mOnItemClickListener != null) {
            holder.projectRecordPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports this cell's index within the grid, not the outer record's position.
                    mOnItemClickListener.onClick(position, v);
                }
            });
        }


        return convertView;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Takes effect for cells bound after it is set.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        public void onClick(int position, View itemView);
    }
}
