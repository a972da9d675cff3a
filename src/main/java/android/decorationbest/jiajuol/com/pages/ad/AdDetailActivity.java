/*
 * Shows a web page in a WebView under a header bar, taking its address from the launching intent.
 * onCreate tints the status bar, then reads the url and type extras, then builds the header and
 * WebView and loads the page. initView depends on handleIntent having run first, because it reads
 * the url field that handleIntent fills. The header's left button steps back through page history
 * before closing, while its right text button closes at once, and the title the page reports
 * replaces the header title.
 */
package android.decorationbest.jiajuol.com.pages.ad;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.utils.StatusBarTinter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;

public class AdDetailActivity extends AppBaseActivity {

    private static final String TAG = "AdDetailActivity";

    /**
     * Intent extra keys, read by handleIntent and written by startActivity.
     */
    public static final String URL = "url";
    public static final String TYPE = "type";
    /**
     * Values for the type extra; handleIntent falls back to HTML_TYPE (3) when the extra is
     * missing.
     */
    public static final int IMG_TYPE = 1;
    public static final int HTML_TYPE = 3;

    private WebView webView;
    private String url;
    private int type;

    private HeadView mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);
        setStatusBar();
        handleIntent();
        initView();
    }

    @Override
    public String getPageId() {
        return "launch_ad";
    }

    /**
     * Must run before initView, which reads the url field set here; url stays null when the extra
     * is absent.
     */
    protected void handleIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra(URL);
        type = intent.getIntExtra(TYPE, HTML_TYPE);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history, so after following two links inside the page
        // it takes three presses to leave.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        // The back arrow goes through onBackPressed, so it shares the history-first behaviour.
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();

        TextView textView = mHeadView.getRightOneTextView();
        textView.setTextColor(getResources().getColor(R.color.color_text_deep));
        textView.setText(getString(R.string.ad_close));

        // The right text button skips page history and closes the activity directly.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initView() {

        initHead();
        webView = (WebView) findViewById(R.id.ad_content);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCachePath(getExternalCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                JLog.d("ANDROID_LAB", "TITLE=" + title);
                mHeadView.setTitle(title);
            }
        };
        // 设置setWebChromeClient对象
        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Logs each link navigation; returning the superclass result keeps the WebView's
                // default handling.
                JLog.e("webview url:", url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // With no url extra the WebView stays empty, but the activity remains open.
        if (url == null) {
            return;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        webView.loadUrl(url);


    }

    private void setStatusBar() {
        // On KitKat and later the status bar is made translucent before the tinter applies light
        // mode and a fixed colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarTinter tintManager = new StatusBarTinter(this);
        tintManager.setLightMode(true);
        tintManager.setStatusBarColor(getResources().getColor(R.color.color_FF4442));
    }


    /**
     * Launcher helper that always tags the request as HTML_TYPE.
     */
    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent();
        intent.putExtra(URL, url);
        intent.putExtra(TYPE, HTML_TYPE);
        intent.setClass(activity, AdDetailActivity.class);
        activity.startActivity(intent);
    }


}
