/*
 * Binds each FollowClue into a follow-up card: owner name, phone and region, a status colour and
 * label, the latest follow-up text built from deal_info, the next visit date, the fields the owner
 * entered, milestone dates, and attachments split into a photo grid and a file list. The field
 * container and both attachment adapters are rebuilt from scratch on each bind. The clue's index
 * in the data list is passed into the photo grid, so a photo tap reports both the clue and the
 * photo to the listener set with setOnChildPhotoClickListener. removeByClueId, updateOwnerInfo and
 * updateClue edit the backing list by clue id and then refresh the whole list.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.DealFujianBean;
import android.decorationbest.jiajuol.com.bean.FollowClue;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.ReplyInfoBean;
import android.decorationbest.jiajuol.com.callback.OnUpdateOwnerInfoSuccess;
import android.decorationbest.jiajuol.com.callback.PositionClickListener;
import android.decorationbest.jiajuol.com.pages.admin.building.ProjectRecordPhotoRecyclerAdapter;
import android.decorationbest.jiajuol.com.pages.views.UserItemView;
import android.decorationbest.jiajuol.com.pages.views.wj.WJLabel;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.decorationbest.jiajuol.com.utils.StatusColors;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClueAdapter extends BaseQuickAdapter<FollowClue, BaseViewHolder> {
    /**
     * Read at bind time, so it has to be set before rows are bound; rows bound earlier get no
     * photo click handler.
     */
    private PositionClickListener onChildPhotoClickListener;
    public MyClueAdapter() {
        super(R.layout.item_my_clue_recycle1);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowClue item) {
        // Index of the clue in the data list (the first equal element), captured for the photo
        // click callback and for the grid.
        final int position = getData().indexOf(item);
        // 业主地址
        String cityNameText = "";
        if (!TextUtils.isEmpty(item.getCity_name())) {
            // The four municipalities show the city name alone, and any other city is prefixed
            // with its province: province 浙江 and city 杭州 give "浙江 杭州". With no city the text stays
            // empty and the city icon is hidden further down.
            switch (item.getCity_name()) {
                case "北京":
                case "上海":
                case "天津":
                case "重庆":
                    cityNameText = item.getCity_name();
                    break;
                default:
                    cityNameText = item.getProvince_name() + " " + item.getCity_name();

            }
        }

        TextView mFollowSimpleInfoTv = helper.getView(R.id.my_clue_item_simple_info);
        // 跟进结果
        if (TextUtils.isEmpty(item.getDeal_info())) {
            mFollowSimpleInfoTv.setVisibility(View.GONE);
        } else {
            mFollowSimpleInfoTv.setVisibility(View.VISIBLE);
        }
        ReplyInfoBean replyInfoBean = JsonConverter.parseObjectFromJsonString(item.getDeal_info(), ReplyInfoBean.class);

        int padding;
        // A reply is recognised when deal_info parses into a ReplyInfoBean that has message_info.
        // The reply line is "回复", then the recipient (left out when empty), a full-width colon and
        // the message; with no recipient it reads "回复：好的". The info line shows reply_info with 5dp
        // top padding.
        if (replyInfoBean != null && replyInfoBean.getMessage_info() != null) {
            helper.setText(R.id.tv_reply, "回复" +
                    (TextUtils.isEmpty(replyInfoBean.getTo_name()) ? "" : replyInfoBean.getTo_name())
                    + "：" +
                    replyInfoBean.getMessage_info());
            helper.setText(R.id.my_clue_item_simple_info,
                    replyInfoBean.getReply_info());
            helper.getView(R.id.tv_reply).setVisibility(View.VISIBLE);
            padding = DensityUtil.dp2px(mContext, 5);
            helper.getView(R.id.my_clue_item_simple_info).setPadding(0, padding, 0, 0);
        } else {
            // Otherwise deal_info is treated as an event with 10dp padding. Type 5 is a claim of
            // the clue built from the JSON name field, and type 6 is a transfer built from its
            // from and to fields, both with names in blue. Any other type renders deal_info itself
            // as HTML.
            helper.getView(R.id.tv_reply).setVisibility(View.GONE);
            padding = DensityUtil.dp2px(mContext, 10);
            helper.getView(R.id.my_clue_item_simple_info).setPadding(0, padding, 0, 0);
            Spanned temp = null;
            try {
                if(item.getDeal_type() == 5) {
                    temp = Html.fromHtml("<font color='#59ADEC'>"
                            + new JSONObject(item.getDeal_info()).getString("name")
                            + "</font>" + " 领取了" + "线索");
                } else if(item.getDeal_type() == 6){
                    JSONObject object = new JSONObject(item.getDeal_info());
                    temp = Html.fromHtml("<font color='#59ADEC'>"
                            + object.getString("from")
                            + "</font>"
                            + " 将线索转移给 " + "<font color='#59ADEC'>"
                            + object.getString("to")
                            +"</font>");
                }else{
                    temp = Html.fromHtml(item.getDeal_info());
                }
                helper.setText(R.id.my_clue_item_simple_info, temp);
            } catch (JSONException e) {
                // If deal_info is not the JSON these types expect, the exception is only logged
                // and no text is set on this row.
                e.printStackTrace();
            }

        }

        helper.setText(R.id.my_clue_item_name_text, TextUtils.isEmpty(item.getName()) ? "匿名用户" : item.getName());
        helper.setText(R.id.my_clue_item_phone_text, EditTextUtils.formatPhone(item.getPhone()));
        helper.setText(R.id.my_clue_item_address_text, cityNameText);
        helper.setBackgroundColor(R.id.my_clue_item_time_img, StatusColors.getSolidStatusColor(item.getStatus()));
        // The label is always filled; when next_deal_date is empty, the text and its icon are
        // hidden below.
        helper.setText(R.id.my_clue_item_feedback_time_text, "下次回访：" + DateUtils.getRemoveSecond(item.getNext_deal_date()));
        View cityIconView = helper.getView(R.id.new_clue_item_city_icon);
        if (!TextUtils.isEmpty(cityNameText)) {
            cityIconView.setVisibility(View.VISIBLE);
        } else {
            cityIconView.setVisibility(View.GONE);
        }
        // 设置原始时间和来源数据
        List<CharSequence> headData = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getLast_date())) {
            headData.add(item.getLast_date());
        }
        if (!TextUtils.isEmpty(item.getSource_name())) {
            headData.add(item.getSource_name());
        }
        // "" + deal_num is never an empty string, so the count is always appended. A source 网络
        // with count 3 and no last date gives "网络 | 次数:3".
        if (!TextUtils.isEmpty("" + item.getDeal_num())) {
            headData.add("次数:" + item.getDeal_num());
        }

        helper.setText(R.id.tv_time_source, TextUtils.join(" | ", headData));
        WJLabel label = helper.getView(R.id.my_clue_item_follow_text);
        label.setStatusLabel(item.getStatus());

        if(TextUtils.isEmpty(item.getNext_deal_date())){
            helper.setGone(R.id.my_clue_item_feedback_time_text,false);
            helper.setGone(R.id.my_clue_item_feedback_time_icon,false);
        }else{
            helper.setGone(R.id.my_clue_item_feedback_time_text,true);
            helper.setGone(R.id.my_clue_item_feedback_time_icon,true);
            // Highlight the next visit date when it is due
            if (DateUtil.isTodayOrEarlier(item.getNext_deal_date())) {
                helper.setImageResource(R.id.my_clue_item_feedback_time_icon, R.mipmap.ic_item_wait_feedback);
                helper.setTextColor(R.id.my_clue_item_feedback_time_text, Color.parseColor("#FF9126"));
            } else {
                helper.setImageResource(R.id.my_clue_item_feedback_time_icon, R.mipmap.ic_item_wait_feedback_gray);
                helper.setTextColor(R.id.my_clue_item_feedback_time_text, Color.parseColor("#999999"));
            }

        }
        //业主录入信息
        List<FollowClue.DealInfoJsonBean> clueInfo = item.getDeal_info_json();
        LinearLayout userItemView = helper.getView(R.id.ll_user_item_view);
        if (clueInfo != null && clueInfo.size() > 0) {
            userItemView.setVisibility(View.VISIBLE);
            // The container is cleared first because it belongs to a recycled row and would
            // otherwise keep fields added for an earlier clue.
            userItemView.removeAllViews();
            for(FollowClue.DealInfoJsonBean infoBean : clueInfo){
                UserItemView itemView = new UserItemView(mContext);
                itemView.setNotSelected();
                String value ;
                // Money fields are shown in green. Their value, with the ￥ sign stripped, is parsed
                // as a double. For example, "￥1200" is parsed as 1200.0, formatted, and prefixed
                // with ￥ again; a value that does not parse is shown as it is.
                if(infoBean.getName().contains("金额") || infoBean.getName().equals("定金")){
                    itemView.setValueColor(Color.parseColor("#32B812"));
                    try {
                        value = "￥" + EditTextUtils.formatMoney(Double.valueOf(infoBean.getValue().replace("￥", "")));
                    } catch (NumberFormatException e) {
                        value = infoBean.getValue();
                    }
                }else {
                    value = infoBean.getValue();
                }
                // The next visit entry is skipped because that date already has its own line on
                // the card.
                if("下次回访".equals(infoBean.getName())){
                    continue;
                }
                itemView.removeBottomLine();
                itemView.setViewPiding(
                        DensityUtil.dp2px(mContext, 5),
                        DensityUtil.dp2px(mContext, 0),
                        DensityUtil.dp2px(mContext, 5),
                        DensityUtil.dp2px(mContext, 0));
                itemView.initItemView(infoBean.getName(), value);
                userItemView.addView(itemView);
            }
        } else {
            userItemView.setVisibility(View.GONE);
        }
        //录入收订时间
        StringBuilder sb = new StringBuilder();
        // Collects whichever of the measuring, deposit and signing dates exist; with only the
        // first and last it gives "量房：A 签约：B". With none of them the line is hidden.
        if (!TextUtils.isEmpty(item.getLf_date())) {
            sb.append("量房：" + item.getLf_date() + " ");
        }
        if (!TextUtils.isEmpty(item.getDj_date())) {
            sb.append("定金：" + item.getDj_date() + " ");
        }
        if (!TextUtils.isEmpty(item.getFinish_date())) {
            sb.append("签约：" + item.getFinish_date());
        }
        if(TextUtils.isEmpty(sb.toString())){
            helper.setGone(R.id.tv_date,false);
        }else {
            helper.setGone(R.id.tv_date,true);
        }
        helper.setText(R.id.tv_date, sb.toString());

        NoScrollGridView noScrollGridView = helper.getView(R.id.nsgv_records_photos);
        RecyclerView fujian_list = helper.getView(R.id.fujian_list);


        noScrollGridView.setGridPosition(position);
        noScrollGridView.setOnTouchBlankPositionListener(new NoScrollGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition(int point) {
                return false;
            }
        });

        List<PhotoQuality> photoQualityList = new ArrayList<>();
        List<DealFujianBean> fileQualityList = new ArrayList<>();
        // Attachments of type pic go to the photo grid with their small and big URLs, and every
        // other type goes to the file list. The photo list is stored on the clue only when the
        // clue has attachments.
        if (item.getDeal_fujian() != null && item.getDeal_fujian().size() > 0) {
            for (DealFujianBean photo : item.getDeal_fujian()) {
                if("pic".equals(photo.getType())){
                    PhotoQuality photoQuality = new PhotoQuality();
                    photoQuality.setFull_small_url(photo.getUrl_small());
                    photoQuality.setFull_big_url(photo.getUrl_big());
                    photoQualityList.add(photoQuality);
                }else{
                    fileQualityList.add(photo);
                }
            }
            item.setPhotoQualities(photoQualityList);
        }

        if (photoQualityList.size() > 0) {
            noScrollGridView.setVisibility(View.VISIBLE);
            // A fresh photo adapter on each bind replaces the one this recycled row carried.
            final ProjectRecordPhotoRecyclerAdapter recordPhotosAdapter = new ProjectRecordPhotoRecyclerAdapter(mContext, 70);
            noScrollGridView.setAdapter(recordPhotosAdapter);
            if (onChildPhotoClickListener!=null){
                recordPhotosAdapter.setOnItemClickListener(new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int childPosition, View view) {
                        // Passes the clue index captured above together with the photo index, so
                        // the listener can find both the clue and the photo inside it.
                        onChildPhotoClickListener.onClick(position, childPosition, view);
                    }
                });
            }
            recordPhotosAdapter.addItem(photoQualityList);
        } else {
            noScrollGridView.setVisibility(View.GONE);
        }

        if (fileQualityList.size() > 0) {
            fujian_list.setVisibility(View.VISIBLE);
            // Files get a fresh FuJianAdapter in a vertical list on each bind.
            FuJianAdapter fuJianAdapter = new FuJianAdapter();
            fujian_list.setLayoutManager(new LinearLayoutManager(mContext));
            fujian_list.setAdapter(fuJianAdapter);
            fuJianAdapter.setNewData(fileQualityList);
        }else{
            fujian_list.setVisibility(View.GONE);
        }
    }

    public void setOnChildPhotoClickListener(PositionClickListener onChildPhotoClickListener) {
        this.onChildPhotoClickListener = onChildPhotoClickListener;
    }

    /**
     * An empty id returns without a refresh. The id is parsed with Integer.valueOf, so a
     * non-numeric id throws NumberFormatException. Only the first matching clue is removed. The
     * break also ends the for-each loop before its iterator touches the changed list, which could
     * throw ConcurrentModificationException. The refresh runs even when nothing matched.
     */
    public void removeByClueId(String clueId) {
        if (TextUtils.isEmpty(clueId)) {
            return;
        }
        for (FollowClue followClue : mData) {
            if (followClue.getId() == Integer.valueOf(clueId)) {
                mData.remove(followClue);
                break;
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Copies the city name, name and phone onto the first clue whose id equals the parsed clue id.
     * An empty clue id returns without a refresh, and a non-numeric one throws
     * NumberFormatException.
     */
    public void updateOwnerInfo(OnUpdateOwnerInfoSuccess ownerInfo) {
        if (TextUtils.isEmpty(ownerInfo.getClueId())) {
            return;
        }
        for (FollowClue followClue : mData) {
            if (followClue.getId() == Integer.valueOf(ownerInfo.getClueId())) {
                followClue.setCity_name(ownerInfo.getCityName());
                followClue.setName(ownerInfo.getName());
                followClue.setPhone(ownerInfo.getPhone());
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Puts the incoming clue into the slot of the stored clue with the same id, so it keeps its
     * position. A null clue returns without a refresh, and a clue with no match leaves the list
     * unchanged.
     */
    public void updateClue(FollowClue followClue) {
        if (followClue==null){
            return;
        }
        for (FollowClue followClue2 : mData) {
            if (followClue2.getId() == followClue.getId()) {
                int indexOf = mData.indexOf(followClue2);
                mData.remove(indexOf);
                mData.add(indexOf, followClue);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
