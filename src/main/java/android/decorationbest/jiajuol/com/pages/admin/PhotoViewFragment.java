/*
 * Shows one image in a zoomable PhotoView and lets the user save it to storage. onCreateView reads
 * the full image path and a thumbnail path from the arguments, wires the tap, long-press and
 * download listeners, and starts loading through ImageLoader. For a network URL, a cached
 * thumbnail is drawn first while the full image loads. Each save checks storage permission on
 * Android M and later; if it is missing, the save resumes in onRequestPermissionsResult with the
 * same imgFile.
 */
package android.decorationbest.jiajuol.com.pages.admin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.utils.ImageSaver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.ToastView;
import com.raltetor.base.common.widget.photoview.OnMatrixChangedListener;
import com.raltetor.base.common.widget.photoview.OnPhotoTapListener;
import com.raltetor.base.common.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewFragment extends Fragment {
    public static final String IMGFILE_ID = "imageFileId";
    public static final String SUBJECT_ID = "subjectId";
    public static final String IMGFILE = "imgFile";
    public static final String DES = "des";
    public static final String THUMB_IMGFILE = "thumb_imgfile";
    /**
     * Shared by both save paths so that onRequestPermissionsResult can tell their permission
     * requests apart from any other.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 51;
    private PhotoView mGestureImageView;
    private String imgFile;
    private String thumbImgFile;
    private PhotoViewAdapter mAdapter;

    /**
     * Needs arguments set before the view is created, since getArguments is used without a null
     * check; a missing key leaves its field null.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        imgFile = bundle.getString(IMGFILE);
        thumbImgFile = bundle.getString(THUMB_IMGFILE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getBundleData();
        View vMain = inflater.inflate(R.layout.fragment_photo_view_show, container, false);

        mGestureImageView = (PhotoView) vMain.findViewById(R.id.image_turn_show_gestureImageView);
        mGestureImageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (mAdapter != null) {
                    mAdapter.exitFullScreen();
                }
            }
        });

        mGestureImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mAdapter != null) {
                    mAdapter.showDelete();
                }

                return false;
            }
        });

        // The dialog's click handler matches the chosen item's text rather than its index, so
        // choosing cancel does nothing.
        final List<String> list = new ArrayList<>();
        list.add(getString(R.string.save_image));
        list.add(getString(R.string.cancel));
        // Replaces the long-click listener set above
        mGestureImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialogUtil.showMultiItemDialog(getActivity(), null, null, list, new AlertDialogUtil.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (getString(R.string.save_image).equals(list.get(position))) {
                            // Runtime permissions exist only from M onward. The method returns
                            // before saving, and the save happens later in
                            // onRequestPermissionsResult if both permissions are granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int permission = getActivity().getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getActivity().getPackageName());
                                if (permission != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                                    return;
                                }
                            }
                            ImageSaver.saveImage(getActivity(), imgFile);
                        }
                    }
                });
                // Returning true consumes the long press, so no ordinary click is also sent.
                return true;
            }
        });

        // With a null or empty path nothing is loaded, but the save controls are still wired.
        if (!TextUtils.isEmpty(imgFile)) {
            mGestureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Memory caching lets getImageFromCache later find this bitmap in the memory cache
            // under the same URL.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
            if (URLUtil.isNetworkUrl(imgFile)) {
                imgFile = imgFile;
                setLocalImage(thumbImgFile);
            } else if (!imgFile.contains("file://")) {
                imgFile = "file://" + imgFile;
            }
            ImageLoader.getInstance().displayImage(imgFile, mGestureImageView, options);
        }

        mGestureImageView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
            }
        });

        // Runs the same check-then-save sequence as the dialog's save item.
        ImageView ivDown = vMain.findViewById(R.id.iv_down);
        ivDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = getActivity().getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getActivity().getPackageName());
                    if (permission != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                        return;
                    }
                }
                ImageSaver.saveImage(getActivity(), imgFile);
            }
        });

        return vMain;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_CODE:
                // Both permissions were requested, so exactly two results must come back and both
                // must be granted. A cancelled request returns an empty array and leads to the
                // toast.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    ImageSaver.saveImage(getActivity(), imgFile);
                } else {
                    ToastView.showAutoDismiss(getContext(), getString(R.string.no_storage_permission_to_share));
                }
                break;
        }
    }

    /**
     * Looks in ImageLoader's memory cache first and then its disk cache, both keyed by the exact
     * URL string. A disk hit is decoded from its file, and it returns null when neither cache
     * holds the URL.
     */
    public static Bitmap getImageFromCache(String url) {
        Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
        if (null != bitmap) {
            return bitmap;
        }
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        if (null != file) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        return bitmap;
    }

    /**
     * Tries Fresco's main disk cache, keyed by the parsed URI string, then the ImageLoader caches,
     * and finally the placeholder. An empty URL returns without touching the view.
     */
    private void setLocalImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(
                new SimpleCacheKey(uri.toString()));
        if (resource != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(resource.getFile().getPath());
            mGestureImageView.setImageBitmap(bitmap);
        } else {
            Bitmap camera = getImageFromCache(url);
            if (camera != null) {
                mGestureImageView.setImageBitmap(camera);
            } else {
                mGestureImageView.setImageResource(R.mipmap.image_load_square_placeholder_l);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }

    private void initViews(View thisView, Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The tap listener reads this field when the tap happens, so it can be set before or after the
     * view exists; until it is set, taps are ignored.
     */
    public void setAdapter(PhotoViewAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

}
