/*
 * Supplies one photo page per list entry to a ViewPager, building a fresh PhotoViewFragment whose
 * arguments hold the photo's big and small image URLs. It reads the caller's list directly, so
 * removals there show up in getCount. getItemPosition and notifyDataSetChanged together drop and
 * rebuild every existing page on a data change, while setPrimaryItem records the current page. The
 * remaining public methods forward to the click interface.
 */
package android.decorationbest.jiajuol.com.pages.admin;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.raltetor.base.common.widget.photoview.ImageViewClickInterface;

import java.util.List;

public class PhotoViewAdapter extends FragmentStatePagerAdapter {

    /**
     * The same list object the activity edits; it is not copied.
     */
    private List<PhotoQuality> photoList;
    private PhotoViewFragment mCurrentFragment;
    private Context mContext;
    private int mPosition;
    /**
     * Countdown read by getItemPosition; it is nonzero only while notifyDataSetChanged is running.
     */
    private int mChildCount = 0;
    ImageViewClickInterface viewClickInterface;

    public PhotoViewAdapter(FragmentManager fm, Context context, List<PhotoQuality> photoList, ImageViewClickInterface viewClickInterface) {
        super(fm);
        this.photoList = photoList;
        mContext = context;
        this.viewClickInterface = viewClickInterface;
    }


    @Override
    public Fragment getItem(int position) {


        PhotoViewFragment photoViewFragment = new PhotoViewFragment();
        // Gives the fragment a reference to this adapter, whose public forwarding methods reach
        // the click interface.
        photoViewFragment.setAdapter(this);

        PhotoQuality photoQuality = photoList.get(position);
        Bundle args = new Bundle();
        args.putString("imgFile", photoQuality.getFull_big_url());
        args.putString("thumb_imgfile", photoQuality.getFull_small_url());

        photoViewFragment.setArguments(args);
        return photoViewFragment;

    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    /**
     * Each call during a change decrements the countdown from Integer.MAX_VALUE, which never runs
     * out for a real page count. Outside a change it is 0 and the superclass result applies.
     */
    @Override
    public int getItemPosition(Object object) {
        // Force the pager to recreate every page once after a data change
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super so every page the pager checks during this change gets POSITION_NONE,
        // however many pages it holds; cleared afterwards.
        mChildCount = Integer.MAX_VALUE;
        super.notifyDataSetChanged();
        mChildCount = 0;
    }

    public PhotoViewFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public int getCurrentIndex() {
        return mPosition;
    }

    /**
     * The cast holds because getItem only ever returns PhotoViewFragment instances.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentFragment = (PhotoViewFragment) object;
        this.mPosition = position;
    }

    public void exitFullScreen() {
        viewClickInterface.onClickExitFullScreen();
    }

    public void switchFooter() {
        viewClickInterface.onGestureImageViewClick();
    }

    public void showDelete() {
        viewClickInterface.onShowDelete();
    }


}
