/*
 * Shows a grid of engineer photos and uploads each local one through two server calls, keeping the
 * row list, the adapter's per-photo upload state and a map of server results in step. photoUrls is
 * the list handed to AddPhotoNewAdapter, so removals and id updates made here show in the grid
 * once it is notified. Rows are keyed by full_small_url, and that string ties onClick,
 * setNetPhotoData, compressWithLs and both upload callbacks to the same row. setEngineerId and
 * setGroupType need to run before uploads start, because the second call sends both values.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.pages.adapter.AddPhotoNewAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 自定义添加图片
 */

public class AddImageGrid extends LinearLayout implements View.OnClickListener {
    public static final int READ_CONTACT_PERMISSION_REQUEST_CODE = 0x4e;
    public String engineerId;
    private Context mContext;
    private View.OnClickListener listener;
    public NoScrollGridView grid_view;
    private AddPhotoNewAdapter adapter;
    /**
     * Backing list shared with the adapter; click tags are indexes into it, so an index only holds
     * against the list's current order.
     */
    private List<PhotoQuality> photoUrls = new ArrayList<>();

    /**
     * 服务器返回数据
     */
    private Map<String, UploadPhotoBean> serviceUrl = new LinkedHashMap<>();

    /**
     * Sent as the type parameter of createEngineerPhoto.
     */
    public String groupType;
    /**
     * Only compared against the string 2000 when the photo pager is opened.
     */
    private String engineerStageId;

    public AddImageGrid(Context context) {
        super(context);
        init(context);
    }

    public AddImageGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this, so the grid and adapter exist before any setter or upload is
     * called.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_add_image_grid, this);
        grid_view = (NoScrollGridView) findViewById(R.id.grid_view);
        adapter = new AddPhotoNewAdapter(mContext, photoUrls, this);
        grid_view.setAdapter(adapter);
    }

    /**
     * Two-step upload: the file upload first, then createEngineerPhoto with its result. localUrl is
     * the key that ties both responses back to the same grid row.
     */
    private void uploadImg(String path, final String localUrl) {
        RequestParams params = new RequestParams();
        params.put("module", "company");
        UserManager.getInstance(mContext.getApplicationContext()).uploadPhotos(params, path, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                adapter.uploadFail(localUrl);
                // Only the first call's error path closes the loading dialog.
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> res) {
                if (res.getCode().equals(Constants.RESPONSE_OK)) {
                    // Only the first element of the returned list is read; the code expects at
                    // least one.
                    final  UploadPhotoBean uploadPhotoBeans = res.getData().get(0);

                    RequestParams params = new RequestParams();
                    params.put("type", groupType);
                    params.put("engineer_id", engineerId);
                    // photo_url and secret are passed on from the first call's result into the
                    // second call.
                    params.put("photo_url", res.getData().get(0).getFile());
                    params.put("secret", res.getData().get(0).getSecret());

                    DecorationApiManager.getInstance(mContext).createEngineerPhoto(params, new Observer<BaseResponse<PhotoQuality>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            adapter.uploadFail(localUrl);
                            ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                        }

                        @Override
                        public void onNext(BaseResponse<PhotoQuality> res) {
                            if (res.getCode().equals(Constants.RESPONSE_OK)) {
                                // Every row whose full_small_url matches receives the returned id,
                                // duplicates included. The map entry is written only after both
                                // calls succeed, and only while a row still shows the photo.
                                for (int i = 0; i < photoUrls.size(); i++) {
                                    if(photoUrls.get(i).getFull_small_url().equals(localUrl)){
                                        photoUrls.get(i).setId(res.getData().getId());
                                        serviceUrl.put(localUrl,uploadPhotoBeans);
                                    }
                                }

                                // The adapter is marked successful whether or not a row matched,
                                // for example after the row was deleted while uploading.
                                adapter.uploadSuccess(localUrl);
                            } else if(Constants.RESPONSE_RELOGIN.equals(res.getCode())){
                                ToastView.showAutoDismiss(mContext.getApplicationContext(), res.getDescription());
                                LoginActivity.startActivityForceExit(mContext);
                            } else {
                                adapter.uploadFail(localUrl);
                            }
                        }
                    });


                } else if(Constants.RESPONSE_NO_PERMISSIONS.equals(res.getCode())){
                    // A no-permission code on the first call redirects home without marking the
                    // row failed.
                    ToastRedirect.showToastAndGoHome(mContext, res.getDescription());
                } else {
                    adapter.uploadFail(localUrl);
                }
            }
        });
    }

    /**
     * 压缩图片
     */
    public void compressWithLs(String localUrl) {
        //判断是否是网络
        if (!URLUtil.isNetworkUrl(localUrl)) {
            //压缩本地地址
            File file = new File(localUrl);
            // The compressed copy is uploaded while the original path stays the row key:
            // /sdcard/a.jpg remains the key even though a compressed file is sent. Network URLs do
            // nothing here.
            uploadImg(CompressHelper.getDefault(mContext).compressToFile(file).getAbsolutePath(), localUrl);
        }
    }




    /**
     * 点击操作：删除、查看或重新上传
     */
    @Override
    public void onClick(View v) {
        // Each clickable child carries its row index as its tag, and the branch is chosen by view
        // id.
        if (R.id.iv_delete == v.getId()) {//删除图片
            int index = (int) v.getTag();
            //Remove from map
            serviceUrl.remove(photoUrls.get(index).getFull_small_url());
            adapter.deletePhoto(photoUrls.get(index).getFull_small_url());
            // Removal comes after both lookups by index, which would otherwise read the next row's
            // key.
            photoUrls.remove(index);
            adapter.notifyDataSetChanged();
        } else if (R.id.imageView == v.getId()) {//打开图片
            int index = (int) v.getTag();
            // Below 24 rows, tapping index equal to size does nothing, so only existing photos
            // open. With 5 photos, index 5 is ignored and index 2 opens. The last argument is
            // false only when engineerStageId equals 2000.
            if (photoUrls.size() >= 24 || photoUrls.size() != index) {
                PhotoPageActivity.startActivity(getContext(), photoUrls, index, engineerId, 1, !String.valueOf(2000).equals(engineerStageId));
            }

        } else if (R.id.iv_up_fail == v.getId()) {//上传失败
            int index = (int) v.getTag();
            // Marks the row as loading again, then reruns compression and both upload calls under
            // the same key.
            adapter.reload(photoUrls.get(index).getFull_small_url());
            compressWithLs(photoUrls.get(index).getFull_small_url());
        }
    }


    public void setEngineerId(String engineerId) {
        this.engineerId = engineerId;
    }

    public void setEngineerStageId(String engineerStageId) {
        this.engineerStageId = engineerStageId;
    }

    /**
     * 添加图片分组类型
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * Replaces the rows with list but keeps serviceUrl, so a local path uploaded earlier counts as
     * done. Network URLs and known keys are marked uploaded and get a bean holding only the
     * preview URL, and other paths are compressed and uploaded. A null list changes nothing.
     */
    public void setNetPhotoData(List<PhotoQuality> list) {
        if (list != null) {
            photoUrls.clear();
            for (PhotoQuality photo : list) {
                photoUrls.add(photo);

                UploadPhotoBean uploadPhotoBean=new UploadPhotoBean();
                uploadPhotoBean.setPreview(photo.getPhoto_url());
                //判断是否是网络图片
                if (URLUtil.isNetworkUrl(photo.getFull_small_url()) || serviceUrl.containsKey(photo.getFull_small_url())) {
                    adapter.uploadSuccess(photo.getFull_small_url());
                    serviceUrl.put(photo.getFull_small_url(), uploadPhotoBean);
                } else {
                    compressWithLs(photo.getFull_small_url());
                }
            }
        }
    }
    private Fragment fragment;

    public void setFragment(Fragment fragment){
        this.fragment = fragment;
    }


}
