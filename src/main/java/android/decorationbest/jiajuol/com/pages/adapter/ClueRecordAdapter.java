/*
 * Renders a clue's follow-up history as a chat-like list. Each FollowInfoRecord gets one of six
 * view types, chosen from its record type and from whether company_id is zero, which marks the
 * platform customer service. The constructor maps each view type to a right-aligned, left-aligned
 * or tip layout, and convert fills that layout by view type. setDate does the header, avatar and
 * visibility work shared by leave-message and reply rows, while follow-up rows (view types 1 and
 * 2) share one path in which type 1 falls through into type 2. Picture attachments go to a
 * NoScrollGridView and other attachments to a nested RecyclerView, and photo taps are forwarded
 * with the row's bind-time position to OnChildPhotoClickListener.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.annotation.SuppressLint;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.DealFujianBean;
import android.decorationbest.jiajuol.com.bean.FollowInfoRecord;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.ReplyInfoBean;
import android.decorationbest.jiajuol.com.pages.admin.building.ProjectRecordPhotoRecyclerAdapter;
import android.decorationbest.jiajuol.com.pages.views.UserItemView;
import android.decorationbest.jiajuol.com.pages.views.wj.WJLabel;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.imageloader.ImageManager;
import com.raltetor.base.common.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClueRecordAdapter extends BaseQuickAdapter<FollowInfoRecord, BaseViewHolder> {

    /**
     * Handed to every photo grid that convert binds, so touches on the grid's empty area reach the
     * caller. When it is null, a recycled grid keeps whatever listener it had before.
     */
    private NoScrollGridView.OnTouchBlankPositionListener onGridViewBlankPositionListener;

    /**
     * View type ids returned by the multi-type delegate and switched on in convert. RIGHT and LEFT
     * equal 1 and 2, which is why convert's bare case 1 and case 2 labels refer to them.
     */
    private static final int RECORD_TYPE_CUSTOMER_RIGHT = 1;
    private static final int RECORD_TYPE_CUSTOMER_LEFT = 2;
    private static final int RECORD_TYPE_CUSTOMER_TIP_MESSAGE = 3;
    /**
     * Serves both as the record type (getType() == 9) and as the view type for such records, so
     * the two values must stay equal.
     */
    private static final int COMPANY_LEAVE_MESSAGE = 9;
    private static final int RECORD_TYPE_REPLY_RIGHT = 10;
    private static final int RECORD_TYPE_REPLY_LEFT = 11;


    /**
     * Receives taps on single photos. Each bind wires it only when it is non-null, so it must be
     * set before rows bind to take effect.
     */
    private OnChildPhotoClickListener onChildPhotoClickListener;

    /**
     * itemPosition is the row's adapter position captured at bind time, and photoPosition is the
     * index within that row's photo grid.
     */
    public interface OnChildPhotoClickListener {
        void onClick(int itemPosition, int photoPosition, View view);
    }

    public void setOnChildPhotoClickListener(OnChildPhotoClickListener onChildPhotoClickListener) {
        this.onChildPhotoClickListener = onChildPhotoClickListener;
    }

    /**
     * The layout passed to super is only a default; the delegate below picks the real layout for
     * each item.
     */
    public ClueRecordAdapter() {
        super(R.layout.item_4_clue_records_customer_left);
        setMultiTypeDelegate(new MultiTypeDelegate<FollowInfoRecord>() {
            @Override
            protected int getItemType(FollowInfoRecord followInfoRecord) {
                // Record types 1–4 and 8 are follow-ups, 5–7 are system tips, 9 is a company leave
                // message and 10 is a reply. Any other type falls back to the right-aligned
                // follow-up layout.
                switch (followInfoRecord.getType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 8:
                        // Example: type 3 with company_id 0 yields RECORD_TYPE_CUSTOMER_LEFT, and
                        // the same type with company_id 42 yields RECORD_TYPE_CUSTOMER_RIGHT.
                        if (followInfoRecord.getCompany_id() != 0) {//我自己的
                            return RECORD_TYPE_CUSTOMER_RIGHT;
                        } else if (followInfoRecord.getCompany_id() == 0) {//客服
                            return RECORD_TYPE_CUSTOMER_LEFT;
                        }
                        return RECORD_TYPE_CUSTOMER_RIGHT;
                    case 5:
                    case 6:
                    case 7:
                        return RECORD_TYPE_CUSTOMER_TIP_MESSAGE;
                    case COMPANY_LEAVE_MESSAGE:
                        return COMPANY_LEAVE_MESSAGE;
                    case 10:
                        // Replies use the same company_id rule but get their own view types, so
                        // convert can show the quoted message line.
                        if (followInfoRecord.getCompany_id() != 0) {//我自己的
                            return RECORD_TYPE_REPLY_RIGHT;
                        } else if (followInfoRecord.getCompany_id() == 0) {//客服
                            return RECORD_TYPE_REPLY_LEFT;
                        }
                        break;
                    default:
                        return RECORD_TYPE_CUSTOMER_RIGHT;
                }
                return RECORD_TYPE_CUSTOMER_RIGHT;
            }
        });
        // Leave messages and right-hand replies reuse the right follow-up layout, and left-hand
        // replies reuse the left one, so convert and setDate look up the same view ids in all of
        // them.
        getMultiTypeDelegate().registerItemType(RECORD_TYPE_CUSTOMER_RIGHT, R.layout.item_4_clue_records_customer_right)
                .registerItemType(RECORD_TYPE_CUSTOMER_LEFT, R.layout.item_4_clue_records_customer_left)
                .registerItemType(RECORD_TYPE_CUSTOMER_TIP_MESSAGE, R.layout.item_4_clue_records_customer_tip_message)
                .registerItemType(COMPANY_LEAVE_MESSAGE, R.layout.item_4_clue_records_customer_right)
                .registerItemType(RECORD_TYPE_REPLY_RIGHT, R.layout.item_4_clue_records_customer_right)
                .registerItemType(RECORD_TYPE_REPLY_LEFT, R.layout.item_4_clue_records_customer_left);
    }

    /**
     * @param isCompanySaler 是否是平台客服
     */
    private void setDate(BaseViewHolder cd, FollowInfoRecord followInfo, boolean show, int tv_share_name, int need_visibility, int replay_visibility, boolean isShowFujian, boolean isCompanySaler) {
        // Shared header for leave-message and reply rows. The booleans show and isShowFujian
        // become VISIBLE or GONE through setGone, while the int arguments are View visibility
        // constants applied as given.
        cd.setGone(R.id.fujian_list, isShowFujian);
        cd.getView(R.id.tv_replay).setVisibility(replay_visibility);
        // Registers tv_replay with BaseQuickAdapter's child-click mechanism, so the host's child
        // click listener handles the reply tap; this happens even when the button is hidden.
        cd.addOnClickListener(R.id.tv_replay);
        // A positive tag shows a WJLabel for it. Zero or a negative value hides the label, so a
        // recycled row does not keep an old tag.
        if (followInfo.getTag() > 0) {
            cd.getView(R.id.my_clue_item_follow_text).setVisibility(View.VISIBLE);
            ((WJLabel) cd.getView(R.id.my_clue_item_follow_text)).setTagLabel(followInfo.getTag());
        } else {
            cd.getView(R.id.my_clue_item_follow_text).setVisibility(View.GONE);
        }
        // These rows never show a next-visit date, so the block is always hidden here.
        cd.setGone(R.id.ll_next_date, false);
        cd.getView(R.id.tv_reply).setVisibility(need_visibility);
        View tv_share_name_view = cd.getView(R.id.tv_share_name);
        // Guards against a layout with no tv_share_name, where getView returns null.
        if (tv_share_name_view != null) {
            tv_share_name_view.setVisibility(tv_share_name);
        }
        cd.setText(R.id.tv_admin, followInfo.getUser_name())
                .setText(R.id.tv_add_date, followInfo.getAdd_date())
                .setGone(R.id.nsgv_records_photos, show);
        String displayNameStr;
        ImageView iv_head = (ImageView) cd.getView(R.id.iv_head);
        // Company id 0 is displayed as "平台客服" (platform customer service) instead of the user
        // name. This name only feeds the one-letter avatar below.
        if (followInfo.getCompany_id() == 0) {
            displayNameStr = "平台客服";
        } else {
            displayNameStr = followInfo.getUser_name();
        }
        // For customer-service rows, the fixed service icon replaces the avatar, and tv_admin is
        // overwritten with the service label instead of the user name set above.
        if (isCompanySaler) {
            iv_head.setImageResource(R.mipmap.icon_customer_service);
            cd.getView(R.id.tv_name).setVisibility(View.GONE);
            cd.setText(R.id.tv_admin, "平台客服");
        } else {
            if (!TextUtils.isEmpty(followInfo.getUser_cover())) {
                iv_head.setVisibility(View.VISIBLE);
                cd.getView(R.id.tv_name).setVisibility(View.GONE);
                ImageManager.with(mContext).url(followInfo.getUser_cover()).scale(2).asCircle().into(iv_head);
            } else {
                iv_head.setVisibility(View.GONE);
                cd.getView(R.id.tv_name).setVisibility(View.VISIBLE);
                // Without a cover image, the first character of the display name stands in as the
                // avatar, e.g. "Alice" shows "A". A name of one character, or an empty one, is
                // used whole.
                String noCoverName = displayNameStr.length() > 1 ? displayNameStr.substring(0, 1) : displayNameStr;
                cd.setText(R.id.tv_name, noCoverName);
            }
        }
    }

    /**
     * Fills the holder by view type. Each branch sets the visibility of the views it uses, because
     * holders are recycled across rows of the same type.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void convert(final BaseViewHolder cd, final FollowInfoRecord followInfo) {
        // Captured once, so the photo click callbacks created below report this row. If rows shift
        // without a rebind, they still report the bind-time position.
        final int position = cd.getAdapterPosition();
        switch (cd.getItemViewType()) {
            // Company-side follow-up. It decides whether the platform-message label shows, then
            // falls through, with no break, into the shared follow-up code.
            case 1:
                if (followInfo.getIs_platform_message() == 1) {
                    //如果是平台留言
                    cd.getView(R.id.tv_share_name).setVisibility(View.VISIBLE);
                } else {
                    cd.getView(R.id.tv_share_name).setVisibility(View.GONE);
                }
            case 2:
                String displayNameStr;
                ImageView iv_head = (ImageView) cd.getView(R.id.iv_head);
                if (followInfo.getCompany_id() == 0) {
                    displayNameStr = "平台客服";
                } else {
                    displayNameStr = followInfo.getUser_name();
                }

                // Customer-service rows always show the service icon. tv_name is still filled with
                // the first character of the label, but it stays hidden.
                if (followInfo.getCompany_id() == 0) {
                    iv_head.setVisibility(View.VISIBLE);
                    cd.getView(R.id.tv_name).setVisibility(View.GONE);
                    iv_head.setImageResource(R.mipmap.icon_customer_service);
                    String noCoverName = displayNameStr.length() > 1 ? displayNameStr.substring(0, 1) : displayNameStr;
                    cd.setText(R.id.tv_name, noCoverName);
                } else {
                    if (!TextUtils.isEmpty(followInfo.getUser_cover())) {
                        iv_head.setVisibility(View.VISIBLE);
                        cd.getView(R.id.tv_name).setVisibility(View.GONE);
                        ImageManager.with(mContext).url(followInfo.getUser_cover()).scale(2).asCircle().into(iv_head);
                    } else {
                        iv_head.setVisibility(View.GONE);
                        cd.getView(R.id.tv_name).setVisibility(View.VISIBLE);
                        String noCoverName = displayNameStr.length() > 1 ? displayNameStr.substring(0, 1) : displayNameStr;
                        cd.setText(R.id.tv_name, noCoverName);
                    }
                }
                // The reply button appears only on customer-service records flagged has_reply ==
                // 1, and its tap goes to the adapter's child click listener.
                if (followInfo.getHas_reply() == 1 && followInfo.getCompany_id() == 0) {
                    cd.getView(R.id.tv_replay).setVisibility(View.VISIBLE);
                    cd.addOnClickListener(R.id.tv_replay);
                } else {
                    cd.getView(R.id.tv_replay).setVisibility(View.GONE);
                }

                // View type 2 also runs this code, so the item-type check limits the tag label to
                // company-side rows.
                if (1 == cd.getItemViewType() && followInfo.getTag() > 0) {
                    cd.getView(R.id.my_clue_item_follow_text).setVisibility(View.VISIBLE);
                    ((WJLabel) cd.getView(R.id.my_clue_item_follow_text)).setTagLabel(followInfo.getTag());
                } else {
                    cd.getView(R.id.my_clue_item_follow_text).setVisibility(View.GONE);
                }

                // info is first read as a ReplyInfoBean. If it parses, tv_reply shows the quoted
                // message and tv_des the reply text. Otherwise info is plain text whose "<br/>"
                // breaks become newlines, prefixed with "留言：" (message) for platform messages.
                ReplyInfoBean replyInfo = JsonConverter.parseObjectFromJsonString(followInfo.getInfo(), ReplyInfoBean.class);
                if (replyInfo != null) {
                    // Company-side replies read "回复平台客服：" plus the quoted message.
                    // Customer-service ones read "回复" plus the recipient name and the message.
                    cd.setText(R.id.tv_reply, (followInfo.getCompany_id() != 0) ? "回复平台客服：" + replyInfo.getMessage_info() : "回复" + replyInfo.getTo_name() + "：" + replyInfo.getMessage_info());
                    cd.setText(R.id.tv_des, replyInfo.getReply_info());
                    cd.getView(R.id.tv_reply).setVisibility(View.VISIBLE);
                } else {
                    cd.getView(R.id.tv_reply).setVisibility(View.GONE);
                    cd.setText(R.id.tv_des, followInfo.getIs_platform_message() == 1 ? "留言：" + followInfo.getInfo().replace("<br/>", "\n") : followInfo.getInfo().replace("<br/>", "\n"));
                }
                // Visibility follows the raw info string, not the text set just above.
                if (TextUtils.isEmpty(followInfo.getInfo())) {
                    cd.getView(R.id.tv_des).setVisibility(View.GONE);
                } else {
                    cd.getView(R.id.tv_des).setVisibility(View.VISIBLE);
                }
                // The photo grid is hidden here first; the attachment code below shows it again
                // when pictures exist.
                cd.setText(R.id.tv_admin, followInfo.getCompany_id() == 0 ? "平台客服" : followInfo.getUser_name())
                        .setText(R.id.tv_add_date, followInfo.getAdd_date())
                        .setGone(R.id.nsgv_records_photos, false);

                // A next-visit date shows the bell row. Dates today or earlier get the
                // ic_item_wait_feedback icon and #FF9126 text; later dates get the gray icon and
                // #999999 text.
                if (!TextUtils.isEmpty(followInfo.getNext_deal_date())) {
                    cd.setText(R.id.tv_next_date, "下次回访：" + DateUtils.getRemoveSecond(followInfo.getNext_deal_date()));
                    cd.getView(R.id.ll_next_date).setVisibility(View.VISIBLE);
                    String nextDateColor;
                    if (DateUtil.isTodayOrEarlier(followInfo.getNext_deal_date())) {
                        cd.setImageResource(R.id.iv_bell, R.mipmap.ic_item_wait_feedback);
                        nextDateColor = "#FF9126";
                    } else {
                        cd.setImageResource(R.id.iv_bell, R.mipmap.ic_item_wait_feedback_gray);
                        nextDateColor = "#999999";
                    }
                    cd.setTextColor(R.id.tv_next_date, Color.parseColor(nextDateColor));
                } else {
                    cd.getView(R.id.ll_next_date).setVisibility(View.GONE);
                }
                LinearLayout ll_user_item_view = (LinearLayout) cd.getView(R.id.ll_user_item_view);
                // info_json holds extra name/value fields, each shown as a UserItemView row. The
                // container is cleared first because a recycled holder still holds the previous
                // record's rows.
                if (followInfo.getInfo_json() != null && followInfo.getInfo_json().size() > 0) {
                    ll_user_item_view.setVisibility(View.VISIBLE);
                    ll_user_item_view.removeAllViews();
                    for (FollowInfoRecord.InfoJsonBean infoJsonBean : followInfo.getInfo_json()) {
                        UserItemView userItemView = new UserItemView(mContext);
                        String valueStr = null;
                        // Fields whose name contains "金" are treated as amounts. "￥" is stripped
                        // and the rest is parsed as a double; a value that does not parse is shown
                        // as it is. A parsed value is reformatted with a "￥" prefix. Either way the
                        // value is shown in green.
                        if (infoJsonBean.getName().contains("金")) {
                            userItemView.setValueColor(Color.parseColor("#32B812"));
                            try {
                                // Example: "￥1500" becomes 1500.0 and is passed to
                                // EditTextUtils.formatMoney, while "1,500" throws
                                // NumberFormatException and is shown unchanged.
                                valueStr = "￥" + EditTextUtils.formatMoney(Double.valueOf(infoJsonBean.getValue().replace("￥", "")));
                            } catch (NumberFormatException e) {
                                valueStr = infoJsonBean.getValue();
                            }
                        } else {
                            valueStr = infoJsonBean.getValue();
                        }

                        // The next-visit field is skipped because its date already appears in the
                        // bell row. Its value was computed but is never added.
                        if ("下次回访".equals(infoJsonBean.getName())) {
                            continue;
                        }

                        userItemView.removeBottomLine();
                        userItemView.setViewPiding(DensityUtil.dp2px(mContext, 0), DensityUtil.dp2px(mContext, 0), DensityUtil.dp2px(mContext, 0), DensityUtil.dp2px(mContext, 0));
                        userItemView.initItemView(infoJsonBean.getName(), valueStr);
                        ll_user_item_view.addView(userItemView);
                    }

                    // Adds 5dp of bottom padding only when info text is present; otherwise the
                    // padding is reset to zero for recycled rows.
                    if (TextUtils.isEmpty(followInfo.getInfo())) {
                        ll_user_item_view.setPadding(0, 0, 0, 0);
                    } else {
                        ll_user_item_view.setPadding(0, 0, 0, DensityUtil.dp2px(mContext, 5));
                    }

                } else {
                    ll_user_item_view.setVisibility(View.GONE);
                }
                NoScrollGridView noScrollGridView = (NoScrollGridView) cd.getView(R.id.nsgv_records_photos);
                RecyclerView recyclerView = (RecyclerView) cd.getView(R.id.fujian_list);
                // The grid position is refreshed on every bind, so a recycled grid does not carry
                // another row's position.
                noScrollGridView.setGridPosition(position);
                if (onGridViewBlankPositionListener != null) {
                    noScrollGridView.setOnTouchBlankPositionListener(onGridViewBlankPositionListener);
                }
                List<PhotoQuality> photoQualities = new ArrayList<>();
                List<DealFujianBean> fujianLsit = new ArrayList<>();

                // Attachments of type "pic" become PhotoQuality entries for the grid, and every
                // other type goes to the file list. The photo list is stored back on the record
                // only when the record has attachments.
                if (followInfo.getFujian() != null && followInfo.getFujian().size() > 0) {
                    for (DealFujianBean data : followInfo.getFujian()) {
                        if ("pic".equals(data.getType())) {
                            PhotoQuality photoQuality = new PhotoQuality();
                            photoQuality.setFull_small_url(data.getUrl_small());
                            photoQuality.setFull_big_url(data.getUrl_big());
                            photoQualities.add(photoQuality);
                        } else {
                            fujianLsit.add(data);
                        }
                    }
                    followInfo.setPhotoQualities(photoQualities);
                }
                if (photoQualities.size() > 0) {
                    noScrollGridView.setVisibility(View.VISIBLE);
                    // A fresh photo adapter is created on each bind. The click wrapper turns a
                    // photo index into (row position, photo index) for OnChildPhotoClickListener.
                    ProjectRecordPhotoRecyclerAdapter photoRecyclerAdapter = new ProjectRecordPhotoRecyclerAdapter(mContext, 130);
                    noScrollGridView.setAdapter(photoRecyclerAdapter);
                    if (onChildPhotoClickListener != null) {
                        photoRecyclerAdapter
                                .setOnItemClickListener(new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(int postion, View view) {
                                        onChildPhotoClickListener.onClick(position, postion, view);
                                    }
                                });
                    }
                    photoRecyclerAdapter.addItem(photoQualities);
                } else {
                    noScrollGridView.setVisibility(View.GONE);
                }
                // Non-picture attachments get a vertical list with a new FuJianAdapter on each
                // bind.
                if (fujianLsit.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    FuJianAdapter recyclerViewAdapter = new FuJianAdapter();
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(recyclerViewAdapter);
                    recyclerViewAdapter.setNewData(fujianLsit);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case COMPANY_LEAVE_MESSAGE:
                // Leave messages show the share label and hide both the quote and the reply
                // button. The photo and attachment visibility set here is overridden below by what
                // the attachments contain.
                setDate(cd, followInfo, true, View.VISIBLE, View.GONE, View.GONE, true, false);
                // The text always gets the "留言：" prefix, with "<br/>" turned into newlines.
                cd.setText(R.id.tv_des, "留言：" + followInfo.getInfo().replace("<br/>", "\n"));
                NoScrollGridView nsgv_records_photos = (NoScrollGridView) cd.getView(R.id.nsgv_records_photos);
                RecyclerView fujian_list = (RecyclerView) cd.getView(R.id.fujian_list);
                nsgv_records_photos.setGridPosition(position);
                if (onGridViewBlankPositionListener != null) {
                    nsgv_records_photos.setOnTouchBlankPositionListener(onGridViewBlankPositionListener);
                }
                // Splits attachments into photos and files the same way as the follow-up branch,
                // with the same photo click mapping.
                List<PhotoQuality> photoQualitiesLeaveMesage = new ArrayList<>();
                List<DealFujianBean> fujianLsitLeaveMesage = new ArrayList<>();
                if (followInfo.getFujian() != null && followInfo.getFujian().size() > 0) {
                    for (DealFujianBean data : followInfo.getFujian()) {
                        if ("pic".equals(data.getType())) {
                            PhotoQuality photoQuality = new PhotoQuality();
                            photoQuality.setFull_small_url(data.getUrl_small());
                            photoQuality.setFull_big_url(data.getUrl_big());
                            photoQualitiesLeaveMesage.add(photoQuality);
                        } else {
                            fujianLsitLeaveMesage.add(data);
                        }
                    }
                    followInfo.setPhotoQualities(photoQualitiesLeaveMesage);
                }
                if (photoQualitiesLeaveMesage.size() > 0) {
                    nsgv_records_photos.setVisibility(View.VISIBLE);
                    ProjectRecordPhotoRecyclerAdapter photoRecyclerAdapter = new ProjectRecordPhotoRecyclerAdapter(mContext, 130);
                    nsgv_records_photos.setAdapter(photoRecyclerAdapter);
                    if (onChildPhotoClickListener != null) {
                        photoRecyclerAdapter.setOnItemClickListener(new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int postion, View view) {
                                onChildPhotoClickListener.onClick(position, postion, view);
                            }
                        });
                    }
                    photoRecyclerAdapter.addItem(photoQualitiesLeaveMesage);
                } else {
                    nsgv_records_photos.setVisibility(View.GONE);
                }
                if (fujianLsitLeaveMesage.size() > 0) {
                    fujian_list.setVisibility(View.VISIBLE);
                    FuJianAdapter recyclerViewAdapter = new FuJianAdapter();
                    fujian_list.setLayoutManager(new LinearLayoutManager(mContext));
                    fujian_list.setAdapter(recyclerViewAdapter);
                    recyclerViewAdapter.setNewData(fujianLsitLeaveMesage);
                } else {
                    fujian_list.setVisibility(View.GONE);
                }
                break;
            case RECORD_TYPE_REPLY_RIGHT:
                // Company-side reply: the quote line is shown, and photos, the reply button and
                // attachments are hidden.
                setDate(cd, followInfo, false, View.GONE, View.VISIBLE, View.GONE, false, false);
                ReplyInfoBean replyInfoRIGHT = JsonConverter.parseObjectFromJsonString(followInfo.getInfo(), ReplyInfoBean.class);
                if (replyInfoRIGHT != null) {
                    cd.setText(R.id.tv_reply, "回复平台客服：" + replyInfoRIGHT.getMessage_info());
                    cd.setText(R.id.tv_des, replyInfoRIGHT.getReply_info());
                } else {
                    // If info is not reply JSON, the quote line is hidden and the raw info becomes
                    // the body.
                    cd.setGone(R.id.tv_reply, false);
                    cd.setText(R.id.tv_des, followInfo.getInfo());
                }
                break;
            case RECORD_TYPE_REPLY_LEFT:
                // Customer-service reply: like the right-hand reply, but with the reply button
                // visible and the service icon as avatar.
                setDate(cd, followInfo, false, View.GONE, View.VISIBLE, View.VISIBLE, false, true);
                ReplyInfoBean replyInfoLEFT = JsonConverter.parseObjectFromJsonString(followInfo.getInfo(), ReplyInfoBean.class);
                if (replyInfoLEFT != null) {
                    cd.setText(R.id.tv_reply, "回复" + replyInfoLEFT.getTo_name() + "：" + replyInfoLEFT.getMessage_info());
                    cd.setText(R.id.tv_des, replyInfoLEFT.getReply_info());
                } else {
                    cd.setGone(R.id.tv_reply, false);
                    cd.setText(R.id.tv_des, followInfo.getInfo());
                }
                break;
            case RECORD_TYPE_CUSTOMER_TIP_MESSAGE:
                // Only types 5–7 reach this view type. Type 5 info is JSON with "name" ("领取了线索",
                // claimed the clue), type 6 is JSON with "from" and "to" (clue transferred), and
                // type 7 is ready-made HTML.
                switch (followInfo.getType()) {
                    case 5:
                        try {
                            JSONObject object = new JSONObject(followInfo.getInfo());
                            cd.setText(R.id.tv_des, Html.fromHtml("<font color='#59ADEC'>" + object.getString("name") + "</font> 领取了线索"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cd.setText(R.id.tv_des, "");
                        }
                        break;
                    case 6:
                        try {
                            JSONObject object = new JSONObject(followInfo.getInfo());
                            cd.setText(R.id.tv_des, Html.fromHtml("<font color='#59ADEC'>" + object.getString("from") + "</font> 将线索转移给 <font color='#59ADEC'>" + object.getString("to") + "</font>"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cd.setText(R.id.tv_des, "");
                        }
                        break;
                    case 7:
                        cd.setText(R.id.tv_des, Html.fromHtml(followInfo.getInfo()));
                        break;
                }
                // Tip rows show the record's add date in tv_des_time.
                cd.setText(R.id.tv_des_time, followInfo.getAdd_date());
                break;
        }
    }
}
