/*
 * Hosts two pages in a ViewPager, the booking list at index 0 and the detail list at index 1, with
 * a RadioGroup tab bar kept in step both ways. Checking a radio button moves the pager to that
 * index. Swiping the pager checks the radio child at the same position. The search button is shown
 * only on the first tab and the add button only on the detail tab.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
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
    private ViewPager vpBuildingContainer;
    private Fragment[] fragments;
    private ImageView ivAddButton;
    private View search;

    @Override
    public String getPageId() {
        // Returns null, so this activity supplies no page id of its own.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_expenses_manager);
        initView();
    }

    private void initHeadView() {
        View leftImage = findViewById(R.id.head_left_img);
        search = findViewById(R.id.head_right_img1);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchProjectBookActivity.startActivity(ExpensesManagerActivity.this);
            }
        });
    }

    private void initView() {
        initHeadView();
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        rbProjectExpense = (RadioButton) findViewById(R.id.rb_project_expense);
        vpBuildingContainer = (ViewPager) findViewById(R.id.vp_container);
        ivAddButton = (ImageView) findViewById(R.id.iv_add_expsnses);
        Bundle bundle = new Bundle();
        ExpensesDetailFragment fragmentDetail = new ExpensesDetailFragment();
        // The detail fragment receives an empty arguments bundle.
        fragmentDetail.setArguments(bundle);
        fragments = new Fragment[]{
                new ExpensesBookingFragment(),
                fragmentDetail
        };
        // Registered before the initial check further down, so that check already applies the
        // first tab's button visibility.
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_project_expense:
                        ivAddButton.setVisibility(View.GONE);
                        search.setVisibility(View.VISIBLE);
                        vpBuildingContainer.setCurrentItem(0);
                        break;
                    case R.id.rb_expense_detail:
                        ivAddButton.setVisibility(View.VISIBLE);
                        search.setVisibility(View.GONE);
                        vpBuildingContainer.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        // The adapter hands out the prebuilt instances from the array. Index order here must match
        // the radio children's order.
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
                // Depends on the RadioGroup's child order matching the page order. The check fires
                // onCheckedChanged, which sets the same pager item again.
                rgTab.check(rgTab.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ivAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-record screen with two empty string arguments.
                AddBuildingBookingActivity.startActivity(ExpensesManagerActivity.this, "", "");
            }
        });
        // Checks the first tab, which hides the add button and shows search, then shows page 0.
        rgTab.check(rbProjectExpense.getId());
        vpBuildingContainer.setCurrentItem(0);
    }

    public static void startActivity(Context context){
        Intent intent = new Intent(context,ExpensesManagerActivity.class);
        context.startActivity(intent);
    }
}
