/*
 * Binds each ProjectRecord into one building-site timeline card. convert toggles parts of the row
 * with BaseViewHolder.setGone, colors the stage badge from the stage code, fills the publisher and
 * date fields, and fills a nested photo grid. The row index comes from getData().indexOf(item) and
 * is captured by the photo click wrapper, so a tap reports both the record's index and the photo's
 * index. The wrapper is attached only if a listener was set through setOnChildPhotoClickListener
 * when the row was bound.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.pages.admin.building.ProjectRecordAdapter;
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

public class IndexBuildingSiteAdapter extends BaseQuickAdapter<ProjectRecord, BaseViewHolder> {

    /**
     * Optional; while null, rows bound in that time get no photo click wrapper.
     */
    private ProjectRecordAdapter.OnChildPhotoClickListener onChildPhotoClickListener;

    public IndexBuildingSiteAdapter() {
        super(R.layout.item_index_building_site);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectRecord item) {
        // indexOf returns the first element equal to item, so equal records would share that
        // index. The same value also decides the divider below.
        final int position = getData().indexOf(item);
        // setGone(id, true) shows the view and false hides it; here the fl_pro block shows only
        // for type 2 records.
        if (item.getType() == 2) {
            helper.setGone(R.id.fl_pro, true);
        } else {
            helper.setGone(R.id.fl_pro, false);
        }
        // The last row hides view_line; every other row shows it.
        if (position == getData().size() - 1) {
            helper.setGone(R.id.view_line, false);
        } else {
            helper.setGone(R.id.view_line, true);
        }
        String color;
        // Stage 1 and stage 2000 each get their own text color and badge drawable; any other stage
        // code falls to the default pair.
        switch (item.getStage()) {
            case 1://无阶段
                color = "#A1A4AA";
                helper.setBackgroundRes(R.id.tv_stage_name, R.drawable.shape_bg_building_stage_nostar);
                break;
            case 2000://完成
                color = "#20AD0E";
                helper.setBackgroundRes(R.id.tv_stage_name, R.drawable.shape_bg_building_stage_complete);
                break;
            default:
                color = "#ffe6a03a";
                helper.setBackgroundRes(R.id.tv_stage_name, R.drawable.shape_bg_building_stage_default);
                break;
        }
        helper.setTextColor(R.id.tv_stage_name, Color.parseColor(color));
        TextView tv_stage_name = (TextView) helper.getView(R.id.tv_stage_name);
        // Padding is set after the background because a background drawable with padding can
        // replace the view's padding. Values are dp converted to pixels: 8 horizontally and 2.5
        // vertically.
        tv_stage_name.setPadding(DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 2.5f), DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 2.5f));
        // is_show equal to 1 hides the private tag; any other value shows it.
        if (item.getIs_show() == 1) {
            helper.setGone(R.id.tv_private, false);
        } else {
            helper.setGone(R.id.tv_private, true);
        }
        // A null or empty record date hides tv_date.
        if (TextUtils.isEmpty(item.getRecord_date())) {
            helper.setGone(R.id.tv_date, false);
        } else {
            helper.setGone(R.id.tv_date, true);
        }
        helper.setText(R.id.tv_date, DateUtils.getDay(item.getRecord_date()));

        // Type 2 records put the project name in the badge instead of the stage name, matching the
        // fl_pro block shown for the same type.
        helper.setText(R.id.tv_stage_name, item.getType() == 2 ? item.getProject_name() : item.getStage_name());
        helper.setText(R.id.tv_show_title, item.getShow_title());

        // The description is filled only when the remark is non-empty; otherwise the view is
        // hidden and its text is not touched.
        if (!TextUtils.isEmpty(item.getRemark())) {
            helper.setGone(R.id.record_description, true);
            helper.setText(R.id.record_description, item.getRemark());
        } else {
            helper.setGone(R.id.record_description, false);
        }
        //更新时间
        helper.setText(R.id.tv_update_date, DateUtil.formatRelativeTime(item.getCreate_date()));

        // A null or empty imgfile takes the string overload with an empty string, so Uri.parse
        // only receives a non-empty value.
        if (TextUtils.isEmpty(item.getImgfile())) {
            ((SimpleDraweeView) helper.getView(R.id.iv_publisher)).setImageURI("");
        } else {
            ((SimpleDraweeView) helper.getView(R.id.iv_publisher)).setImageURI(Uri.parse(item.getImgfile()));
        }
        helper.setText(R.id.tv_publisher_name, item.getName());

        // The position is wrapped in full-width parentheses and shown only when non-empty.
        if (TextUtils.isEmpty(item.getPosition())) {
            helper.setGone(R.id.tv_publisher_position, false);
        } else {
            helper.setGone(R.id.tv_publisher_position, true);
            helper.setText(R.id.tv_publisher_position, "（" + item.getPosition() + "）");
        }

        NoScrollGridView gridView = (NoScrollGridView) helper.getView(R.id.rv_records_photos);
        // This listener returns false for every blank-area touch on the grid.
        gridView.setOnTouchBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition(int blankPosition) {
                return false;
            }
        });
        // Null and empty photo lists both hide the grid.
        if (item.getPhoto() != null && item.getPhoto().size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            // A new photo adapter is made on each bind, with 130 as its second argument, and it
            // replaces any adapter left on a recycled grid.
            ProjectRecordPhotoRecyclerAdapter adapter = new ProjectRecordPhotoRecyclerAdapter(mContext, 130);
            gridView.setAdapter(adapter);
            // The wrapper reads the listener field at click time and passes the row position
            // captured above along with the tapped photo index.
            if (onChildPhotoClickListener != null) {
                adapter.setOnItemClickListener(new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int photoPosition, View view) {
                        onChildPhotoClickListener.onClick(position, photoPosition, view);
                    }
                });
            }
            // Photos are added only after the adapter is set on the grid and the click wrapper is
            // attached.
            adapter.addItem(item.getPhoto());
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Rows that already have a wrapper use the new listener on their next tap. Rows bound while
     * the field was null get a wrapper only when they are rebound.
     */
    public void setOnChildPhotoClickListener(ProjectRecordAdapter.OnChildPhotoClickListener onChildPhotoClickListener) {
        this.onChildPhotoClickListener = onChildPhotoClickListener;
    }

    /**
     * Callback shape carrying a row position, a photo position and the tapped view.
     */
    public interface OnChildPhotoClickListener {

        void onClick(int position, int photoPosition, View thumbView);
    }
}
