/*
 * Head-bar button listener that, on click, opens CompleteCompanyInfoActivity from the clicked
 * view's context with true; being Serializable, it can be put in an Intent or Bundle.
 */
package android.decorationbest.jiajuol.com.pages.mine;

import android.decorationbest.jiajuol.com.pages.mine.login.CompleteCompanyInfoActivity;
import android.view.View;

import com.raltetor.base.common.widget.HeadView;

import java.io.Serializable;

public class MyShopWebListener implements HeadView.OnButtonClickListener, Serializable {

    private String copyUrl = "";

    public MyShopWebListener(String copyUrl) {
        this.copyUrl = copyUrl;
    }


    @Override
    public void onClick(View v) {
        CompleteCompanyInfoActivity.startActivity(v.getContext(), true);
    }
}
