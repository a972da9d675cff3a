package com.raltetor.base.common.pages;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
