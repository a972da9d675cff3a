/*
 * Shows a web page in an embedded WebView, with a header bar, a progress bar and a tap-to-reload
 * text view. Callers launch it through startActivity, which stores the url, title and pageId as
 * extras. onCreate then calls initViews, which reads those extras, builds the header, configures
 * the WebView and its two clients, and loads the url. Both inner clients work on the activity's
 * own fields: the chrome client drives the progress bar, and the view client uses isLoadError
 * between page start and page finish to decide whether the reload text stays visible. onPause and
 * onResume pass the lifecycle on to the WebView and report page end and start to the analytics
 * agent.
 */
package android.decorationbest.jiajuol.com.pages;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.JsBridge;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.MyWebView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

public class WebViewActivity extends AppBaseActivity{
    private HeadView headView;
    private MyWebView webView;
    private ProgressBar bar;
    private TextView tv_rerfesh;
    private String url;
    private String title;
    private String pageId;
    /**
     * Cleared at every page start and set only by the four-argument error callback; onPageFinished
     * reads it to keep the reload text visible after a failed load.
     */
    private boolean isLoadError;//是否加载出错

    /**
     * 统计数值
     */
    private AnalyEventMap turnEventData = new AnalyEventMap();

    /**
     * 设置头部信息
     */
    private void initHead() {
        // Relies on initViews having already read the title field, because the header title is
        // taken from it.
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitleColor(R.color.color_text_deep);
        headView.setTitle(title);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightTwoBtnGone();
        headView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));

        // The right-hand header button is configured from extras. With a non-empty rightText, that
        // text and the listener deserialised from "rightListener" are installed and the method
        // returns early; with no extras or an empty text, the first right button is hidden.
        // startActivity in this class never sets these two extras, so only other launchers supply
        // them.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            String rightText = bundle.getString("rightText");
            HeadView.OnButtonClickListener rightListener = (HeadView.OnButtonClickListener) bundle.getSerializable("rightListener");
            if (!TextUtils.isEmpty(rightText)) {
                headView.setRightText(rightText, rightListener);
                return;
            }
        }
        headView.setRightOneBtnGone();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Any of these extras may be null if the launching intent left them out; the url is put
        // into turnEventData so every onPageEnd report carries it.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        pageId = getIntent().getStringExtra("pageId");
        turnEventData.put("url", url);
        initHead();

        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        // Settings and clients are applied before loadUrl, so the very first load already uses
        // JavaScript, no cache and the custom clients.
        initWebSetting();
        webView.loadUrl(url);
        tv_rerfesh = (TextView) findViewById(R.id.tv_rerfesh);
        tv_rerfesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload always requests the url passed in the extras, not the page the user may
                // have navigated to since.
                webView.loadUrl(url);
            }
        });
    }

    /**
     * 设置WebView
     */
    private void initWebSetting() {
        WebSettings webSetting = webView.getSettings();
        // JavaScript must be on for page scripts to reach the JsBridge object registered below
        // under the name wjkjNative.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        //5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //允许访问文件
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        // With the app cache off and LOAD_NO_CACHE set, every load goes to the network.
        webSetting.setAppCacheEnabled(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置字体大小
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        // The page is laid out at its own viewport width and then zoomed out so that width fits
        // the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        //允许缩放
        webSetting.setSupportZoom(true);
        //能否使用内置缩放机制
        webSetting.setBuiltInZoomControls(true);
        //不显示webview缩放按钮
        webSetting.setDisplayZoomControls(false);
        // Text zoom is fixed at 100 percent, so the system font size setting does not scale the
        // page text.
        webSetting.setTextZoom(100);

        //设置JS交互数据获取类
        webView.addJavascriptInterface(new JsBridge(this), "wjkjNative");
        //设置客户端
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * The extra keys must match the ones initViews reads.
     */
    public static void startActivity(Context context, String url, String title, String pageId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("pageId", pageId);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_goods_web_view);
        initViews();
    }

    @Override
    protected void onPause() {
        // The WebView is paused first, then page end is reported with this pageId and the url map.
        webView.onPause();
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), turnEventData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 hides the bar; any other value shows it again if hidden and updates
            // it. For example, a new navigation at 40 after a finished load makes the bar visible
            // at 40.
            if (newProgress == 100) {
                bar.setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == bar.getVisibility()) {
                    bar.setVisibility(View.VISIBLE);
                }
                bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);

        }
    }

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar here as well, in case progress callbacks never reached 100.
            bar.setVisibility(View.INVISIBLE);
            // The reload text is hidden only after a load without error; after a failure it stays
            // until a later load starts and finishes cleanly.
            if (!isLoadError) {
                tv_rerfesh.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new navigation starts from a clean error state.
            isLoadError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the reload text right away, even before onPageFinished runs.
            isLoadError = true;
            tv_rerfesh.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The framework's default implementation forwards only main-frame errors to the
            // four-argument overload, so failed sub-resources such as images do not show the
            // reload text.
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For tel: links, the part after the prefix goes to AppUtils.callPhone; for example,
            // "tel:123" dials "123". Returning true keeps the WebView from loading the link, and
            // every other url gets the default handling.
            if (url.startsWith("tel:")) {
                AppUtils.callPhone(getApplicationContext(), url.substring("tel:".length()));
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }


}
