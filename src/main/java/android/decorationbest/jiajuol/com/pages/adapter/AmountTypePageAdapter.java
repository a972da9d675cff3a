/*
 * Serves a fixed list of fragments to a ViewPager by position. FragmentPagerAdapter keeps the
 * fragments it has added in the FragmentManager, so getItem runs only for a position that has no
 * fragment yet.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the account book's type grid, one fragment per page.
 */
public class AmountTypePageAdapter extends FragmentPagerAdapter {
    /**
     * The list is held, not copied, and getCount reads its size on each call.
     */
    private final List<Fragment> mFragments;

    public AmountTypePageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
