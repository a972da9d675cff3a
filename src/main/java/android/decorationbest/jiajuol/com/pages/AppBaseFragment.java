package android.decorationbest.jiajuol.com.pages;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

/**
 * Base for app fragments, in the manner of AppBaseActivity. Each fragment names its layout, finds
 * its views in initView, and reports a page id for analytics (a null or empty id turns page
 * tracking off). A fragment counts as shown while it is resumed and, inside a pager, is the page
 * the user sees; onVisibleToUserChanged reports each change.
 */
public abstract class AppBaseFragment extends Fragment {
    public static String TAG = "AppBaseFragment";

    protected Context mContext;
    private boolean isVisibleToUser;

    public abstract String getPageId();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a resumed fragment changes what the user sees; onResume reports the rest.
        if (isResumed()) {
            changeVisibleToUser(isVisibleToUser, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            changeVisibleToUser(true, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        changeVisibleToUser(false, true);
    }

    private void changeVisibleToUser(boolean visible, boolean invokeInResumeOrPause) {
        if (isVisibleToUser != visible) {
            isVisibleToUser = visible;
            onVisibleToUserChanged(visible, invokeInResumeOrPause);
        }
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    /**
     * Called when the fragment becomes shown to the user or stops being shown, from
     * onResume/onPause (invokeInResumeOrPause true) or from a pager's page change (false).
     */
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        if (TextUtils.isEmpty(getPageId())) {
            return;
        }
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(getPageId());
        } else {
            MobclickAgent.onPageEnd(getPageId());
        }
    }
}
