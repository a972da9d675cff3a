/*
 * Binds building-site records to a list in one of two row layouts, and applies edits made
 * elsewhere back onto the loaded records. A record with template type 2 whose status is neither 1
 * nor 10 gets the detailed layout. That layout adds stage counters, an overdue label, the last
 * process remark and a photo grid. Every other record gets the simple layout with phone, address
 * and a stage label. Taps on grid photos are sent to a listener that must be set before rows bind,
 * with the row index and the photo index.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.pages.adapter.BuildingDynamicAdapter;
import android.decorationbest.jiajuol.com.pages.views.wj.WJLabel;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.raltetor.base.common.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdminBuildingSitesAdapter extends BaseQuickAdapter<EngineerBean, BaseViewHolder> {

    private static final int TEAM_TYPE_SIMPLE = 0;
    private static final int TEAM_TYPE_PROFESSIONAL = 1;
    private BuildingDynamicAdapter.OnChildPhotoClickListener onChildPhotoClickListener;


    public AdminBuildingSitesAdapter() {
        super(R.layout.item_building_sites_recycle);

        setMultiTypeDelegate(new MultiTypeDelegate<EngineerBean>() {
            @Override
            protected int getItemType(EngineerBean engineerBean) {
                // Example: type 2 with status 20 gives the detailed layout, while type 2 with
                // status 10 or any other type gives the simple one.
                if (engineerBean.getTemp_type() == 2 && engineerBean.getStatus() != 1 && engineerBean.getStatus() != 10) {
                    return TEAM_TYPE_PROFESSIONAL;
                }
                return TEAM_TYPE_SIMPLE;
            }
        });
        getMultiTypeDelegate().
                registerItemType(TEAM_TYPE_SIMPLE, R.layout.item_building_sites_recycle).
                registerItemType(TEAM_TYPE_PROFESSIONAL, R.layout.item_building_sites_recycle_professional);
    }

    @Override
    protected void convert(final BaseViewHolder helper, EngineerBean item) {
        // Found through equals, so two equal records both report the first index. The value is
        // captured for the photo click callback below.
        final int position = getData().indexOf(item);

        String date = item.getCreate_date();

        //如果最后一个过程不为空，则以最后一个过程的时间为准
        if (!TextUtils.isEmpty(item.getLast_process_date())) {
            date = item.getLast_process_date();
        }
        String relativeTime = DateUtil.formatRelativeTime(date);


        switch (helper.getItemViewType()) {
            case TEAM_TYPE_SIMPLE:
                // Status 100 colours the strip by status; otherwise the stage code is used. For a
                // type 1 record at stage 2000 that gives the colour for 2000.
                helper.setText(R.id.tv_item_info, item.getShow_title()).
                        setText(R.id.tv_sub_title, item.getShow_sub_title()).
                        setText(R.id.tv_date, relativeTime).
                        setText(R.id.my_clue_item_phone_text, item.getLandlord_mobile()).
                        setText(R.id.my_clue_item_address_text, item.getBuild_address()).
                        setBackgroundColor(R.id.new_building_item_img, getColor(item.getStatus() == 100 ? item.getStatus() : item.getStage(), item.getTemp_type()));

                // WJLabel draws the label for type 2 records (here only status 1 or 10) and for
                // status 100. Other records use a plain text view tinted by stage.
                if (item.getTemp_type() == 2 || item.getStatus() == 100) {
                    helper.setGone(R.id.wj_item_status, true);
                    helper.setGone(R.id.tv_item_status, false);
                    ((WJLabel) helper.getView(R.id.wj_item_status)).setBuildingStageLabel(item.getStatus(), item.getStage_name());
                } else {
                    helper.setGone(R.id.wj_item_status, false);
                    helper.setGone(R.id.tv_item_status, true);
                    helper.setText(R.id.tv_item_status, item.getStage_name()).
                            setTextColor(R.id.tv_item_status, getColor(item.getStage(), item.getTemp_type())).
                            setBackgroundRes(R.id.tv_item_status, getResColor(item.getStage()));
                }


                // setGone in this library takes a visible flag, so true shows the view and false
                // hides it.
                if (TextUtils.isEmpty(item.getLandlord_mobile())) {
                    helper.setGone(R.id.new_clue_item_phone_icon, false);
                } else {
                    helper.setGone(R.id.new_clue_item_phone_icon, true);
                }

                if (TextUtils.isEmpty(item.getBuild_address())) {
                    helper.setGone(R.id.new_clue_item_city_icon, false).
                            setGone(R.id.my_clue_item_address_text, false);
                } else {
                    helper.setGone(R.id.new_clue_item_city_icon, true).
                            setGone(R.id.my_clue_item_address_text, true);
                }


                break;
            case TEAM_TYPE_PROFESSIONAL:
                helper.setText(R.id.tv_item_info, item.getShow_title()).
                        setText(R.id.tv_sub_title, item.getShow_sub_title()).
                        setText(R.id.tv_date, relativeTime).
                        setText(R.id.tv_overtime, "超期中 " + item.getStat().getDelay()).
                        setText(R.id.tv_ongoing, "进行中 " + item.getStat().getStarting()).
                        setText(R.id.tv_finish, "已完成 " + item.getStat().getFinish()).
                        setText(R.id.tv_unstart, "未开始 " + item.getStat().getUnstart()).
                        setBackgroundColor(R.id.new_building_item_img, getColor(item.getStatus(), item.getTemp_type()));

                WJLabel label = ((WJLabel) helper.getView(R.id.tv_item_status));
                // A status 20 record past its planned end by a day gets the overtime label. It
                // also gets a fixed red strip that replaces the colour set above.
                if (item.getStatus() == 20 && DateUtil.isExpiredByOneDay(item.getPlan_end_date())) {
                    label.setBuildingLabelOverTime(item.getStage_name());
                    helper.setBackgroundColor(R.id.new_building_item_img, Color.parseColor("#FFDE4848"));
                } else {
                    label.setBuildingStageLabel(item.getStatus(), item.getStage_name());
                }

                final LinearLayout ll_building_status = helper.getView(R.id.ll_building_status);
                if (item.getLast_process() == null || TextUtils.isEmpty(item.getLast_process().getRemark())) {
                    helper.setGone(R.id.tv_des, false);
                } else {
                    helper.setText(R.id.tv_des, item.getLast_process().getRemark()).
                            setGone(R.id.tv_des, true);
                }

                // The stage counters row is shown only for status 20.
                if (item.getStatus() == 20) {
                    ll_building_status.setVisibility(View.VISIBLE);
                } else {
                    ll_building_status.setVisibility(View.GONE);
                }
                final NoScrollGridView gvView = helper.getView(R.id.gv_building_site_records_photos);
                gvView.setOnTouchBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
                    @Override
                    public boolean onTouchBlankPosition(int i) {
                        return false;
                    }
                });
                // The grid is hidden when there is no last process or it has no photos.
                if (item.getLast_process() == null || item.getLast_process().getPhotos() == null || item.getLast_process().getPhotos().size() <= 0) {
                    gvView.setVisibility(View.GONE);
                } else {
                    gvView.setVisibility(View.VISIBLE);
                    // A new grid adapter is built on every bind. The click bridge is added only if
                    // a listener was already set, so setting one later does not reach rows already
                    // bound.
                    ProjectRecordPhotoRecyclerAdapter recorderPhotoAdapter = new ProjectRecordPhotoRecyclerAdapter(mContext, 70);
                    gvView.setAdapter(recorderPhotoAdapter);
                    if (null != onChildPhotoClickListener) {
                        recorderPhotoAdapter.setOnItemClickListener(new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int photoPosition, View v) {
                                // Reports the row index found by indexOf together with the tapped
                                // photo's index.
                                onChildPhotoClickListener.onClick(position, photoPosition, v);
                            }
                        });
                    }
                    // Each photo is copied into a PhotoQuality with its normal, large and small
                    // URLs. The list is stored on the record and also given to the grid.
                    List<EngineerBean.LastProcessBean.PhotosBean> photos = item.getLast_process().getPhotos();
                    List<PhotoQuality> data = new ArrayList<PhotoQuality>();
                    for (int i = 0; i < photos.size(); i++) {
                        EngineerBean.LastProcessBean.PhotosBean oldPhoto = photos.get(i);
                        PhotoQuality newPhoto = new PhotoQuality();
                        newPhoto.setPhoto_url(oldPhoto.getPhoto_url());
                        newPhoto.setFull_big_url(oldPhoto.getPhoto_url_l());
                        newPhoto.setFull_small_url(oldPhoto.getPhoto_url_s());
                        data.add(newPhoto);
                    }
                    item.setPhotoQualities(data);
                    recorderPhotoAdapter.addItem(data);
                }
                break;
        }


    }

    /**
     * Maps a stage or status code to an ARGB colour int; parseColor gives six-digit values full
     * alpha. Example: type 2 with code 20 parses "#FF597FE6", and type 1 with code 5 falls to the
     * default "#E6A03A".
     */
    private int getColor(int stageCode, int type) {
        String color = "";
        if (type == 2) {
            switch (stageCode) {
                case 1:
                case 10:
                    color = "#E6A03A";
                    break;
                case 20:
                    color = "#FF597FE6";
                    break;
                case 30:
                    color = "#FF20AD0E";
                    break;
                case 100:
                    color = "#FF999999";
                    break;
                default:
                    // An unknown code for type 2 returns 0 instead of parsing, and colour int 0 is
                    // fully transparent.
                    return 0;
            }
        } else {
            switch (stageCode) {
                case 1:
                    color = "#A1A4AA";
                    break;
                case 100:
                    color = "#FF333333";
                    break;
                case 2000:
                    color = "#4DA560";
                    break;
                default:
                    color = "#E6A03A";
                    break;
            }
        }
        return Color.parseColor(color);
    }


    /**
     * Returns a drawable resource id, not a colour, and is used as the text view's background.
     */
    private int getResColor(int stageCode) {
        switch (stageCode) {
            case 1:
                return R.drawable.shape_bg_building_stage_nostar;
            case 2000:
                return R.drawable.shape_bg_building_stage_complete;
            default:
                return R.drawable.shape_bg_building_stage_default;
        }
    }

    /**
     * Set this before data is bound, because convert checks it at bind time.
     */
    public void setOnChildPhotoClickListener(BuildingDynamicAdapter.OnChildPhotoClickListener onChildPhotoClickListener) {
        this.onChildPhotoClickListener = onChildPhotoClickListener;
    }

    public interface OnChildPhotoClickListener {
        void onClick(int groupPosition, int childPosition, View v);
    }

    /**
     * Applies an edit map to the first loaded record whose id matches, then refreshes. A null map,
     * or no matching record, changes nothing and does not refresh.
     */
    public void updateBuildingsite(Map<String, String> params) {
        if (params == null) {
            return;
        }

        // The record id is compared as a string; with no "id" key, equals(null) is false for every
        // record.
        String id = params.get("id");


        for (EngineerBean item : getData()) {

            if (!String.valueOf(item.getId()).equals(id)) {

                continue;
            }
            params.containsKey("workman");
            // Title and stage share one try. The title is set first, so a non-numeric stage keeps
            // the new title but silently skips stage and stage_name.
            try {
                if (params.containsKey("title")) {
                    item.setShow_title(params.get("title"));
                }

                if (params.containsKey("stage")) {
                    //无效更新（更新值小于当前值）
                    int stage = Integer.parseInt(params.get("stage")); //newStage
                    int oldStage = Integer.parseInt("" + item.getStage());//oldStage

                    if (stage > oldStage) {
                        if (params.containsKey("stage")) item.setStage(Integer.parseInt(params.get("stage")));
                        if (params.containsKey("stage_name")) item.setStage_name(params.get("stage_name"));
                    }
                }

            } catch (Exception e) {

            }


            // Plain string fields are copied whenever their key is present, even if its value is
            // null.
            if (params.containsKey("build_name")) {
                item.setBuild_name(params.get("build_name"));
            }
            if (params.containsKey("landlord_name")) {
                item.setLandlord_name(params.get("landlord_name"));
            }
            if (params.containsKey("landlord_mobile")) {
                item.setLandlord_mobile(params.get("landlord_mobile"));
            }
            if (params.containsKey("build_address")) {
                item.setBuild_address(params.get("build_address"));
            }
            if (params.containsKey("house_number")) {
                item.setHouse_number(params.get("house_number"));
            }
            if (params.containsKey("cover")) {
                item.setCover(params.get("cover"));
            }
            try {
                // A rand_cover value that fails to parse is ignored, and the other fields are
                // still kept.
                if (params.containsKey("rand_cover")) {
                    item.setRand_cover(Integer.parseInt(params.get("rand_cover")));
                }
            } catch (Exception e) {

            }

            // Returns right after the first match, so records sharing an id are not updated.
            notifyDataSetChanged();
            return;
        }
    }
}
