/*
 * getItemOffsets reserves thickness() below each item for VERTICAL, or to its right for any other
 * orientation value. onDraw paints the drawable into that gap for each attached child except the
 * last. Both read thickness(), so the space reserved and the space painted stay the same size.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the rows (vertical lists) or columns (horizontal lists). The divider
 * takes the drawable's intrinsic height (or width), at least 1px; for vertical lists it starts
 * leftMargin px in from the left.
 */
public class CustomDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    /**
     * In pixels, not dp, and applied only in the vertical case.
     */
    private final int leftMargin;

    public CustomDecoration(Context context, int orientation, int drawableRes, int leftMargin) {
        this.divider = context.getResources().getDrawable(drawableRes);
        this.orientation = orientation;
        this.leftMargin = leftMargin;
    }

    private int thickness() {
        int size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // Drawables with no intrinsic size, such as a ColorDrawable, which reports -1, still get a
        // 1px divider.
        return Math.max(size, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Stops before the final attached child, so no divider is drawn after it, though
        // getItemOffsets still reserves space there.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft() + leftMargin, top, parent.getWidth() - parent.getPaddingRight(), top + thickness());
            } else {
                // Horizontal dividers span the padded height and start just past the child's right
                // margin.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + thickness(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, thickness());
        } else {
            outRect.set(0, 0, thickness(), 0);
        }
    }
}
