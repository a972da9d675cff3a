/*
 * A subclass of SideLetterBar that adds no behaviour. Each constructor passes its arguments to the
 * matching parent constructor.
 */
package android.decorationbest.jiajuol.com.pages.views.selectcity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index of the city selection screen; it works as SideLetterBar does.
 */
public class SelectCitySideLetterBar extends SideLetterBar {

    public SelectCitySideLetterBar(Context context) {
        super(context);
    }

    public SelectCitySideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectCitySideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This interface only extends the parent's listener, so an implementation of it can be passed
     * to the parent's setOnLetterChangedListener.
     */
    public interface OnLetterChangedListener extends SideLetterBar.OnLetterChangedListener {
    }
}
