package android.decorationbest.jiajuol.com.pages.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tabs of a building site's detail (records, progress, info, ...), one fragment per tab.
 */
public class ProjectPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public ProjectPageAdapter(FragmentManager fm, List<Fragment> fragments) {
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

    /** Each fragment is its own page, so a fragment put in place of another is shown in its stead. */
    @Override
    public long getItemId(int position) {
        return mFragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        return mFragments.contains(object) ? mFragments.indexOf(object) : POSITION_NONE;
    }
}
