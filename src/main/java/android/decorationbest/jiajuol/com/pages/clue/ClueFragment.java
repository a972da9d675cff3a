/*
 * Hosts a two-tab clue screen: a ViewPager holds a MineClueFragment page and a NewClueFragment
 * page, and two header tab panels switch between them while the page-change listener keeps tab
 * colors, underlines and header buttons in step. Header actions differ per page: page 0 shows
 * search and, for admin users, a source-statistics button, while page 1 shows a location panel
 * that opens a city pop-up whose choice is passed to the new-clue page and shown in the header.
 * While attached, the fragment is registered on the default EventBus, so apply-count events toggle
 * a dot on the first tab and locate results are passed into the city pop-up. Back presses,
 * activity results and search or status switches are forwarded to the page fields, which initView
 * must set first.
 */
package android.decorationbest.jiajuol.com.pages.clue;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.callback.OnApplyNumberResult;
import android.decorationbest.jiajuol.com.callback.CitySelection;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.views.selectcity.CitySelectPopWindow;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class ClueFragment extends AppBaseFragment {

    private ViewPager mViewPager;

    private View rlTab2Panel;
    private TextView tvTab1Title, tvTab2Title;
    private View vTab1TitleLine, vTab2TitleLine, vTab1TitleDot;

    private ImageView imageView;

    /**
     * Created lazily by the first showCityPopWindow call and reused afterwards, so it stays null
     * until the location panel is first tapped; every caller checks for that.
     */
    private CitySelectPopWindow cityPopWindow;

    //新线索城市相关
    private TextView tvHeadLocation;
    private ImageView ivHeadLocation;
    private View headLocationPanel;
    private MineClueFragment mineClueFragment;
    private NewClueFragment newClueFragment;
    /**
     * Admin flag from AppSettings: 0 hides the source-statistics button and any other value shows
     * it.
     */
    private int isAdmin;
    private ImageView imgSourceStatics;

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_clue;
    }

    /**
     * Delivered by EventBus while attached: a positive new-apply count shows the dot, and zero or
     * below hides it. A null event leaves the dot unchanged.
     */
    @Subscribe
    public void onApplyNumber(OnApplyNumberResult onApplyNumberResult) {
        if (onApplyNumberResult != null) {
            if (onApplyNumberResult.getApplyNumber().getNew_apply_num() > 0) {
                vTab1TitleDot.setVisibility(View.VISIBLE);
            } else {
                vTab1TitleDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView(View layout) {
        // Read once per initView, so a change in admin status only shows once the view is built
        // again.
        isAdmin = AppSettings.getAdminStatus(mContext);
        mViewPager = layout.findViewById(R.id.viewPager);

        View rlTab1Panel = layout.findViewById(R.id.rl_tab_1_panel);
        tvTab1Title = layout.findViewById(R.id.tv_tab_1_title);
        vTab1TitleDot = layout.findViewById(R.id.v_tab_2_title_dot);
        vTab1TitleLine = layout.findViewById(R.id.v_tab_1_title_line);
        rlTab2Panel = layout.findViewById(R.id.rl_tab_2_panel);
        tvTab2Title = layout.findViewById(R.id.tv_tab_2_title);
        vTab2TitleLine = layout.findViewById(R.id.v_tab_2_title_line);

        rlTab1Panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The city pop-up belongs to the page 1 header, so switching to page 0 closes it
                // first.
                if (cityPopWindow != null && cityPopWindow.isShowing()) {
                    cityPopWindow.dismiss();
                }

                mViewPager.setCurrentItem(0);

                // Same styling that onPageSelected applies for position 0, set here at once on the
                // click.
                tvTab1Title.setTextColor(getResources().getColor(R.color.color_theme));
                vTab1TitleLine.setVisibility(View.VISIBLE);

                tvTab2Title.setTextColor(getResources().getColor(R.color.color_text_light));
                vTab2TitleLine.setVisibility(View.GONE);
            }
        });

        rlTab2Panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);

                tvTab2Title.setTextColor(getResources().getColor(R.color.color_theme));
                vTab2TitleLine.setVisibility(View.VISIBLE);

                tvTab1Title.setTextColor(getResources().getColor(R.color.color_text_light));
                vTab1TitleLine.setVisibility(View.GONE);
            }
        });

        // With only two pages, a limit of 2 keeps both child fragments alive. Pages restored by
        // the child fragment manager are taken into the mineClueFragment and newClueFragment
        // fields, so calls forwarded to them reach live pages.
        mViewPager.setOffscreenPageLimit(2);
        mineClueFragment = new MineClueFragment();
        newClueFragment = new NewClueFragment();
        List<Fragment> restoredFragments = getChildFragmentManager().getFragments();
        if (restoredFragments != null) {
            for (Fragment restored : restoredFragments) {
                if (restored instanceof MineClueFragment) {
                    mineClueFragment = (MineClueFragment) restored;
                } else if (restored instanceof NewClueFragment) {
                    newClueFragment = (NewClueFragment) restored;
                }
            }
        }
        // Position 0 is the mine-clue page and position 1 the new-clue page; the tab panels,
        // onFragmentBackPressed and switchToNewClue all rely on this order.
        Fragment[] tabFragment = new Fragment[]{mineClueFragment, newClueFragment};

        //设置Adapter
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the instances held in the fields, so calls made on those fields reach
                // the pages actually shown.
                return tabFragment[position];
            }

            @Override
            public int getCount() {
                return tabFragment.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Search and the admin-only statistics button belong to page 0, and the location
                // panel to page 1; each branch also recolors both tab titles and swaps the
                // underline.
                if (position == 0) {
                    imageView.setVisibility(View.VISIBLE);
                    if (isAdmin == 0) {
                        imgSourceStatics.setVisibility(View.GONE);
                    } else {
                        imgSourceStatics.setVisibility(View.VISIBLE);
                    }
                    headLocationPanel.setVisibility(View.GONE);

                    tvTab1Title.setTextColor(getResources().getColor(R.color.color_theme));
                    vTab1TitleLine.setVisibility(View.VISIBLE);

                    tvTab2Title.setTextColor(getResources().getColor(R.color.color_text_light));
                    vTab2TitleLine.setVisibility(View.GONE);
                } else if (position == 1) {
                    imageView.setVisibility(View.GONE);
                    imgSourceStatics.setVisibility(View.GONE);
                    headLocationPanel.setVisibility(View.VISIBLE);

                    tvTab2Title.setTextColor(getResources().getColor(R.color.color_theme));
                    vTab2TitleLine.setVisibility(View.VISIBLE);

                    tvTab1Title.setTextColor(getResources().getColor(R.color.color_text_light));
                    vTab1TitleLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        imageView = layout.findViewById(R.id.img_searchview);
        imgSourceStatics = layout.findViewById(R.id.img_source_statics);
        if (isAdmin == 0) {
            imgSourceStatics.setVisibility(View.GONE);
        } else {
            imgSourceStatics.setVisibility(View.VISIBLE);
        }
        imgSourceStatics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClueSourceNativeActivity.startActivity(mContext);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchClueActivity.startActivity(getActivity(), "", "");
            }
        });
        tvHeadLocation = layout.findViewById(R.id.home_head_left_text);
        ivHeadLocation = layout.findViewById(R.id.home_head_left_img);
        headLocationPanel = layout.findViewById(R.id.home_head_location_panel);

        headLocationPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPopWindow();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the mine-clue page; the new-clue page does not receive them from
        // here.
        mineClueFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registering in onAttach and unregistering in onDetach limits the @Subscribe methods to
        // the attached period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true when the press was consumed. Page 0 defers to the mine-clue page; on page 1 an
     * open city pop-up is closed and the press consumed; otherwise false lets the host handle it.
     */
    public boolean onFragmentBackPressed() {

        int position = mViewPager.getCurrentItem();
        if (position == 0) {
            return mineClueFragment.onFragmentBackPressed();
        } else if (position == 1) {
            if (cityPopWindow != null && cityPopWindow.isShowing()) {
                cityPopWindow.dismissFilter();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void pushOnRefresh() {

    }

    public void setCurrentItem(int position) {
        // The null check lets callers invoke this before initView has run; the request is then
        // ignored.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    public void switchCuleSearch(String customer_id) {
        // Needs initView to have run, since mineClueFragment is only assigned there.
        mineClueFragment.switchCuleSearch(customer_id);
    }

    public void switchCuleStatus(String status, String customer_id) {
        mineClueFragment.switchCuleStatus(status, customer_id);
    }

    public void switchToNewClue() {
        // Position 1 is the new-clue page in the adapter order set in initView.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1);
        }
    }

    private void showCityPopWindow() {
        if (cityPopWindow == null) {
            cityPopWindow = new CitySelectPopWindow(getActivity());
        }
        if (!cityPopWindow.isShowing()) {
            // The pop-up is anchored to the second tab panel and the arrow turns up; the item
            // listener set next sends the chosen city to the new-clue page, shows its name in the
            // header and closes the pop-up.
            cityPopWindow.showPopupWindow(rlTab2Panel);
            changeArrowState(ivHeadLocation, ArrowStatus.UP);
            cityPopWindow.setOnItemListener(new CitySelectPopWindow.OnItemClickListener() {
                @Override
                public void onItemClickListener(City city) {
                    newClueFragment.onCityClickEvent(city);
                    tvHeadLocation.setText(city.getCity_name());
                    cityPopWindow.dismissFilter();
                }
            });
        } else {
            // Tapping the panel while the pop-up is open closes it, so the panel works as a
            // toggle.
            cityPopWindow.dismissFilter();
        }

        // Set on every call; whenever the pop-up closes, whether from a city choice, a back press
        // or the panel, the arrow turns back down.
        cityPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeArrowState(ivHeadLocation, ArrowStatus.DOWN);
            }
        });
    }

    /**
     * Animates rotation over 400 ms: UP runs 0 to 180 degrees and DOWN 180 to 360, so an open and
     * close pair ends at 360, which looks the same as 0, and the next UP starts cleanly from 0.
     * Any other status leaves value null and nothing runs.
     */
    private void changeArrowState(ImageView view, ArrowStatus arrowStatus) {
        float[] value = null;
        if (arrowStatus == ArrowStatus.UP) {
            value = new float[]{0f, 180f};
        } else if (arrowStatus == ArrowStatus.DOWN) {
            value = new float[]{180f, 360f};
        }

        if (value != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", value);
            animator.setDuration(400);
            animator.start();
        }
    }

    @Subscribe
    public void onLocateResult(CitySelection customerBean) {

        // Locate results that arrive before the pop-up has been created are dropped, since there
        // is no window to update.
        if (cityPopWindow != null) {
            cityPopWindow.updateLocateState(customerBean);
        }
    }
}
