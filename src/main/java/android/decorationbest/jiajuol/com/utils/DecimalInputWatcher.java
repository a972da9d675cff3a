/*
 * Attaches a TextWatcher to an EditText that keeps the input to at most two decimal places. It
 * also turns a lone "." into "0." and keeps only the "0" when a leading zero is followed by
 * anything other than a point. Each correction calls setText, which runs onTextChanged again on
 * the corrected text, and then moves the cursor.
 */
package android.decorationbest.jiajuol.com.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalInputWatcher {
    /**
     * 限制EditText只能够输入两位小数
     *
     * @param editText EditText
     */
    public static void bindDecimalLimit(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Digits after the point equal length minus 1 minus the point's index. For
                    // "1.234", that is 5 - 1 - 1 = 3, which is more than 2, so the text is cut to
                    // index + 3, giving "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // substring(0) keeps the whole trimmed string, so only an exact "." matches. It
                // becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // Checks the possibly rewritten local s. For example, "05" collapses to "0", while
                // "0.5" passes untouched.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }
}
