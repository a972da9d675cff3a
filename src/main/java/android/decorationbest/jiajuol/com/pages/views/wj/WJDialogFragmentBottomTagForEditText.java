/*
 * A bottom reply dialog holding one EditText and a send button. onCreateDialog builds the view
 * through initView. The send handler trims the text, rejects blank input with a toast, otherwise
 * hands the text to the stored TextCallback, clears the field and dismisses. onResume anchors the
 * window at the bottom and asks for the soft keyboard.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.TextCallback;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.raltetor.base.common.widget.ToastView;

/**
 * Reply box pinned to the bottom of the screen. Send passes the trimmed text to the callback,
 * empties the box and closes; blank text shows a toast and keeps the box open.
 */
public class WJDialogFragmentBottomTagForEditText extends DialogFragment {

    private TextCallback editTextCallBack;

    private View initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.wj_bottom_edit_text_df, null);
        final EditText etReply = (EditText) layout.findViewById(R.id.et_reply);
        layout.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input such as "   " count as empty, so it
                // triggers the toast and is never sent.
                String content = etReply.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastView.showAutoDismiss(getContext(), "回复内容不能为空");
                    return;
                }
                // The callback is optional; without one the text is still cleared and the dialog
                // still closes.
                if (editTextCallBack != null) {
                    editTextCallBack.backText(content);
                }
                // Cleared before dismissing, so the field does not keep the sent text.
                etReply.setText("");
                dismiss();
            }
        });
        return layout;
    }

    public void setEditTextCallBack(TextCallback editTextCallBack) {
        this.editTextCallBack = editTextCallBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to be shown when the window gains focus,
        // so the user can type at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
