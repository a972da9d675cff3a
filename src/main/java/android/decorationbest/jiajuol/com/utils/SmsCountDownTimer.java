/*
 * Drives a resend-code countdown on two TextViews. Construction hides the resend view and shows
 * the countdown view, each tick writes the remaining whole seconds, and finishing swaps the two
 * back. The caller still has to call start(), inherited from CountDownTimer, for ticks to begin.
 */
package android.decorationbest.jiajuol.com.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class SmsCountDownTimer extends CountDownTimer {
    private final TextView resendView;
    private final TextView countdownView;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, TextView verifyBtn,
                             TextView verifyTextView) {
        super(millisInFuture, countDownInterval);

        resendView = verifyBtn;
        countdownView = verifyTextView;

        resendView.setVisibility(View.INVISIBLE);
        countdownView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        countdownView.setVisibility(View.INVISIBLE);
        resendView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,999 ms left shows as "59s".
        countdownView.setText(millisUntilFinished / 1000 + "s");
    }
}
