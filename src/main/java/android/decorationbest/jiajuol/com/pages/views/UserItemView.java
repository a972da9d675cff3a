/*
 * A LinearLayout row that inflates layout_owner_info_item into itself and shows a labelled value
 * with a bottom divider. Each constructor inflates the layout before initView, because initView
 * looks up the inflated children. Setters then change the text, divider, colour, selectability and
 * inner padding.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UserItemView extends LinearLayout {

    private static final String TAG = "SectionView";

    private TextView mTitle;
    private TextView mContent;
    private LinearLayout ll_container;
    private View line;

    public UserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_owner_info_item, this);
        initView();
    }

    public UserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_owner_info_item, this);
        initView();
    }

    public UserItemView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_owner_info_item, this);
        initView();
    }

    private void initView() {
        ll_container = findViewById(R.id.ll_container);
        line = findViewById(R.id.line);
        mTitle = findViewById(R.id.tv_item_title);
        mContent = findViewById(R.id.tv_item_content);
    }

    public void initItemView(String title, String content){
        // Appends a colon to the title, so "Phone" is shown as "Phone:"; the content is set
        // unchanged.
        mTitle.setText(title + ":");
        mContent.setText(content);
    }

    public void removeBottomLine(){
        // GONE rather than INVISIBLE, so the divider also stops taking up space.
        line.setVisibility(GONE);
    }

    private Context mContext;

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setNotSelected() {
        // Turns off text selection on both the title and the value.
        mTitle.setTextIsSelectable(false);
        mContent.setTextIsSelectable(false);
    }

    public void setValueColor(int color) {
        mContent.setTextColor(color);
    }

    /**
     * Pads the inner container rather than this view, so the row's own background still fills the
     * full area.
     */
    public void setViewPiding(int left, int top, int right, int bottom) {
        ll_container.setPadding(
                left,
                top,
                right,
                bottom);
    }
}
