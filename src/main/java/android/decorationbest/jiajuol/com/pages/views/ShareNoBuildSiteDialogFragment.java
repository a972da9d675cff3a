/*
 * Shows a bottom dialog with a grid of gray share icons, a customer-service phone row and a cancel
 * button. WeChat and QQ items appear only when those clients are installed; Weibo and copy-link
 * always appear. The phone number shown and the number dialled are each read from AppInfoStore,
 * once at display and once at the tap. onCreate caches the app logo to a file. shareSuccess and
 * socialError handle social-helper results as ShareDialogFragment does.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.decorationbest.jiajuol.com.utils.BitmapFileUtil;
import android.decorationbest.jiajuol.com.utils.SocialConfig;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.arvin.socialhelper.SocialHelper;
import net.arvin.socialhelper.callback.SocialShareCallback;

public class ShareNoBuildSiteDialogFragment extends DialogFragment implements SocialShareCallback {
    private static final String IMAGE_SHARE = "share_tmp.jpg";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 0X111;

    private NoScrollGridView shareGridView;
    private ShareGridAdapter adapter;
    private String titleStr;

    private String engineerId;// 工长id
    private String weburl;// 网页分享
    private String image;// 大图分享
    private String summary;// 文字分享

    private SocialHelper socialHelper;
    // tmp  logo image
    private String tmpLogoImage;

    private AnalyEventMap eventData;

    public ShareNoBuildSiteDialogFragment() {
        //分析数据
        eventData = new AnalyEventMap();
        // Shared helper instance from SocialConfig, taken at construction.
        socialHelper = SocialConfig.getInstance().getSocialHelper();
    }

    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_share, null);
        shareGridView = view.findViewById(R.id.gv_share);

        List<ShareGridAdapter.ShareItem> data = new ArrayList<>();

        // These gray icon IDs differ from the ic_* IDs that ShareDialogFragment's click handler
        // compares against.
        if (SocialConfig.getInstance().getSocialHelper().isWechatInstalled(getActivity())) {
            data.add(new ShareGridAdapter.ShareItem(R.mipmap.share_gray_wx, R.string.share_wechat));//微信好友
            data.add(new ShareGridAdapter.ShareItem(R.mipmap.share_gray_moments, R.string.share_wechatmoments));//微信朋友圈
        }

        if (SocialConfig.getInstance().getSocialHelper().isQQInstalled(getActivity())) {
            data.add(new ShareGridAdapter.ShareItem(R.mipmap.share_gray_qq, R.string.share_qq));//QQ好友
            data.add(new ShareGridAdapter.ShareItem(R.mipmap.share_gray_qq_space, R.string.share_qzone));//QQ空间
        }

        data.add(new ShareGridAdapter.ShareItem(R.mipmap.share_gray_weibo, R.string.share_sina_weibo));//微博
        // Weibo and copy-link are always added, so the list is never empty and the adapter keeps
        // these gray icons instead of its default list.
        data.add(new ShareGridAdapter.ShareItem(R.mipmap.share_gray_link, R.string.share_copy_link));//复制链接

        adapter = new ShareGridAdapter(getContext(), data);
        shareGridView.setAdapter(adapter);

        TextView tel = view.findViewById(R.id.tv_tel_phone);
        // Shows the stored customer-service number.
        tel.setText(AppInfoStore.getAppInfo(getContext()).getApp_tel());
        view.findViewById(R.id.ll_contact_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again from AppInfoStore on tap rather than taken from the
                // TextView.
                AppUtils.callPhone(getContext(), AppInfoStore.getAppInfo(getContext()).getApp_tel());
            }
        });


        view.findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    /**
     * Creates the fragment with no arguments bundle; what it shows comes from the installed-client
     * checks and AppInfoStore.
     */
    public static ShareNoBuildSiteDialogFragment newIntance() {
        return new ShareNoBuildSiteDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an attached activity, because getActivity() is used here with no null check.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // External cache is preferred, with internal cache used when it is unavailable; the logo
        // file is overwritten on each create.
        File cacheDir = getActivity().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getActivity().getCacheDir();
        }
        tmpLogoImage = cacheDir.getAbsolutePath() + "/" + "logo_tmp.png";
        BitmapFileUtil.saveBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo), tmpLogoImage);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the cancel button or shareSuccess closes the dialog; back press and outside taps do
        // not.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View view = initView();
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A denial shows a toast; a grant, an empty result
        // or another request code does nothing more here.
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastView.showAutoDismiss(getContext(), getString(R.string.no_storage_permission_to_share));
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full width, content height, pinned to the bottom edge; the dialog window exists by
        // onResume.
        Window win = getDialog().getWindow();
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
    }


    @Override
    public void shareSuccess() {
        dismissAllowingStateLoss();
    }

    @Override
    public void socialError(String s) {
        // Shows the helper's error text and keeps the dialog open.
        ToastView.showAutoDismiss(getContext().getApplicationContext(), s);
    }
}
