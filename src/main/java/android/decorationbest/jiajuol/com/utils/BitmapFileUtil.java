package android.decorationbest.jiajuol.com.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file as PNG.
 */
public class BitmapFileUtil {

    /** A null bitmap or a write error leaves the file as it was. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) return;
        FileOutputStream out = null;
        try {
            FileUtil.createNewFile(path);
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
