/*
 * Lists employees to pick for a team and keeps two id lists. selectedIds decides each row's
 * checked or unchecked icon. unSelectedIds shows the view_bg_alpha overlay on matching rows.
 * setSelected toggles one id and redraws only the affected rows, while setSelectedIds replaces the
 * whole selection and redraws everything.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.net.Uri;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UpdateEngineerTeamAdapter extends BaseQuickAdapter<EmployeerBean, BaseViewHolder> {

    private ArrayList<String> selectedIds = new ArrayList<>();
    private ArrayList<String> unSelectedIds = new ArrayList<>();

    public UpdateEngineerTeamAdapter() {
        super(R.layout.item_4_update_engineer_team);
    }

    /**
     * Linear search over the data by id. Returns -1 when no employee has that id.
     */
    private int getIdIndex(String id) {
        int index = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId().equals(id)) {
                index = i;
                break;
            }
        }

        return index;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, EmployeerBean bean) {
        if (!TextUtils.isEmpty(bean.getImgfile())) {
            ((SimpleDraweeView) baseViewHolder.getView(R.id.iv_employee_avatar)).setImageURI(Uri.parse(bean.getImgfile()));

        } else {
            ((SimpleDraweeView) baseViewHolder.getView(R.id.iv_employee_avatar)).setImageURI("");

        }

        baseViewHolder.setText(R.id.tv_employee_name, bean.getNickname());

        if (TextUtils.isEmpty(bean.getPosition())) {
            baseViewHolder.setVisible(R.id.tv_employee_position, false);
        } else {
            baseViewHolder.setVisible(R.id.tv_employee_position, true);
            baseViewHolder.setText(R.id.tv_employee_position, "（" + bean.getPosition() + "）");
        }

        baseViewHolder.setImageResource(R.id.iv_selected, selectedIds.contains(bean.getId()) ? R.mipmap.ic_selected : R.mipmap.ic_unselected);


        // Rows whose id is in unSelectedIds show the view_bg_alpha overlay.
        if (unSelectedIds.contains(bean.getId())) {
            baseViewHolder.setGone(R.id.view_bg_alpha, true);
        } else {
            baseViewHolder.setGone(R.id.view_bg_alpha, false);
        }
        baseViewHolder.setText(R.id.tv_phone, bean.getPhone());
    }

    /**
     * With no data, a new empty list is returned even if ids are stored. Otherwise the adapter's
     * own list is returned, so a caller's changes alter the selection.
     */
    public ArrayList<String> getSelectedIds() {
        if (getData().size() == 0) {
            return new ArrayList<>();
        }
        return selectedIds;
    }

    /**
     *
     * @param oldItemId 老ItemId。+ 之前被选中 所在的ID
     * @param newItemId 新Item。 + 之前没有被选中 现在点击的ID
     */
    public void setSelected(boolean isSingleType, String oldItemId, String newItemId) {
        // In single mode, the selection is cleared and the old row redrawn first, so the new id is
        // then always added. Tapping the already selected id therefore keeps it selected. In multi
        // mode the id toggles: tapping an unselected "a" adds it, and tapping it again removes it.
        if (isSingleType) {
            selectedIds.clear();
            notifyItemChanged(getIdIndex(oldItemId));
        }
        int idIndex = getIdIndex(newItemId);

        if (selectedIds.contains(newItemId)) {
            selectedIds.remove(newItemId);
        } else {
            selectedIds.add(newItemId);
        }
        notifyItemChanged(idIndex);
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds.clear();
        this.selectedIds.addAll(selectedIds);
        notifyDataSetChanged();
    }

    /**
     * The list is replaced without a redraw, so it only affects rows bound later. Call it before
     * setting data, or refresh afterwards.
     */
    public void setUnSelected(List<String> unSelectedIds) {
        this.unSelectedIds.clear();
        this.unSelectedIds.addAll(unSelectedIds);
    }
}
