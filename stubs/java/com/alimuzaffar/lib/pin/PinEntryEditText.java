/*
 * Stand-in for PinEntryEditText (com.alimuzaffar.lib.pin; only an AndroidX build is served, which can't mix
 * with the support library). Written from this app's caller (Register2StepActivity): an EditText for a fixed
 * number of digits, the android:maxLength of the layout (4 when none is given), drawn as one cell per digit
 * with a line under each. Once as many digits as cells are typed it calls
 * OnPinEnteredListener.onPinEntered with the text; setText(null) clears it for a new code.
 */
package com.alimuzaffar.lib.pin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

public class PinEntryEditText extends AppCompatEditText {

    private static final int DEFAULT_DIGITS = 4;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int digits = DEFAULT_DIGITS;
    private OnPinEnteredListener listener;
    private boolean ready;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        boolean limited = false;
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                digits = ((InputFilter.LengthFilter) filter).getMax();
                limited = true;
            }
        }
        if (!limited) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits)});
        }
        if ((getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        setCursorVisible(false);
        setBackground(null);
        setLongClickable(false);
        linePaint.setStrokeWidth(2 * density);
        ready = true;
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (listener != null && text != null && text.length() == digits && lengthAfter > lengthBefore) {
            listener.onPinEntered(text);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Digits are typed and erased at the end only.
        CharSequence text = getText();
        int end = text == null ? 0 : text.length();
        if (ready && (selStart != end || selEnd != end)) {
            setSelection(end);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Editable text = getText();
        int length = text == null ? 0 : text.length();
        float space = 8 * density;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cell = (width - space * (digits - 1)) / digits;
        float bottom = getHeight() - getPaddingBottom();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = getPaddingTop() + (bottom - getPaddingTop()) / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < digits; i++) {
            float x = left + i * (cell + space);
            // Typed cells and the next one to type get the text colour, the rest a light grey.
            linePaint.setColor(i <= length ? getCurrentTextColor() : 0xFFCCCCCC);
            canvas.drawLine(x, bottom - density, x + cell, bottom - density, linePaint);
            if (i < length) {
                String digit = String.valueOf(text.charAt(i));
                canvas.drawText(digit, x + (cell - textPaint.measureText(digit)) / 2, baseline, textPaint);
            }
        }
    }

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }
}
