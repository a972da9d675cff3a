/*
 * Serves a fixed array of fragments to a ViewPager and keeps a RadioGroup of up to four tabs in
 * step with the current page. It does this only when it is also added as the pager's page change
 * listener. Each page selection checks the matching radio button, then forwards the position to an
 * optional callback.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

public class RadioGroupsPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {


    /**
     * Optional. When it is null, page changes only update the radio group.
     */
    private PageChangeCallBack pageChangeCallBack;
    private RadioGroup radioGroups;
    private Fragment[] mFragments;
    private String[] mTitles;

    public RadioGroupsPagerAdapter(FragmentManager fm, Fragment[] mFragments, RadioGroup radioGroups) {
        super(fm);
        this.mTitles = mTitles;
        this.mFragments = mFragments;
        this.radioGroups = radioGroups;
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 to 3 map to rb_tab_1 through rb_tab_4. Any higher position leaves the checked
        // button unchanged.
        switch (position) {
            case 0:
                radioGroups.check(R.id.rb_tab_1);
                break;
            case 1:
                radioGroups.check(R.id.rb_tab_2);
                break;
            case 2:
                radioGroups.check(R.id.rb_tab_3);
                break;
            case 3:
                radioGroups.check(R.id.rb_tab_4);
                break;
            default:
                break;
        }
        // The callback runs after the radio group is updated, so it sees the new tab already
        // checked.
        if (pageChangeCallBack != null) {
            pageChangeCallBack.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * It can be set or replaced at any time, and passing null turns forwarding off.
     */
    public void setPageChangeCallBack(PageChangeCallBack pageChangeCallBack) {
        this.pageChangeCallBack = pageChangeCallBack;
    }

    public interface PageChangeCallBack {
        void onPageSelected(int position);
    }
}
