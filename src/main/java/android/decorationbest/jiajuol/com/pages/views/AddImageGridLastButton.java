/*
 * Shows a grid of up to maxImage photos with an add cell after the last one, lets the user add
 * photos from the camera or a picker, uploads each local photo in one call, and serializes the
 * stored results for submission. photoUrls holds display paths and is shared with
 * AddImageGridLastButtonAdapter. serviceUrl holds upload results keyed by local path, or by
 * full_small_url for photos loaded from the server, and url maps each display path to its
 * serviceUrl key. The hosting context must be an Activity, and an AppBaseActivity for the picker,
 * and it must forward permission and activity results to onRequestPermissionsResult and
 * setActivityResult. Server photos the user removes are collected in deletePhotoIdList.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.UserManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.ImageTypeBean;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.bean.UploadPhotoBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.AddImageGridLastButtonAdapter;
import android.decorationbest.jiajuol.com.pages.admin.PhotoPageActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.raltetor.base.common.utils.CameraUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerBuilder;

import rx.Observer;

/**
 * 自定义添加图片
 */
public class AddImageGridLastButton extends LinearLayout implements View.OnClickListener {
    /**
     * Request code sent by checkPermission and matched in onRequestPermissionsResult.
     */
    public static final int READ_CONTACT_PERMISSION_REQUEST_CODE = 0x4e;
    public String groupType;
    Activity activity;
    private Context mContext;
    private View.OnClickListener listener;
    public NoScrollGridView grid_view;
    private AddImageGridLastButtonAdapter adapter;
    /**
     * The adapter receives this value in init() and again from setMaxImage.
     */
    public int maxImage = 6;
    /**
     * Display paths shared with the adapter; click tags are indexes into this list, and index
     * equal to its size is the add cell.
     */
    private List<String> photoUrls = new ArrayList<>();
    private OnDeletePhoto mListener;


    /**
     * 服务器返回数据
     */
    private Map<String, UploadPhotoBean> serviceUrl = new LinkedHashMap<>();
    /**
     * Maps a display path to its serviceUrl key. Camera and picker photos map to themselves, and
     * server photos map full_big_url to full_small_url. Delete uses this map to find the entry to
     * remove.
     */
    private Map<String,String> url=new LinkedHashMap<>();
    /**
     * Ids of server photos the user removed, in removal order; getDeletePhotoIdList returns the
     * live list.
     */
    private List<String>deletePhotoIdList=new ArrayList<>();

    private String engineerStageId;

    public AddImageGridLastButton(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public AddImageGridLastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * Runs from both constructors after mContext is set, because the adapter is built with it and
     * with maxImage's initial 6.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_add_image_grid, this);
        grid_view = (NoScrollGridView) findViewById(R.id.grid_view);
        adapter = new AddImageGridLastButtonAdapter(mContext, photoUrls, maxImage, this);
        grid_view.setAdapter(adapter);

    }

    /**
     * Opens the camera at once when permission is granted. Otherwise, on API 23 and later, it asks
     * the Activity, and the answer must come back through onRequestPermissionsResult. Below API 23
     * without the grant, nothing happens.
     */
    private void checkPermission() {
        boolean b = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;  // 相机权限
        if (b) {
            openCamera();
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ((Activity)mContext).requestPermissions(new String[]{Manifest.permission.CAMERA}, READ_CONTACT_PERMISSION_REQUEST_CODE);
        }
    }



    /**
     * Makes one upload call per photo, keyed by localUrl. On success the adapter is always marked
     * done, but the result is stored only while photoUrls still holds localUrl, so a photo deleted
     * during upload is left out of submissions; loadSuccess then fires. A no-permission code
     * redirects home without changing the row, and other codes mark it failed.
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
                // Only the error path closes the loading dialog.
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> res) {
                if (res.getCode().equals(Constants.RESPONSE_OK)) {
                    adapter.uploadSuccess(localUrl);
                    if (photoUrls.contains(localUrl)) {
                        serviceUrl.put(localUrl, res.getData().get(0));
                    }
                    if (loadSuccess != null) {
                        loadSuccess.loadSuccess();
                    }
                } else if(Constants.RESPONSE_NO_PERMISSIONS.equals(res.getCode())){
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
            // The compressed copy is uploaded while the original path stays the key; network URLs
            // are skipped.
            uploadImg(CompressHelper.getDefault(mContext).compressToFile(file).getAbsolutePath(), localUrl);
        }
    }

    /**
     * Serializes every stored result with fastjson, in insertion order because serviceUrl is a
     * LinkedHashMap.
     */
    public String getSubmitUrlSame() {
        List<UploadPhotoBean> serviceList = new ArrayList<>();
        for (UploadPhotoBean service : serviceUrl.values()) {
            serviceList.add(service);
        }
        return JSON.toJSONString(serviceList);
    }

    /**
     * Same order, but holds only each result's preview string.
     */
    public String getSubmitUrl() {
        List<String>serviceList=new ArrayList<>();
        for(UploadPhotoBean service:serviceUrl.values()){
            serviceList.add(service.getPreview());
        }
        return JSON.toJSONString(serviceList);
    }

    /**
     * Wraps each preview in an ImageTypeBean of type pic and serializes the list with
     * JsonConverter.
     */
    public String getSubmitTypeUrl() {
        List<ImageTypeBean> serviceList=new ArrayList<>();
        for(UploadPhotoBean service:serviceUrl.values()){
            ImageTypeBean bean=new ImageTypeBean();
            bean.setType("pic");
            bean.setUrl(service.getPreview());
            serviceList.add(bean);
        }
        return JsonConverter.toJsonString(serviceList);
    }


    /**
     * 点击操作：删除、查看、添加或重新上传
     */
    @Override
    public void onClick(View v) {
        // Each child's tag is its row index, and the branch is chosen by view id.
        if (R.id.iv_delete == v.getId()) {//删除图片
            int index = (int) v.getTag();
            //Remove from map
            serviceUrl.remove(url.get(photoUrls.get(index)));
            adapter.deletePhoto(photoUrls.get(index));
            // Removal follows both lookups by index.
            String deletePhoto=photoUrls.remove(index);
            if(mList!=null){
                // Finds the server photo with the same full_big_url, records its id and drops it
                // from mList. The break right after remove stops the for-each before it iterates a
                // changed list.
                for(PhotoQuality quality:mList){
                    if(quality.getFull_big_url().equals(deletePhoto)){
                        deletePhotoIdList.add(quality.getId());
                        mList.remove(quality);
                        break;
                    }
                }
            }

            // The listener runs after the row and the map are updated but before the grid redraws.
            if(mListener!=null){
                mListener.onDeletePhoto();
            }
            adapter.notifyDataSetChanged();
        } else if (R.id.imageView == v.getId()) {//打开图片或添加图片
            int index = (int) v.getTag();
            // Below maxImage, index equal to size is the add cell. With maxImage 6 and 4 photos,
            // tag 4 opens the chooser and tags 0 to 3 open the pager.
            if (photoUrls.size() < maxImage && photoUrls.size() == index) {
                showSelectDialog();
            } else {
                List<PhotoQuality> list=new ArrayList<>();
                for(String url:photoUrls){
                    PhotoQuality photo=new PhotoQuality();
                    if(!URLUtil.isNetworkUrl(url)){
                        url="file://"+url;
                    }
                    photo.setFull_big_url(url);
                    list.add(photo);
                }
                // These temporary entries carry only full_big_url, and no engineer id is passed.
                PhotoPageActivity.startActivity(getContext(), list, index, "", 3, false);
            }

        } else if (R.id.iv_up_fail == v.getId()) {//上传失败
            int index = (int) v.getTag();
            adapter.reload(photoUrls.get(index));
            compressWithLs(photoUrls.get(index));
        }
    }

    /**
     * 开启图片选择器
     */
    private void showSelectDialog() {
        ArrayList<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("从手机相册选择");
        new AlertDialogUtil.AlertDialogBuilder().showMultiAlertDialog((Activity) mContext, items, new AlertDialogUtil.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the camera item and 1 the album item, matching the order the items
                // were added.
                if (position == 0) {
                    checkPermission();
                } else if (position == 1) {
                    //选择框以内选择图片
                    int size = maxImage - photoUrls.size();
                    ((AppBaseActivity) mContext).count = size;
                    PhotoPickerBuilder.builder()
                            .setPhotoCount(size)
                            .setShowCamera(true)
                            .setShowGif(false)
                            .start((Activity) mContext);
                }
            }
        });
    }

    public void openCamera() {
        // The taken photo's path is read back later from CameraUtils.photoPath in
        // setActivityResult.
        CameraUtils.takePhoto((Activity) mContext, mContext.getApplicationContext().getPackageName());
    }

    /**
     * The host calls this with the Activity's permission result. Any other request code, an empty
     * result or a denial shows a toast instead of opening the camera.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == READ_CONTACT_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastView.showAutoDismiss(mContext, "请去设置打开权限");
        }
    }

    /**
     * 接收图片结果回调
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is added only if the file at CameraUtils.photoPath exists; it is then
        // mapped to itself in url and uploaded.
        if (requestCode == CameraUtils.REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            String workPath = CameraUtils.photoPath;
            if (new File(workPath).exists()) {
                photoUrls.add(workPath);
                url.put(workPath,workPath);
                adapter.notifyDataSetChanged();
                compressWithLs(workPath);
            }
        }
        // PhotoPicker.onActivityResult is called for every result, whether or not the camera
        // branch ran.
        PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnPickCallback() {
            @Override
            public void onPickSuccess(ArrayList<String> photos) {
                for (String url : photos) {
                    // A path that is already a serviceUrl key is not added again.
                    if (!serviceUrl.containsKey(url)) {
                        photoUrls.add(url);
                        AddImageGridLastButton.this.url.put(url,url);
                    }
                }
                adapter.notifyDataSetChanged();
                // compressWithLs runs over every entry, not only new ones: it skips network URLs,
                // and each local path in the list is compressed and uploaded again.
                for (int i = 0; i < photoUrls.size(); i++) {
                    compressWithLs(photoUrls.get(i));
                }
            }

            @Override
            public void onPickFail(String error) {
                Toast.makeText(mContext,error,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPickCancle() {

            }

            @Override
            public void onPreviewBack(ArrayList<String> photos) {

            }
        });
    }

    private List<PhotoQuality> mList=new ArrayList<>();

    /**
     * Keeps a reference to list as mList, so later deletes also remove from the caller's list
     * object. Rows become full_big_url, and each photo gets a preview-only bean under
     * full_small_url plus a url entry linking the two. serviceUrl and url are not cleared, so
     * entries from earlier calls remain. A null list changes nothing.
     */
    public void setNetPhotoData(List<PhotoQuality> list) {
        if (list != null) {
            mList=list;
            photoUrls.clear();
            for (PhotoQuality photo : list) {
                photoUrls.add(photo.getFull_big_url());
                UploadPhotoBean uploadPhotoBean=new UploadPhotoBean();
                uploadPhotoBean.setPreview(photo.getPhoto_url());
                serviceUrl.put(photo.getFull_small_url(), uploadPhotoBean);
                url.put(photo.getFull_big_url(),photo.getFull_small_url());
                //判断是否是网络图片
                if (URLUtil.isNetworkUrl(photo.getFull_small_url())) {
                    // Network photos are marked uploaded by full_small_url; local ones are
                    // compressed and uploaded.
                    adapter.uploadSuccess(photo.getFull_small_url());
                } else {
                    compressWithLs(photo.getFull_small_url());
                }
            }
        }
    }

    public List<String> getDeletePhotoIdList(){
        return deletePhotoIdList;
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

    public void setMaxImage(int imageCount) {
        this.maxImage = imageCount;
        // Keeps the field and the adapter's limit equal.
        adapter.setMaxImage(imageCount);
    }

    public int getMAxImage() {
        return maxImage;
    }

    public void setActivity(Activity context) {
        activity = context;
    }

    public int upLoadings() {
        // Delegates to the adapter's count of photos still uploading.
        return adapter.getUpLoadings();
    }

    private Fragment fragment;
    LoadSuccess loadSuccess;

    public Map<String, UploadPhotoBean> getServiceUrl() {
        // Returns the live map, so changes made by the caller affect later submissions.
        return serviceUrl;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setLoadSuccess(LoadSuccess loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public interface LoadSuccess {
        /**
         * Called after each successful upload.
         */
        void loadSuccess();
    }

    public interface OnDeletePhoto{
        /**
         * Called after a photo is deleted, before the grid redraws.
         */
        void onDeletePhoto();
    }
    public void setOnDeletePhoto(OnDeletePhoto listener){
        mListener=listener;
    }



}
