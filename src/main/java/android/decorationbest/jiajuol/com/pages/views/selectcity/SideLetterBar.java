/*
 * Draws a vertical column of index entries and turns touches on it into entry selections.
 * setIndexLetters fills and orders the letters list. onDraw splits the view height equally among
 * the entries and colours the one at choose. onTouchEvent maps the touch Y position to an entry,
 * then updates choose, the optional overlay TextView and the listener, and resets them on release.
 * With an empty list nothing is drawn and touches go to View's default handling.
 */
package android.decorationbest.jiajuol.com.pages.views.selectcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Vertical index of the city list: the words given first ("定位", "全部"), then the letters A-Z that
 * have cities, then "#". Touching or sliding over an entry shows it in the overlay and reports it.
 */
public class SideLetterBar extends View {

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the entry under the finger, or -1 when there is none. It drives the highlight in
     * onDraw and stops the same entry being reported twice during one slide.
     */
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /**
     * Takes the index words and letters (the map keys); the positions are the list's business.
     */
    public void setIndexLetters(Map<String, Integer> indexLetters) {
        letters.clear();
        // Only the keys are kept; the Integer values are ignored here. Map keys are unique, so the
        // list holds no duplicates.
        letters.addAll(indexLetters.keySet());
        Collections.sort(letters, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Example: the keys "B", "#", "定位", "A" rank 3, 4, 0, 3, so they sort as 定位, A, B,
                // #. Entries of equal rank fall back to String.compareTo.
                return rank(a) != rank(b) ? rank(a) - rank(b) : a.compareTo(b);
            }
        });
        invalidate();
    }

    /**
     * 0 for the location word, 1 for "全部", 2 for other words, 3 for letters, 4 for "#".
     */
    private static int rank(String s) {
        if ("定位".equals(s)) {
            return 0;
        }
        if ("全部".equals(s)) {
            return 1;
        }
        if ("#".equals(s)) {
            return 4;
        }
        // The check against 128 keeps only ASCII letters in rank 3. A single Chinese character
        // also passes Character.isLetter, so it falls through to rank 2, as does an empty string.
        if (s.length() == 1 && Character.isLetter(s.charAt(0)) && s.charAt(0) < 128) {
            return 3;
        }
        return 2;
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#579FE9") : Color.parseColor("#666666"));
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down by half the text height. This centres the glyph in its slot. Example: a height
            // of 260 with 26 entries gives itemHeight 10, so entry 3 is centred at y = 35.
            float baseline = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Example: a height of 520, 26 entries and y = 130 give 130 / 520 * 26 = 6.5, which
        // truncates to index 6. A y below the bottom gives an index of 26 or more, which the range
        // check below filters out.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets the next touch report an entry even if it is the one chosen
                // last time.
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                break;
            default:
                // The overlay, listener and redraw are triggered only when the index changes and
                // lies inside the list. Sliding past either end keeps the last choice.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    String letter = letters.get(index);
                    if (overlay != null) {
                        overlay.setText(letter);
                        overlay.setVisibility(VISIBLE);
                    }
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(letter);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, so the MOVE and UP events of the same gesture are
        // delivered to this view.
        return true;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
