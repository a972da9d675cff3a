/*
 * Collects one expense entry in the account book: a site (project), amount, date, expense
 * category, optional payee, remark and up to 24 photos. It submits the entry as a new record or as
 * an update of an existing one. Typing and picker results keep the host activity's save button
 * enabled only while the site name, amount, date and category are all set. Category and payee
 * choices arrive as EventBus events, and a successful save posts OnAddBookEvent. Each photo is
 * compressed and uploaded on its own; `serviceUrl` gathers the server results, and those results
 * are what a submit sends.
 */
package android.decorationbest.jiajuol.com.pages.accountbook;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerBean;
import android.decorationbest.jiajuol.com.bean.EngineerInfo;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.callback.ContactSelectedEvent;
import android.decorationbest.jiajuol.com.callback.OnAddBookEvent;
import android.decorationbest.jiajuol.com.callback.SelectExpendSubTypeEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.adapter.AddPhotoAdapter;
import android.decorationbest.jiajuol.com.pages.adapter.AmountTypePageAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.admin.expenses.SearchProjectActivity;
import android.decorationbest.jiajuol.com.pages.contacts.ContactsPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.DecimalInputWatcher;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.ListUtils;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raltetor.base.common.utils.CameraUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.AlignmentTextView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerBuilder;
import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 支出Fragment
 */
public class AmountExpendFragment extends AppBaseFragment implements TextWatcher, View.OnClickListener {

    public LinearLayout cl_add_book_project_panel;
    public AlignmentTextView atv_add_book_project;
    public TextView tv_add_book_project_name;
    public AlignmentTextView atv_receivables_man;
    public TextView tv_receivables_man;
    public LinearLayout ll_receivables_man;
    public AlignmentTextView atv_date;
    public TextView tv_date;
    public ImageView iv_date, iv_relate_arrow, iv_receivables_man;
    public LinearLayout ll_date, ll_des;
    public NoScrollGridView grid_view;
    public AlignmentTextView atv_des;
    public EditText et_des, et_amount;
    /**
     * Request code for the runtime CAMERA permission request; onRequestPermissionsResult matches
     * it before opening the camera.
     */
    private static final int READ_CONTACT_PERMISSION_REQUEST_CODE = 78;
    /**
     * Payee fields, filled either by a ContactSelectedEvent or by initDataWithResponse when an
     * existing record is loaded; createEngineerBooking sends them only when the id is non-empty.
     */
    private String expend_user_id, expend_user_name, expend_user_type;

    private AddPhotoAdapter adapter;
    /**
     * Photos in display order, holding local file paths or network URLs. The adapter is built on
     * this same list instance, so changing it and calling notifyDataSetChanged redraws the grid;
     * the add tile sits at index `photoUrls.size()`.
     */
    private List<String> photoUrls = new ArrayList<String>();
    /**
     * Maps an entry of photoUrls to its uploaded result. Only photos that finished uploading (or
     * were loaded from the server) are here, and submits send the preview of each value in
     * insertion order.
     */
    private Map<String, UploadPhotoBean> serviceUrl = new LinkedHashMap<String, UploadPhotoBean>();
    private DatePickerDialog datePickerDialog;
    /**
     * Date backing both the date dialog and tv_date; it starts at the current day when initParams
     * runs.
     */
    private Calendar showDate;
    /**
     * When true, the site is fixed: tapping the site panel does nothing. It is set through
     * setBindingEngineer or by initDataWithResponse when the loaded record has an engineer id.
     */
    private boolean isBindingEngineer = false;
    private List<AmountSubTypeBean> subTypeBeans = new ArrayList<>();
    private String showTitle;
    private ViewPager view_pager_type;
    private CircleIndicator guiIndicator;
    /**
     * Selected expense category id. Submits are refused while it is empty, and afterTextChanged
     * keeps the save button disabled until it is set.
     */
    private String expendType;
    /**
     * Site id sent as engineer_id. It comes from the "projectId" argument, the project search
     * result or a loaded record, and stays null if the fragment has no arguments.
     */
    private String mEngineer_id;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_amount_pay;
    }

    /**
     * Category page fragments currently in the pager. They are rebuilt on every onResume, and
     * category changes are pushed to each of them.
     */
    List<Fragment> funFragments = new ArrayList<>();

    /**
     * Reads the "projectId" and "project" arguments; an empty or missing id is normalised to "" so
     * the later emptiness checks treat it as not chosen.
     */
    private void initParams() {
        showDate = Calendar.getInstance();
        Bundle bundle = getArguments();
        if (null != bundle) {
            mEngineer_id = bundle.getString("projectId");
            showTitle = bundle.getString("project");
            if (TextUtils.isEmpty(mEngineer_id)) {
                mEngineer_id = "";
            }
        }
    }

    private TextView mTvSave;

    @Override
    protected void initView(View view) {
        initParams();
        // The save button belongs to the host activity, so this fragment must be hosted by
        // AccountBookActivity or the cast fails.
        mTvSave = ((AccountBookActivity) getActivity()).getmTvSave();
        view_pager_type = (ViewPager) view.findViewById(R.id.view_pager_type);
        guiIndicator = (CircleIndicator) view.findViewById(R.id.gui_indicator);
        atv_add_book_project = (AlignmentTextView) view.findViewById(R.id.atv_add_book_project);
        tv_add_book_project_name = (TextView) view.findViewById(R.id.tv_add_book_project_name);
        tv_add_book_project_name.addTextChangedListener(this);
        iv_relate_arrow = (ImageView) view.findViewById(R.id.iv_relate_arrow);
        // The flag is read only once here, so setBindingEngineer has to run before the view is
        // created for the arrow to be hidden.
        if (!isBindingEngineer) {
            iv_relate_arrow.setVisibility(View.VISIBLE);
        } else {
            iv_relate_arrow.setVisibility(View.GONE);
        }

        cl_add_book_project_panel = (LinearLayout) view.findViewById(R.id.cl_add_book_project_panel);
        atv_receivables_man = (AlignmentTextView) view.findViewById(R.id.atv_receivables_man);
        tv_receivables_man = (TextView) view.findViewById(R.id.tv_receivables_man);
        iv_receivables_man = (ImageView) view.findViewById(R.id.iv_receivables_man);
        ll_receivables_man = (LinearLayout) view.findViewById(R.id.ll_receivables_man);
        atv_date = (AlignmentTextView) view.findViewById(R.id.atv_date);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        // The text watchers are attached before the initial setText calls below, so filling the
        // date and site name already runs afterTextChanged and sets the save button's first state.
        tv_date.addTextChangedListener(this);
        iv_date = (ImageView) view.findViewById(R.id.iv_date);
        ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
        atv_des = (AlignmentTextView) view.findViewById(R.id.atv_des);
        et_des = (EditText) view.findViewById(R.id.et_des);
        et_amount = (EditText) view.findViewById(R.id.et_amount);
        et_amount.addTextChangedListener(this);
        // The amount field gets extra setup from EditTextUtils and a decimal limit from
        // DecimalInputWatcher, both applied to the same field.
        EditTextUtils.setupEditText(et_amount);
        DecimalInputWatcher.bindDecimalLimit(et_amount);
        ll_des = (LinearLayout) view.findViewById(R.id.ll_des);
        ll_receivables_man.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        cl_add_book_project_panel.setOnClickListener(this);
        tv_date.setText(DateFormat.format("yyyy-MM-dd", showDate));
        grid_view = (NoScrollGridView) view.findViewById(R.id.grid_view);
        // The adapter receives this fragment as its click listener, which is how the grid's
        // iv_delete, iv_up_fail and imageView taps reach onClick.
        adapter = new AddPhotoAdapter(mContext, photoUrls, this);
        grid_view.setAdapter(adapter);
        if (!TextUtils.isEmpty(showTitle)) {
            tv_add_book_project_name.setText(showTitle);
        }
    }

    /**
     * Builds the category pager: the stored expense types plus one trailing "管理分类" entry are split
     * into pages of up to 8 by ListUtils.partition. Each page becomes an AmountSubTypeGridFragment
     * with type 2.
     */
    private void initAmountSubType() {
        List<AmountSubTypeBean> payType = AppSettings.getAmountExpendTypes(mContext);
        AmountSubTypeBean GLFlBean = new AmountSubTypeBean();
        GLFlBean.setId("管理分类");
        // The extra entry carries only an id (its label text) and is appended after the stored
        // types, so it always lands on the last page.
        payType.add(GLFlBean);
        List<List<AmountSubTypeBean>> data = new ArrayList<>();
        data = ListUtils.partition(payType, 8);
        // Pager height follows the first page, in rows of 4 at 65dp each. Example: a first page of
        // 8 gives 8/4 = 2 rows, or 130dp; a first page of 6 gives 6/4 = 1 plus 1 for the remainder
        // 2, so also 2 rows. With no pages the height is left unchanged.
        if (data.size() > 0) {
            int nSize = data.get(0).size();
            int yu = nSize % 4;
            int nSum = nSize / 4;
            if (yu != 0) {
                nSum += 1;
            }
            LinearLayout.LayoutParams n = (LinearLayout.LayoutParams)view_pager_type.getLayoutParams();
            n.height = nSum * DensityUtil.dp2px(mContext, 65);
            view_pager_type.setLayoutParams(n);
        }
        // Called on each onResume, so the previous page fragments are dropped before new ones are
        // built from the current settings.
        funFragments.clear();
        for (int i = 0; i < data.size(); i++) {
            AmountSubTypeGridFragment AmountSubTypeGridFragment = new AmountSubTypeGridFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList) data.get(i));
            bundle.putInt("type", 2);
            AmountSubTypeGridFragment.setArguments(bundle);
            funFragments.add(AmountSubTypeGridFragment);
        }
        AmountTypePageAdapter mAdapter = new AmountTypePageAdapter(getChildFragmentManager(), funFragments);
        view_pager_type.setAdapter(mAdapter);
        // Keeping every page offscreen means no category page is destroyed while swiping, since
        // the limit equals the page count.
        view_pager_type.setOffscreenPageLimit(data.size());
        guiIndicator.setViewPager(view_pager_type);
    }

    @Subscribe
    public void onSelectSubType(SelectExpendSubTypeEvent selectExpendSubTypeEvent) {
        expendType = selectExpendSubTypeEvent.expendType;
        if (!TextUtils.isEmpty(tv_add_book_project_name.getText().toString()) && !TextUtils.isEmpty(et_amount.getText().toString()) && !TextUtils.isEmpty(tv_date.getText().toString())) {
            mTvSave.setEnabled(true);
            mTvSave.setTextColor(getResources().getColor(R.color.color_save_btn));
        } else {
            mTvSave.setEnabled(false);
            mTvSave.setTextColor(getResources().getColor(R.color.color_unclick_save_btn));
        }
        for (int i = 0; i < funFragments.size(); i++) {
            AmountSubTypeGridFragment fragment = (AmountSubTypeGridFragment) funFragments.get(i);
            fragment.setExpend_type(expendType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here refreshes the category pages whenever the fragment comes back to the
        // foreground.
        initAmountSubType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate and removal in onDestroy keep the two @Subscribe handlers
        // active for the fragment's whole lifetime, including while its view is rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // Below API 23 nothing is requested when the permission is missing, so the camera is
            // not opened on that path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, READ_CONTACT_PERMISSION_REQUEST_CODE);
            }
        }
    }

    private void showDateDialog() {
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                // DatePicker months and Calendar.MONTH are both zero-based, so the picked values
                // are copied directly and then formatted as yyyy-MM-dd.
                showDate.set(Calendar.YEAR, mYear);
                showDate.set(Calendar.MONTH, mMonth);
                showDate.set(Calendar.DAY_OF_MONTH, mDay);
                tv_date.setText(DateFormat.format("yyyy-MM-dd", showDate));
            }
        }, showDate.get(Calendar.YEAR), showDate.get(Calendar.MONTH), showDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 57 is handled as the project picker's answer whatever the request code
        // is. It expects a "project" bundle holding an EngineerBean, whose id becomes
        // mEngineer_id.
        if (resultCode == 57) {
            Bundle bundle = data.getBundleExtra("project");
            EngineerBean bean = (EngineerBean) bundle.getSerializable("project");
            mEngineer_id = bean.getId() + "";
            tv_add_book_project_name.setText(bean.getShow_title());
            // Returning here keeps the project result away from PhotoPicker; every other result,
            // including a camera result, falls through to PhotoPicker.onActivityResult.
            return;
        } else if (requestCode == CameraUtils.REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            String imgPath = CameraUtils.photoPath;
            File file = new File(imgPath);
            // The camera writes to CameraUtils.photoPath, and only an existing file is added to
            // the grid and queued for upload.
            if (file.exists()) {
                photoUrls.add(imgPath);
                adapter.notifyDataSetChanged();
                compressWithLs(imgPath);
            }
        }
        PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnPickCallback() {
            @Override
            public void onPickSuccess(ArrayList<String> result) {
                for (String item : result) {
                    // Picked paths that are already keys of serviceUrl (already uploaded) are not
                    // added a second time.
                    if (!serviceUrl.containsKey(item)) {
                        photoUrls.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                // Compression and upload run over the whole list after a pick; compressWithLs
                // skips network URLs, so server-side photos are not sent again.
                for (int i = 0; i < photoUrls.size(); i++) {
                    compressWithLs(photoUrls.get(i));
                }
            }

            @Override
            public void onPickCancle() {

            }

            @Override
            public void onPickFail(String errMsg) {
                Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPreviewBack(ArrayList<String> result) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_date:
                // The dialog is created once and then reused, so it reopens on the last chosen
                // date; the isShowing check stops a second show while it is open.
                if (datePickerDialog == null) {
                    showDateDialog();
                } else if (!datePickerDialog.isShowing()) {
                    datePickerDialog.show();
                }
                break;
            case R.id.cl_add_book_project_panel:
                // Project search answers through onActivityResult; when the site is bound, no
                // search is started.
                if (!isBindingEngineer) {
                    Intent intent = new Intent(mContext, SearchProjectActivity.class);
                    startActivityForResult(intent, Constants.REQUEST_CODE_SELECT_PROJECT);
                }
                break;
            case R.id.iv_delete:
                // The tag holds the tapped photo's index. The path is read from photoUrls before
                // the list removal, so the map entry and the adapter state for that path are
                // cleared first.
                int delete_position = (int) view.getTag();
                serviceUrl.remove(photoUrls.get(delete_position));
                adapter.deletePhoto(photoUrls.get(delete_position));
                photoUrls.remove(delete_position);
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_up_fail:
                int picturePosition = (int) view.getTag();
                // A failed photo is reset in the adapter and sent again through compression and
                // upload.
                adapter.reload(photoUrls.get(picturePosition));
                compressWithLs(photoUrls.get(picturePosition));
                break;
            case R.id.imageView:
                int tag = (int) view.getTag();
                // The tile at index photoUrls.size() is the add tile while fewer than 24 photos
                // exist. Example: with 3 photos, tag 3 opens the source dialog and tag 1 opens the
                // viewer at the second photo.
                if (photoUrls.size() < 24 && photoUrls.size() == tag) {
                    showSelectDialog();
                } else {
                    List<PhotoQuality> pqs = new ArrayList<>();
                    for (String url : photoUrls) {
                        PhotoQuality pq = new PhotoQuality();
                        if (!URLUtil.isNetworkUrl(url)) {
                            url = "file://" + url;
                        }
                        pq.setFull_big_url(url);
                        pqs.add(pq);
                    }
                    PhotoPageActivity.startActivity(mContext, pqs, tag, "", 3, false);
                }
                break;
            case R.id.ll_receivables_man:
                // The contact page answers through ContactSelectedEvent, handled in
                // onUpdataContact, not through onActivityResult.
                ContactsPageActivity.startActivity(mContext, 1);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Subscribe
    public void onUpdataContact(ContactSelectedEvent event) {
        expend_user_id = event.getUserId();
        expend_user_type = event.getUserType();
        expend_user_name = event.getUserName();
        tv_receivables_man.setText(event.getUserName());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The save button is enabled only when site name, amount, date and category are all
        // non-empty; this runs after any change to the three watched fields.
        if (!TextUtils.isEmpty(tv_add_book_project_name.getText().toString()) && !TextUtils.isEmpty(et_amount.getText().toString()) && !TextUtils.isEmpty(tv_date.getText().toString()) && !TextUtils.isEmpty(expendType)) {
            mTvSave.setEnabled(true);
            mTvSave.setTextColor(getResources().getColor(R.color.color_save_btn));
        } else {
            mTvSave.setEnabled(false);
            mTvSave.setTextColor(getResources().getColor(R.color.color_unclick_save_btn));
        }
    }

    public void openCamera() {
        CameraUtils.takePhotoFragment(this, getActivity(), mContext.getApplicationContext().getPackageName());
    }

    private void showSelectDialog() {
        ArrayList<String> content_arr = new ArrayList<String>();
        content_arr.add("拍照");
        content_arr.add("从手机相册选择");
        new AlertDialogUtil.AlertDialogBuilder().showMultiAlertDialog(getActivity(), content_arr, new AlertDialogUtil.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    checkPermission();
                } else if (position == 1) {
                    // The picker is limited to the free slots. Example: with 20 photos already
                    // present, at most 4 more can be picked.
                    int n = 24 - photoUrls.size();
                    PhotoPickerBuilder.builder().setPhotoCount(n).setShowCamera(true).setShowGif(false)
                            .start(mContext, AmountExpendFragment.this);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first grant result is checked before
        // opening the camera.
        if (requestCode == READ_CONTACT_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /**
     * Must be called before initView for the site arrow to be hidden; the click check in onClick
     * reads the flag each time.
     */
    public void setBindingEngineer(boolean bindingEngineer) {
        isBindingEngineer = bindingEngineer;
    }

    public void createEngineerBooking() {
        // Category and site are checked before anything is built, and each failure shows its own
        // toast. Amount and date are not checked here; the disabled save button covers them.
        if (TextUtils.isEmpty(expendType)) {
            ToastView.showAutoDismiss(mContext, "请选择分类");
            return;
        }
        if (TextUtils.isEmpty(mEngineer_id)) {
            ToastView.showAutoDismiss(mContext, "请选择工地");
            return;
        }
        List<String> urls = new ArrayList<>();
        Collection<UploadPhotoBean> beans = serviceUrl.values();
        // Only uploaded photos are sent. A photo still uploading or marked failed has no
        // serviceUrl entry and is left out of "pic".
        for (UploadPhotoBean bean : beans) {
            urls.add(bean.getPreview());
        }
        RequestParams params = new RequestParams();
        params.put("engineer_id", mEngineer_id);
        params.put("money", et_amount.getText().toString());
        params.put("type", "2");
        params.put("remark", et_des.getText().toString());
        params.put("expend_type", expendType);
        // The payee fields are sent only when a payee id is set.
        if (!TextUtils.isEmpty(expend_user_id)) {
            params.put("expend_user_id", expend_user_id);
            params.put("expend_user_type", expend_user_type);
            params.put("expend_user_name", expend_user_name);
        }
        params.put("create_date", tv_date.getText().toString().trim());
        params.put("pic", JSON.toJSONString(urls));
        // isLoading blocks a second submit while a request is in flight; it is cleared in
        // onCompleted or onError.
        if (isLoading) {
            return;
        }
        isLoading = true;
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        DecorationApiManager.getInstance(mContext).createEngineerCapital(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                isLoading = false;
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                isLoading = false;
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server description is shown first for every response.
                ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                // 1000 posts OnAddBookEvent and closes the host activity. 1004 forces a new login.
                // Other codes show only the description.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    EventBus.getDefault().post(new OnAddBookEvent());
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), "提交成功");
                    ((AccountBookActivity) mContext).finish();
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    public void initDataWithResponse(EngineerInfo data) {
        // A loaded record with an engineer id fixes the site, so the site panel no longer opens
        // the project search.
        if (!TextUtils.isEmpty(data.getEngineer_id())) {
            isBindingEngineer = true;
        }
        // The category from the record is pushed to the page fragments that exist at this moment,
        // and is also stored for submits.
        for (int i = 0; i < funFragments.size(); i++) {
            AmountSubTypeGridFragment fragment = (AmountSubTypeGridFragment) funFragments.get(i);
            fragment.setExpend_type(data.getExpend_type());
        }
        expendType = data.getExpend_type();
        et_amount.setText(data.getMoney());
        // Puts the cursor at the end of the loaded amount. This method needs the views from
        // initView, so it must run after the view is created.
        et_amount.setSelection(data.getMoney().length());
        tv_add_book_project_name.setText(data.getEngineer_info().getShow_title());
        mEngineer_id = data.getEngineer_info().getId() + "";
        tv_date.setText(data.getCreate_date());
        et_des.setText(data.getRemark());

        expend_user_id = data.getExpend_user_id();
        expend_user_type = data.getExpend_user_type();
        expend_user_name = data.getExpend_user_name();
        tv_receivables_man.setText(data.getExpend_user_name());
        //初始化图片信息
        List<EngineerInfo.PicBean> pic = data.getPic();
        // Existing photos are keyed by their small URL for display, but their preview is set to
        // photo_url, so a resubmit sends photo_url. Marking each one as an upload success lets
        // finishUpload count it as done.
        if (null != pic && pic.size() > 0) {
            for (EngineerInfo.PicBean picBean : pic) {
                photoUrls.add(picBean.getFull_small_url());
                UploadPhotoBean bean = new UploadPhotoBean();
                bean.setPreview(picBean.getPhoto_url());
                serviceUrl.put(picBean.getFull_small_url(), bean);
                adapter.uploadSuccess(picBean.getFull_small_url());
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void updateEngineerBooking(String trim) {
        if (TextUtils.isEmpty(expendType)) {
            ToastView.showAutoDismiss(mContext, "请选择分类");
            return;
        }
        if (TextUtils.isEmpty(mEngineer_id)) {
            ToastView.showAutoDismiss(mContext, "请选择工地");
            return;
        }
        List<String> urls = new ArrayList<>();
        Collection<UploadPhotoBean> beans = serviceUrl.values();
        for (UploadPhotoBean bean : beans) {
            urls.add(bean.getPreview());
        }
        RequestParams params = new RequestParams();
        params.put("engineer_id", mEngineer_id);
        // Same request as createEngineerBooking, plus the record id passed in as `trim`. The payee
        // fields are always sent here, even when no payee is set.
        params.put("id", trim);
        params.put("money", et_amount.getText().toString());
        params.put("type", "2");
        params.put("remark", et_des.getText().toString());
        params.put("expend_type", expendType);
        params.put("expend_user_id", expend_user_id);
        params.put("expend_user_type", expend_user_type);
        params.put("expend_user_name", expend_user_name);
        params.put("create_date", tv_date.getText().toString().trim());
        params.put("pic", JSON.toJSONString(urls));
        if (isLoading) {
            return;
        }
        isLoading = true;
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        // The response handling matches createEngineerBooking: description toast first, then
        // code-specific handling.
        DecorationApiManager.getInstance(mContext.getApplicationContext()).updateEngineerCapital(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                isLoading = false;
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                isLoading = false;
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    EventBus.getDefault().post(new OnAddBookEvent());
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), "提交成功");
                    ((AccountBookActivity) mContext).finish();
                } else if (baseResponse.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    private void compressWithLs(final String path) {
        // Network URLs are photos already on the server, so they are neither compressed nor
        // uploaded again.
        if (URLUtil.isNetworkUrl(path)) {
            return;
        }
        File file = new File(path);
        try {
            // 压缩图片
            File newFile = CompressHelper.getDefault(mContext).compressToFile(file);
            // The compressed file is uploaded, but results are tracked under the original path,
            // because that is the key in photoUrls and serviceUrl.
            uploadImg(newFile.getAbsolutePath(), path);
        } catch (Exception e) {
            // Any exception during compression marks the photo as failed without attempting an
            // upload.
            adapter.uploadFail(path);
        }
    }

    private void uploadImg(String s, final String oldPath) {
        RequestParams params = new RequestParams();
        // Each upload is a separate request with module set to "company" and a single file.
        params.put("module", "company");
        UserManager.getInstance(mContext.getApplicationContext()).uploadPhotos(params, s, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {
                // onCompleted and onError both call finishUpload, so each upload ends with exactly
                // one check of whether all photos are done.
                finishUpload();
            }

            @Override
            public void onError(Throwable e) {
                adapter.uploadFail(oldPath);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                finishUpload();
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> listBaseResponse) {
                if (listBaseResponse.getCode().equals(Constants.RESPONSE_OK)) {
                    adapter.uploadSuccess(oldPath);
                    // Only the first returned bean is stored, and only if the photo was not
                    // deleted while uploading; a deleted photo gets no serviceUrl entry.
                    if (photoUrls.contains(oldPath)) {
                        serviceUrl.put(oldPath, listBaseResponse.getData().get(0));
                    }
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(listBaseResponse.getCode())) {
                    // The no-permission code shows the description and leaves through
                    // ToastRedirect; the photo is not marked failed.
                    ToastRedirect.showToastAndGoHome(mContext, listBaseResponse.getDescription());
                } else {
                    adapter.uploadFail(oldPath);
                }
            }
        });
    }

    private void finishUpload() {
        // Runs after every finished upload. It acts only when every photo is counted as failed or
        // succeeded, which assumes the adapter's two lists match photoUrls without overlap.
        List<String> fail = adapter.getFail();
        // 所有待上传图片都上传完毕 让失败的图片排在最前
        if (photoUrls.size() == fail.size() + adapter.getSuccess().size()) {
            // Each failed path is moved to index 0 in turn. Example: [a,b,c,d] with fail [b,d]
            // becomes [b,a,c,d], then [d,b,a,c], so failures end up first in reverse order of the
            // fail list.
            for (int i = 0; i < fail.size(); i++) {
                // 获取图片在总列表的位置后按顺序插到列表首位置
                int index = photoUrls.indexOf(fail.get(i));
                photoUrls.remove(index);
                photoUrls.add(0, fail.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageId() {
        return "page_add_revenue";
    }

    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Analytics start when the page becomes visible and end with this page id and eventData
        // when it is hidden.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    /**
     * Shared by createEngineerBooking and updateEngineerBooking, so a create and an update cannot
     * overlap either.
     */
    Boolean isLoading = false;

}
