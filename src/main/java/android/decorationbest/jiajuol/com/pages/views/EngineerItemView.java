/*
 * Custom row view showing a label and its value side by side. Each constructor calls init, which
 * inflates the row layout into this LinearLayout and keeps the two TextViews. Callers then fill
 * the row with initItemView and can recolour the value with setItemViewTextColor.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of the building info header: a "title:" label and its value.
 */
public class EngineerItemView extends LinearLayout {

    private TextView mTitle;
    private TextView mContent;

    public EngineerItemView(Context context) {
        super(context);
        init(context);
    }

    public EngineerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EngineerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated with this view as its parent, so its views become children here. The
     * findViewById calls only work after that inflate.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_engineer_item, this);
        mTitle = (TextView) findViewById(R.id.tv_item_title);
        mContent = (TextView) findViewById(R.id.tv_item_content);
    }

    public void initItemView(String title, String content) {
        // The colon is added here, so callers pass the bare title, for example "area" is shown as
        // "area:".
        mTitle.setText(title + ":");
        mContent.setText(content);
    }

    /**
     * Takes a colour resource id for the value text.
     */
    public void setItemViewTextColor(int colorRes) {
        // colorRes must be a colour resource id, because getColor looks it up in the resources. An
        // ARGB value passed here instead would fail that lookup.
        mContent.setTextColor(getResources().getColor(colorRes));
    }
}
