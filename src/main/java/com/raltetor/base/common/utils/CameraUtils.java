package com.raltetor.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app into a new file. The result comes back to the caller's
 * onActivityResult under REQUEST_CODE_TAKE_PHOTO, and the picture is then at photoPath.
 */
public class CameraUtils {

    public static final int REQUEST_CODE_TAKE_PHOTO = 101;

    /**
     * Path of the file the last takePhoto call asked the camera to write. BaseActivity keeps it
     * in its saved state, so it outlives the app's process while the camera is in front.
     */
    public static String photoPath;

    public static void takePhoto(Activity activity, String packageName) {
        activity.startActivityForResult(buildIntent(activity, packageName), REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * Same as takePhoto, with the result going to the fragment.
     */
    public static void takePhotoFragment(Fragment fragment, Activity activity, String packageName) {
        fragment.startActivityForResult(buildIntent(activity, packageName), REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * The file is handed to the camera through the app's FileProvider, whose authority is the
     * package name + ".fileprovider".
     */
    private static Intent buildIntent(Context context, String packageName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(context, packageName + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
