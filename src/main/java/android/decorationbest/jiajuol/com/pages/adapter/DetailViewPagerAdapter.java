/*
 * Serves a fixed array of fragments to a ViewPager and, once registered as the pager's page change
 * listener, keeps a RadioGroup's check in step with the page shown. Pages are numbered by array
 * index, so the array order must match the order of the radio buttons.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

/**
 * Pages of a clue's detail. Registered as the pager's page change listener too, it checks the
 * radio button of the page shown (rb_detail_tab_1 to _4).
 */
public class DetailViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private final Fragment[] mFragments;
    private final RadioGroup radioGroup;

    public DetailViewPagerAdapter(FragmentManager fm, Fragment[] fragments, RadioGroup radioGroup) {
        super(fm);
        this.mFragments = fragments;
        this.radioGroup = radioGroup;
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes straight into the caller's array; a position at or past its length throws
        // ArrayIndexOutOfBoundsException.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the first four positions have a button; a fifth or later page calls no check, so
        // the previously checked button stays checked.
        switch (position) {
            case 0:
                radioGroup.check(R.id.rb_detail_tab_1);
                break;
            case 1:
                radioGroup.check(R.id.rb_detail_tab_2);
                break;
            case 2:
                radioGroup.check(R.id.rb_detail_tab_3);
                break;
            case 3:
                radioGroup.check(R.id.rb_detail_tab_4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
