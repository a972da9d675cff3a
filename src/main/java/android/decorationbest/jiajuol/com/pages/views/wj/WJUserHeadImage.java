/*
 * Builds a round avatar from two stacked children that both fill the frame: an image view for a
 * loaded picture or the default avatar, and a text view on a filled oval for one character of a
 * name. Every constructor calls init, which creates both children once. setImgUrl then picks which
 * of the two is visible, so after each call exactly one of them shows.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.utils.ImageLoaderHelper;
import android.decorationbest.jiajuol.com.utils.StatusColors;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Round user avatar. With a picture url it shows the picture; without one it shows the first
 * character of the name on a coloured disc (the default avatar when the name is empty too).
 */
public class WJUserHeadImage extends FrameLayout {

    private ImageView ivHead;
    private TextView tvName;

    public WJUserHeadImage(Context context) {
        super(context);
        init();
    }

    public WJUserHeadImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WJUserHeadImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The text view is added last, so it draws above the image. It starts GONE, so a new view
     * shows only the empty image view until setImgUrl runs.
     */
    private void init() {
        ivHead = new ImageView(getContext());
        ivHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivHead, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvName = new TextView(getContext());
        tvName.setGravity(Gravity.CENTER);
        tvName.setTextColor(Color.WHITE);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        // Every name gets the same disc colour, palette entry 0.
        disc.setColor(StatusColors.getPaletteColor(0));
        tvName.setBackgroundDrawable(disc);
        addView(tvName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvName.setVisibility(GONE);
    }

    /**
     * The url wins over the name. When both are given, the picture loads and the name is ignored.
     * TextUtils.isEmpty treats null and "" alike.
     */
    public void setImgUrl(String url, String name) {
        if (!TextUtils.isEmpty(url)) {
            tvName.setVisibility(GONE);
            ivHead.setVisibility(VISIBLE);
            // A new loader is built on each call and given the default avatar resource.
            new ImageLoaderHelper(R.mipmap.icon_default_avatar, 1000).display(url, ivHead);
        } else if (!TextUtils.isEmpty(name)) {
            ivHead.setVisibility(GONE);
            tvName.setVisibility(VISIBLE);
            // Only the first char is shown, so "Li Ming" gives "L".
            tvName.setText(name.substring(0, 1));
        } else {
            // With neither url nor name, the bundled default avatar is set directly, without the
            // loader.
            tvName.setVisibility(GONE);
            ivHead.setVisibility(VISIBLE);
            ivHead.setImageResource(R.mipmap.icon_default_avatar);
        }
    }
}
