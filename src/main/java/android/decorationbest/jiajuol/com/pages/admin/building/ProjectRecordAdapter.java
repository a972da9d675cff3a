/*
 * Binds each project record into a timeline row: a stage header, the remark, record date,
 * publisher avatar, name and position, a delete button, the relative update time and a photo grid.
 * convert finds the record's index in the adapter data. That index decides whether the row starts
 * a new stage group, and it is also handed to the nested grid and to photo clicks. Each bind
 * creates a new ProjectRecordPhotoRecyclerAdapter for the grid. Photo taps reach the listener from
 * setOnChildPhotoClickListener only if it was set before the row was bound.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.widget.NoScrollGridView;

public class ProjectRecordAdapter extends BaseQuickAdapter<ProjectRecord, BaseViewHolder> {

    private NoScrollGridView.OnTouchBlankPositionListener onGridViewBlankPositionListener;

    private OnChildPhotoClickListener onChildPhotoClickListener;
    private String engineerStageId;

    public ProjectRecordAdapter() {
        super(R.layout.item_4_project_records_);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProjectRecord item) {
        // The index comes from indexOf on the data list, which returns the first equal element,
        // rather than from the holder's adapter position.
        int position = getData().indexOf(item);

        // In BaseViewHolder, setGone(id, true) shows the view and false hides it, so every row
        // except the first draws the connecting line above it.
        helper.setGone(R.id.group_vertical_top_line, position != 0);

        // The stage header shows only on the first record of a run with the same stage; for stages
        // [1, 1, 2] headers appear at indexes 0 and 2.
        if (position > 0 && getData().get(position - 1).getStage() == item.getStage()) {
            helper.setGone(R.id.project_record_header, false);
        } else {
            helper.setGone(R.id.project_record_header, true);
            helper.setText(R.id.tv_stage_name, item.getStage_name());

        }

        if (TextUtils.isEmpty(item.getRemark())) {
            helper.setGone(R.id.record_description, false);
        } else {
            helper.setGone(R.id.record_description, true);
            helper.setText(R.id.record_description, item.getRemark());
        }

        if (TextUtils.isEmpty(item.getRecord_date())) {
            helper.setGone(R.id.tv_project_record_date, false);
        } else {
            helper.setGone(R.id.tv_project_record_date, true);
        }

        // The text is set even when the date view is hidden, so a recycled row never keeps an
        // older date.
        helper.setText(R.id.tv_project_record_date, item.getRecord_date());
        // Registers the delete button with the adapter's item-child click mechanism, so the host
        // handles deletion with this row's position.
        helper.addOnClickListener(R.id.tv_delete_record);

        // An empty image path still calls setImageURI with an empty string, which replaces
        // whatever avatar a recycled row held.
        if (TextUtils.isEmpty(item.getImgfile())) {
            ((SimpleDraweeView) helper.getView(R.id.iv_publisher)).setImageURI("");
        } else {
            ((SimpleDraweeView) helper.getView(R.id.iv_publisher)).setImageURI(Uri.parse(item.getImgfile()));

        }
        helper.setText(R.id.tv_publisher_name, item.getName());
        if (TextUtils.isEmpty(item.getPosition())) {
            helper.setGone(R.id.tv_publisher_position, false);
        } else {
            helper.setGone(R.id.tv_publisher_position, true);
            // The position is wrapped in full-width brackets.
            helper.setText(R.id.tv_publisher_position, TextUtils.concat("（", item.getPosition(), "）"));

        }
        // INVISIBLE rather than GONE keeps the button's space, so layouts with and without delete
        // line up.
        if (item.getDeletable() == 0) {
            helper.getView(R.id.tv_delete_record).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tv_delete_record).setVisibility(View.VISIBLE);
        }


        helper.setText(R.id.tv_update_date, DateUtil.formatRelativeTime(item.getUpdate_date()));

        final NoScrollGridView gridView = (NoScrollGridView) helper.getView(R.id.rv_records_photos);

        //设置gridview当前所属的顶层数据的position，用来方便拦截事件时候做判断
        gridView.setGridPosition(position);
        //设置gridview 拦截事件的监听
        gridView.setOnTouchBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition(int position) {
                return false;
            }
        });

        if (item.getPhoto() != null && item.getPhoto().size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            // Each bind builds a new grid adapter in the large-photo mode, which sizes cells using
            // 130dp of screen width as the deduction.
            final ProjectRecordPhotoRecyclerAdapter adapter = new ProjectRecordPhotoRecyclerAdapter(mContext, ProjectRecordPhotoRecyclerAdapter
                    .PHOTO_SIZE_BIG);
            gridView.setAdapter(adapter);
            // The photo click wiring is skipped when no child listener is set yet.
            if (this.onChildPhotoClickListener != null) {
                adapter.setOnItemClickListener(new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int photoItemPositon, View itemView) {
                        //顶层项目条目position ，相册项目数据的positon ， 相册项目视图
                        ProjectRecordAdapter.this.onChildPhotoClickListener.onClick(position , photoItemPositon  , itemView);
                    }
                });
            }
            // addItem replaces the grid data; the grid itself shows at most six cells.
            adapter.addItem(item.getPhoto());
        } else {
            gridView.setVisibility(View.GONE);
        }
        helper.setGone(R.id.tv_arrow_down, false);
    }

    /**
     * 当前工地的阶段id
     * @param engineerStageId
     */
    public void setEngineerStageId(String engineerStageId) {
        this.engineerStageId = engineerStageId;
    }

    public void setOnGridViewBlankPositionListener(NoScrollGridView.OnTouchBlankPositionListener onGridViewBlankPositionListener) {
        this.onGridViewBlankPositionListener = onGridViewBlankPositionListener;
    }

    public void setOnChildPhotoClickListener(OnChildPhotoClickListener onChildPhotoClickListener) {
        this.onChildPhotoClickListener = onChildPhotoClickListener;
    }

    /**
     * Receives the record's index in this adapter, the tapped photo's index within that record,
     * and the tapped cell view.
     */
    public interface OnChildPhotoClickListener {
        public void onClick(int position , int photoItemPositon,View itemView);
    }
}
