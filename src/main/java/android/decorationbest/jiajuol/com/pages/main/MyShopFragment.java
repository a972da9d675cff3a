/*
 * Hosts a WebView tab that loads the clue-service page URL from CompanyStore and lets that page
 * call into the app through JsBridge. initView sets up the title and back button, applies the
 * WebView settings and clients, then loads the URL; the refresh text reloads the same URL.
 * WebViewClientCustom and MyWebChromeClient share the progress bar, the refresh text and the
 * isLoadError flag, so the refresh text stays visible after a failed load and is hidden once a
 * page finishes without error. Changes in the tab's visibility open and close the analytics page.
 */
package android.decorationbest.jiajuol.com.pages.main;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.JsBridge;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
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
import com.raltetor.base.common.widget.MyWebView;
import com.jiajuol.analyticslib.AnalyzeAgent;

public class MyShopFragment extends AppBaseFragment {
    private static final String TAG = "MyShopFragment";

    public TextView headView;
    public ProgressBar myProgressBar;
    public MyWebView myWebView;
    private TextView headRightText;

    /**
     * Set to false when a page starts and to true by the four-argument error callback.
     * onPageFinished reads it to decide whether to hide the refresh text.
     */
    private boolean isLoadError;
    public TextView tvRerfesh;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_shop;
    }

    @Override
    protected void initView(View view) {

        headView = (TextView) view.findViewById(R.id.head_text_title);

        //标题栏返回按钮事件
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        headView.setText("精准获客服务");
        myProgressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        tvRerfesh = (TextView) view.findViewById(R.id.tv_rerfesh);
        myWebView = (MyWebView) view.findViewById(R.id.myWebView);
        // Settings and clients are applied before the first loadUrl, so that load already uses
        // them.
        initWebSetting();
        myWebView.loadUrl(CompanyStore.getClueServiceH5Url(mContext.getApplicationContext()));

        tvRerfesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh text reloads the clue-service URL used at first.
                myWebView.loadUrl(CompanyStore.getClueServiceH5Url(mContext.getApplicationContext()));
            }
        });
    }

    private void initWebSetting() {

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);       //允许加载网络图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //解决HTTPS/HTTP混合内容
        }
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setDefaultTextEncodingName("utf-8");//设置网页为utf-8编码

        // Caching is turned off both ways, so every load, the refresh included, fetches the page
        // from the network.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);    //字体大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);
        //支持缩放(适配手机屏幕)

        //添加接口（可以让h5调用自己app的方法）
        myWebView.addJavascriptInterface(new JsBridge(getActivity()), "wjkjNative");
        //声明一个 WebViewClient 对象
        myWebView.setWebViewClient(new WebViewClientCustom());
        myWebView.setWebChromeClient(new MyWebChromeClient());
    }

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL starting with "tel:" is stripped of it and dialed, so "tel:123" calls "123".
            // Returning true keeps the WebView from loading it.
            if (url.startsWith("tel:")) {
                url = url.substring("tel:".length());
                AppUtils.callPhone(mContext, url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        ;

        /**
         * Only this overload marks the load as failed and shows the refresh text; the
         * request-based overload below just defers to the base class.
         */
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            isLoadError = true;
            tvRerfesh.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        /**
         * Clearing the flag at each start means an error from an earlier load no longer keeps the
         * refresh text shown once a later load finishes without error.
         */
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            isLoadError = false;
        }

        //证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

            // INVISIBLE here, not GONE: onProgressChanged only shows the bar again when it
            // is INVISIBLE, so later loads display progress again.
            myProgressBar.setVisibility(View.INVISIBLE);
            if (!isLoadError) {
                tvRerfesh.setVisibility(View.GONE);
            }
        }
    }


    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // Example: a report of 40 makes an invisible bar visible and sets it to 40. A report
            // of 100 hides the bar, as onPageFinished also does.
            if (i == 100) {
                myProgressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == myProgressBar.getVisibility()) {
                    myProgressBar.setVisibility(View.VISIBLE);
                }
                myProgressBar.setProgress(i);
            }
            super.onProgressChanged(webView, i);
        }
    }


    /**
     * Showing the tab starts an analytics page; hiding it ends that page under getPageId with no
     * extra attributes.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);

        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else{
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    public String getPageId() {
        return "page_main_tab_shop";
    }

}
