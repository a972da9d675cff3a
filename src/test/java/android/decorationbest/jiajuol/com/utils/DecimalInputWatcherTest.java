/*
 * Tests the watcher that bindDecimalLimit attaches to an EditText: setText runs it, so each
 * assertion reads back the mended value, with extra decimals cut, a lone dot given a leading 0,
 * and a digit after a leading zero dropped.
 */
package android.decorationbest.jiajuol.com.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount field of an account-book entry keeps at most two decimals (AmountExpend/IncomeFragment). */
@RunWith(RobolectricTestRunner.class)
public class DecimalInputWatcherTest {

    private EditText amountField() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        DecimalInputWatcher.bindDecimalLimit(editText);
        return editText;
    }

    @Test
    public void amountIsCutToTwoDecimals() {
        EditText editText = amountField();
        editText.setText("12.345");
        assertEquals("12.34", editText.getText().toString());
    }

    @Test
    public void loneDotAndLeadingZeroAreMended() {
        EditText editText = amountField();
        editText.setText(".");
        assertEquals("0.", editText.getText().toString());
        editText.setText("05");
        // The digit after the leading zero is removed, not the zero.
        assertEquals("0", editText.getText().toString());
    }
}
