/*
 * Wraps Universal Image Loader's singleton with per-instance DisplayImageOptions chosen by the
 * constructor: a placeholder for loading, empty URIs and failures, memory and disk caching, EXIF
 * orientation and, optionally, rounded corners. show passes those options with the instance's
 * listener. showByHigh and showBigIcon attach one-off listeners that resize the ImageView after
 * loading so it keeps the bitmap's aspect ratio. A static list shared by all instances records
 * URIs that have already faded in, so each URI animates only on its first display in the process.
 */
package android.decorationbest.jiajuol.com.utils;

import android.decorationbest.jiajuol.com.R;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderManager {

    /**
     * Static and shared by every instance; the shown code only adds to it, so it grows by one
     * entry per distinct URI faded in.
     */
    private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    /**
     * Set once by whichever constructor ran and reused for every display call.
     */
    DisplayImageOptions options;
    /**
     * The fade-in listener by default; only the listener-taking constructor replaces it.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Uses the default_img_square placeholder for loading, empty URIs and failures.
     */
    public ImageLoaderManager() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_img_square) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.default_img_square)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_img_square)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();
    }

    /**
     * The caller's drawable id serves as the placeholder for all three states.
     */
    public ImageLoaderManager(int imageLoadingId) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(imageLoadingId) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(imageLoadingId)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(imageLoadingId)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();
    }

    public ImageLoaderManager(int imageLoadingId, int roundeValue) {
        // An id of -1 means no placeholder: null drawables are passed, so the view shows nothing
        // while loading or on failure; roundeValue is the corner radius given to
        // RoundedBitmapDisplayer.
        if (imageLoadingId == -1) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null) //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(null)//设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(null)  //设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .displayer(new RoundedBitmapDisplayer(roundeValue))//圆角半径
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(imageLoadingId) //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(imageLoadingId)//设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(imageLoadingId)  //设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .displayer(new RoundedBitmapDisplayer(roundeValue))//圆角半径
                    .build();
        }
    }

    public ImageLoaderManager(int imageLoadingId, ImageLoadingListener animateFirstListener) {
        // Options come from the one-argument constructor, and only the listener is then replaced.
        this(imageLoadingId);
        this.animateFirstListener = animateFirstListener;
    }

    public void show(String imageUrl, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, animateFirstListener);
    }

    /**
     * Keeps the given height and scales the width, e.g. a 400×300 bitmap with high 150 gives a
     * width of 400*150/300 = 200; this listener replaces the fade-in one, so no animation runs.
     */
    public void showByHigh(String imageUrl, ImageView imageView, final int high) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // A null bitmap leaves the view's size unchanged.
                if (bitmap == null) {
                    return;
                }
                int imageHigh = bitmap.getHeight();
                int imageWidth = bitmap.getWidth();
                int viewHigh = high;
                // Multiplying before dividing keeps integer precision; the result truncates.
                int viewWidth = imageWidth * viewHigh / imageHigh;

                ImageView imageView = (ImageView) view;

                LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imagebtn_params.height = viewHigh;
                imagebtn_params.width = viewWidth;
                // New LinearLayout.LayoutParams replace whatever params the view had, including
                // margins.
                imageView.setLayoutParams(imagebtn_params);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Keeps the given width and scales the height, e.g. a 600×400 bitmap with width 300 gives
     * 400*300/600 = 200.
     */
    public void showBigIcon(String imageUrl, ImageView imageView, final int width) {
        // One params object per call, created before loading and filled in by the callback; it is
        // RelativeLayout.LayoutParams, unlike in showByHigh.
        final RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if(bitmap != null){
                    int imageHigh = bitmap.getHeight();
                    int imageWidth = bitmap.getWidth();
                    int viewWidth = width;
                    int viewHigh = imageHigh * viewWidth / imageWidth;

                    ImageView imageView = (ImageView) view;

                    imagebtn_params.height = viewHigh;
                    imagebtn_params.width = viewWidth;
                    imageView.setLayoutParams(imagebtn_params);
                }                            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Inner listener that fades a bitmap in over 400 ms only the first time its URI is shown, then
     * records the URI; later loads of the same URI appear without animation.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 400);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
