/*
 * Produces a downscaled JPEG copy in three steps: it reads only the bounds, decodes at a
 * power-of-two sample size, and then scales exactly to the limit. It writes into a "compressed"
 * folder under the app cache. One instance exists per process, built on the first getDefault call.
 * Unreadable, undecodable or unwritable input hands back the input file.
 */
package com.raltetor.base.common.utils.imageCompression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltetor.base.common.utils.JLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before upload: a JPEG copy in the app's cache whose longer side is at most
 * MAX_SIDE pixels, at QUALITY. The original file is left as it is.
 */
public class CompressHelper {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private static volatile CompressHelper instance;
    private final File cacheDir;

    private CompressHelper(Context context) {
        // The application context is taken so the long-lived instance keeps no Activity reachable.
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "compressed");
    }

    public static CompressHelper getDefault(Context context) {
        // Double-checked locking; volatile makes the finished instance visible to other threads.
        // Later calls ignore their context argument.
        if (instance == null) {
            synchronized (CompressHelper.class) {
                if (instance == null) {
                    instance = new CompressHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * The compressed copy, or the file itself when it can't be read as an image or written.
     */
    public File compressToFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        // The bounds-only pass allocates no pixels; a file the decoder can't read leaves the sizes
        // non-positive.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return file;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the halved side still reaches MAX_SIDE. For a 5000px side,
        // 5000/2=2500 gives 2, then 5000/4=1250 stops, so it decodes at about 2500px.
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        int sampledLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (sampledLonger > MAX_SIDE) {
            // The ratio brings the longer side exactly to MAX_SIDE: 2500x1875 becomes 1280x960
            // (scale 0.512).
            float scale = (float) MAX_SIDE / sampledLonger;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // The unscaled bitmap is freed as soon as it's replaced, so two large bitmaps aren't
            // held at once.
            bitmap.recycle();
            bitmap = scaled;
        }
        cacheDir.mkdirs();
        // The millisecond prefix keeps repeated compressions of one file apart. The regex drops
        // the last extension: "IMG_1.png" becomes "<millis>_IMG_1.jpg".
        File out = new File(cacheDir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            return out;
        } catch (IOException e) {
            JLog.e("CompressHelper", e.toString());
            return file;
        } finally {
            // Runs on success and failure; once written, the bitmap is no longer needed.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
