/*
 * Collects one income entry for the account book (project, amount, date, note, subcategory and up
 * to 24 photos) and submits it as a new record or as an update to an existing one. Photos are
 * picked or captured, then compressed and uploaded one by one. Each successful upload is stored in
 * serviceUrl under its local path, and the submit methods send the previews from that map.
 * Subcategory pages are rebuilt on every resume, and a selected subcategory arrives as an EventBus
 * event; registration happens in onCreate and is undone in onDestroy. The save button belongs to
 * the host AccountBookActivity and is enabled only while project, amount, date and subcategory are
 * all filled. initDataWithResponse prefills the form for editing and marks existing server photos
 * as already uploaded.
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
import android.decorationbest.jiajuol.com.callback.OnAddBookEvent;
import android.decorationbest.jiajuol.com.callback.SelectIncomeSubTypeEvent;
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
import android.os.Parcelable;
import android.support.annotation.NonNull;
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
 * Acts as its own TextWatcher and click listener, so one afterTextChanged handles all three
 * watched fields and one onClick dispatches on view id for both the form rows and the photo grid
 * tiles.
 */
public class AmountIncomeFragment extends AppBaseFragment implements TextWatcher, View.OnClickListener {

    public AlignmentTextView atv_add_book_project, atv_date, atv_des;
    public LinearLayout cl_add_book_project_panel, ll_date, ll_des;
    public TextView tv_add_book_project_name, tv_date;
    public ImageView iv_date, iv_relate_arrow;
    public EditText et_des, et_amount;
    public NoScrollGridView grid_view;
    private TextView mTvSave;
    /**
     * Paths shown in the photo grid, in display order: local file paths for new photos, and server
     * URLs for photos loaded for editing. Grid tiles report their position through view tags that
     * index into this list.
     */
    private List<String> photoUrls = new ArrayList<>();
    /**
     * Maps each photo path in photoUrls to its uploaded result. The LinkedHashMap keeps insertion
     * order, so the "pic" array sent on submit follows the order in which uploads succeeded, not
     * the grid order.
     */
    private Map<String, UploadPhotoBean> serviceUrl = new LinkedHashMap<>();

    /**
     * Request code used when opening ContactsPageActivity for a result.
     */
    private final static int INCOME_REQUEST_CODE = 1936;

    /**
     * Request code passed with the camera permission request in checkPermission.
     */
    private final static int READ_CONTACT_PERMISSION_REQUEST_CODE = 78;
    /**
     * When true, the project row can't be changed. The click handler reads it at click time, but
     * the arrow's visibility is applied only once, in initView.
     */
    private boolean isBindingEngineer = false;
    private String showTitle;
    private DatePickerDialog datePickerDialog;
    private Calendar showDate;
    private AddPhotoAdapter adapter;
    private String mEngineer_id;
    private ViewPager view_pager_type;
    private CircleIndicator guiIndicator;
    /**
     * One AmountSubTypeGridFragment per page of subcategories. It is cleared and refilled on every
     * resume, so the selected type must be pushed to whatever fragments are current.
     */
    List<Fragment> funFragments = new ArrayList<Fragment>();
    /**
     * Id of the chosen income subcategory. It stays empty until an event or edit data supplies it,
     * and both submit methods refuse to run without it.
     */
    private String expendType;

    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    protected void initView(View view) {
        // Must run before tv_date is set below, because it creates the showDate calendar that the
        // date text is formatted from.
        initParams();
        // Casts the host activity directly, so this fragment only works inside
        // AccountBookActivity. The save button it returns is shared with the host.
        this.mTvSave = ((AccountBookActivity) getActivity()).getmTvSave();
        view_pager_type = (ViewPager) view.findViewById(R.id.view_pager_type);
        guiIndicator = (CircleIndicator) view.findViewById(R.id.gui_indicator);
        atv_add_book_project = (AlignmentTextView) view.findViewById(R.id.atv_add_book_project);
        tv_add_book_project_name = (TextView) view.findViewById(R.id.tv_add_book_project_name);
        iv_relate_arrow = (ImageView) view.findViewById(R.id.iv_relate_arrow);
        // Hides the arrow when the project is locked. A later setBindingEngineer or
        // initDataWithResponse call won't update it.
        iv_relate_arrow.setVisibility(isBindingEngineer ? View.GONE : View.VISIBLE);
        cl_add_book_project_panel = (LinearLayout) view.findViewById(R.id.cl_add_book_project_panel);
        atv_date = (AlignmentTextView) view.findViewById(R.id.atv_date);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        iv_date = (ImageView) view.findViewById(R.id.iv_date);
        ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
        atv_des = (AlignmentTextView) view.findViewById(R.id.atv_des);
        et_des = (EditText) view.findViewById(R.id.et_des);
        et_amount = (EditText) view.findViewById(R.id.et_amount);

        // Restricts the amount field to decimal input before the text watcher is attached below.
        DecimalInputWatcher.bindDecimalLimit(et_amount);
        ll_des = (LinearLayout) view.findViewById(R.id.ll_des);
        grid_view = (NoScrollGridView) view.findViewById(R.id.grid_view);
        // These three fields, together with expendType, decide whether save is enabled. The
        // description field is not watched, so it never affects the button.
        tv_add_book_project_name.addTextChangedListener(this);
        tv_date.addTextChangedListener(this);
        et_amount.addTextChangedListener(this);

        ll_date.setOnClickListener(this);
        cl_add_book_project_panel.setOnClickListener(this);
        tv_date.setText(DateFormat.format("yyyy-MM-dd", showDate));

        grid_view = (NoScrollGridView) view.findViewById(R.id.grid_view);
        // The adapter shares the photoUrls list and gets this fragment as click listener, so
        // delete, preview and retry taps on tiles reach onClick with the tile position in the view
        // tag.
        adapter = new AddPhotoAdapter(mContext, photoUrls, this);
        grid_view.setAdapter(adapter);
        // Prefills the project name passed through the "project" argument. setText triggers
        // afterTextChanged, which evaluates the save state.
        if (!TextUtils.isEmpty(showTitle)) {
            tv_add_book_project_name.setText(showTitle);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_amount_income;
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // If the camera permission is already granted, the camera opens at once. Otherwise, on API
        // 23 and above, a runtime request is made with READ_CONTACT_PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this.mContext,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 没有权限。
                // 这里是请求权限的代码
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA
                }, READ_CONTACT_PERMISSION_REQUEST_CODE);
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only delegates to the superclass. No code here opens the camera after the user grants
        // the permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void openCamera() {
        // Photo capture is started from the fragment, so the result returns to onActivityResult
        // below, where CameraUtils.photoPath is read.
        CameraUtils.takePhotoFragment(this, getActivity(), mContext.getApplicationContext().getPackageName());
    }

    private void compressWithLs(String url) {
        // Network URLs are photos already on the server (loaded for editing), so they are skipped.
        // Only local files are compressed and uploaded.
        if (!URLUtil.isNetworkUrl(url)) {
            File file = new File(url);
            File file1 = CompressHelper.getDefault(mContext).compressToFile(file);
            // Uploads the compressed copy but keys all results by the original local path, because
            // the adapter and photoUrls track the original.
            uploadImg(file1.getAbsolutePath(), url);
        }
    }

    private void uploadImg(String url, final String localUrl) {
        RequestParams params = new RequestParams();
        params.put("module", "company");
        // Each photo is a separate request with the "module" parameter set to "company".
        // onCompleted and onError both call finishUpload, so the reordering check runs after every
        // request ends.
        UserManager.getInstance(mContext.getApplicationContext()).uploadPhotos(params, url, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {
                finishUpload();
            }

            @Override
            public void onError(Throwable e) {
                adapter.uploadFail(localUrl);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                finishUpload();
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> baseResponse) {
                // On success only the first returned bean is kept. It is stored only if the photo
                // is still in the grid, so a photo deleted during upload doesn't get back into the
                // submitted list.
                if (baseResponse.getCode().equals(Constants.RESPONSE_OK)) {
                    adapter.uploadSuccess(localUrl);
                    if (photoUrls.contains(localUrl)) {
                        serviceUrl.put(localUrl, baseResponse.getData().get(0));
                    }
                } else {
                    // A no-permission code shows the description and redirects home. It doesn't
                    // mark the photo as failed in the adapter.
                    if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                        ToastRedirect.showToastAndGoHome(mContext, baseResponse.getDescription());
                    } else {
                        adapter.uploadFail(localUrl);
                    }
                }
            }
        });
    }

    /**
     * Acts only once every photo in the grid is counted as failed or succeeded. It then moves each
     * failed path to the front. Example: grid [a, b, c] where b failed becomes [b, a, c]. With two
     * failures, the one processed last ends up first.
     */
    private void finishUpload() {
        List<String> fails = adapter.getFail();
        List<String> success = adapter.getSuccess();
        if (photoUrls.size() == fails.size() + success.size()) {
            for (int i = 0; i < fails.size(); i++) {
                int index = photoUrls.indexOf(fails.get(i));
                photoUrls.remove(index);
                photoUrls.add(0, fails.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the date at the current day. "project" and "projectId" come from the arguments when
     * present, so the project can be preset.
     */
    private void initParams() {
        showDate = Calendar.getInstance();
        Bundle arguments = getArguments();
        if (arguments != null) {
            showTitle = arguments.getString("project");
            mEngineer_id = arguments.getString("projectId");
        }
    }

    /**
     * 打开日历
     */
    private void showDateDialog() {
        // The listener writes the picked day into the shared showDate. The same dialog instance is
        // reused by onClick, so it keeps showing the last chosen date.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                showDate.set(Calendar.YEAR, year);
                showDate.set(Calendar.MONTH, monthOfYear);
                showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Changing the text fires afterTextChanged through the watcher, which re-evaluates
                // the save button.
                tv_date.setText(DateFormat.format("yyyy-MM-dd", showDate));
            }
        }, showDate.get(Calendar.YEAR), showDate.get(Calendar.MONTH), showDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Save is enabled only when project name, amount, date and subcategory are all non-empty.
        // For example, entering an amount before any subcategory is chosen leaves the button
        // disabled.
        if (!TextUtils.isEmpty(tv_add_book_project_name.getText().toString())
                && !TextUtils.isEmpty(et_amount.getText().toString())
                && !TextUtils.isEmpty(tv_date.getText().toString())
                && !TextUtils.isEmpty(expendType)) {
            mTvSave.setEnabled(true);
            mTvSave.setTextColor(getResources().getColor(R.color.color_save_btn));
        } else {
            mTvSave.setEnabled(false);
            mTvSave.setTextColor(getResources().getColor(R.color.color_unclick_save_btn));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so subcategories edited elsewhere (such as through the appended
        // management entry) appear when the user returns.
        initAmountSubType();
    }

    private void initAmountSubType() {
        // Appends a pseudo-entry with id "管理分类" as the last tile, so it always lands on the final
        // page. The list comes from AppSettings and is changed in place here.
        List<AmountSubTypeBean> amountIncomeTypes = AppSettings.getAmountIncomeTypes(mContext);
        AmountSubTypeBean amountSubTypeBean = new AmountSubTypeBean();
        amountSubTypeBean.setId("管理分类");
        amountIncomeTypes.add(amountSubTypeBean);

        List<List<AmountSubTypeBean>> paitionsList = new ArrayList<>();
        // Splits into pages of 8 tiles. Example: 10 stored types plus the extra entry gives 11
        // items, which makes pages of 8 and 3.
        paitionsList = ListUtils.partition(amountIncomeTypes, 8);
        if (paitionsList.size() > 0) {
            // Sizes the pager from the first page at 4 tiles per row, rounding up. 8 tiles give 2
            // rows; 5 tiles give 1 + 1 = 2 rows. Height is rows × 65dp, and shorter later pages
            // keep the same height.
            int row = paitionsList.get(0).size() / 4;
            if (paitionsList.get(0).size() % 4 != 0) {
                row = row + 1;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_pager_type.getLayoutParams();
            layoutParams.height = row * DensityUtil.dp2px(mContext, 65);
            view_pager_type.setLayoutParams(layoutParams);
        }


        funFragments.clear();
        for (int i = 0; i < paitionsList.size(); i++) {
            AmountSubTypeGridFragment amountSubTypeGridFragment = new AmountSubTypeGridFragment();
            Bundle bundle = new Bundle();
            // The cast needs partition to return ArrayList instances holding Parcelable beans.
            // Type 1 tells the grid page it is showing income types.
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) paitionsList.get(i));
            bundle.putInt("type", 1);  //收入类型
            amountSubTypeGridFragment.setArguments(bundle);
            funFragments.add(amountSubTypeGridFragment);
        }
        AmountTypePageAdapter amountTypePageAdapter = new AmountTypePageAdapter(getChildFragmentManager(), funFragments);
        view_pager_type.setAdapter(amountTypePageAdapter);
        // Keeps all pages alive, so every fragment in funFragments stays attached and can receive
        // setExpend_type.
        view_pager_type.setOffscreenPageLimit(paitionsList.size());
        guiIndicator.setViewPager(view_pager_type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch is chosen by result code alone. It reads the selected EngineerBean from the
        // "project" bundle, stores its id as the project id, and returns early so camera and
        // picker handling are skipped.
        if (resultCode == 57) {
            Bundle bundle = data.getBundleExtra("project");
            EngineerBean serializable = (EngineerBean) bundle.getSerializable("project");
            mEngineer_id = serializable.getId() + "";
            tv_add_book_project_name.setText(serializable.getShow_title());
            return;
        }
        if (requestCode == CameraUtils.REQUEST_CODE_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                final String path = CameraUtils.photoPath;
                File file = new File(path);
                // The path is added only if the captured file exists, so a cancelled or empty
                // capture adds nothing. The grid refreshes before compression so the tile shows
                // while it uploads.
                if (file.exists()) {
                    photoUrls.add(path);
                    adapter.notifyDataSetChanged();
                    compressWithLs(path);
                }
            }
        }
        // Gets every result. The callback fires only for results from the photo picker.
        PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnPickCallback() {
            @Override
            public void onPickCancle() {

            }

            @Override
            public void onPickFail(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPickSuccess(ArrayList<String> imagePaths) {
                for (String url : imagePaths) {
                    // Paths that already have an uploaded result are not added again.
                    if (!serviceUrl.containsKey(url)) {
                        photoUrls.add(url);
                    }
                }
                adapter.notifyDataSetChanged();

                // Calls compressWithLs for every entry in the grid, not only the newly picked
                // ones. Network URLs are skipped inside compressWithLs.
                for (int i = 0; i < photoUrls.size(); i++) {
                    compressWithLs(photoUrls.get(i));
                }
            }

            @Override
            public void onPreviewBack(ArrayList<String> imagePaths) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_receivables_man:
                Intent intent = new Intent(mContext, ContactsPageActivity.class);
                startActivityForResult(intent, INCOME_REQUEST_CODE);
                break;
            case R.id.cl_add_book_project_panel:
                if (!isBindingEngineer) {
                    Intent engineerIntent = new Intent(mContext, SearchProjectActivity.class);
                    startActivityForResult(engineerIntent, Constants.REQUEST_CODE_SELECT_PROJECT);
                }
                break;
            case R.id.ll_date:
                if (datePickerDialog == null) {
                    showDateDialog();
                } else {
                    if (!datePickerDialog.isShowing()) {
                        datePickerDialog.show();
                    }
                }
                break;
            case R.id.iv_delete:
                int position = (int) v.getTag();
                // Removes the map entry and adapter state using the path before removing the list
                // item, because the position would otherwise point at a different photo.
                serviceUrl.remove(photoUrls.get(position));
                adapter.deletePhoto(photoUrls.get(position));
                photoUrls.remove(position);
                adapter.notifyDataSetChanged();
                break;
            case R.id.imageView:
                int clickPostion = (int) v.getTag();
                // The limit is 24 photos. Tapping the tile at position equal to the list size
                // opens the add dialog, and any other tile opens the preview. Example: with 10
                // photos, position 10 opens the dialog and position 3 previews. At 24 photos every
                // tap previews.
                if (photoUrls.size() >= (9 + 9 + 6) || photoUrls.size() != clickPostion) {
                    List<PhotoQuality> status = new ArrayList<>();
                    for (String url : photoUrls) {
                        PhotoQuality photoQuality = new PhotoQuality();
                        photoQuality.setFull_big_url(URLUtil.isNetworkUrl(url) ? url : "file://" + url);
                        status.add(photoQuality);
                    }
                    PhotoPageActivity.startActivity(mContext, status, clickPostion, "", 3, false);
                } else {
                    showSelectDialog();
                }
                break;
            case R.id.iv_up_fail:
                int reUpPosition = (int) v.getTag();
                // Resets the tile's failed state in the adapter, then runs the compress-and-upload
                // path again for that one photo.
                adapter.reload(photoUrls.get(reUpPosition));
                compressWithLs(photoUrls.get(reUpPosition));
                break;
        }
    }

    private void showSelectDialog() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("拍照");
        list.add("从手机相册选择");
        AlertDialogUtil.AlertDialogBuilder builder = new AlertDialogUtil.AlertDialogBuilder();
        builder.showMultiAlertDialog((Activity) getActivity(), list, new AlertDialogUtil.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    checkPermission();
                } else if (position == 1) {
                    // Picker count is the remaining room under the 24 limit. Example: with 10
                    // photos the picker allows 14.
                    int left = 24 - photoUrls.size();
                    PhotoPickerBuilder.builder().setPhotoCount(left).setShowCamera(true).setShowGif(false).start(mContext, AmountIncomeFragment.this);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * 选择了二级分类
     *
     * @param selectIncomeSubTypeEvent
     */
    @Subscribe
    public void onSelectSubType(SelectIncomeSubTypeEvent selectIncomeSubTypeEvent) {
        // Stores the chosen id and then applies the same four-field save check as
        // afterTextChanged, since choosing a category changes no watched text.
        expendType = selectIncomeSubTypeEvent.expendType;
        if (TextUtils.isEmpty(tv_add_book_project_name.getText().toString())
                || TextUtils.isEmpty(et_amount.getText().toString())
                || TextUtils.isEmpty(tv_date.getText().toString())) {
            mTvSave.setEnabled(false);
            mTvSave.setTextColor(getResources().getColor(R.color.color_unclick_save_btn));
        } else {
            mTvSave.setEnabled(true);
            mTvSave.setTextColor(getResources().getColor(R.color.color_save_btn));
        }
        // Every grid page gets the new selection, not only the one that was tapped.
        for (int i = 0; i < funFragments.size(); i++) {
            AmountSubTypeGridFragment amountSubTypeGridFragment = (AmountSubTypeGridFragment) funFragments.get(i);
            amountSubTypeGridFragment.setExpend_type(expendType);
        }
    }

    /**
     * Prefills the form from an existing record for editing. A non-empty engineer id locks project
     * selection.
     */
    public void initDataWithResponse(EngineerInfo response) {
        if (!TextUtils.isEmpty(response.getEngineer_id())) {
            isBindingEngineer = true;
        }
        // Pushes the record's type to the current pages. onResume rebuilds the pages and does not
        // apply expendType to the new ones.
        for (int i = 0; i < funFragments.size(); i++) {
            AmountSubTypeGridFragment amountSubTypeGridFragment = (AmountSubTypeGridFragment) funFragments.get(i);
            amountSubTypeGridFragment.setExpend_type(response.getExpend_type());
        }
        expendType = response.getExpend_type();
        et_amount.setText(response.getMoney());
        // Sets the cursor to the end of the prefilled amount.
        EditTextUtils.setupEditText(et_amount);
        et_amount.setSelection(response.getMoney().length());
        tv_add_book_project_name.setText(response.getEngineer_info().getShow_title());
        mEngineer_id = response.getEngineer_info().getId() + "";
        tv_date.setText(response.getCreate_date());
        et_des.setText(response.getRemark());
        List<EngineerInfo.PicBean> photos = response.getPic();
        if (photos != null && photos.size() > 0) {
            for (EngineerInfo.PicBean quality : photos) {
                // Server photos are keyed by their small URL for display. The stored preview is
                // photo_url, which is what gets submitted. They are marked as uploaded, and
                // because they are network URLs, compressWithLs never uploads them again.
                photoUrls.add(quality.getFull_small_url());
                UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
                uploadPhotoBean.setPreview(quality.getPhoto_url());
                serviceUrl.put(quality.getFull_small_url(), uploadPhotoBean);
                adapter.uploadSuccess(quality.getFull_small_url());
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setBindingEngineer(boolean bindingEngineer) {
        isBindingEngineer = bindingEngineer;
    }

    /**
     * Guards against a second submit while a request is in flight. It is cleared in both
     * onCompleted and onError.
     */
    Boolean isLoading = false;

    /**
     * 相关工人收入账本录入
     */
    public void createEngineerBooking() {
        // Subcategory is checked before project; each failure shows a toast and sends nothing.
        if (TextUtils.isEmpty(expendType)) {
            ToastView.showAutoDismiss(mContext, "请选择分类");
            return;
        }
        if (TextUtils.isEmpty(mEngineer_id)) {
            ToastView.showAutoDismiss(mContext, "请选择工地");
            return;
        }
        List<String> urls = new ArrayList<>();
        // Only photos with a stored upload result are sent. Photos still uploading or failed are
        // left out without a warning.
        for (UploadPhotoBean uploadPhotoBean : serviceUrl.values()) {
            urls.add(uploadPhotoBean.getPreview());
        }
        RequestParams params = new RequestParams();
        params.put("engineer_id", "" + mEngineer_id);
        params.put("money", et_amount.getText().toString());
        // "type" is always "1" in this fragment, the same value given to the grid pages as the
        // income type.
        params.put("type", "1");
        params.put("remark", et_des.getText().toString());
        params.put("expend_type", expendType);
        params.put("create_date", tv_date.getText().toString().trim());
        params.put("pic", JSON.toJSONString(urls));
        // The duplicate check comes after the parameters are built, so a repeated tap does that
        // work but sends nothing.
        if (isLoading) {
            return;
        }
        isLoading = true;
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        //立即执行立即记账
        DecorationApiManager.getInstance(mContext.getApplicationContext()).createEngineerCapital(params, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse response) {
                // The server description is always shown first, before the code is checked.
                ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                // Code "1000" posts OnAddBookEvent and closes the activity. Code "1004" forces a
                // re-login. Code "1005" shows the description a second time.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    EventBus.getDefault().post(new OnAddBookEvent());
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), "提交成功");
                    ((AccountBookActivity) mContext).finish();
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Same validation, parameters and response handling as createEngineerBooking, plus the record
     * "id", sent to the update endpoint.
     */
    public void updateEngineerBooking(String id) {
        if (TextUtils.isEmpty(expendType)) {
            ToastView.showAutoDismiss(mContext, "请选择分类");
            return;
        }
        if (TextUtils.isEmpty(mEngineer_id)) {
            ToastView.showAutoDismiss(mContext, "请选择工地");
            return;
        }
        List<String> urls = new ArrayList<>();
        for (UploadPhotoBean uploadPhotoBean : serviceUrl.values()) {
            urls.add(uploadPhotoBean.getPreview());
        }
        RequestParams params = new RequestParams();
        params.put("engineer_id", "" + mEngineer_id);
        params.put("id", id);
        params.put("money", et_amount.getText().toString());
        params.put("type", "1");
        params.put("remark", et_des.getText().toString());
        params.put("expend_type", expendType);
        params.put("create_date", tv_date.getText().toString().trim());
        params.put("pic", JSON.toJSONString(urls));
        // Shares the isLoading flag with createEngineerBooking, so a create and an update can't
        // run at the same time.
        if (isLoading) {
            return;
        }
        isLoading = true;
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        //立即执行立即记账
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
            public void onNext(BaseResponse response) {
                // The description is shown for every response code, then the code is checked.
                ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    EventBus.getDefault().post(new OnAddBookEvent());
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), "提交成功");
                    ((AccountBookActivity) mContext).finish();
                } else if (response.getCode().equals(Constants.RESPONSE_RELOGIN)) {
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        super.onVisibleToUserChanged(isVisibleToUser, isHappenedInSetUserVisibleHintMethod);
        // Starts page timing when the fragment becomes visible and reports the end with getPageId
        // and eventData when it is hidden, for example when the user swipes to another tab.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    @Override
    public String getPageId() {
        // Page id reported to analytics when the page is hidden.
        return "page_add_expenditure";
    }
}
