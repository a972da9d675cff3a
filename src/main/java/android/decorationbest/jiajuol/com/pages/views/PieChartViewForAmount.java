/*
 * Ring chart of weighted pieces with a legend under it. setData copies the pieces and asks for
 * both a new layout and a redraw. onMeasure grows the height with the number of legend lines.
 * onDraw first sums the non-negative values, then draws the slices clockwise from 12 o'clock, or a
 * grey ring when that sum is zero. It finishes with one legend line per piece, showing its colour
 * mark, its label and its share of the total in percent.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring chart of the account book: one slice per piece, sized by its value, and below the ring a
 * legend line per piece (colour mark, label and share in percent) in the piece's label colour.
 */
public class PieChartViewForAmount extends View {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<PieceDataHolder> pieces = new ArrayList<>();
    /**
     * Pixels per dp, used to turn every dp size in this view (ring, stroke, gaps, line height)
     * into pixels.
     */
    private final float density;

    public PieChartViewForAmount(Context context) {
        this(context, null);
    }

    public PieChartViewForAmount(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartViewForAmount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        slicePaint.setStyle(Paint.Style.STROKE);
        // The slices are drawn as thick arcs instead of filled wedges, which is what gives the
        // chart its ring shape.
        slicePaint.setStrokeWidth(28 * density);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setData(List<PieceDataHolder> data) {
        pieces.clear();
        if (data != null) {
            pieces.addAll(data);
        }
        // A layout is requested as well as a redraw, because the measured height depends on how
        // many pieces there are.
        requestLayout();
        invalidate();
    }

    private float lineHeight() {
        return 22 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int ring = (int) (200 * density);
        // The wanted height is the 200 dp ring, plus one 22 dp legend line per piece, plus a 16 dp
        // gap, plus the vertical padding. For example, 3 pieces at density 2 give 400 + 132 + 32 =
        // 564 px before padding. The width always takes whatever the parent offers.
        int wanted = ring + (int) (pieces.size() * lineHeight() + 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (PieceDataHolder piece : pieces) {
            // Negative values count as zero, both here and in the sweep and percent below.
            total += Math.max(piece.value, 0);
        }
        float ring = 200 * density;
        float stroke = slicePaint.getStrokeWidth();
        // The oval is inset by half the stroke on each side, so the thick arc stays inside the 200
        // dp square. The square is centred on the full view width, and the left and right padding
        // are not used for this.
        float left = (getWidth() - ring) / 2 + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        oval.set(left, top, left + ring - stroke, top + ring - stroke);
        // A zero total would otherwise divide by zero, so an empty or all-zero data set shows a
        // plain grey ring instead.
        if (total <= 0) {
            slicePaint.setColor(Color.parseColor("#EEEEEE"));
            canvas.drawArc(oval, 0, 360, false, slicePaint);
        } else {
            // -90 degrees is 12 o'clock. For example, the values 1 and 3 sweep 90 and 270 degrees
            // clockwise from there.
            float start = -90;
            for (PieceDataHolder piece : pieces) {
                float sweep = 360f * Math.max(piece.value, 0) / total;
                slicePaint.setColor(piece.color);
                canvas.drawArc(oval, start, sweep, false, slicePaint);
                start += sweep;
            }
        }
        // The legend starts 16 dp under the ring and moves down one line height per piece,
        // matching the height reserved in onMeasure.
        float y = getPaddingTop() + ring + 16 * density;
        float markSize = 10 * density;
        float x = getPaddingLeft() + 24 * density;
        for (PieceDataHolder piece : pieces) {
            slicePaint.setStyle(Paint.Style.FILL);
            slicePaint.setColor(piece.color);
            canvas.drawRect(x, y + (lineHeight() - markSize) / 2, x + markSize, y + (lineHeight() + markSize) / 2, slicePaint);
            // The paint is switched back to STROKE so that the next onDraw draws arcs again and
            // not filled shapes.
            slicePaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(piece.labelColor);
            // One decimal place with the default locale, for example 1 of 3 gives "33.3%". With a
            // zero total every line reads "0%".
            String percent = total <= 0 ? "0%" : String.format("%.1f%%", 100f * Math.max(piece.value, 0) / total);
            float baseline = y + lineHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(piece.label + "  " + percent, x + markSize + 8 * density, baseline, textPaint);
            y += lineHeight();
        }
    }

    /**
     * One slice: its value, its colour (ARGB), its label and the colour of its legend text.
     */
    public static class PieceDataHolder {
        private final float value;
        private final int color;
        private final String label;
        private final int labelColor;

        public PieceDataHolder(float value, int color, String label, int labelColor) {
            this.value = value;
            this.color = color;
            this.label = label;
            this.labelColor = labelColor;
        }
    }
}
