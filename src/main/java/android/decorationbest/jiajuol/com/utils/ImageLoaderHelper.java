/*
 * Shows images through Universal Image Loader's singleton ImageLoader, using display options built
 * per helper instance. A listener fades an image in only the first time its URL finishes loading
 * in the process. The URL record is static and shared by every instance, so an image faded in by
 * one helper is not faded again by another. The library's global ImageLoader has to be initialized
 * before display is called.
 */
package android.decorationbest.jiajuol.com.utils;

import android.decorationbest.jiajuol.com.R;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderHelper {
    /**
     * Synchronized so that concurrent completion callbacks can call contains and add. Entries are
     * only ever added here, so the list grows with each distinct URL, and contains scans it
     * linearly.
     */
    private static final List<String> loadedUrls = Collections.synchronizedList(
            new LinkedList<String>());
    private ImageLoadingListener listener = new FadeInImageListener();
    DisplayImageOptions displayOptions;

    public ImageLoaderHelper() {
        // The square default image covers the loading, empty-URI and failure cases. Images are
        // cached in memory and on disk, and EXIF orientation is honored. The library's default
        // displayer is used, with no rounding.
        this.displayOptions = new DisplayImageOptions.Builder().
                showImageOnLoading(R.mipmap.default_img_square).// 加载图片时的图片
                showImageForEmptyUri(R.mipmap.default_img_square).// 没有图片资源时的默认图片
                showImageOnFail(R.mipmap.default_img_square).// 加载失败时的图片
                cacheInMemory(true).// 启用内存缓存
                cacheOnDisk(true).// 启用外部存储缓存
                considerExifParams(true).// 启用EXIF和JPEG图像格式
                build();
    }

    /**
     * Passing -1 for defaultImgRes means no placeholder at all. round is handed to
     * RoundedBitmapDisplayer as the corner radius in pixels. Both branches always use the rounded
     * displayer.
     */
    public ImageLoaderHelper(int defaultImgRes, int round) {
        DisplayImageOptions.Builder builder;
        if (defaultImgRes == -1) {
            builder = new DisplayImageOptions.Builder().
                    showImageOnLoading(null).// 加载图片时的图片
                    showImageForEmptyUri(null).// 没有图片资源时的默认图片
                    showImageOnFail(null).// 加载失败时的图片
                    cacheInMemory(true).// 启用内存缓存
                    cacheOnDisk(true).// 启用外部存储缓存
                    considerExifParams(true);
        } else {
            builder = new DisplayImageOptions.Builder().
                    showImageOnLoading(defaultImgRes).// 加载图片时的图片
                    showImageForEmptyUri(defaultImgRes).// 没有图片资源时的默认图片
                    showImageOnFail(defaultImgRes).// 加载失败时的图片
                    cacheInMemory(true).// 启用内存缓存
                    cacheOnDisk(true).// 启用外部存储缓存
                    considerExifParams(true);// 启用EXIF和JPEG图像格式
        }
        this.displayOptions = builder.
                displayer(new RoundedBitmapDisplayer(round)).build();
    }

    public void display(String uri, ImageView imageView) {
        // Loading is asynchronous. The fade listener runs once the bitmap arrives, after the
        // options' displayer has set it.
        ImageLoader.getInstance().displayImage(uri, imageView, this.displayOptions, this.listener);
    }

    class FadeInImageListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is skipped. Otherwise a URL not yet recorded gets a 400 ms fade and is
            // then recorded, so repeat displays appear without animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 400);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
