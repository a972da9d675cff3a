/*
 * Screen for entering a new ledger entry or editing an existing one, either income or expense.
 * initParams first turns the extras (an edit flag and an entry as JSON) into an entry id, type,
 * project id and binding flag. onCreate then builds an expense fragment and an income fragment
 * with the same arguments, decides whether one or both appear in the ViewPager with radio tabs,
 * and wires the save button. Saving calls create or update on the fragment picked by type or by
 * the current page. In edit mode, getEngineerCapital fetches the stored entry and hands it to the
 * matching fragments. This class only ever disables the save button; it exposes the button through
 * getmTvSave.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.bean.EngineerInfo;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.RadioGroupsPagerAdapter;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.ToastView;

import rx.Observer;

/**
 * 记账
 */
public class AccountBookActivity extends AppBaseActivity {
    private ViewPager mViewPager;
    private AmountIncomeFragment incomeFragment;
    private AmountExpendFragment payFragment;
    private TextView mTvSave;

    private String bookData;
    private String mEngineer_id;
    private String mId;
    private String showTitle;
    /**
     * Taken from the parsed entry: 1 means income and 2 means expense; any other value, including
     * the default 0 when no entry is passed, shows both tabs.
     */
    private int type;
    /**
     * True only when the parsed entry has a non-empty engineer id.
     */
    private boolean isBindingEngineer = false;

    private boolean isEdit = false;

    /**
     * data is an entry as JSON of BuildingBookingBean.ListBean. edit is a Boolean object, so it is
     * stored as a Serializable extra, and a null edit reads back as false in initParams.
     */
    public static void startActivity(Activity context, String data, Boolean edit) {
        Intent intent = new Intent(context, AccountBookActivity.class);
        intent.putExtra("book_item_data", data);
        intent.putExtra("edit_bill", edit);
        context.startActivity(intent);
    }

    /**
     * With no extras, isEdit stays false and type stays 0, so both tabs are shown and each save
     * creates a new entry.
     */
    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, AccountBookActivity.class));
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_account_book);
        // Must run first, because the code below uses isEdit, type, mEngineer_id, showTitle and
        // isBindingEngineer.
        initParams();

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        // Save starts disabled and greyed out.
        mTvSave.setEnabled(false);
        mTvSave.setTextColor(getResources().getColor(R.color.color_unclick_save_btn));
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        Fragment[] fragments;
        RadioGroup rg_tab_panel = (RadioGroup) findViewById(R.id.rg_detail_tab_panel);
        rg_tab_panel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching tabs disables save again before moving the pager; the pager-to-tab
                // direction is handled by the adapter registered as page change listener.
                switch (i) {
                    case R.id.rb_tab_1:
                        mTvSave.setEnabled(false);
                        mTvSave.setTextColor(getResources().getColor(R.color.color_unclick_save_btn));
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_tab_2:
                        mTvSave.setEnabled(false);
                        mTvSave.setTextColor(getResources().getColor(R.color.color_unclick_save_btn));
                        mViewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }

        });

        // A limit of 2 keeps both fragments alive, so switching pages does not recreate them or
        // lose what was typed.
        mViewPager.setOffscreenPageLimit(2);
        // Both fragments get this same Bundle. edit_bill is always false here; create versus
        // update is decided by this activity in the save handler.
        Bundle args = new Bundle();
        args.putString("projectId", mEngineer_id);
        args.putString("project", showTitle);
        args.putBoolean("edit_bill", false);

        payFragment = new AmountExpendFragment();
        payFragment.setArguments(args);
        payFragment.setBindingEngineer(isBindingEngineer);

        incomeFragment = new AmountIncomeFragment();
        incomeFragment.setArguments(args);
        incomeFragment.setBindingEngineer(isBindingEngineer);
        // In edit mode, type 2 shows only the expense fragment with a title, type 1 only the
        // income fragment, and any other type both tabs. A new entry always shows both, with
        // expense at page 0 and income at page 1.
        if (isEdit) {
            tv_title.setVisibility(View.VISIBLE);
            rg_tab_panel.setVisibility(View.GONE);
            if (2 == type) {// 支出
                tv_title.setText("支出");
                fragments = new Fragment[]{payFragment};
            } else if (1 == type) {// 收入
                tv_title.setText("收入");
                fragments = new Fragment[]{incomeFragment};
            } else {// 转账
                tv_title.setVisibility(View.GONE);
                rg_tab_panel.setVisibility(View.VISIBLE);
                fragments = new Fragment[]{payFragment, incomeFragment};
            }

        } else {
            tv_title.setVisibility(View.GONE);
            rg_tab_panel.setVisibility(View.VISIBLE);
            fragments = new Fragment[]{payFragment, incomeFragment};
        }

        // The adapter receives the radio group and is also the page change listener, which keeps
        // tabs and pages in step.
        RadioGroupsPagerAdapter radioGroupsPagerAdapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, rg_tab_panel);
        mViewPager.setAdapter(radioGroupsPagerAdapter);
        mViewPager.addOnPageChangeListener(radioGroupsPagerAdapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountBookActivity.this.finish();
            }
        });
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type decides first: 2 goes to expense and 1 to income, whatever page is visible.
                // Otherwise the current page decides, 0 for expense and 1 for income. Editing
                // calls updateEngineerBooking with mId; otherwise createEngineerBooking is called.
                if (2 == type) {// 支出

                    if (isEdit) {
                        payFragment.updateEngineerBooking(mId);
                    } else {
                        payFragment.createEngineerBooking();
                    }

                } else if (1 == type) {//收入
                    if (isEdit) {
                        incomeFragment.updateEngineerBooking(mId);
                    } else {
                        incomeFragment.createEngineerBooking();
                    }
                } else {
                    if (mViewPager.getCurrentItem() == 0) {
                        if (isEdit) {
                            payFragment.updateEngineerBooking(mId);
                        } else {
                            payFragment.createEngineerBooking();
                        }
                    } else if (1 == mViewPager.getCurrentItem()) {
                        if (isEdit) {
                            incomeFragment.updateEngineerBooking(mId);
                        } else {
                            incomeFragment.createEngineerBooking();
                        }
                    }
                }
            }
        });
        // Only an existing entry needs its stored data loaded.
        if (isEdit) {
            getEngineerCapital();
        }
    }

    /**
     * 初始化外部页面传递过来的参数
     */
    private void initParams() {
        // The bundle is null when launched through the no-argument startActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isEdit = bundle.getBoolean("edit_bill", false);
            // If the parsed bean is null, mId and mEngineer_id stay null and type stays 0.
            BuildingBookingBean.ListBean bookItemBean = JsonConverter.parseObjectFromJsonString(getIntent().getStringExtra("book_item_data"), BuildingBookingBean.ListBean.class);
            if (bookItemBean != null) {
                mEngineer_id = bookItemBean.getEngineer_id();
                mId = bookItemBean.getId();
                type = bookItemBean.getType();
            }
            // A non-empty mEngineer_id can only come from a non-null bean, so reading showTitle
            // here does not touch a null bean.
            if (!TextUtils.isEmpty(mEngineer_id)) {
                isBindingEngineer = true;
                showTitle = bookItemBean.getShow_title();
            }

        }

    }

    /**
     * 修改时获取账目数据
     */
    public void getEngineerCapital() {
        // The loading dialog is dismissed in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", mId);
        DecorationApiManager.getInstance(getApplicationContext()).getEngineerCapital(params, new Observer<BaseResponse<EngineerInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<EngineerInfo> response) {
                // When editing, type 2 fills only the expense fragment and returns, type 1 fills
                // only the income fragment, and any other type fills both. When not editing, both
                // are filled.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    EngineerInfo engineerInfo = response.getData();

                    if (isEdit) {
                        if (2 == type) {// 支出
                            payFragment.initDataWithResponse(engineerInfo);
                            return;
                        } else if (1 == type) {// 收入
                        } else {
                            payFragment.initDataWithResponse(engineerInfo);
                        }
                    } else {
                        payFragment.initDataWithResponse(engineerInfo);
                    }
                    incomeFragment.initDataWithResponse(engineerInfo);

                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(AccountBookActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Nothing in this class enables the save button.
     */
    public TextView getmTvSave() {
        return mTvSave;
    }


}
