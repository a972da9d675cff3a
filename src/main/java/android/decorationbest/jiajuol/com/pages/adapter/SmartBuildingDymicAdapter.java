/*
 * Binds each ProjectRecord into an update card with a remark, record date, publisher avatar, name
 * and position, relative creation time, a photo grid and a nested reply list. Every bind creates a
 * fresh photo adapter, reply adapter and reply footer. Photo taps go to OnChildPhotoClickListener,
 * and reply-item and footer taps go to the CommentActionListener. Both listeners are read at bind
 * or click time, so set them before the list is shown. Reply-count and arrow taps use
 * BaseQuickAdapter's child-click mechanism instead.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ProjectRecord;
import android.decorationbest.jiajuol.com.callback.CommentActionListener;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.widget.NoScrollGridView;

public class SmartBuildingDymicAdapter extends BaseQuickAdapter<ProjectRecord, BaseViewHolder> {

    private OnChildPhotoClickListener onChildPhotoClickListener;
    private CommentActionListener clickReplyItemListener;

    public SmartBuildingDymicAdapter() {
        super(R.layout.item_5_smart_building_dymic_item);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, ProjectRecord bean) {
        // Index of the record in the data list, without any header offset. It is found by an
        // equality search, so equal records share the first match. The grid and the photo callback
        // capture this value at bind time.
        final int dataPosition = getData().indexOf(bean);

        // setGone(id, true) makes the view visible and false makes it gone, so an empty remark
        // hides the description line.
        if (TextUtils.isEmpty(bean.getRemark())) {
            baseViewHolder.setGone(R.id.record_description,false);
        } else {
            baseViewHolder.setGone(R.id.record_description,true)
                    .setText(R.id.record_description, bean.getRemark());
        }

        if (TextUtils.isEmpty(bean.getRecord_date())) {
            baseViewHolder.setGone(R.id.tv_project_record_date,false);
        } else {
            baseViewHolder.setGone(R.id.tv_project_record_date,true);
        }
        baseViewHolder.setText(R.id.tv_project_record_date, bean.getRecord_date());
        // An empty URI string clears the avatar, so a recycled card never shows the previous
        // publisher's picture.
        if (TextUtils.isEmpty(bean.getImgfile())) {
            ((SimpleDraweeView) baseViewHolder.getView(R.id.iv_publisher)).setImageURI("");
        } else {
            ((SimpleDraweeView) baseViewHolder.getView(R.id.iv_publisher)).setImageURI(Uri.parse(bean.getImgfile()));
        }

        baseViewHolder.setText(R.id.tv_publisher_name, bean.getName());

        if (TextUtils.isEmpty(bean.getPosition())) {
            baseViewHolder.setGone(R.id.tv_publisher_position,false);
        } else {
            // The position is wrapped in full-width parentheses, so a position X shows as （X）.
            baseViewHolder.setGone(R.id.tv_publisher_position,true)
                    .setText(R.id.tv_publisher_position, TextUtils.concat("（", bean.getPosition(), "）"));
        }

        baseViewHolder.setText(R.id.tv_update_date, DateUtil.formatRelativeTime(bean.getCreate_date()));
        // The marker and the reply list appear only when the record has at least one comment.
        if (bean.getCommentList().getTotal() > 0) {
            baseViewHolder.setGone(R.id.iv_poly_gons, true);
            baseViewHolder.setGone(R.id.rv_reply, true);
        } else {
            baseViewHolder.setGone(R.id.iv_poly_gons, false);
            baseViewHolder.setGone(R.id.rv_reply, false);
        }

        final NoScrollGridView rvRecordsPhotos = baseViewHolder.getView(R.id.rv_records_photos);
        rvRecordsPhotos.setGridPosition(dataPosition);
        rvRecordsPhotos.setOnTouchBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition(int gridPosition) {
                return false;
            }
        });


        // 私信
        if (bean.getIs_show() == 0) {
            // When is_show is 0, the private marker shows and the reply count is hidden. Any other
            // value shows the reply count instead.
            baseViewHolder.setGone(R.id.tv_private, true);
            baseViewHolder.setGone(R.id.tv_reply, false);
        } else {
            baseViewHolder.setGone(R.id.tv_reply, true);
            baseViewHolder.setGone(R.id.tv_private, false);
        }
        // The reply count is set either way. Its tap goes to the adapter's item-child click
        // listener, not to clickReplyItemListener.
        baseViewHolder.setText(R.id.tv_reply, bean.getComment_num()+"").addOnClickListener(R.id.tv_reply);
        // 照片
        if (bean.getPhoto() != null && bean.getPhoto().size() > 0) {
            rvRecordsPhotos.setVisibility(View.VISIBLE);
            // A new photo adapter per bind means a recycled card never keeps the previous record's
            // photos.
            final ProjectRecordPhotoRecyclerAdapter photoAdapter = new ProjectRecordPhotoRecyclerAdapter(mContext, 130);

            rvRecordsPhotos.setAdapter(photoAdapter);
            // The photo callback is wired only if a listener was set before this card was bound.
            // It reports the captured card index and the tapped photo index.
            if (onChildPhotoClickListener != null) {
                photoAdapter.setOnItemClickListener(new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {

                    @Override
                    public void onClick(int position, View view) {
                        onChildPhotoClickListener.onClick(dataPosition, position, view);
                    }
                });
            }
            photoAdapter.addItem(bean.getPhoto());
        } else {
            rvRecordsPhotos.setVisibility(View.GONE);
        }


        baseViewHolder.setGone(R.id.tv_arrow_down, true).addOnClickListener(R.id.tv_arrow_down);

        final RecyclerView rvReply = baseViewHolder.getView(R.id.rv_reply);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.layout_more_reply_footer, null);
        final TextView tvFooterContent = (TextView) footerView.findViewById(R.id.tv_footer_content);
        final ImageView ivArrow = (ImageView) footerView.findViewById(R.id.iv_arrow);
        rvReply.setLayoutManager(new LinearLayoutManager(mContext));

        final ProcessDynamicReplyAdapter replyAdapter = new ProcessDynamicReplyAdapter();
        // A footer is added only when more than three comments exist in total. If more than three
        // are already loaded, the list counts as expanded and the footer offers 收起评论 with an up
        // arrow. Otherwise it offers 展开全部评论 with a down arrow. For example, total 8 with 3 loaded
        // shows the expand prompt, and total 8 with 8 loaded shows collapse.
        if (bean.getCommentList().getTotal() > 3) {
            replyAdapter.setFooterView(footerView);
            if (bean.getCommentList().getList().size() > 3) {
                tvFooterContent.setText("收起评论");
                ivArrow.setImageResource(R.mipmap.ic_arrow_up);
            } else {
                tvFooterContent.setText("展开全部评论");
                ivArrow.setImageResource(R.mipmap.ic_arrow_down);
            }
        }

        replyAdapter.setNewData(bean.getCommentList().getList());
        rvReply.setAdapter(replyAdapter);

        // The card position is computed at click time as the holder's adapter position minus the
        // header rows. The footer's text and arrow views are passed so the listener can flip them,
        // together with the reply adapter's current item count.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickReplyItemListener != null) {
                    clickReplyItemListener.clickFooterView(baseViewHolder.getAdapterPosition() - getHeaderLayoutCount(), tvFooterContent, ivArrow, replyAdapter.getItemCount());
                }
            }
        });

        // A reply tap reports the card position, computed the same way, and the reply's index
        // within this card's reply adapter.
        replyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (clickReplyItemListener != null) {
                    clickReplyItemListener.replyItem(baseViewHolder.getAdapterPosition() - getHeaderLayoutCount(),position);
                }
            }
        });


    }

    public void setOnChildPhotoClickListener(OnChildPhotoClickListener onChildPhotoClickListener) {
        this.onChildPhotoClickListener = onChildPhotoClickListener;
    }

    public void setOnClickReplyItemListener(CommentActionListener clickReplyItemListener) {
        this.clickReplyItemListener = clickReplyItemListener;
    }

    public interface OnChildPhotoClickListener {

        void onClick(int parentPosition, int photoPosition, View v);
    }


}
