/*
 * Renders each ProjectRecord as a construction progress entry: stage badge, privacy tag, title,
 * description, record and update dates, publisher avatar, name and role, and a grid of photos.
 * Each row builds its own ProjectRecordPhotoRecyclerAdapter for the photos. Photo taps are
 * forwarded to the listener set through setOnChildPhotoClickListener, together with the record's
 * index in the data list.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.pages.admin.building.ProjectRecordPhotoRecyclerAdapter;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.NoScrollGridView;

public class BuildingDynamicAdapter extends BaseQuickAdapter<ProjectRecord, BaseViewHolder> {

    private OnChildPhotoClickListener onChildPhotoClickListener;

    /**
     * Compares only the text before the last space, the day part of a day-plus-time string. With
     * no space, lastIndexOf returns -1 and substring throws; that case, like a null argument,
     * yields false.
     */
    private boolean compareDate(String dateStr, String otherDateStr) {
        try {
            String yyyyMd = dateStr.substring(0, dateStr.lastIndexOf(" "));
            String yyyyMdO = otherDateStr.substring(0, otherDateStr.lastIndexOf(" "));
            return yyyyMd.equals(yyyyMdO);
        } catch (Exception e) {
            return false;
        }
    }

    public BuildingDynamicAdapter() {
        super(R.layout.item_building_dynamic);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectRecord item) {
        // This is the index within getData, not the adapter position, so header views do not shift
        // it; for equal items indexOf returns the first match.
        final int position = getData().indexOf(item);
        // BaseViewHolder.setGone shows the view when passed true, so fl_pro is visible only for
        // type 2.
        if (item.getType() == 2) {
            holder.setGone(R.id.fl_pro, true);
        } else {
            holder.setGone(R.id.fl_pro, false);
        }
        // Stages 1 and 2000 get their own badge style, and any other value falls to the default
        // style. The 8dp by 2.5dp padding is reapplied after this switch because a background
        // drawable with padding can replace the view's own padding.
        switch (item.getStage()) {
            case 1://未开始
                holder.setBackgroundRes(R.id.tv_dynamic_stage_name, R.drawable.shape_bg_building_stage_nostar)
                        .setTextColor(R.id.tv_dynamic_stage_name, Color.parseColor("#A1A4AA"));
                break;
            case 2000://完工
                holder.setBackgroundRes(R.id.tv_dynamic_stage_name, R.drawable.shape_bg_building_stage_complete)
                        .setTextColor(R.id.tv_dynamic_stage_name, Color.parseColor("#20AD0E"));
                break;
            default:
                holder.setBackgroundRes(R.id.tv_dynamic_stage_name, R.drawable.shape_bg_building_stage_default)
                        .setTextColor(R.id.tv_dynamic_stage_name, Color.parseColor("#ffe6a03a"));
                break;
        }

        ((TextView) holder.getView(R.id.tv_dynamic_stage_name)).setPadding(DensityUtil.dp2px(mContext, 8f), DensityUtil.dp2px(mContext, 2.5f), DensityUtil.dp2px(mContext, 8f), DensityUtil.dp2px(mContext, 2.5f));

        //是否显示私有标致
        if (item.getIs_show() == 1) {
            // An is_show of 1 hides the private tag; any other value shows it.
            holder.setGone(R.id.tv_private, false);
        } else {
            holder.setGone(R.id.tv_private, true);
        }
        holder.setText(R.id.tv_dynamic_show_title, item.getShow_title());


        //装修阶段
        ((TextView) holder.getView(R.id.tv_dynamic_stage_name)).setText(item.getType() == 2 ? item.getProject_name() : item.getStage_name());
        //施工描述
        if (!TextUtils.isEmpty(item.getRemark())) {
            holder.setGone(R.id.tv_dynamic_description, true);
            holder.setText(R.id.tv_dynamic_description, item.getRemark());
        } else {
            holder.setGone(R.id.tv_dynamic_description, false);
        }
        //日期
        if (!TextUtils.isEmpty(item.getRecord_date())) {
            // tv_date is shown only when record_date is non-empty, though its text is still set on
            // the next line in both cases.
            holder.setGone(R.id.tv_date, true);
        } else {
            holder.setGone(R.id.tv_date, false);
        }
        holder.setText(R.id.tv_date, DateUtils.getDay(item.getRecord_date()));
        holder.setText(R.id.tv_update_date, DateUtil.formatRelativeTime(item.getCreate_date()));
        // An empty URI clears the avatar so a recycled row does not keep the previous publisher's
        // image.
        if (TextUtils.isEmpty(item.getImgfile())) {
            ((SimpleDraweeView) holder.getView(R.id.sdv_dynamic_publisher)).setImageURI("");
        } else {
            ((SimpleDraweeView) holder.getView(R.id.sdv_dynamic_publisher)).setImageURI(Uri.parse(item.getImgfile()));
        }
        holder.setText(R.id.tv_dynamic_publisher_name, item.getName());
        // The role is wrapped in full-width parentheses and hidden when empty.
        if (TextUtils.isEmpty(item.getPosition())) {
            holder.setGone(R.id.tv_dynamic_publisher_position, false);
        } else {
            holder.setGone(R.id.tv_dynamic_publisher_position, true).setText(R.id.tv_dynamic_publisher_position, "（" + item.getPosition() + "）");
        }
        NoScrollGridView noScrollGridView = (NoScrollGridView) holder.getView(R.id.gv_dynamic_records_photos);
        noScrollGridView.setOnTouchBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition(int position) {
                return false;
            }
        });
        if (item.getPhoto() != null && item.getPhoto().size() > 0) {
            noScrollGridView.setVisibility(View.VISIBLE);
            // A fresh photo adapter is created on every bind, so no photo state carries over
            // between recycled rows.
            ProjectRecordPhotoRecyclerAdapter adapter = new ProjectRecordPhotoRecyclerAdapter(mContext, 130);
            noScrollGridView.setAdapter(adapter);
            // The click bridge is attached only if a listener exists at bind time. Rows bound
            // before setOnChildPhotoClickListener is called forward no photo taps until they are
            // rebound.
            if (onChildPhotoClickListener != null) {
                adapter.setOnItemClickListener(new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int photoPosition, View photoItemView) {
                        onChildPhotoClickListener.onClick(position, photoPosition, photoItemView);
                    }
                });
            }
            adapter.addItem(item.getPhoto());
        } else {
            noScrollGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the record's index in getData, the tapped photo's index within that record, and the
     * photo's view.
     */
    public interface OnChildPhotoClickListener {
        void onClick(int recordPosition, int photoPosition, View photoItemView);
    }

    public void setOnChildPhotoClickListener(OnChildPhotoClickListener onChildPhotoClickListener) {
        this.onChildPhotoClickListener = onChildPhotoClickListener;
    }

}
