/*
 * Empty fragment: it returns a null page id and layout id 0, and its initView does nothing.
 */
package android.decorationbest.jiajuol.com.pages.clue;

import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.view.View;

public class ClueSourceNativeFragment extends AppBaseFragment {
    @Override
    public String getPageId() {
        return null;
    }
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View root) {

    }
}
