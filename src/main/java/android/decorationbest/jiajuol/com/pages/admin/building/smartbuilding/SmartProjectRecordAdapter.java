/*
 * Binds each ProjectRecord to a timeline card in a list that setOrderType lays out either grouped
 * by stage or by date, one choice for the whole adapter. convert fills the shared card fields:
 * stage tag, remark, publisher, privacy mark and comment count. On every bind it also builds a
 * fresh photo-grid adapter and a fresh reply-list adapter. Photo taps go to the
 * OnChildPhotoClickListener with the row and photo indexes, and reply and footer taps go to the
 * CommentActionListener. The reply and arrow buttons are registered as child clicks, so they reach
 * whatever item-child listener the owner sets on this adapter.
 */
package android.decorationbest.jiajuol.com.pages.admin.building.smartbuilding;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.callback.CommentActionListener;
import android.decorationbest.jiajuol.com.pages.adapter.ProcessDynamicReplyAdapter;
import android.decorationbest.jiajuol.com.pages.admin.building.ProjectRecordPhotoRecyclerAdapter;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.NoScrollGridView;

public class SmartProjectRecordAdapter extends BaseQuickAdapter<ProjectRecord, BaseViewHolder> {

  /**
   * Both constants serve two roles: they are the values setOrderType accepts and the view-type ids
   * registered against the two layouts; the stage layout is also passed to super as the default.
   */
  private static final int ORDER_STAGE = 1;
  private static final int ORDER_DATE = 2;

  private CommentActionListener clickReplyItemListener;
  private OnChildPhotoClickListener onChildPhotoClickListener;
  /**
   * Starts at 0, which the type delegate treats like ORDER_STAGE; every row gets the same type
   * because the delegate ignores the record itself.
   */
  private int orderType;

  public SmartProjectRecordAdapter() {
    super(R.layout.item_4_project_records_stage);
    setMultiTypeDelegate(new MultiTypeDelegate<ProjectRecord>() {
      // Any orderType other than ORDER_DATE, including the unset 0, yields the stage layout; for
      // example setOrderType(2) gives date rows and setOrderType(5) gives stage rows.
      @Override protected int getItemType(ProjectRecord projectRecord) {
        if (orderType == ORDER_STAGE) {
          return ORDER_STAGE;
        } else if (orderType == ORDER_DATE) {
          return ORDER_DATE;
        }
        return ORDER_STAGE;
      }
    });

    // Maps date ordering to item_4_project_records and stage ordering to the stage layout, which
    // carries the group line and header views toggled in convert.
    getMultiTypeDelegate().registerItemType(ORDER_DATE, R.layout.item_4_project_records)
        .registerItemType(ORDER_STAGE, R.layout.item_4_project_records_stage);
  }

  @Override protected void convert(final BaseViewHolder baseViewHolder,
      final ProjectRecord projectRecord) {
    // Position is found by equality search in the data list rather than taken from the holder;
    // this value goes to the photo grid and is captured by the photo click callback.
    int position = getData().indexOf(projectRecord);
    switch (baseViewHolder.getItemViewType()) {
      case ORDER_DATE:
        // date order
        break;
      case ORDER_STAGE:
        // grouped by stage
        // 空出第一个顶头 line_vertical_top
        baseViewHolder.setVisible(R.id.group_vertical_top_line, position != 0);
        // A stage header shows only where the stage differs from the previous record, so records
        // with equal stages must sit next to each other; for example stages [1, 1, 2] show headers
        // on rows 0 and 2.
        if (position > 0 && getData().get(position - 1).getStage() == projectRecord.getStage()) {
          baseViewHolder.setVisible(R.id.project_record_header, false);
        } else {
          baseViewHolder.setVisible(R.id.project_record_header, true);
        }
        break;
      default:
        // Any other view type skips all the field binding below.
        return;
    }
    baseViewHolder.setText(R.id.tv_stage_name, projectRecord.getStage_name())
        .setTextColor(R.id.tv_stage_name, mContext.getResources().getColor(R.color.color_theme));
    // A finish_status of 1 picks the filled stage background and any other value picks the outline
    // variant; the padding call that follows reapplies 6dp horizontal and 2dp vertical insets
    // after the background change.
    baseViewHolder.setBackgroundRes(R.id.tv_stage_name,
        projectRecord.getFinish_status() == 1 ? R.drawable.shape_bg_building_stage_5981e8
            : R.drawable.shape_bg_building_stage_5981e8_empty);
    ((TextView) baseViewHolder.getView(R.id.tv_stage_name)).setPadding(
        DensityUtil.dp2px(mContext, 6f), DensityUtil.dp2px(mContext, 2f),
        DensityUtil.dp2px(mContext, 6f), DensityUtil.dp2px(mContext, 2f));

    // TextUtils.isEmpty treats null and "" alike, so either one hides the description.
    if (TextUtils.isEmpty(projectRecord.getRemark())) {
      baseViewHolder.setVisible(R.id.record_description, false);
    } else {
      baseViewHolder.setVisible(R.id.record_description, true)
          .setText(R.id.record_description, projectRecord.getRemark());
    }
    // Visibility of the process tag follows record_date, while its text always comes from
    // project_name on the next line, e.g. a name X shows "#X(工序)".
    if (TextUtils.isEmpty(projectRecord.getRecord_date())) {
      baseViewHolder.setVisible(R.id.tv_project_process_name, false);
    } else {
      baseViewHolder.setVisible(R.id.tv_project_process_name, true);
    }
    baseViewHolder.setText(R.id.tv_project_process_name, "#" + projectRecord.getProject_name() + "(工序)");

    // An empty image path sets an empty URI instead of parsing one, so a recycled avatar view is
    // cleared rather than keeping the previous record's picture.
    if (TextUtils.isEmpty(projectRecord.getImgfile())) {
      ((SimpleDraweeView) baseViewHolder.getView(R.id.iv_publisher)).setImageURI("");
    } else {
      ((SimpleDraweeView) baseViewHolder.getView(R.id.iv_publisher)).setImageURI(
          Uri.parse(projectRecord.getImgfile()));
    }
    baseViewHolder.setText(R.id.tv_publisher_name, projectRecord.getName());
    // A non-empty position is wrapped in full-width parentheses; an empty one hides the view.
    if (TextUtils.isEmpty(projectRecord.getPosition())) {
      baseViewHolder.setVisible(R.id.tv_publisher_position, false);
    } else {
      baseViewHolder.setVisible(R.id.tv_publisher_position, true)
          .setText(R.id.tv_publisher_position, TextUtils.concat("（", projectRecord.getPosition(), "）"));
    }
    baseViewHolder.setText(R.id.tv_update_date, DateUtil.formatRelativeTime(projectRecord.getCreate_date()));

    // Uses the comment total rather than the loaded list size; a total of 0 hides both the reply
    // list and its pointer icon. getCommentList() is dereferenced here and below without a null
    // check.
    if (projectRecord.getCommentList().getTotal() > 0) {
      baseViewHolder.setVisible(R.id.iv_poly_gons, true);
      baseViewHolder.setVisible(R.id.rv_reply, true);
    } else {
      baseViewHolder.setVisible(R.id.iv_poly_gons, false);
      baseViewHolder.setVisible(R.id.rv_reply, false);
    }

    final NoScrollGridView gridView = (NoScrollGridView) baseViewHolder.getView(R.id.rv_records_photos);
    // The grid receives this record's row index, and its blank-touch callback returns false for
    // every touch.
    gridView.setGridPosition(position);
    gridView.setOnTouchBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
      @Override public boolean onTouchBlankPosition(int position) {
        // need event continue
        return false;
      }
    });

    // 私密记录: 显示私密标识, 隐藏评论
    if (projectRecord.getIs_show() == 0) {
      baseViewHolder.setVisible(R.id.tv_private, true);
      baseViewHolder.setVisible(R.id.tv_reply, false);
    } else {
      baseViewHolder.setVisible(R.id.tv_reply, true);
      baseViewHolder.setVisible(R.id.tv_private, false);
    }
    // The count is written even when the reply button is hidden for a private record; the tap is
    // delivered through the adapter's item-child click listener, not handled here.
    baseViewHolder.setText(R.id.tv_reply, "" + projectRecord.getComment_num());
    baseViewHolder.addOnClickListener(R.id.tv_reply);

    // set adapter and load data
    if (projectRecord.getPhoto() != null && projectRecord.getPhoto().size() > 0) {
      gridView.setVisibility(View.VISIBLE);
      // A new photo adapter is created on every bind and attached before any photos are added.
      ProjectRecordPhotoRecyclerAdapter photoRecyclerAdapter =
          new ProjectRecordPhotoRecyclerAdapter(mContext, 130);
      gridView.setAdapter(photoRecyclerAdapter);
      // The listener field is read at bind time, so a listener set after rows are bound only
      // applies once they are rebound; the callback reports the row position captured at bind plus
      // the photo's index.
      if (onChildPhotoClickListener != null) {
        photoRecyclerAdapter.setOnItemClickListener(
            new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {
              @Override public void onClick(int childPosition, View view) {
                onChildPhotoClickListener.onClick(position, childPosition, view);
              }
            });
      }
      photoRecyclerAdapter.addItem(projectRecord.getPhoto());
    } else {
      // A null or empty photo list collapses the grid with GONE, so it takes no space.
      gridView.setVisibility(View.GONE);
    }


    // The arrow is always shown, and its tap goes to the item-child listener.
    baseViewHolder.setVisible(R.id.tv_arrow_down, true);
    baseViewHolder.addOnClickListener(R.id.tv_arrow_down);

    RecyclerView rvReply = baseViewHolder.getView(R.id.rv_reply);

    // The footer is inflated on every bind with no parent and is attached only when the comment
    // total exceeds 3.
    View footerView =
        LayoutInflater.from(mContext).inflate(R.layout.layout_more_reply_footer, null);
    final TextView tvFooterContent = (TextView) footerView.findViewById(R.id.tv_footer_content);
    final ImageView ivArrow = (ImageView) footerView.findViewById(R.id.iv_arrow);
    rvReply.setLayoutManager(new LinearLayoutManager(mContext));
    final ProcessDynamicReplyAdapter replyAdapter = new ProcessDynamicReplyAdapter();
    // With more than 3 comments the footer's label depends on how many are already loaded: if the
    // list has more than 3 it offers to collapse, otherwise to expand all. For example, a total of
    // 5 with 3 loaded shows expand, and 5 loaded shows collapse.
    if (projectRecord.getCommentList().getTotal() > 3) {
      replyAdapter.setFooterView(footerView);
      if (projectRecord.getCommentList().getList().size() > 3) {
        tvFooterContent.setText("收起评论");
        ivArrow.setImageResource(R.mipmap.ic_arrow_up);
      } else {
        tvFooterContent.setText("展开全部评论");
        ivArrow.setImageResource(R.mipmap.ic_arrow_down);
      }
    }

    replyAdapter.setNewData(projectRecord.getCommentList().getList());
    rvReply.setAdapter(replyAdapter);
    // The row index is computed at click time as the adapter position minus the header count; the
    // footer text, the arrow and the current reply count are passed to clickFooterView.
    footerView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (clickReplyItemListener != null) {
          clickReplyItemListener.clickFooterView(
              baseViewHolder.getAdapterPosition() - getHeaderLayoutCount(), tvFooterContent,
              ivArrow, replyAdapter.getItemCount());
        }
      }
    });

    // Here position is the reply's index inside the reply list; it is paired with the outer row
    // index, computed the same way as for the footer.
    replyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (clickReplyItemListener != null) {
          clickReplyItemListener.replyItem(
              baseViewHolder.getAdapterPosition() - getHeaderLayoutCount(), position);
        }
      }
    });
  }

  public void setOnChildPhotoClickListener(OnChildPhotoClickListener onChildPhotoClickListener) {
    this.onChildPhotoClickListener = onChildPhotoClickListener;
  }

  public void setOnClickReplyItemListener(CommentActionListener listener) {
    clickReplyItemListener = listener;
  }

  /**
   * Issues no refresh; the delegate reads this field each time it computes an item type.
   */
  public void setOrderType(int orderType) {
    this.orderType = orderType;
  }

  public interface OnChildPhotoClickListener {

    /**
     * groupPosition is the record's row index from convert; childPosition is the photo's index
     * within that record's grid.
     */
    void onClick(int groupPosition, int childPosition, View view);
  }
}
