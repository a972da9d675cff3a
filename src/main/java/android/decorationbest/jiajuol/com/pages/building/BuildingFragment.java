/*
 * Hosts two tabs in a ViewPager, the site-updates list and the site list, and switches between
 * them through a RadioGroup. Radio checks move the pager. The pager adapter also listens for page
 * changes and reports the selected position to a callback, which shows the search and filter icons
 * only on the site-list tab. The filter icon opens the site-list fragment's filter dialog, and
 * that fragment reports its filter state back so the icon can be recolored. setCurrentItem lets
 * outside code switch tabs once the view exists.
 */
package android.decorationbest.jiajuol.com.pages.building;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.RadioGroupsPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

/**
 * 施工首页
 */
public class BuildingFragment extends AppBaseFragment {

    private ViewPager mViewPager;
    private Fragment[] fragments;
    private BuildingSitesFragment buildingSitesFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_building;
    }

    @Override
    protected void initView(View rootView) {
        mViewPager = rootView.findViewById(R.id.viewPager);
        final View imgSearchBuildingView = rootView.findViewById(R.id.img_search_building_list);
        final ImageView imgFilterBuildingView = (ImageView) rootView.findViewById(R.id.img_filter_building_list);
        final RadioGroup radioGroup = rootView.findViewById(R.id.rg_detail_tab_panel);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two tab ids are handled; any other checked id leaves the pager where it
                // is.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_tab_2:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        // A limit of 2 covers both pages, so neither tab is destroyed and reloaded when the user
        // switches between them.
        mViewPager.setOffscreenPageLimit(2);
        // Kept in a field so the filter icon and the icon-color callback act on the same instance
        // that is placed in the pager.
        buildingSitesFragment = new BuildingSitesFragment();
        fragments = new Fragment[]{new BuildingDynamicFragment(), buildingSitesFragment};
        final RadioGroupsPagerAdapter radioGroupsPagerAdapter = new RadioGroupsPagerAdapter(getChildFragmentManager(), fragments, radioGroup);
        mViewPager.setAdapter(radioGroupsPagerAdapter);
        // The adapter is registered as the pager's page-change listener; the callback set next
        // reacts to the selected position.
        mViewPager.addOnPageChangeListener(radioGroupsPagerAdapter);
        radioGroupsPagerAdapter.setPageChangeCallBack(new RadioGroupsPagerAdapter.PageChangeCallBack() {
            @Override
            public void onPageSelected(int position) {
                // INVISIBLE hides the icons on the updates tab while keeping their layout space,
                // so the toolbar layout does not shift between tabs.
                if (0 == position) {
                    imgSearchBuildingView.setVisibility(View.INVISIBLE);
                    imgFilterBuildingView.setVisibility(View.INVISIBLE);
                } else if (1 == position) {
                    imgSearchBuildingView.setVisibility(View.VISIBLE);
                    imgFilterBuildingView.setVisibility(View.VISIBLE);
                }
            }
        });
        imgSearchBuildingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search with two empty string arguments.
                SearchBuildingActivity.startActivity(getActivity(), "","");
            }
        });
        imgFilterBuildingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != buildingSitesFragment) {
                    buildingSitesFragment.initFilterDialog();
                }
            }
        });
        buildingSitesFragment.setChangeIconListener(new BuildingSitesFragment.OnChangeIcon() {
            @Override
            public void changeIconColor(boolean isFilterSelected) {
                // The theme-colored icon marks an active filter, and the plain icon marks none.
                if (isFilterSelected) {
                    imgFilterBuildingView.setImageResource(R.mipmap.icon_filter_theme);
                } else {
                    imgFilterBuildingView.setImageResource(R.mipmap.icon_filter);
                }
            }
        });
    }

    @Override
    public String getPageId() {
        // This container has no analytics page id of its own.
        return null;
    }

    public boolean onFragmentBackPressed() {
        // Never consumes the back press.
        return false;
    }

    /**
     * 设置选中页面
     */
    public void setCurrentItem(int position) {
        // Guards calls made before initView has created the pager; such calls are ignored.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }
}
