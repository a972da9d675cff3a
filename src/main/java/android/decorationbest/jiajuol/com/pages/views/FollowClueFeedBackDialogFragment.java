/*
 * Shows a bottom-anchored feedback dialog that records whether the lead in transformId is valid.
 * setData must run before the dialog is created, because initView reads isValidShow once to show
 * either the confirm step (rl_step_yes) or the reason-entry step (rl_step_no). Each submit button
 * posts to setCrmValid with its own if_valid value. On an OK response both step panels are hidden,
 * the finish panel is shown and the optional OnFeedbackSuccess listener is notified. A
 * no-permission code goes through ToastRedirect, while any other code or a network error only
 * shows a toast and leaves the dialog open.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.widget.ToastView;

import rx.Observer;

public class FollowClueFeedBackDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView dialog_cancel_btn;

    private TextView tvTitle, tv_step_yes_content, tv_step_yes_yes, tv_step_no_yes;
    /**
     * Sent as transform_id by both submit paths and read at click time; it stays null until
     * setData is called.
     */
    private String transformId;
    private EditText et_step_no_content;
    private LinearLayout rl_step_no,ll_step_finish;
    private RelativeLayout rl_step_yes;
    private ImageView iv_feedback_result;
    private TextView tv_feedback_result;

    /**
     * Inflates the layout with no parent, caches every view that the click callbacks later change,
     * and picks the starting step. It is reached only through onCreateDialog, so these fields are
     * null until the dialog has been built.
     */
    private View initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_follow_clue_feedback, null);
        this.tvTitle = (TextView) v.findViewById(R.id.tv_title);
        this.dialog_cancel_btn = (ImageView) v.findViewById(R.id.dialog_cancel_btn);
        dialog_cancel_btn.setOnClickListener(this);

        this.tv_step_yes_content = (TextView) v.findViewById(R.id.tv_step_yes_content);
        this.tv_step_yes_yes = (TextView) v.findViewById(R.id.tv_step_yes_yes);
        tv_step_yes_yes.setOnClickListener(this);


        this.rl_step_yes = (RelativeLayout) v.findViewById(R.id.rl_step_yes);

        this.et_step_no_content = (EditText) v.findViewById(R.id.et_step_no_content);
        this.tv_step_no_yes = (TextView) v.findViewById(R.id.tv_step_no_yes);
        tv_step_no_yes.setOnClickListener(this);
        this.rl_step_no = (LinearLayout) v.findViewById(R.id.rl_step_no);

        this.ll_step_finish=(LinearLayout)v.findViewById(R.id.rl_step_finish);
        this.iv_feedback_result=(ImageView) v.findViewById(R.id.iv_feedback_result);
        this.tv_feedback_result=(TextView) v.findViewById(R.id.tv_feedback_result);


        // True shows the confirm step under one title, false shows the free-text reason step under
        // another; the finish panel starts hidden in both cases.
        if (isValidShow){
            tvTitle.setText("提示");
            rl_step_yes.setVisibility(View.VISIBLE);
            rl_step_no.setVisibility(View.GONE);
        }else {
            tvTitle.setText("评价");
            rl_step_no.setVisibility(View.VISIBLE);
            rl_step_yes.setVisibility(View.GONE);

        }
        ll_step_finish.setVisibility(View.GONE);

        return v;
    }


    /**
     * Returns a bare instance; callers follow it with setData, and optionally
     * setOnFeedbackSuccessListener, before show.
     */
    public static FollowClueFeedBackDialogFragment newIntance() {
        return new FollowClueFeedBackDialogFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismissing with state loss allowed lets the close still go through after the host
            // has saved its instance state.
            case R.id.dialog_cancel_btn:
                dismissAllowingStateLoss();
                break;
            // Confirm path: sends only transform_id and if_valid "10", with nothing from the
            // reason field.
            case R.id.tv_step_yes_yes:
                RequestParams params = new RequestParams();
                params.put("transform_id", transformId);
                params.put("if_valid", "10");
                DecorationApiManager.getInstance(getContext()).setCrmValid(params, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error only a toast is shown, so the dialog stays on its
                        // current step and the button can be pressed again.
                        ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Only RESPONSE_OK switches to the finish panel, and the listener is
                        // called after that UI change inside this same callback.
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            rl_step_yes.setVisibility(View.GONE);
                            rl_step_no.setVisibility(View.GONE);
                            ll_step_finish.setVisibility(View.VISIBLE);
                            tvTitle.setText("反馈成功");
                            iv_feedback_result.setImageResource(R.mipmap.ic_feedback_valid_result);
                            tv_feedback_result.setText("感谢您的反馈，祝您签单成功～");

                            if (onFeedbackSuccessListener!=null){
                                onFeedbackSuccessListener.onFeedbackSuccess();
                            }
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                            // A no-permission code passes the server description and the host
                            // activity to ToastRedirect.
                            ToastRedirect.showToastAndGoHome(getActivity(), baseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
                        }
                    }
                });
                break;
            // Reason path: sends if_valid "1" plus the reason field's text as valid_reason;
            // nothing checks the text, so an empty field is sent as an empty string.
            case R.id.tv_step_no_yes:
                RequestParams params1 = new RequestParams();
                params1.put("transform_id", transformId);
                params1.put("if_valid", "1");
                params1.put("valid_reason", et_step_no_content.getText().toString());
                DecorationApiManager.getInstance(getContext()).setCrmValid(params1, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            rl_step_yes.setVisibility(View.GONE);
                            rl_step_no.setVisibility(View.GONE);
                            ll_step_finish.setVisibility(View.VISIBLE);
                            tvTitle.setText("反馈成功");
                            iv_feedback_result.setImageResource(R.mipmap.ic_feedback_valid_result);
                            // Uses the same result icon as the confirm path but a different
                            // two-line thank-you message.
                            tv_feedback_result.setText("感谢您的反馈\n我们将竭诚为您提供更多优质资源～");
                            if (onFeedbackSuccessListener!=null){
                                onFeedbackSuccessListener.onFeedbackSuccess();
                            }
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                            ToastRedirect.showToastAndGoHome(getActivity(), baseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
                        }
                    }
                });
                break;
            default:

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host activity's window, not the dialog's, to keep the soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press and outside touches are both turned off, so the close button is the only
        // control in this dialog that dismisses it.
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(initView());
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog is non-null here because onCreateDialog has already run; the window spans the
        // full width and sits at the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /***********
     * interface
     ****************/

    private OnFeedbackSuccess onFeedbackSuccessListener;

    /******************
     * get&set
     ******************/

    public void setData(String transformId, boolean isValidShow) {
        // transformId is read when a button is clicked, but isValidShow only when initView runs,
        // so a late call changes the request id but not the visible step.
        this.isValidShow = isValidShow;
        this.transformId = transformId;
    }

    /**
     * Optional; it is called after each successful submission and skipped when null.
     */
    public void setOnFeedbackSuccessListener(OnFeedbackSuccess onFeedbackSuccessListener) {
        this.onFeedbackSuccessListener = onFeedbackSuccessListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Read only in initView; the default false selects the reason step.
     */
    private boolean isValidShow;

    /*******************
     * interface
     *************************/

    public interface OnFeedbackSuccess {
        /**
         * Called once for each OK response, from whichever submit path produced it.
         */
        void onFeedbackSuccess();
    }
}
