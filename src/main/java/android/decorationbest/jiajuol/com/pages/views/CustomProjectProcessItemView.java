/*
 * Inflates its layout into itself as a vertical LinearLayout and keeps its three TextViews for the
 * setters. Each constructor runs the same init, so the views exist before any setter is called.
 * The info and description setters also switch visibility by content, while the name line is
 * always shown.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A construction process: its name, an info line (dates, stage, dynamics) and its remark. The
 * info and remark lines are hidden while empty.
 */
public class CustomProjectProcessItemView extends LinearLayout {

    private TextView tvProcessName;
    private TextView tvProcessInfo;
    private TextView tvProcessDes;

    public CustomProjectProcessItemView(Context context) {
        super(context);
        init(context);
    }

    public CustomProjectProcessItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomProjectProcessItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated with this view as parent and attached, so the children are found through this
        // view's findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_custom_project_process_item, this);
        tvProcessName = (TextView) findViewById(R.id.tv_process_name);
        tvProcessInfo = (TextView) findViewById(R.id.tv_process_info);
        tvProcessDes = (TextView) findViewById(R.id.tv_process_des);
    }

    public void setProcessName(String name) {
        tvProcessName.setText(name);
    }

    public void setProcessInfo(String info) {
        tvProcessInfo.setText(info);
        // GONE rather than INVISIBLE, so an empty line takes no space; null counts as empty too.
        tvProcessInfo.setVisibility(TextUtils.isEmpty(info) ? GONE : VISIBLE);
    }

    public void setProcessDes(String des) {
        tvProcessDes.setText(des);
        tvProcessDes.setVisibility(TextUtils.isEmpty(des) ? GONE : VISIBLE);
    }

    /**
     * Keeps the info line on one line, ending in "..." when too long.
     */
    public void setProcessInfoSingleLine() {
        // Applies only to the info line and stays in effect for later setProcessInfo calls.
        tvProcessInfo.setSingleLine(true);
        tvProcessInfo.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * color is an ARGB value.
     */
    public void setTvProcessDesColor(int color) {
        tvProcessDes.setTextColor(color);
    }
}
