/*
 * Lists groups of project photos, one row per group, each with a section header and an
 * AddImageGrid holding that group's photos. convert reads the status, engineer id and stage id
 * fields, so their setters must be called before rows are bound; a status of 100 switches every
 * row to a read-only form. deleteGroupPhoto and setResultPhotos change the groups' photo lists in
 * place and then refresh the whole adapter.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.pages.views.AddImageGrid;
import android.decorationbest.jiajuol.com.pages.views.SectionView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class EngineerInfoAdapter
        extends BaseQuickAdapter<EngineerPreviewBean.EngineerPhotosBean, BaseViewHolder> {
    private String engineerId;
    private String engineerStageId;
    private String des;
    private OnChildPhotoClickListener onChildPhotoClickListener;
    /**
     * The value 100 selects read-only rows; any other value, including the default 0, gives
     * editable rows.
     */
    private int status;

    public EngineerInfoAdapter() {
        super(R.layout.item_4_engineer_info_photos);
    }

    @Override
    protected void convert(BaseViewHolder holder, EngineerPreviewBean.EngineerPhotosBean item) {
        int position = getData().indexOf(item);
        // The description view is hidden in every row.
        holder.setGone(R.id.tv_des, false);
        SectionView mSectionView = (SectionView) holder.getView(R.id.section_engineer_photo_group);
        mSectionView.setTitle(item.getName());
        AddImageGrid mGridView = (AddImageGrid) holder.getView(R.id.gv_photos);
        mGridView.setEngineerId(engineerId);
        // With status 100 the add button is removed and the grid receives "100" as its stage id;
        // otherwise the button shows the add icon and the grid gets the stored stage id.
        if (status == 100) {
            mSectionView.setRightBtnGone();
            mGridView.setEngineerStageId(status + "");
        } else {
            mSectionView.setRightBtn(R.mipmap.ic_add, null);
            mGridView.setEngineerStageId(engineerStageId);
        }
        // Taps on the header's right button reach the adapter's child-click listener together with
        // the row position.
        holder.addOnClickListener(R.id.iv_section_right);
        mGridView.setGroupType(item.getType());

        // A null or empty photo list hides the grid and shows the empty view instead, with wording
        // that depends on whether the row is read-only.
        if (item.getList() != null && item.getList().size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setNetPhotoData(item.getList());
            holder.setGone(R.id.empty_view, false);
        } else {
            mGridView.setVisibility(View.GONE);
            holder.setGone(R.id.empty_view, true);
            TextView tv = (TextView) holder.getView(R.id.empty_view).findViewById(R.id.tv_second_title);
            tv.setText(status == 100 ? "未添加" + item.getName() : "尚未添加" + item.getName() + "，请点击+按钮进行添加");
        }
    }

    public void addPhotoforGroup(PhotoQuality photoQuality) {
    }

    public void deleteGroupPhoto(String photoId) {
        // Every group's list must be non-null here; photos without an id are skipped.
        for (EngineerPreviewBean.EngineerPhotosBean group : getData()) {
            for (PhotoQuality photo : group.getList()) {
                if (photo.getId() != null && photo.getId().equals(photoId)) {
                    // Breaking right after the removal stops the inner iteration, so the loop
                    // never steps past the changed list; at most one photo per group is removed,
                    // but later groups are still searched.
                    group.getList().remove(photo);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEngineerStageId(String engineerStageId) {
        this.engineerStageId = engineerStageId;
    }

    public void setEngineerId(String engineerId) {
        this.engineerId = engineerId;
    }

    public void setFiledDes(String des) {
        this.des = des;
    }

    public interface OnChildPhotoClickListener {
        void onClick(int groupPosition, int childPosition, View view);
    }

    public void setOnChildPhotoClickListener(
            OnChildPhotoClickListener onChildPhotoClickListener) {
        this.onChildPhotoClickListener = onChildPhotoClickListener;
    }

    /**
     * Only the first group whose type equals the given type receives the photos; if none matches
     * nothing changes.
     */
    public void setResultPhotos(ArrayList<String> photos, String type) {
        for (EngineerPreviewBean.EngineerPhotosBean engineerPhotosBean : getData()) {
            if (engineerPhotosBean.getType().equals(type)) {
                for (int i = 0; i < photos.size(); i++) {
                    // Each path becomes a new photo entry with the same URL as both small and
                    // large image and no id, so two paths append two entries.
                    PhotoQuality photoQuality = new PhotoQuality();
                    photoQuality.setFull_small_url(photos.get(i));
                    photoQuality.setFull_big_url(photos.get(i));
                    engineerPhotosBean.getList().add(photoQuality);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }
}
