package com.raltetor.base.common.pages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.raltetor.base.common.utils.CameraUtils;

/**
 * Base of the app's screens. It keeps CameraUtils.photoPath in the saved state, so a photo
 * taken while the system ended the app is still found when the screen is made again.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String PHOTO_PATH = "camera_photo_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && CameraUtils.photoPath == null) {
            CameraUtils.photoPath = savedInstanceState.getString(PHOTO_PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHOTO_PATH, CameraUtils.photoPath);
    }
}
