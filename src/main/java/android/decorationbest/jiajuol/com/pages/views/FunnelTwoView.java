/*
 * Draws the stage counts of a ClueStatistics as stacked trapezoid layers that narrow from top to
 * bottom. setData copies the stage list and asks for a redraw. onDraw splits the padded height
 * evenly among the stages, colours each layer from the StatusColors palette by its index and
 * writes the count centred inside it. Nothing is drawn while the list is empty.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.decorationbest.jiajuol.com.calendar.bean.ClueStatistics;
import android.decorationbest.jiajuol.com.utils.StatusColors;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Funnel of the clue statistics: one layer per stage from top to bottom, each narrower than the
 * one above, with the stage's count written in it.
 */
public class FunnelTwoView extends View {

    private final Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Holds a copy of the stage list, so later changes to the caller's list do not show until
     * setData is called again.
     */
    private final List<ClueStatistics.ListBean> items = new ArrayList<>();

    public FunnelTwoView(Context context) {
        this(context, null);
    }

    public FunnelTwoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunnelTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setData(ClueStatistics statistics) {
        items.clear();
        // A null statistics object or a null list leaves the funnel empty instead of failing.
        if (statistics != null && statistics.getList() != null) {
            items.addAll(statistics.getList());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = items.size();
        if (n == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Every layer gets the same height, for example 4 stages in 200 px of padded height give
        // 50 px each.
        float layerHeight = height / n;
        float centerX = getPaddingLeft() + width / 2;
        // The funnel narrows evenly from the full width at the top to a third of it at the bottom.
        float step = (width - width / 3) / n;
        for (int i = 0; i < n; i++) {
            float top = getPaddingTop() + i * layerHeight;
            // The half widths are measured from centerX, so each trapezoid stays centred between
            // the paddings.
            float topHalf = (width - i * step) / 2;
            float bottomHalf = (width - (i + 1) * step) / 2;
            path.reset();
            path.moveTo(centerX - topHalf, top);
            path.lineTo(centerX + topHalf, top);
            // The bottom edge sits 1 px above the next layer's top, which leaves a thin gap
            // between layers.
            path.lineTo(centerX + bottomHalf, top + layerHeight - 1);
            path.lineTo(centerX - bottomHalf, top + layerHeight - 1);
            path.close();
            layerPaint.setColor(StatusColors.getPaletteColor(i));
            canvas.drawPath(path, layerPaint);
            // Shifting by half of descent plus ascent centres the text vertically in the layer,
            // because ascent is negative.
            float baseline = top + layerHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(items.get(i).getCount()), centerX, baseline, textPaint);
        }
    }
}
