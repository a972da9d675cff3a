/*
 * Runs a countdown that hides a resend control, shows the seconds left in a second text view on
 * each tick, and swaps the two back when time runs out.
 */
package android.decorationbest.jiajuol.com.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class CustomCountDownTimer extends CountDownTimer {

    private final TextView btnRegainCode;
    private final TextView textCountDown;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode, TextView textCountDown) {
        super(millisInFuture, countDownInterval);
        this.btnRegainCode = btnRegainCode;
        this.textCountDown = textCountDown;

        // Visibility switches at construction, before start() is called.
        btnRegainCode.setVisibility(View.INVISIBLE);
        this.textCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms left shows "59s".
        textCountDown.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textCountDown.setVisibility(View.INVISIBLE);
        btnRegainCode.setVisibility(View.VISIBLE);
    }
}
