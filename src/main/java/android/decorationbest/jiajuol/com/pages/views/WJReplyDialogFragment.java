/*
 * A reply box shown as a dialog pinned to the bottom of the screen, spanning its full width. The
 * name given to setEtHint is only read when onCreateDialog builds the view, so it must be set
 * before the dialog is created. A text watcher keeps the send button disabled and greyed out until
 * the trimmed input is non-empty. A send tap with text and a registered callback hands the text to
 * EditTextCallBack and dismisses the dialog. Otherwise the tap shows a toast.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.widget.ToastView;

public class WJReplyDialogFragment extends DialogFragment {
    /**
     * Set through setEditTextCallBack. While it is null, a send tap only shows the toast, even
     * when text is present.
     */
    EditTextCallBack editTextCallBack;
    private EditText etReplyContent;
    private String addUserName;


    /**
     * Builds the dialog content. The send button starts disabled, because the field starts empty.
     */
    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_wj_reply_dialog, null);
        etReplyContent = view.findViewById(R.id.et_reply_content);
        // With a name the hint reads "回复@name". Otherwise the hint is cleared.
        if (!TextUtils.isEmpty(addUserName)) {
            etReplyContent.setHint("回复@" + addUserName);
        } else {
            etReplyContent.setHint("");
        }
        TextView tvSendReply = view.findViewById(R.id.tv_send_reply);
        tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_text_light));
        tvSendReply.setEnabled(false);

        etReplyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input made only of whitespace counts as empty and keeps the
                // button disabled.
                String content = etReplyContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_theme));
                    tvSendReply.setEnabled(true);
                } else {
                    tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_text_light));
                    tvSendReply.setEnabled(false);
                }
            }
        });

        EditTextUtils.setupEditText(etReplyContent);

        tvSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check repeats the text test and also requires a callback, so a tap with no
                // registered callback still shows the toast.
                String content = etReplyContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content) && editTextCallBack != null) {
                    // The callback receives the untrimmed text, so leading and trailing spaces are
                    // kept in what is sent.
                    editTextCallBack.backText(etReplyContent.getText().toString());
                    dismiss();
                } else {
                    ToastView.showAutoDismiss(getContext(), "请填写回复内容");
                }
            }
        });


        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host activity's window to keep the soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;
    }

    /**
     * The size and gravity are applied to the dialog's window each time the fragment resumes,
     * which makes it full width and anchored to the bottom edge.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

    }

    public void setEditTextCallBack(EditTextCallBack editTextCallBack) {
        this.editTextCallBack = editTextCallBack;
    }

    //回调接口
    public interface EditTextCallBack {
        void backText(String text);
    }

    public void setEtHint(String name) {
        this.addUserName = name;
    }
}
