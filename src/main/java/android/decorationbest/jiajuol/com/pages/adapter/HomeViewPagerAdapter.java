/*
 * Runs a looping image banner on a ViewPager, acting as both its adapter and its page listener.
 * The image list is padded with a copy of the last image in front and a copy of the first image at
 * the end. When scrolling comes to rest on a padding page, it jumps without animation to the real
 * twin, so wrapping looks seamless. A Handler task advances one page every delay ms while
 * auto-play is on. Dragging pauses auto-play and releasing resumes it. starPlay and stopPlay post
 * and remove the task, and setDots must be called before pages change.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private Context context;
    private ViewPager clueViewPager;
    private List<ImageView> imageArrays;
    private int[] arrays = null;
    private View[] dotViews = null;
    private int count;

    private boolean isAutoPlay = false;
    private int currentItem = 0;
    private long delay = 3000;
    private Handler handler = new Handler();

    /**
     * When auto-play is off the task does not stop; it posts itself again every 5000 ms to check,
     * so only stopPlay ends the loop.
     */
    private Runnable task = new Runnable() {

        public void run() {
            if (isAutoPlay) {
                //为每一个执行该线程的对象自动执行切换到下一页
                clueViewPager.setCurrentItem(++currentItem);
                //递归执行每一个task
                handler.postDelayed(this, delay);
            } else {
                //5s做一次
                handler.postDelayed(this, 5000);
            }
        }
    };

    public HomeViewPagerAdapter(ViewPager clueViewPager, Context context) {
        this.context = context;
        this.clueViewPager = clueViewPager;
        imageArrays = new ArrayList<>();
        // Example: images A, B, C become the list C, A, B, C, A, so count is 5 and pages 1 to 3
        // are the real ones.
        imageArrays.add(getImageView(arrays[arrays.length - 1]));
        for (int array : arrays) {
            imageArrays.add(getImageView(array));
        }
        imageArrays.add(getImageView(arrays[0]));
        count = imageArrays.size();
    }

    private ImageView getImageView(int res) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(res);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page is one prebuilt ImageView, so the position indexes the list directly.
        container.removeView(imageArrays.get(position));
    }

    @Override
    public int getCount() {
        return imageArrays.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = imageArrays.get(position);
        container.addView(iv);
        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // Looping applies only when there are more pages than the two padding copies.
        if (count > 2) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    //拖动时不自动播放
                    isAutoPlay = false;
                    break;

                // 手指完全释放，所以可以自动播放
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // 空闲状态
                    isAutoPlay = true;
                    // With count 5, settling on page 0 (a copy of C) jumps to page 3, and settling
                    // on page 4 (a copy of A) jumps to page 1.
                    if (clueViewPager.getCurrentItem() == 0) {
                        // 0处替换为倒数第二个
                        clueViewPager.setCurrentItem(count - 2, false);
                    } else if (clueViewPager.getCurrentItem() == count - 1) {
                        // 倒数第一个替换为1
                        clueViewPager.setCurrentItem(1, false);
                    }
                    // Syncing currentItem lets the next auto-advance continue from the real page
                    // and not the padding page.
                    currentItem = clueViewPager.getCurrentItem();
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only pages 1 and 2 update the dots. Page p disables dot p-1, so dot 0 marks the first
        // real page.
        if (position < 3 && position > 0) {
            for (View dotView : dotViews) {
                dotView.setEnabled(true);
            }
            dotViews[position - 1].setEnabled(false);
        }
    }

    /**
     * Copies the views and disables the first dot to mark the first page. At least one view is
     * required.
     */
    public void setDots(View... views) {
        dotViews = new View[views.length];
        for (int i = 0; i < views.length; i++) {
            dotViews[i] = views[i];
        }
        dotViews[0].setEnabled(false);
    }


    public void starPlay() {
        // With fewer than two pages auto-play stays off and no task is posted.
        if (count < 2) {
            isAutoPlay = false;
            return;
        }
        isAutoPlay = true;
        // The first advance happens after one delay, and the task then keeps rescheduling itself.
        handler.postDelayed(task, delay);
    }

    public void stopPlay() {
        isAutoPlay = false;
        // Removing the pending task is what stops the loop; clearing the flag alone would leave
        // the 5000 ms re-posting running.
        handler.removeCallbacks(task);
    }
}
