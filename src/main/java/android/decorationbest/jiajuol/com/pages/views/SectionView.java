/*
 * Section header bar that inflates layout_section_bar and offers a title, an optional subtitle and
 * an optional right-hand icon button with a click callback. Only the attribute-set constructor
 * inflates the layout and looks up the child views. A non-empty view tag, such as one set in XML,
 * becomes the starting title.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SectionView extends RelativeLayout {

    private static final String TAG = "SectionView";
    private Context mContext;
    private TextView mTitle;
    private ImageView mIvRight;
    private TextView mSubTitle;

    public SectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    ;
    public SectionView(Context context) {
        super(context);
    }
    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_section_bar, this);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_section_title);
        // A non-empty tag becomes the title, while a null or empty tag leaves the layout's own
        // text.
        if (getTag()!=null&&!TextUtils.isEmpty(getTag().toString())){
            mTitle.setText(getTag().toString());
        }
        mIvRight = (ImageView) findViewById(R.id.iv_section_right);
        mSubTitle=(TextView)findViewById(R.id.tv_section_subtitle);
    }

    /**获取子标题*/
    public TextView getSubTitle() {
        return mSubTitle;
    }

    public ImageView getmRightBtn() {
        return mIvRight;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**设置右侧按钮与监听*/
    public void setRightBtn(int res, final OnRightBtnClickListener listener) {
        // Each call replaces the image and the click listener and makes the icon visible; a null
        // listener keeps the icon clickable, but a click then does nothing.
        mIvRight.setImageResource(res);
        mIvRight.setVisibility(VISIBLE);
        mIvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.onClick(v);
            }
        });
    }
    public void setRightBtnGone() {
        mIvRight.setVisibility(GONE);
    }
    /**设置副标题*/
    public void setSubTitle(String title) {
        // Setting any text, even an empty string, also makes the subtitle visible.
        mSubTitle.setText(title);
        mSubTitle.setVisibility(VISIBLE);
    }
    /**设置标题*/
    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
    }
    /**设置标题颜色*/
    public void setTitleColor(int color) {
        // Takes a color resource id, not a color value, and resolves it through getResources.
        mTitle.setTextColor(getResources().getColor(color));
    }
    public static interface OnRightBtnClickListener {
        public void onClick(View v);
    }
}
