/*
 * A full-screen dropdown that lists filter options in a RecyclerView over a half-transparent black
 * background. The caller supplies the list adapter. showPopupWindow toggles the popup: it shows
 * with an entry animation, or, when already shown, slides the content up and dismisses once that
 * animation ends. A tap on the content root also runs that slide-up dismissal.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Activity;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.main.SimpleItemDecoration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class FilterListPopWindow extends PopupWindow {
    private static final String TAG = "FilterListPopWindow";
    private final Activity activity;
    private final View view;
    private RecyclerView RvHomeFilterList;
    private BaseQuickAdapter filterAdapter;


    public FilterListPopWindow(Activity context) {
        this.activity = context;
        view = context.getLayoutInflater().inflate(R.layout.layout_filter_list, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        // 实例化一个ColorDrawable颜色为半透明
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_black_half)));
        setAnimationStyle(R.style.AnimPopFilter);
        // Outside touches are not used to close the popup. Closing goes through dismissFilter,
        // which plays the exit slide first.
        setOutsideTouchable(false);

        initView(view);
    }


    private void initView(View view) {
        // A tap anywhere on the root that no child handles closes the popup with the slide-up
        // animation.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFilter();
            }
        });
        RvHomeFilterList = (RecyclerView) view.findViewById(R.id.rv_home_filter_list);
        RvHomeFilterList.addItemDecoration(new SimpleItemDecoration(activity));
        LinearLayoutManager LinearLayoutManager = new LinearLayoutManager(activity);
        RvHomeFilterList.setLayoutManager(LinearLayoutManager);
    }

    /**
     * On API 24 and above the height is set to the display height minus the anchor's visible
     * bottom. For example, 1920 minus 400 gives 1520 pixels, so the panel fills the space below
     * the anchor.
     */
    private void showPopWindow4Nougat(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Slides the content up by its own height over 400 ms. For example, top 0 and height 800 move
     * it from 0 to -800. The popup is dismissed only when the animation ends, so it stays showing
     * until then.
     */
    public void dismissFilter() {
        int parentLoc = view.getTop();
        int location = view.getTop() - view.getHeight();
        TranslateAnimation animation =
                new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, parentLoc,
                        Animation.ABSOLUTE, location);
        animation.setDuration(400);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared before dismissing, so the view holds no finished
                // animation the next time it is shown.
                view.clearAnimation();
                dismiss();
            }
        });
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        this.filterAdapter = adapter;
        RvHomeFilterList.setAdapter(filterAdapter);
    }

    /**
     * 显示在Parent正下方
     */
    public void showPopupWindow(View parent) {
        // The entry animation is attached to the content before showing, so it plays when the
        // popup is laid out.
        if (!isShowing()) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popcontentshow_anim);
            view.setAnimation(animation);
            showPopWindow4Nougat(parent);
        } else {
            dismissFilter();
        }
    }


}
