/*
 * Tests AlertDialogUtil's builder on a Robolectric Activity by showing a dialog, taking it from
 * ShadowDialog as the latest one, clicking a button found by id, and then checking which listener
 * callback ran and that the dialog closed. Both the two-button and the one-button form are
 * covered.
 */
package com.raltetor.base.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.raltetor.base.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Confirm dialogs (log out, delete, open settings) run the tapped side's callback, then close. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogUtilTest {

    /**
     * Records each callback in order; JUnit makes a new instance per test, so every test starts
     * empty and an exact match proves that one callback ran.
     */
    private final StringBuilder calls = new StringBuilder();

    private final AlertDialogUtil.OnClickListener listener = new AlertDialogUtil.OnClickListener() {
        @Override
        public void onLeftButtonClickListener() {
            calls.append("left;");
        }

        @Override
        public void onRightButtonClickListener() {
            calls.append("right;");
        }
    };

    @Test
    public void rightButtonCallsBackAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlertDialogUtil.AlertDialogBuilder().setTitle("退出登录").setContent("确定退出吗？")
                .showAlertDialog(activity, listener);
        // getLatestDialog returns the last dialog shown, so it must come right after the show
        // call.
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();

        assertEquals("right;", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonDialogOffersOnlyTheRightButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlertDialogUtil.AlertDialogBuilder().setContent("已提交").showOneButtonAlertDialog(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The left button is GONE, so it takes no space in the one-button form.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_left_btn).getVisibility());
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();

        assertEquals("right;", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
