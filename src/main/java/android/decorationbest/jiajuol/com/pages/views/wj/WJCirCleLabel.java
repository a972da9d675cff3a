/*
 * Compound view that inflates layout_circle_label into itself and shows one text inside a tinted
 * circle. setTextAndColor colors the text and puts a new oval of the same color behind it, at
 * alpha 25 out of 255, sized by DensityUtil.dp2px of 50.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;

public class WJCirCleLabel extends LinearLayout {

    private Context mContext;
    private TextView tvProcessStage;

    public WJCirCleLabel(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public WJCirCleLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        // Adds the inflated layout as children of this LinearLayout, which is why findViewById on
        // this view finds tvProcessStage.
        inflate(context, R.layout.layout_circle_label, this);
        tvProcessStage = (TextView) findViewById(R.id.tv_process_stage);
    }


    public void setCircleStage(int type) {
    }

    // 设置圆圈的内容以及颜色
    public void setTextAndColor(CharSequence text, int color){
        tvProcessStage.setText(text);
        // color is a color resource id and is resolved through getResources().getColor, not used
        // as a raw color value.
        tvProcessStage.setTextColor(getResources().getColor(color));
        // A fresh drawable per call, so a second call does not alter the background set by the
        // first.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setAlpha(25);
        gradientDrawable.setColor(getResources().getColor(color));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setSize(DensityUtil.dp2px(mContext, 50.0F),DensityUtil.dp2px(mContext, 50.0F));
        tvProcessStage.setBackground(gradientDrawable);    }

}
