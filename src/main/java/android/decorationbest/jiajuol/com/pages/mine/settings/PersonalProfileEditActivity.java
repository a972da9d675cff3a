/*
 * Edits a personal-profile text and hands it back to the calling screen. The starting text comes
 * from the launch extras under CONTENT_TEXT. The header's done button returns the edited text as a
 * RESULT_OK result under INPUT_CONTENT_TEXT and finishes the screen. Empty input is refused with a
 * toast, and the screen stays open.
 */
package android.decorationbest.jiajuol.com.pages.mine.settings;

import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

/**
 * 个人简介编辑
 */
public class PersonalProfileEditActivity extends AppBaseActivity {

    private HeadView mHeadView;
    /**
     * Extra key read in onCreate for the text placed in the field at start.
     */
    public static final String CONTENT_TEXT = "content_text";
    /**
     * Extra key under which saveContent returns the edited text.
     */
    public static final String INPUT_CONTENT_TEXT = "input_content_text";
    private EditText edit_profile;

    @Override
    public String getPageId() {
        // No page id is supplied for this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        setContentView(R.layout.activity_personal_profile_edit);
        initHead();
        edit_profile = (EditText) findViewById(R.id.edit_profile);
        Bundle bundle = this.getIntent().getExtras();
        // Extras are null when the screen is started without any; the field then stays empty.
        if (bundle != null){
            edit_profile.setText("" + bundle.getString(CONTENT_TEXT));
        }


    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("编辑简介");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightTwoBtnGone();
        mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right-hand "完成" text is the only path that returns a result; the back button
        // finishes without calling setResult.
        mHeadView.setRightText("完成", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                saveContent();
            }
        });
    }

    private void saveContent() {

        // Blank input shows a toast and returns, so no result is set and the screen stays open.
        if (TextUtils.isEmpty(edit_profile.getText().toString())) {
            ToastView.showAutoDismiss(this, "请输入个人简介");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(INPUT_CONTENT_TEXT, edit_profile.getText().toString());
        // The caller reads INPUT_CONTENT_TEXT from this intent in its onActivityResult.
        setResult(RESULT_OK, intent);
        finish();
    }


}
