/*
 * Binds FollowClue records into clue cards. convert builds a location label, picks either a
 * customer-service reply or a deal-status sentence parsed from deal_info, and shows the next
 * follow-up time. It also lists deal_info_json entries as UserItemView rows and splits deal_fujian
 * into an image grid and a file list. The row index from getData().indexOf(item) is given to the
 * grid and captured by the photo click wrapper, so callbacks can identify the row. Both listeners
 * are read while binding, so they should be set before rows are bound.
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
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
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

public class IndexClueManageAdapter extends BaseQuickAdapter<FollowClue, BaseViewHolder> {
    /**
     * One listener shared by every row's grid; it is applied to a grid only while non-null.
     */
    private NoScrollGridView.OnTouchBlankPositionListener onGridViewBlankPositionListener;
    /**
     * Receives the row position and the photo position of a tapped thumbnail.
     */
    private PositionClickListener onChildPhotoClickListener;

    public IndexClueManageAdapter() {
        super(R.layout.item_my_clue_recycle1);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowClue item) {
        String cityName = "";
        int position = getData().indexOf(item);
        // The panel background is reset on every bind so a recycled view starts white.
        helper.getView(R.id.cl_my_clue_panel).setBackgroundResource(R.color.color_white);
        if (!TextUtils.isEmpty(item.getCity_name())) {
            // The four listed cities are shown on their own. Any other city gets the province and
            // a space in front, so province P and city C give "P C". An empty city name leaves
            // cityName empty.
            switch (item.getCity_name()) {
                case "北京":
                case "上海":
                case "天津":
                case "重庆":
                    cityName = item.getCity_name();
                    break;
                default:
                    cityName = item.getProvince_name() + " " + item.getCity_name();
                    break;
            }
        }
        // An empty cityName hides the city icon, and the address text below is then set to the
        // empty string.
        if (TextUtils.isEmpty(cityName)) {
            helper.setGone(R.id.new_clue_item_city_icon, false);
        } else {
            helper.setGone(R.id.new_clue_item_city_icon, true);
        }
        TextView simpleInfo = (TextView) helper.getView(R.id.my_clue_item_simple_info);
        helper.setBackgroundColor(R.id.my_clue_item_time_img, StatusColors.getSolidStatusColor(item.getStatus()));
        // Visibility follows deal_info only; the text itself is filled by one of the two branches
        // below.
        if (TextUtils.isEmpty(item.getDeal_info())) {
            simpleInfo.setVisibility(View.GONE);
        } else {
            simpleInfo.setVisibility(View.VISIBLE);
        }
        // deal_info is first tried as a reply object. When that yields a reply with a message, the
        // reply branch is used instead of the deal-type formatting.
        ReplyInfoBean replyInfoBean = JsonConverter.parseObjectFromJsonString(item.getDeal_info(), ReplyInfoBean.class);
        if (replyInfoBean != null && replyInfoBean.getMessage_info() != null) {
            // The reply line shows the message, and the simple-info line shows the reply text with
            // a 5dp top gap.
            helper.setText(R.id.tv_reply, "回复平台客服：" + replyInfoBean.getMessage_info());
            helper.setText(R.id.my_clue_item_simple_info, replyInfoBean.getReply_info());
            helper.getView(R.id.tv_reply).setVisibility(View.VISIBLE);
            simpleInfo.setPadding(0, DensityUtil.dp2px(mContext, 5), 0, 0);
        } else {
            helper.getView(R.id.tv_reply).setVisibility(View.GONE);
            Spanned dealStatusReason = null;
            try {
                // Type 5 reads the key name, and type 6 reads the keys from and to, from deal_info
                // as JSON, each highlighted in the same color. Other types render deal_info itself
                // as HTML.
                if (item.getDeal_type() == 5) {//领取
                    JSONObject object = new JSONObject(item.getDeal_info());
                    dealStatusReason = Html.fromHtml("<font color='#59ADEC'>" + object.getString("name") + "</font> 领取了线索");
                } else if (item.getDeal_type() == 6) {//转移
                    JSONObject object = new JSONObject(item.getDeal_info());
                    dealStatusReason = Html.fromHtml("<font color='#59ADEC'>" + object.getString("from") + "</font> 将线索转移给 <font color='#59ADEC'>" + object.getString("to") + "</font>");
                } else {
                    dealStatusReason = Html.fromHtml(item.getDeal_info());
                }
                helper.setText(R.id.my_clue_item_simple_info, dealStatusReason);
            } catch (JSONException e) {
                e.printStackTrace();
                helper.setText(R.id.my_clue_item_simple_info, "");
            }
            // With no reply line above it, the info line gets a larger 10dp top gap.
            helper.getView(R.id.my_clue_item_simple_info).setPadding(0, DensityUtil.dp2px(mContext, 10), 0, 0);
        }

        // Empty names fall back to the fixed anonymous label.
        helper.setText(R.id.my_clue_item_name_text, TextUtils.isEmpty(item.getName()) ? "匿名用户" : item.getName());
        helper.setText(R.id.my_clue_item_phone_text, item.getPhone());
        String row3Tag;
        helper.setText(R.id.my_clue_item_address_text, cityName);
        // With no next follow-up date, both the text and its icon are hidden, and their color and
        // image are left as they were.
        if (TextUtils.isEmpty(item.getNext_deal_date())) {
            helper.setGone(R.id.my_clue_item_feedback_time_text, false)
                    .setGone(R.id.my_clue_item_feedback_time_icon, false);
        } else {
            // Seconds are stripped from the date before display.
            helper.setText(R.id.my_clue_item_feedback_time_text, "下次回访：" + DateUtils.getRemoveSecond(item.getNext_deal_date()));
            //下次回访时间提醒
            helper.setGone(R.id.my_clue_item_feedback_time_text, true)
                    .setGone(R.id.my_clue_item_feedback_time_icon, true);
            row3Tag = "#999999";
            // A date that is today or earlier switches the text to the second color and the
            // non-gray icon; later dates keep the gray pair.
            if (DateUtil.isTodayOrEarlier(item.getNext_deal_date())) {
                row3Tag = "#FF9126";
                helper.setImageResource(R.id.my_clue_item_feedback_time_icon, R.mipmap.ic_item_wait_feedback);
            } else {
                helper.setImageResource(R.id.my_clue_item_feedback_time_icon, R.mipmap.ic_item_wait_feedback_gray);
            }

            helper.setTextColor(R.id.my_clue_item_feedback_time_text, Color.parseColor(row3Tag));
        }

        // Only non-empty last date and source are joined with " | ". Both present give "A | B",
        // one gives that value alone, and none gives an empty line.
        List<String> lastDateAndSource = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getLast_date())) {
            lastDateAndSource.add(item.getLast_date());
        }
        if (!TextUtils.isEmpty(item.getSource_name())) {
            lastDateAndSource.add(item.getSource_name());
        }
        helper.setText(R.id.tv_time_source, TextUtils.join(" | ", lastDateAndSource));

        ((WJLabel) helper.getView(R.id.my_clue_item_follow_text)).setStatusLabel(item.getStatus());

        // Rows are rebuilt from scratch, and removeAllViews drops children left by an earlier
        // binding of this recycled container.
        LinearLayout ll_user_item_view = (LinearLayout) helper.getView(R.id.ll_user_item_view);
        if (item.getDeal_info_json() != null && item.getDeal_info_json().size() > 0) {
            ll_user_item_view.setVisibility(View.VISIBLE);
            ll_user_item_view.removeAllViews();
            // Each entry gets a fresh UserItemView with its bottom line removed and 5dp padding on
            // every side.
            for (FollowClue.DealInfoJsonBean dealInfoJsonBean : item.getDeal_info_json()) {
                UserItemView userItemView = new UserItemView(mContext);
                String value;
                // Names containing 金 are treated as money. After removing ￥ a value that parses as
                // a number is reformatted with a ￥ prefix; any other value is shown as it is.
                if (dealInfoJsonBean.getName().contains("金")) {
                    userItemView.setValueColor(Color.parseColor("#32B812"));
                    try {
                        // Example: "￥1200" has its ￥ removed and parses to 1200.0. That number
                        // goes to formatMoney, and ￥ is put back in front of the result.
                        double money = Double.valueOf(dealInfoJsonBean.getValue().replace("￥", "")).doubleValue();
                        value = "￥" + EditTextUtils.formatMoney(money);
                    } catch (NumberFormatException e) {
                        value = dealInfoJsonBean.getValue();
                    }
                } else {
                    value = dealInfoJsonBean.getValue();
                }
                // Entries named exactly 下次回访 are skipped after their value is computed. If every
                // entry has that name, the container stays visible but empty.
                if ("下次回访".equals(dealInfoJsonBean.getName())) {
                    continue;
                }
                userItemView.removeBottomLine();
                userItemView.setViewPiding(DensityUtil.dp2px(mContext, 5), DensityUtil.dp2px(mContext, 5), DensityUtil.dp2px(mContext, 5), DensityUtil.dp2px(mContext, 5));
                userItemView.initItemView(dealInfoJsonBean.getName(), value);
                ll_user_item_view.addView(userItemView);
            }
        } else {
            ll_user_item_view.setVisibility(View.GONE);
        }


        NoScrollGridView gridView = (NoScrollGridView) helper.getView(R.id.nsgv_records_photos);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.fujian_list);
        //设置位置，用于回调时判定是点击GridView中的哪一个item
        gridView.setGridPosition(position);
        // When the listener is null, the grid keeps whatever blank-touch listener it already had.
        if (onGridViewBlankPositionListener != null) {
            gridView.setOnTouchBlankPositionListener(onGridViewBlankPositionListener);
        }
        // Entries of type "pic" become PhotoQuality objects carrying the small and big urls; every
        // other type goes to the file list.
        List<PhotoQuality> lists = new ArrayList<>();
        List<DealFujianBean> listFiles = new ArrayList<>();
        List<DealFujianBean> photos = item.getDeal_fujian();
        if (photos != null && photos.size() > 0) {
            for (DealFujianBean bean : item.getDeal_fujian()) {
                if ("pic".equals(bean.getType())) {
                    PhotoQuality photoQuality = new PhotoQuality();
                    photoQuality.setFull_small_url(bean.getUrl_small());
                    photoQuality.setFull_big_url(bean.getUrl_big());
                    lists.add(photoQuality);
                } else {
                    listFiles.add(bean);
                }
            }
            // The converted photo list is written back onto the item on each bind, but only when
            // deal_fujian is non-empty.
            item.setPhotoQualities(lists);
        }
        if (lists.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            // A new photo adapter with 70 as its second argument is made on each bind and replaces
            // any adapter left on a recycled grid.
            ProjectRecordPhotoRecyclerAdapter adapter = new ProjectRecordPhotoRecyclerAdapter(mContext, 70);
            gridView.setAdapter(adapter);
            // The wrapper exists only if a listener was set before this bind. It reads the field
            // at click time and passes the captured row position.
            if (onChildPhotoClickListener != null) {
                adapter.setOnItemClickListener(new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int photoPosition, View view) {
                        onChildPhotoClickListener.onClick(position, photoPosition, view);
                    }
                });
            }
            // Photos are added only after the click wrapper is attached.
            adapter.addItem(lists);
        } else {
            gridView.setVisibility(View.GONE);
        }
        /**
         * 处理附件
         */
        if (listFiles.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // Files get a new FuJianAdapter and a vertical LinearLayoutManager on each bind.
            FuJianAdapter adapter = new FuJianAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);
            adapter.setNewData(listFiles);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty id returns without a refresh; otherwise notifyDataSetChanged rebinds every row.
     */
    public void removeByClueId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (FollowClue item : mData) {
        }
        notifyDataSetChanged();
    }

    /**
     * Returns without a refresh when the owner info carries an empty clue id.
     */
    public void updateOwnerInfo(OnUpdateOwnerInfoSuccess ownerInfo) {
        if (TextUtils.isEmpty(ownerInfo.getClueId())) {
            return;
        }
        for (FollowClue item : mData) {
        }
        notifyDataSetChanged();
    }

    /**
     * A null clue returns without a refresh.
     */
    public void updateClue(FollowClue clue) {
        if (clue == null) {
            return;
        }
        for (FollowClue item : mData) {
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect on grids bound after this call.
     */
    public void setOnGridViewBlankPositionListener(NoScrollGridView.OnTouchBlankPositionListener onGridViewBlankPositionListener) {
        this.onGridViewBlankPositionListener = onGridViewBlankPositionListener;
    }

    /**
     * Read at click time by wrappers that were attached while it was non-null.
     */
    public void setOnChildPhotoClickListener(PositionClickListener onChildPhotoClickListener) {
        this.onChildPhotoClickListener = onChildPhotoClickListener;
    }
}
