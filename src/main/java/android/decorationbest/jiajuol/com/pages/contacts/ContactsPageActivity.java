/*
 * Hosts the contact pages in a ViewPager driven by a radio button tab bar. The startActivity
 * helpers put a mode in the "from" extra and, optionally, a page flag in "show_page". onCreate
 * reads them in initParams before initHead and initView, because initView chooses the fragments
 * from them and retitles the header that initHead set up. Select mode shows three tabs: employees,
 * suppliers and link men. Update mode with a known page flag shows a single page and hides the
 * tabs.
 */
package android.decorationbest.jiajuol.com.pages.contacts;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.RadioGroupsPagerAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;

/**
 * 联系人页面
 */
public class ContactsPageActivity extends AppBaseActivity {

    public static final int CONTACTS_SELECT = 1; // 选择
    public static final int CONTACTS_UPDATE = 2; // 修改
    public static final int SHOW_LINK_MAN_PAGE = 100; // 修改(业务联系人)
    public static final int SHOW_SUPPLIER_LIST_PAGE = 101; // 修改(供应商)

    /**
     * Without show_page, getInt returns 0 for the missing key, so showPage matches neither page
     * flag; this form only yields pages in select mode.
     */
    public static void startActivity(Context context, int pageFlg) {
        Intent intent = new Intent(context, ContactsPageActivity.class);
        intent.putExtra("from", pageFlg);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int pageFlg, int showPage) {
        Intent intent = new Intent(context, ContactsPageActivity.class);
        intent.putExtra("from", pageFlg);
        intent.putExtra("show_page", showPage);
        context.startActivity(intent);
    }

    private int isUpdateOrSelect;

    RadioGroup rgTabPanel;
    private HeadView headView;
    private ViewPager mViewPager;

    private int showPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_contacts);
        // Must run first: both later steps read isUpdateOrSelect and showPage.
        initParams();
        initHead();
        initView();
    }

    private void initParams() {
        Bundle extras = getIntent().getExtras();
        // With no extras both fields stay 0 and no branch in initView matches, so fragments stays
        // null.
        if (extras != null) {
            isUpdateOrSelect = extras.getInt("from");
            showPage = extras.getInt("show_page");
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle("选择人员");
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightTwoBtnGone();
    }

    private void initView() {
        mViewPager = findViewById(R.id.viewPager);
        rgTabPanel = findViewById(R.id.rg_detail_tab_panel);
        // The first tab is checked before the listener is attached, so no page change fires here;
        // the pager starts at page 0 anyway.
        rgTabPanel.check(R.id.rb_tab_1);
        rgTabPanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                // Tab ids map to page indexes 0 to 3 in order.
                switch (radioButtonId) {
                    case R.id.rb_tab_1:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_tab_2:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_tab_3:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_tab_4:
                        mViewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }
        });

        Fragment[] fragments = null;

        // Select mode builds three pages in tab order: employees, suppliers, link men.
        if (isUpdateOrSelect == CONTACTS_SELECT) {
            Fragment coommonUseContactFragment = new SupplierListFragment();
            fragments = new Fragment[]{new EmployeeListFragment(), coommonUseContactFragment, new LinkManFragment()};
        } else if (isUpdateOrSelect == CONTACTS_UPDATE && showPage == SHOW_LINK_MAN_PAGE) {
            rgTabPanel.setVisibility(View.GONE);
            headView.setTitle("业务联系人");
            fragments = new Fragment[]{new LinkManFragment()};
        } else if (isUpdateOrSelect == CONTACTS_UPDATE && showPage == SHOW_SUPPLIER_LIST_PAGE) {
            rgTabPanel.setVisibility(View.GONE);
            headView.setTitle("供应商");
            fragments = new Fragment[]{new SupplierListFragment()};
        }

        // The pager adapter is given the radio group as well as the fragments, and is then
        // registered as the pager's page change listener.
        final RadioGroupsPagerAdapter radioPagerAdapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, rgTabPanel);

        mViewPager.setAdapter(radioPagerAdapter);
        mViewPager.addOnPageChangeListener(radioPagerAdapter);
        // A limit of 3 keeps up to three pages on each side alive, so all select tabs stay loaded
        // while switching.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Gives hosted fragments access to the mode read from the "from" extra.
     */
    public int getIsUpdateOrSelect() {
        return isUpdateOrSelect;
    }
}
