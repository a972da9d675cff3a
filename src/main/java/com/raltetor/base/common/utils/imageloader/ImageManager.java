/*
 * Wraps Glide behind a small builder. with() starts an ImageConfig whose setters record source,
 * scaling, shape and fallback drawables, and into() folds them into one RequestOptions and starts
 * the load. Nothing is requested until into is called; each ImageConfig carries one request's
 * settings.
 */
package com.raltetor.base.common.utils.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.raltetor.base.common.utils.imageloader.config.ScaleMode;
import com.raltetor.base.common.utils.imageloader.config.ShapeMode;

/**
 * Image loading through Glide: ImageManager.with(context).url(...).scale(...).asCircle().into(view).
 */
public class ImageManager {

    public static ImageConfig with(Context context) {
        return new ImageConfig(context);
    }

    /**
     * What to load and how. A non-empty url wins over res; with neither, the view gets the
     * placeholder.
     */
    public static class ImageConfig {
        private final Context context;
        private String url;
        private int resId;
        private int placeHolderResId;
        private int errorResId;
        /**
         * Defaults apply when scale or asCircle isn't called: center crop, rectangular.
         */
        private int scaleMode = ScaleMode.CENTER_CROP;
        private int shapeMode = ShapeMode.RECT;

        ImageConfig(Context context) {
            this.context = context;
        }

        public ImageConfig url(String url) {
            this.url = url;
            return this;
        }

        public ImageConfig res(int resId) {
            this.resId = resId;
            return this;
        }

        /**
         * A ScaleMode value: CENTER_CROP or FIT_CENTER.
         */
        public ImageConfig scale(int scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public ImageConfig asCircle() {
            this.shapeMode = ShapeMode.OVAL;
            return this;
        }

        public ImageConfig placeHolder(int resId) {
            this.placeHolderResId = resId;
            return this;
        }

        public ImageConfig error(int resId) {
            this.errorResId = resId;
            return this;
        }

        public void into(ImageView view) {
            RequestOptions options = new RequestOptions();
            // Any value other than FIT_CENTER, including unknown ones, gives center crop.
            options = scaleMode == ScaleMode.FIT_CENTER ? options.fitCenter() : options.centerCrop();
            if (shapeMode == ShapeMode.OVAL) {
                options = options.circleCrop();
            }
            // A resource id of 0 means "not set" here, so 0 is never passed to Glide.
            if (placeHolderResId != 0) {
                options = options.placeholder(placeHolderResId);
            }
            if (errorResId != 0) {
                options = options.error(errorResId);
            }
            RequestBuilder<Drawable> request;
            // A non-empty url takes priority: url("") together with res(R.drawable.x) loads the
            // drawable.
            if (!TextUtils.isEmpty(url)) {
                request = Glide.with(context).load(url);
            } else if (resId != 0) {
                request = Glide.with(context).load(resId);
            } else {
                // The cast selects the String overload of load, since a bare null would match
                // several overloads.
                request = Glide.with(context).load((String) null);
            }
            request.apply(options).into(view);
        }
    }
}
