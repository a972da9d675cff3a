/*
 * Shows a feedback form with an optional phone field and a required message field, and sends both
 * to the feedback service. A text watcher on the message field enables the header's right-hand
 * submit button only while the message is non-empty, and it trims the message once its weighted
 * length passes 300. Pressing submit checks the phone only if one was typed, requires a message,
 * then posts message, contact and a fixed resource value. The response code decides whether the
 * screen closes, forces a new login or sends the user home. Page start and end are reported to the
 * analytics agent on resume and pause, keyed by the page id.
 */
package android.decorationbest.jiajuol.com.pages.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.FeedbackManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.io.UnsupportedEncodingException;

import rx.Observer;

public class SuggestionActivity extends AppBaseActivity {
    private HeadView mHeadView;
    private EditText etPhone;
    private EditText et_suggestion;

    /**
     * Static launcher where the caller's activity serves both as the Intent's context and as the
     * starter.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SuggestionActivity.class));
    }

    @Override
    public String getPageId() {
        // This id is passed to the analytics agent in onPause.
        return "page_opinion_feedback";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        initParams();
        // initViews looks views up in the inflated layout, so it must run after setContentView.
        initViews();
    }

    private void initParams() {
    }

    private void initViews() {
        // initHead runs first so that mHeadView is set before the watcher can call
        // setRightTextStatue on it.
        initHead();
        etPhone = (EditText) findViewById(R.id.et_phone);
        EditTextUtils.setupEditText(etPhone);
        et_suggestion = (EditText) findViewById(R.id.et_suggestion);
        et_suggestion.addTextChangedListener(new SuggestTextWatcher());
    }

    /**
     * The class is non-static so it can reach mHeadView and et_suggestion of the enclosing
     * activity.
     */
    class SuggestTextWatcher implements TextWatcher {
        private String temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field keeps submit disabled, which matches the disabled state initHead
            // starts with.
            if (s.toString().length() == 0) {
                mHeadView.setRightTextStatue(false);
            } else {
                mHeadView.setRightTextStatue(true);
            }
            // The check runs on s, the text after this edit. On overflow the whole
            // field is replaced by its trimmed prefix and the caret moves to its end.
            String current = s.toString();
            if (!TextUtils.isEmpty(current)) {
                String limitSubstring = getLimitSubstring(current);
                if (!TextUtils.isEmpty(limitSubstring) && !limitSubstring.equals(current)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.suggest_word_number_too_large));
                    // setText fires this watcher again, but that pass sees text already within the
                    // limit, so the replacement happens only once.
                    et_suggestion.setText(limitSubstring);
                    et_suggestion.setSelection(limitSubstring.length());
                }
            }
        }

        // Characters taking 3 bytes in UTF-8 count double; cut off once the count exceeds 300
        private String getLimitSubstring(String str) {
            // Running weighted count of the characters seen so far.
            int s = 0;
            for (int i = 0; i < str.length(); i++) {
                String substring = str.substring(i, i + 1);
                try {
                    // Each char is encoded alone, so for example a CJK character gives 3 bytes and
                    // adds 2, while an ASCII letter gives 1 byte and adds 1.
                    if (substring.getBytes("utf-8").length == 3) {
                        s += 2;
                    } else {
                        s += 1;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The check comes after adding char i, so i is the first char that does not fit
                // and substring(0, i) leaves it out. For example, 150 three-byte chars reach
                // exactly 300 and stay, but the 151st makes 302 and is cut. Likewise, 299 ASCII
                // letters followed by one CJK char reach 301 at i = 299, so 299 chars are kept.
                if (Math.ceil(s)> 300) {
                    return str.substring(0, i);
                }

            }
            // The limit was never exceeded, so the caller sees an equal string and does nothing.
            return str;
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle(getString(R.string.suggestion));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightText("提交", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                doSubmitSuggestion();
            }
        });
        // Submit starts disabled until the watcher sees some message text.
        mHeadView.setRightTextStatue(false);
        mHeadView.setRightTwoBtnGone();
    }

    private void doSubmitSuggestion() {
        // The phone is optional and is validated only when something was typed in it.
        if (!TextUtils.isEmpty(etPhone.getText().toString())) {
            if (!LoginUtil.isValidPhone(etPhone.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
                return;
            }
        }
        if (TextUtils.isEmpty(et_suggestion.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.input_suggestion_tip));
            return;
        }
        String message = et_suggestion.getText().toString();
        // The contact may be an empty string when no phone was given.
        String contact = etPhone.getText().toString();
        RequestParams params = new RequestParams();
        params.put("message", message);
        params.put("contact", contact);
        params.put("resource", "1");
        FeedbackManager.getInstance(getApplicationContext()).submitFeedback(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure only a toast is shown, and the screen stays open so the user can
                // submit again.
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(),e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // The server's description is shown for every response code, before branching on
                // it.
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                // Any code not matched below leaves the screen open with the form intact.
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    //重新登录
                    LoginActivity.startActivityForceExit(SuggestionActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastRedirect.showToastAndGoHome(SuggestionActivity.this, response.getDescription());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, so each visible period is reported
        // once.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }
}
