/*
 * getItemOffsets reserves one pixel below each item, and onDraw paints a line in
 * R.color.color_line into that gap under each attached child except the final one. The gap is
 * reserved under the last item too; only the drawing skips it.
 */
package android.decorationbest.jiajuol.com.pages.main;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One-pixel line under every row but the last, starting leftMargin dp in from the left edge
 * (15dp unless given).
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int leftMargin;
    private final int dividerHeight = 1;

    public SimpleItemDecoration(Context context) {
        this(context, 15);
    }

    public SimpleItemDecoration(Context context, int leftMarginDp) {
        paint.setColor(context.getResources().getColor(R.color.color_line));
        // Converts dp to px with rounding: 15dp at density 2.0 gives (int)(30 + 0.5) = 30px, and
        // at density 1.5 gives (int)(22.5 + 0.5) = 23px.
        leftMargin = (int) (leftMarginDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The line starts just below the child's bottom margin, inside the gap reserved by
            // getItemOffsets, and runs from leftMargin past the parent's left padding to its right
            // padding.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
