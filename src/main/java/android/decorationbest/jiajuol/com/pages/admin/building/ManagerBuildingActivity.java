/*
 * Site management screen with two tabs, in progress and finished. Each tab is a
 * BuildingSitesFragment that differs only in its "status" argument, "0" or "1". The RadioGroup and
 * the ViewPager are kept in step in both directions: checking a button moves the pager, and
 * swiping checks the button at the same child index. The add-project button starts hidden and
 * appears only on the first tab after setAddBuildingBtnVisiable(true).
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.building.BuildingSitesFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.HeadView;

public class ManagerBuildingActivity extends AppBaseActivity {
    private HeadView headView;
    private RadioGroup rgTab;
    private RadioButton rbBuilding, rbFinished;
    private ViewPager vpContainer;
    private Fragment[] fragments;
    private ImageView ivAddButton;
    /**
     * Last value given to setAddBuildingBtnVisiable, reapplied whenever the first tab is checked
     * again.
     */
    private boolean isAddBuildingVisiable=false;



    @Override
    public String getPageId() {
        // Returns no page id for this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        setContentView(R.layout.activity_manager_building);
        initView();
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("工地管理");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
    }

    private void initView() {
        initHeadView();
        vpContainer = (ViewPager) findViewById(R.id.vp_container);
        rbBuilding = (RadioButton) findViewById(R.id.rb_building);
        rbFinished = (RadioButton) findViewById(R.id.rb_finished);
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        ivAddButton = (ImageView) findViewById(R.id.iv_add_project);
        ivAddButton.setVisibility(View.INVISIBLE);

        // 20 dp square bounds; setCompoundDrawables draws the drawable at these bounds, not at its
        // intrinsic size.
        int rawWidth = DensityUtil.dp2px(ManagerBuildingActivity.this, 20);
        int rawHeight = rawWidth;

        // dp2px of 0 is 0, so both drawables are placed from 0,0 and are 20 dp by 20 dp.
        int padding = DensityUtil.dp2px(ManagerBuildingActivity.this, 0);
        int drawablePadding = DensityUtil.dp2px(ManagerBuildingActivity.this, 5);

        Drawable mDrawable1 = getResources().getDrawable(R.drawable.selector_building_bg);
        mDrawable1.setBounds(padding, padding, rawWidth, rawHeight);
        rbBuilding.setCompoundDrawables(null, mDrawable1, null, null);

        mDrawable1 = getResources().getDrawable(R.drawable.selector_building_finished_bg);
        mDrawable1.setBounds(padding, padding, rawWidth, rawHeight);
        rbFinished.setCompoundDrawables(null, mDrawable1, null, null);

        vpContainer = (ViewPager) findViewById(R.id.vp_container);
        // A limit of 3 exceeds the two pages, so both fragments stay created while the user pages
        // back and forth.
        vpContainer.setOffscreenPageLimit(3);

        Bundle args = new Bundle();
        // Page 0 gets status "0" and page 1 gets status "1", matching the order of the fragments
        // array.
        args.putString("status", "0");
        BuildingSitesFragment buildingFragment = new BuildingSitesFragment();
        buildingFragment.setArguments(args);

        Bundle args1 = new Bundle();
        args1.putString("status", "1");
        BuildingSitesFragment finishFragment = new BuildingSitesFragment();
        finishFragment.setArguments(args1);

        fragments = new Fragment[]{buildingFragment, finishFragment};

        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb_building:
                        vpContainer.setCurrentItem(0);
                     // The first tab restores the stored flag, while the finished tab always hides
                     // the add button.
                     if(isAddBuildingVisiable)
                        ivAddButton.setVisibility(View.VISIBLE);
                    else
                        ivAddButton.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rb_finished:
                        ivAddButton.setVisibility(View.INVISIBLE);
                        vpContainer.setCurrentItem(1);
                    break;
                }
            }
        });
        vpContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The array index is the page index: 0 is the building fragment and 1 the finished
                // one, as the tab switch expects.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });

        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Relies on the RadioGroup's child at this index being the matching tab; checking
                // it fires onCheckedChanged, which also updates the add button.
                rgTab.check(rgTab.getChildAt(position).getId());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        ivAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setAddBuildingBtnVisiable(boolean visiable){
        // Calls made before initView are dropped entirely, and the flag is not stored either.
        if (ivAddButton == null) return;
        isAddBuildingVisiable=visiable;
        // Applied at once, even on the finished tab; the next tab change applies the per-tab rule
        // again.
        ivAddButton.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
    }

    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, ManagerBuildingActivity.class);
        ctx.startActivity(intent);
    }
}
