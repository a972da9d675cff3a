/*
 * Placeholder view for a page or list with nothing to display. It inflates a layout with an image,
 * a title, a subtitle, a third text used as a button and a container, and lets callers fill or
 * hide each part. setNetErrorView and setApiErrorView pick a preset image and message, while
 * setCustomView replaces the inflated content entirely.
 */
package com.raltetor.base.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.raltetor.base.common.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class EmptyView extends LinearLayout {

    private final String TAG = "EmptyView";
    private Context mContext;

    //自定义区域
    private TextView tvTitle;
    private TextView tvSecondTitle;
    private TextView tvThirdView;
    private ImageView imgTip;
    private LinearLayout lLContainer;

    /**
     * Inflates the default layout into this view and only then looks up the children, since
     * initView finds them among the inflated views.
     */
    public EmptyView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this);
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Works like the default constructor but with a caller layout; that layout must contain the
     * same ids, or the matching fields stay null and the setters that use them throw.
     */
    public EmptyView(Context context, int layoutId) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(layoutId, this);
        initView();

        "asfieuhrfi".toCharArray();
    }

    private void initView() {
        imgTip = (ImageView) findViewById(R.id.img_tip);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSecondTitle = (TextView) findViewById(R.id.tv_second_title);
        tvThirdView = (TextView) findViewById(R.id.tv_third_view);
        lLContainer = (LinearLayout) findViewById(R.id.ll_container);
    }

    /**
     * Shows the detail image and the error text as the subtitle and hides the third view;
     * appending an empty string turns the argument into a String in every case.
     */
    public void setApiErrorView(String error) {
        imgTip.setVisibility(VISIBLE);
        imgTip.setImageResource(R.mipmap.icon_empty_view_detail);
        tvSecondTitle.setVisibility(VISIBLE);
        tvSecondTitle.setText(error + "");
        tvThirdView.setVisibility(GONE);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * An empty or null text hides the button; otherwise the text and click listener are set. A
     * later call with empty text hides the button but keeps the old listener.
     */
    public void setButtonText(String text, OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            tvThirdView.setVisibility(GONE);
        } else {
            tvThirdView.setVisibility(VISIBLE);
            tvThirdView.setText(text);
            tvThirdView.setOnClickListener(listener);
        }
    }

    /**
     * Removes every inflated child, so the fields still point at detached views and the other
     * setters no longer change what is on screen.
     */
    public void setCustomView(View view) {
        removeAllViews();
        addView(view);
    }

    public void setEmptyViewImageResource(int resId) {
        imgTip.setVisibility(VISIBLE);
        imgTip.setImageResource(resId);
    }

    public void setEmptyViewImageResourceGone() {
        imgTip.setVisibility(GONE);
    }

    /**
     * Setting a subtitle also hides the third view, so call setButtonText after this when both are
     * wanted.
     */
    public void setEmptyViewSubTitle(String subTitle) {
        tvSecondTitle.setVisibility(VISIBLE);
        tvSecondTitle.setText(subTitle);
        tvThirdView.setVisibility(GONE);
    }

    public void setEmptyViewSubTitleGone() {
        tvSecondTitle.setVisibility(GONE);
    }

    public void setEmptyViewTitle(String title) {
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setText(title);
    }

    public void setEmptyViewTitleGone() {
        tvTitle.setVisibility(GONE);
    }

    /**
     * 设置本view 的布局，目前分为居中和定值两种
     *
     * @param location
     */
    public void setLocation(int location) {
        // Both cases center the children horizontally; case 1 also adds a fixed top padding of
        // 250, which setPadding takes in raw pixels, not dp. Other values change nothing.
        switch (location) {
            // 居中模式
            case 0:
                lLContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 1: {
                lLContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                lLContainer.getLayoutParams();
                lLContainer.setPadding(0, 250, 0, 0);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sets the network error image and chooses a message by exception type; a timeout also swaps
     * in the request-failed image, and connect and unknown-host errors share one message.
     */
    public void setNetErrorView(Throwable error) {
        imgTip.setVisibility(VISIBLE);
        imgTip.setImageResource(R.mipmap.icon_net_error_view);

        tvSecondTitle.setVisibility(VISIBLE);
        tvThirdView.setVisibility(GONE);

        if (error instanceof SocketTimeoutException) {
            tvSecondTitle.setText("数据加载失败\n请稍后重试");
            imgTip.setImageResource(R.mipmap.icon_request_failed);
        } else if (error instanceof ConnectException) {
            tvSecondTitle.setText("无法联接到网络\n请检查网络设置");
        } else if (error instanceof JSONException) {
            tvSecondTitle.setText("数据解析异常\n请稍后重试");
        } else if (error instanceof UnknownHostException) {
            tvSecondTitle.setText("无法联接到网络\n请检查网络设置");
        } else {
            // Any other throwable shows its own message.
            tvSecondTitle.setText("" + error.getMessage());
        }
    }
}
