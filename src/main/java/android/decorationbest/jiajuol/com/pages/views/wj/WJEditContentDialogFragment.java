/*
 * Dialog fragment for entering a stage name. While the field has text, the clear button shows and
 * tvMostWords hides; an empty field reverses this. The clear button empties the field and hides
 * itself. The add button trims the input. If anything remains, it passes the text to the
 * TextCallback and closes the dialog; otherwise it shows a toast and stays open. The dialog width
 * is 85% of the screen width, applied again on each resume.
 */
package android.decorationbest.jiajuol.com.pages.views.wj;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.TextCallback;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltetor.base.common.widget.ToastView;

public class WJEditContentDialogFragment extends DialogFragment {
    /**
     * Package-private and optional; a non-empty name still closes the dialog when no callback is
     * set.
     */
    TextCallback editTextCallBack;
    private EditText etStageName;
    private TextView tvMostWords;
    private FrameLayout flClearContent;
    private TextView tvAddName;

    private View initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.wj_edit_content_df, null);
        etStageName = (EditText) layout.findViewById(R.id.et_stage_name);
        tvMostWords = (TextView) layout.findViewById(R.id.tv_most_words);
        flClearContent = (FrameLayout) layout.findViewById(R.id.fl_clear_content);
        tvAddName = (TextView) layout.findViewById(R.id.tv_add_name);
        EditTextUtils.setupEditText(etStageName);

        flClearContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which also hides the clear button and
                // shows tvMostWords.
                etStageName.setText("");
                flClearContent.setVisibility(View.GONE);
            }
        });

        tvAddName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: "  " trims to "" and shows the toast,
                // while " abc " is sent as "abc".
                if (!TextUtils.isEmpty(etStageName.getText().toString().trim())) {
                    if (editTextCallBack != null) {
                        editTextCallBack.backText(etStageName.getText().toString().trim());
                    }
                    dismiss();
                } else
                    ToastView.showAutoDismiss(getContext(), "阶段名称不能为空");
            }
        });

        etStageName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This test does not trim, so a name made only of spaces still shows the clear
                // button.
                if (!TextUtils.isEmpty(etStageName.getText().toString())) {
                    flClearContent.setVisibility(View.VISIBLE);
                    tvMostWords.setVisibility(View.GONE);
                } else {
                    flClearContent.setVisibility(View.GONE);
                    tvMostWords.setVisibility(View.VISIBLE);
                }
            }
        });
        return layout;
    }


    public WJEditContentDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the soft input mode on the host activity's window, not on the dialog's window.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Alpha);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable is false, but a touch outside the dialog still closes it because of the next
        // line.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;

    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        //Get metrics from default display
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, a 720 px wide screen gives a dialog (int)(720 * 0.85) = 612 px wide.
        Window window = getDialog().getWindow();
        //Set the width and let the height as default
        window.setLayout((int) (metrics.widthPixels * 0.85), getDialog().getWindow().getAttributes().height);
    }

    public void setEditTextCallBack(TextCallback editTextCallBack) {
        this.editTextCallBack = editTextCallBack;
    }


}
