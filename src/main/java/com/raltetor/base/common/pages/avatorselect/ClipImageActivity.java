/*
 * onCreate sizes a square frame from the screen width, decodes the picture scaled down to a
 * bounded size, and hands it to PhotoView. onClick, on confirm, renders the view, cuts out the
 * frame's square and writes it to the cache folder. A picture that can't be decoded ends the
 * screen at once with a toast and no result. startActivity is the way in, since the path must
 * arrive in the image_path extra and the answer returns through startActivityForResult.
 */
package com.raltetor.base.common.pages.avatorselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.raltetor.base.common.R;
import com.raltetor.base.common.pages.BaseActivity;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.ToastView;
import com.raltetor.base.common.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar crop screen: the picture at the given path is moved and zoomed under a square frame, and
 * confirm saves what the frame shows as a JPEG. The caller's onActivityResult gets its path in the
 * "crop_image" extra; cancel or back gives no data.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_CROP_IMAGE = "crop_image";

    /**
     * Longest side, in pixels, a decoded picture may keep; larger files are sampled down by powers
     * of two.
     */
    private static final int MAX_DECODE_SIDE = 2048;
    /**
     * Gap in dp left on each side of the square frame.
     */
    private static final int FRAME_MARGIN_DP = 20;

    private PhotoView photoView;
    private View frameView;

    public static void startActivity(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        photoView = (PhotoView) findViewById(R.id.clip_image_photo);
        frameView = findViewById(R.id.clip_image_frame);
        findViewById(R.id.clip_image_cancel).setOnClickListener(this);
        findViewById(R.id.clip_image_confirm).setOnClickListener(this);

        // The frame spans the screen width minus both margins: on a 1080 px wide screen at density
        // 3, the margin is 60 px and the side is 1080 - 120 = 960.
        int side = getResources().getDisplayMetrics().widthPixels - 2 * DensityUtil.dp2px(this, FRAME_MARGIN_DP);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameView.getLayoutParams();
        params.width = side;
        params.height = side;
        frameView.setLayoutParams(params);

        Bitmap bitmap = decode(getIntent().getStringExtra(EXTRA_IMAGE_PATH));
        // Null covers both a missing path extra and a file that can't be decoded.
        if (bitmap == null) {
            ToastView.showAutoDismiss(this, getString(R.string.base_clip_image_failed));
            finish();
            return;
        }
        photoView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_image_confirm) {
            String path = saveClip();
            if (path != null) {
                Intent data = new Intent();
                data.putExtra(EXTRA_CROP_IMAGE, path);
                setResult(RESULT_OK, data);
            }
        }
        // Cancel also ends here. With no setResult, the caller sees RESULT_CANCELED and no data,
        // and so does a confirm whose save failed.
        finish();
    }

    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // A 4000x3000 file gives 4000 > 2048 at sample 1, then 2000 at sample 2, so it is decoded
        // at 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Draws the picture as shown and cuts out the square under the frame; null when it can't be
     * written.
     */
    private String saveClip() {
        // The whole view is drawn as it is now zoomed and moved, so the cut matches what the user
        // sees.
        Bitmap shown = Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888);
        photoView.draw(new Canvas(shown));
        // The frame's left and top, measured in its parent, are used as offsets into the view's
        // drawing, which relies on both views starting at the same origin.
        Bitmap clip = Bitmap.createBitmap(shown, frameView.getLeft(), frameView.getTop(),
                frameView.getWidth(), frameView.getHeight());
        // A time-stamped name in the app's cache folder, so each confirm writes a new file.
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            // JPEG at quality 90; the path is returned once compress has run.
            clip.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            JLog.e("ClipImageActivity", e.toString());
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
