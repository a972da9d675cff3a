/*
 * Provides a reusable title bar. The two-argument constructor inflates a layout with a left image,
 * left text, title, two right images and right text, then caches those views. Setters make a slot
 * visible, set its content and attach a click handler that forwards to an OnButtonClickListener,
 * and the Gone methods hide slots again. The right text slot also ignores a click that follows the
 * previous one within a second. It can also be switched between enabled and disabled styles.
 */
package com.raltetor.base.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.R;

/**
 * HeadView（公用headview）
 */
public class HeadView extends LinearLayout {
    private static final String TAG = HeadView.class.getSimpleName();
    /**
     * Set only by the two-argument constructor; setLeftBtn casts it to Activity when no listener
     * is given.
     */
    private Context mContext;

    private ImageView mLeft, mRightImg1, mRightImg2;
    private TextView mTitle;
    private TextView head_right_text;
    private TextView head_left_text;

    /**
     * Neither this nor the three-argument constructor inflates the layout, so with them the child
     * view fields stay null.
     */
    public HeadView(Context context) {
        super(context);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflating with this as root attaches the layout's views directly to this LinearLayout,
        // which must happen before initView so findViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.head_view, this);
        initView();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private void initView() {
        mLeft = (ImageView) findViewById(R.id.head_left_img);
        mTitle = (TextView) findViewById(R.id.head_text_title);
        mRightImg1 = (ImageView) findViewById(R.id.head_right_img1);
        mRightImg2 = (ImageView) findViewById(R.id.head_right_img2);
        head_right_text = (TextView) findViewById(R.id.head_right_text);
        head_left_text = (TextView) findViewById(R.id.head_left_text);
    }

    /**
     * 获取左边按钮实例
     *
     * @return 左边按钮实例
     */
    public ImageView getLeftBtn() {
        return mLeft;
    }

    /**
     * Also makes the first right image visible, so fetching it is enough to show it.
     */
    public ImageView getRightOneBtn() {
        mRightImg1.setVisibility(VISIBLE);
        return mRightImg1;
    }

    /**
     * Has the same side effect as getRightOneBtn: the right text becomes visible.
     */
    public TextView getRightOneTextView() {
        head_right_text.setVisibility(VISIBLE);
        return head_right_text;
    }

    @Override
    public void setBackgroundColor(int resId) {
        super.setBackgroundColor(resId);
    }

    /**
     * 设置左边按钮
     *
     * @param resId    左边按钮drawable
     * @param listener 左边按钮点击事件，如果为空则默认实现finish()功能
     */
    public void setLeftBtn(int resId, final OnButtonClickListener listener) {
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setImageResource(resId);
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the default is to finish the host, which needs the view's
                // context to be an Activity.
                if (listener == null) {
                    ((Activity) mContext).finish();
                } else {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * 不显示Left View
     */
    public void setLeftBtnGone() {
        // INVISIBLE keeps the slot's space in the layout, unlike setRightTwoBtnGone and
        // setRightTextGone, which use GONE.
        mLeft.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置左边文字
     *
     * @param text 左边文字内容
     */
    public void setLeftText(String text) {
        head_left_text.setText(text);
    }

    /**
     * There is no default action here; the given listener is called directly on each click.
     */
    public void setLeftTwoText(String text, final OnButtonClickListener listener) {
        head_left_text.setVisibility(View.VISIBLE);
        head_left_text.setText(text);
        head_left_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 设置右边第一个按钮
     *
     * @param resId    右边按钮drawable
     * @param listener 右边按钮点击事件
     */
    public void setRightOneBtn(int resId, final OnButtonClickListener listener) {
        mRightImg1.setVisibility(View.VISIBLE);
        mRightImg1.setImageResource(resId);
        mRightImg1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClick(v);
            }
        });
    }

    /**
     * 不显示第一个Right button
     */
    public void setRightOneBtnGone() {
        mRightImg1.setVisibility(View.INVISIBLE);
    }

    public void setRightOneBtnVisible() {
        mRightImg1.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the time in ms of the last tap on the right text, shared by every listener that
     * setRightText installs; 0 lets the first tap through.
     */
    private long rightTextViewLastClickTime = 0;

    /**
     * 设置右边文字按钮，1秒内的重复点击被忽略
     *
     * @param text     文字按钮 文字内容
     * @param listener 文字按钮点击事件
     */
    public void setRightText(String text, final OnButtonClickListener listener) {
        head_right_text.setVisibility(View.VISIBLE);
        head_right_text.setText(text);
        head_right_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = System.currentTimeMillis();
                // Example: taps at t, t+600 and t+1500 ms fire only the first, since the stamp
                // moves to t+600 on the ignored tap and 1500-600 is 900, not over 1000.
                if (currentTimeMillis - rightTextViewLastClickTime > 1000) {
                    listener.onClick(v);
                }
                // Updated on ignored taps too, so steady tapping less than a second apart keeps
                // being ignored.
                rightTextViewLastClickTime = currentTimeMillis;
            }
        });
    }

    public void setRightTextGone() {
        head_right_text.setVisibility(GONE);
    }

    /**
     * A disabled TextView gets no clicks, so false also blocks the setRightText listener, besides
     * switching to the unclickable color.
     */
    public void setRightTextStatue(boolean isSelect) {
        if (isSelect) {
            head_right_text.setEnabled(true);
            head_right_text.setTextColor(getResources().getColor(R.color.color_save_btn));
        } else {
            head_right_text.setEnabled(false);
            head_right_text.setTextColor(getResources().getColor(R.color.color_unclick_save_btn));
        }
    }

    /**
     * 设置右边按钮
     *
     * @param resId    右边按钮drawable
     * @param listener 右边按钮点击事件
     */
    public void setRightTwoBtn(int resId, final OnButtonClickListener listener) {
        mRightImg2.setVisibility(View.VISIBLE);
        mRightImg2.setImageResource(resId);
        mRightImg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 不显示第二个right  Button
     */
    public void setRightTwoBtnGone() {
        mRightImg2.setVisibility(View.GONE);
    }

    /**
     * 设置标题文字
     *
     * @param resId 标题文字string
     */
    public void setTitle(String resId) {
        // The argument is the title text itself, not a resource id.
        mTitle.setText(resId);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int resId) {
        // Expects a color resource id, which is resolved through the resources, not a packed color
        // value.
        mTitle.setTextColor(getResources().getColor(resId));
    }

    public interface OnButtonClickListener {
        public void onClick(View v);
    }
}
