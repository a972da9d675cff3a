/*
 * Shows one clue's detail screen: a header with the customer's name, phone, rating, city, next
 * follow-up date and status title, over four tabbed fragment pages that all receive the clue id.
 * Header data comes first from the intent extras and is then replaced whenever any page calls
 * onLoadSuccess with fresh header data. initParams must run before initView, because the fragment
 * arguments and the first header render read the fields it sets. Leaving a not-yet-followed clue
 * offers to add a follow record first, and analytics page start and end events are tied to
 * onResume and onPause.
 */
package android.decorationbest.jiajuol.com.pages.follow;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.OnLoadSuccessListener;
import android.decorationbest.jiajuol.com.bean.FollowInfoBigData;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.adapter.DetailViewPagerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.HashMap;
import java.util.Map;

public class FollowDetailActivity extends AppBaseActivity implements OnLoadSuccessListener, View.OnClickListener
{
    public static String TAG = FollowDetailActivity.class.getSimpleName();
    private String clueId;
    /**
     * Read from the intent with a default of 0. Any non-zero value shows the conflicting-clue tip
     * in the header.
     */
    private int transformHasPhone;
    //头部
    private HeadView mHeadView;
    private FollowInfoBigData.HeaderInfoBean headInfo;
    /**
     * Holds clue_id once initParams runs. It is sent with the page-end analytics event in onPause;
     * the phone-call handler builds its own separate map.
     */
    private Map<String, Object> eventData = new HashMap<>();
    //空页面
    private View llDetailPanel;
    private View ilEmptyPanel;
    private TextView tvEmptyText;

    //用户头部信息
    private View ivConflictClueTip;
    private TextView tvConflictClueTip;
    private View cHeadPanel;
    private TextView tvName;
    /**
     * Holds the name view's colors from the layout, so a refresh that brings a real name can undo
     * the grey color used for an anonymous clue.
     */
    private ColorStateList defaultNameColors;
    private TextView tvPhone;
    private View ivPhone;
    private ImageView ivLocation;
    private TextView tvLocation;
    private ImageView imgPhone;
    private RatingBar rbStar;
    private View ivNextDealTime;
    private TextView tvNextDealDate;
    private View tvMaybeSwindle;

    private void initEmptyView()
    {
        llDetailPanel = findViewById(R.id.ll_detail_root_panel);
        ilEmptyPanel = findViewById(R.id.il_detail_empty_view);
        tvEmptyText = (TextView) findViewById(R.id.tv_tip_text);
    }

    private void initHead()
    {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setBackgroundResource(R.color.color_theme);
        mHeadView.setTitleColor(R.color.color_white);
        // The move-clue button does nothing until header data exists, because the target screen
        // needs the customer's name from headInfo.
        mHeadView.setRightOneBtn(R.mipmap.ic_move_clue, new HeadView.OnButtonClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (headInfo != null)
                {
                    TransformClueToOtherActivity.startActivityForResult(FollowDetailActivity.this, clueId, headInfo.getName());
                }
            }
        });
        mHeadView.setRightTwoBtnGone();
        mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }
    /**
     * Reads the extras set by startActivity. If clue_id is missing, clueId and headInfo stay null,
     * transformHasPhone stays 0, and the fragments receive a null clue id.
     */
    private void initParams() {
        Intent intent = getIntent();
        if(intent.hasExtra("clue_id")){
            clueId = intent.getStringExtra("clue_id");
            eventData.put("clue_id", clueId);
            transformHasPhone = intent.getIntExtra("transformHasPhone", 0);
            headInfo = (FollowInfoBigData.HeaderInfoBean) intent.getSerializableExtra("clue_head");
        }
    }

    private void initView()
    {
        initHead();
        initEmptyView();
        initViewPagerAndFragment();
        //客户信息
        ivConflictClueTip = findViewById(R.id.iv_conflict_clue);
        tvConflictClueTip = ((TextView) findViewById(R.id.tv_conflict_clue));
        tvConflictClueTip.setOnClickListener(this);
        cHeadPanel = findViewById(R.id.detail_head_user_panel);
        tvName = ((TextView) findViewById(R.id.tv_name));
        // Captured before any data is applied, so the colors saved are the layout's own and not
        // the grey for an anonymous clue.
        defaultNameColors = tvName.getTextColors();
        ivPhone = findViewById(R.id.iv_detail_item_phone_icon);
        tvMaybeSwindle = findViewById(R.id.tv_maybe_swindle);
        tvPhone = ((TextView) findViewById(R.id.tv_phone));
        ivLocation = ((ImageView) findViewById(R.id.img_location));
        tvLocation = ((TextView) findViewById(R.id.tv_location));
        imgPhone = (ImageView) findViewById(R.id.img_phone);
        imgPhone.setOnClickListener(this);
        rbStar = ((RatingBar) findViewById(R.id.detail_ratingBar));
        ivNextDealTime = findViewById(R.id.iv_next_deal_time);
        tvNextDealDate = ((TextView)findViewById(R.id.tv_next_deal_date));
        // Draws the header from the intent extra at once, so it shows before any page finishes
        // loading; onLoadSuccess later overwrites it.
        if(headInfo != null){
            initViewWithData(headInfo);
        }
    }

    private ViewPager vpDetailTabContent;
    private FollowRecordPage followRecordPage;
    private OwnerInfoPage ownerInfoPage;
    private UserPortraitPage userPortraitPage;
    private ReservationDetailsPage reservationDetailsPage;
    /**
     * Builds the four tab pages, each with the same clue-id arguments and this activity as its
     * load listener, and links the RadioGroup tabs to the ViewPager in both directions.
     */
    private void initViewPagerAndFragment()
    {
        vpDetailTabContent = (ViewPager) findViewById(R.id.detail_tab_viewpager);

        RadioGroup rgTabPanel = ((RadioGroup) findViewById(R.id.rg_detail_tab_panel));
        rgTabPanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Radio buttons 1 to 4 map to pager positions 0 to 3, matching the order of
                // fragmentList below. Any other id changes nothing.
                switch (checkedId){
                    case R.id.rb_detail_tab_1:
                        vpDetailTabContent.setCurrentItem(0);
                        break;
                    case R.id.rb_detail_tab_2:
                        vpDetailTabContent.setCurrentItem(1);
                        break;
                    case R.id.rb_detail_tab_3:
                        vpDetailTabContent.setCurrentItem(2);
                        break;
                    case R.id.rb_detail_tab_4:
                        vpDetailTabContent.setCurrentItem(3);
                        break;
                }
            }
        });

        // With four pages, an offscreen limit of 4 keeps every page alive from any position, so
        // all four fragments are created and can report header data without the user opening their
        // tabs.
        vpDetailTabContent.setOffscreenPageLimit(4);

        // One Bundle instance is shared by all four fragments. clueId must already be set by
        // initParams, which onCreate calls before initView.
        Bundle bundle = new Bundle();
        bundle.putString("clue_id", clueId);

        followRecordPage = new FollowRecordPage();
        followRecordPage.setArguments(bundle);
        followRecordPage.setOnLoadSuccessListener(this);

        ownerInfoPage = new OwnerInfoPage();
        ownerInfoPage.setArguments(bundle);
        ownerInfoPage.setOnLoadSuccessListener(this);

        userPortraitPage = new UserPortraitPage();
        userPortraitPage.setArguments(bundle);
        userPortraitPage.setOnLoadSuccessListener(this);

        reservationDetailsPage = new ReservationDetailsPage();
        reservationDetailsPage.setArguments(bundle);
        reservationDetailsPage.setOnLoadSuccessListener(this);

        Fragment[] fragmentList = new Fragment[]{followRecordPage,
                ownerInfoPage,
                userPortraitPage,
                reservationDetailsPage
        };

        // The adapter also gets the RadioGroup and is registered as a page-change listener, so
        // swiping can pass the current page back to the tabs.
        DetailViewPagerAdapter mDetailViewPagerAdapter = new DetailViewPagerAdapter(getSupportFragmentManager(),fragmentList,rgTabPanel);
        vpDetailTabContent.setAdapter(mDetailViewPagerAdapter);
        vpDetailTabContent.addOnPageChangeListener(mDetailViewPagerAdapter);
    }


    /**
     * Renders a header bean into the header views and stores it as headInfo, which the back, call,
     * move and conflict handlers all read. A null bean changes nothing.
     */
    private void initViewWithData(FollowInfoBigData.HeaderInfoBean followHead) {
        headInfo = followHead;
        if(headInfo != null){
            //设置头部title
            String headTitle = "";
            // Status 0 to 3 picks the title. Any other value leaves an empty title, and status 0
            // also turns on the exit prompt in onBackPressed.
            switch (followHead.getStatus()){
                case 0:
                    headTitle = getString(R.string.follow_title_notFollow);
                    break;
                case 1:
                    headTitle = getString(R.string.follow_title_following);
                    break;
                case 2:
                    headTitle = getString(R.string.follow_title_deal);
                    break;
                case 3:
                    headTitle = getString(R.string.follow_title_abandon);
                    break;
            }
            mHeadView.setTitle(headTitle);

            //客户信息赋值
            cHeadPanel.setVisibility(View.VISIBLE);
            // For example, a clue opened with transformHasPhone 2 shows the conflict icon and
            // text; tapping the text opens the conflicting clue by phone through onClick.
            if(transformHasPhone != 0){
                ivConflictClueTip.setVisibility(View.VISIBLE);
                tvConflictClueTip.setVisibility(View.VISIBLE);
            }else{
                ivConflictClueTip.setVisibility(View.GONE);
                tvConflictClueTip.setVisibility(View.GONE);
            }
            String name = followHead.getName();
            // An empty name is shown as the anonymous-clue string in #999999 grey; a real name
            // goes back to the colors saved in initView.
            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.clue_anonymous);
                tvName.setTextColor(Color.parseColor("#999999"));
            } else {
                tvName.setTextColor(defaultNameColors);
            }
            tvName.setText(name);
            String phone = followHead.getPhone();
            // An empty phone hides only the phone icon. The tvPhone text is set only when a phone
            // exists.
            if(TextUtils.isEmpty(phone)){
                ivPhone.setVisibility(View.GONE);
            }else{
                ivPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(phone);
            }
            rbStar.setVisibility(View.VISIBLE);
            rbStar.setCount(followHead.getDegree());
            // A blacklisted clue shows the possible-fraud label in place of the star rating; this
            // branch decides visibility after the rating count is set.
            if (followHead.isIsblack()) {
                rbStar.setVisibility(View.GONE);
                tvMaybeSwindle.setVisibility(View.VISIBLE);
            } else {
                rbStar.setVisibility(View.VISIBLE);
                tvMaybeSwindle.setVisibility(View.GONE);
            }
            String location = followHead.getCity_name();
            // The location text is always set, even when empty, while the location icon appears
            // only when a city name exists.
            if(TextUtils.isEmpty(location)){
                ivLocation.setVisibility(View.GONE);
            }else{
                ivLocation.setVisibility(View.VISIBLE);
            }
            tvLocation.setText(location);

            // The follow-up date icon and text are shown or hidden together, depending on whether
            // the date string is empty.
            if (TextUtils.isEmpty(followHead.getNext_deal_date())) {
                ivNextDealTime.setVisibility(View.GONE);
                tvNextDealDate.setVisibility(View.GONE);
            } else {
                ivNextDealTime.setVisibility(View.VISIBLE);
                tvNextDealDate.setVisibility(View.VISIBLE);
                tvNextDealDate.setText(followHead.getNext_deal_date());
            }
        }
    }


    /**
     * Puts clue_id, the header bean and the conflict flag in the extras that initParams reads
     * back; clueHead goes through as a Serializable extra.
     */
    public static void startActivity(Context context, String clueId, FollowInfoBigData.HeaderInfoBean clueHead, int transformHasPhone)
    {
        Intent intent = new Intent();
        intent.putExtra("clue_id", clueId);
        intent.putExtra("clue_head",clueHead);
        intent.putExtra("transformHasPhone", transformHasPhone);
        intent.setClass(context, FollowDetailActivity.class);
        context.startActivity(intent);
    }


    @Override
    public String getPageId() {
        return "page_clue_detail";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with request code 0x115 closes this detail screen; all other results
        // leave it open.
        if (requestCode == 0x115 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed(){
        // Only a clue with status 0 gets the custom exit dialog, and any other status or a missing
        // header closes at once.
        if (headInfo != null && headInfo.getStatus() == 0) {
            View contentView = View.inflate(this, R.layout.alert_custom_detail_dialog, null);
            View tvLeftBtn = contentView.findViewById(R.id.tv_dialog_left_btn);
            View tvRightBtn = contentView.findViewById(R.id.tv_dialog_right_btn);
            tvLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left button dismisses the dialog and opens AddFollowActivity, passing
                    // the header bean as applicantInfo plus the clue id. This screen stays open
                    // under it.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("applicantInfo", headInfo);
                    bundle.putString("clue_id", clueId);
                    intent.putExtras(bundle);
                    AlertDialogUtil.dismissDialog();
                    AddFollowActivity.startActivity(FollowDetailActivity.this, intent);
                }
            });
            tvRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtil.dismissDialog();
                    finish();
                }
            });
            AlertDialogUtil.showCustomViewDialog(FollowDetailActivity.this, contentView);
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The phone image places a call only when header data exists and the phone passes the
        // check. Before dialing it logs a call_owner event with clue id, status, phone and page
        // id.
        switch (v.getId()) {
            case R.id.img_phone:
                if(headInfo != null && android.decorationbest.jiajuol.com.utils.m.a(headInfo.getPhone()))
                {
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("clue_id", clueId);
                    eventData.put("status", headInfo.getStatus());
                    eventData.put("phone", headInfo.getPhone());
                    eventData.put("page_id", getPageId());
                    AnalyzeAgent.getInstance().onCustomEvent("call_owner", eventData);
                    AppUtils.callPhone(getApplicationContext(), headInfo.getPhone());
                }
                break;
            case R.id.tv_conflict_clue:
                if (headInfo != null) {
                    // Opens the main screen on the conflicting-clue view, passing 0 and this
                    // clue's phone.
                    MainActivity.startActivityFromConflictFollowClue(this, 0, headInfo.getPhone());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_detail);
        super.setStatusBar(R.color.color_theme);
        // initParams must come before initView: the pager arguments and the first header render
        // both read clueId, headInfo and transformHasPhone.
        initParams();
        initView();
    }

    @Override
    public void onLoadSuccess(FollowInfoBigData.HeaderInfoBean followHead)
    {
        // Called by any of the four pages after it loads. Each call redraws the whole header, so
        // the most recent caller's data is what stays shown.
        initViewWithData(followHead);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onTurnPageStart in onResume. Only the end event carries the clue id, from
        // eventData.
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
    }
}
