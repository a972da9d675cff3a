/*
 * Hosts two tabs in a ViewPager, project expenses and income/expense details, kept in step with a
 * RadioGroup in both directions. Checking a radio button moves the pager, swaps the header's right
 * icon and shows or hides the add button; swiping the pager checks the matching radio button. The
 * right header icon opens project search or the pie chart analysis, chosen by the type of the
 * fragment currently shown.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.admin.expenses.SearchProjectBookActivity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ExpensesManagerActivity extends AppBaseActivity {

    private RadioGroup rgTab;
    private RadioButton rbProjectExpense;
    private ImageView search;
    private ViewPager vpBuildingContainer;
    /**
     * Fixed page list served by the pager adapter; index 0 is ExpensesBookingFragment and 1 is
     * ExpensesDetailFragment, matching the radio button order that onPageSelected relies on.
     */
    private Fragment[] fragments;
    private ImageView ivAddButton;

    private void initHeadView() {
        View back = findViewById(R.id.head_left_img);
        search = (ImageView) findViewById(R.id.head_right_img1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the type of the current page's fragment, not by its
                // index.
                if (fragments[vpBuildingContainer.getCurrentItem()] instanceof ExpensesBookingFragment) {
                    SearchProjectBookActivity.startActivity(ExpensesManagerActivity.this);
                } else if (fragments[vpBuildingContainer.getCurrentItem()] instanceof ExpensesDetailFragment) {
                    Intent intent = new Intent(ExpensesManagerActivity.this, PieChartAnalyseActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        // The header must be set up first because the tab listener below changes the search icon.
        initHeadView(); // 初始化顶部按钮图标

        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        rbProjectExpense = (RadioButton) findViewById(R.id.rb_project_expense);
        vpBuildingContainer = (ViewPager) findViewById(R.id.vp_container);
        ivAddButton = (ImageView) findViewById(R.id.iv_add_expsnses);
        Bundle bundle = new Bundle();

        ExpensesDetailFragment bookingDetailFragment = new ExpensesDetailFragment();
        bookingDetailFragment.setArguments(bundle);

        fragments = new Fragment[] {
                new ExpensesBookingFragment(), bookingDetailFragment,
        };

        // The listener is attached before the initial check at the end, so that check also hides
        // the add button, sets the search icon and selects page 0.
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_project_expense:
                        // 隐藏添加按钮, 右上角显示搜索
                        ivAddButton.setVisibility(View.GONE);
                        search.setImageResource(R.mipmap.ic_search);
                        vpBuildingContainer.setCurrentItem(0);
                        break;
                    case R.id.rb_expense_detail:
                        // 显示添加按钮, 右上角显示饼图
                        ivAddButton.setVisibility(View.VISIBLE);
                        search.setImageResource(R.mipmap.ic_pie_chart);
                        vpBuildingContainer.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        vpBuildingContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });

        vpBuildingContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on the RadioGroup's child at position being the button for that page, so
                // page 1 checks the second child; that check re-enters onCheckedChanged, which
                // sets the page already shown.
                rgTab.check(rgTab.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button is visible only on the detail tab and opens AccountBookActivity
                // with no record, unlike the edit path in ExpensesDetailFragment.
                AccountBookActivity.startActivity(ExpensesManagerActivity.this);
            }
        });

        rgTab.check(rbProjectExpense.getId()); // 默认选中项目支出
        vpBuildingContainer.setCurrentItem(0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_expenses_manager);
        initView();
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Entry point for other screens; it needs only a Context and passes no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ExpensesManagerActivity.class);
        context.startActivity(intent);
    }
}
