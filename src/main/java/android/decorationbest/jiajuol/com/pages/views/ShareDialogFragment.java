/*
 * Builds a bottom share dialog and sends either an app link or a picture to WeChat, QQ, Qzone or
 * Weibo through the social helper from SocialConfig. onCreate caches the app logo to a file, picks
 * the share URL and reads the picture path from the arguments. onCreateDialog then calls initView,
 * which builds the grid from that state. Each grid click builds a share entity with this fragment
 * as the callback and sends one analytics event. shareSuccess and socialError handle the helper's
 * results.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.decorationbest.jiajuol.com.utils.BitmapFileUtil;
import android.decorationbest.jiajuol.com.utils.SocialConfig;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.raltetor.base.common.utils.ClipBoardUtil;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.arvin.socialhelper.SocialHelper;
import net.arvin.socialhelper.callback.SocialShareCallback;
import net.arvin.socialhelper.entities.QQShareEntity;
import net.arvin.socialhelper.entities.ShareEntity;
import net.arvin.socialhelper.entities.WBShareEntity;
import net.arvin.socialhelper.entities.WXShareEntity;

public class ShareDialogFragment extends DialogFragment implements SocialShareCallback {
    private NoScrollGridView shareGridView;
    private ShareGridAdapter adapter;
    private String titleStr;
    /**
     * Read from the arguments in onCreate. Null or empty selects app-link sharing; any other value
     * selects picture sharing. It is tested again on every click.
     */
    private String pictureUrl;//分享用的图片

    /**
     * Taken from SocialConfig at construction and used only to forward activity results and new
     * intents; the share calls fetch the helper from SocialConfig again.
     */
    private SocialHelper socialHelper;
    // tmp  logo image
    private String tmpLogoImage;

    /**
     * Default link, replaced in onCreate when the stored app info has a non-empty share URL, or
     * through setShareUrl.
     */
    String shareUrl = "https://m.decor.example/special/106";
    /**
     * Title and description below make up the text of link shares; for Weibo they are joined by a
     * newline, with the URL appended directly after the description.
     */
    private String share_app_title = "我正在免费使用“示例应用”来管理装修业务，特别方便推荐试用。";
    private String share_app_des = "“示例应用”是移动互联网及大数据技术专门为装修公司打造的一站式解决方案，从客源、工程管理到供应链全方位助力装修公司。";
    /**
     * One map reused for every click; each click overwrites the shareLink, share_type and type
     * keys before the event is sent.
     */
    private AnalyEventMap eventData;

    public ShareDialogFragment() {
        //分析数据
        eventData = new AnalyEventMap();
        socialHelper = SocialConfig.getInstance().getSocialHelper();
    }

    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_new_share, null);
        shareGridView = view.findViewById(R.id.gv_share);

        // WeChat and QQ items are added only when those clients are installed, but Weibo is always
        // added, so the list is never empty and the adapter never swaps in its default list.
        List<ShareGridAdapter.ShareItem> data = new ArrayList<>();
        if (TextUtils.isEmpty(pictureUrl)) {
            if (SocialConfig.getInstance().getSocialHelper().isWechatInstalled(getActivity())) {
                data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_wechat, R.string.share_wechat));//微信好友
                data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_wechat_moment, R.string.share_wechatmoments));//微信朋友圈
            }

            if (SocialConfig.getInstance().getSocialHelper().isQQInstalled(getActivity())) {
                data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_qq, R.string.share_qq));//QQ好友
                data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_qzone, R.string.share_qzone));//QQ空间
            }

            data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_weibo, R.string.share_sina_weibo));//微博
            data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_link, R.string.share_copy_link));//复制链接
        } else {
            if (SocialConfig.getInstance().getSocialHelper().isWechatInstalled(getActivity())) {
                data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_wechat, R.string.share_wechat));//微信好友
                data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_wechat_moment, R.string.share_wechatmoments));//微信朋友圈
            }

            if (SocialConfig.getInstance().getSocialHelper().isQQInstalled(getActivity())) {
                data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_qq, R.string.share_qq));//QQ好友
                data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_qzone, R.string.share_qzone));//QQ空间
            }

            data.add(new ShareGridAdapter.ShareItem(R.mipmap.ic_weibo, R.string.share_sina_weibo));//微博
        }
        adapter = new ShareGridAdapter(getContext(), data);
        shareGridView.setAdapter(adapter);

        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is keyed on the item's icon resource ID, so every icon added above must
                // match one of the IDs compared below; an unmatched ID only sends the analytics
                // event.
                int resID = adapter.getItem(position).getResID();

                if (TextUtils.isEmpty(pictureUrl)) {
                    //app分享
                    eventData.put("shareLink", shareUrl);
                    eventData.put("share_type", "app");

                    ShareEntity shareEntity;

                    // The boolean passed to the WeChat entity is true only for ic_wechat_moment,
                    // the same test that records "wechat_time_line" instead of "wechat".
                    if (resID == R.mipmap.ic_wechat || resID == R.mipmap.ic_wechat_moment) {
                        //wx && wx_moment
                        eventData.put("type", resID == R.mipmap.ic_wechat ? "wechat" : "wechat_time_line");
                        shareEntity = WXShareEntity.createWebPageInfo(resID == R.mipmap.ic_wechat ? false : true, shareUrl, R.mipmap.app_logo, share_app_title, share_app_des);
                        // This fragment is the callback, so success closes the dialog and an error
                        // shows a toast while the dialog stays open.
                        SocialConfig.getInstance().getSocialHelper().shareWX(getActivity(), ShareDialogFragment.this, shareEntity);
                    } else if (adapter.getItem(position).getResID() == R.mipmap.ic_qq) {
                        //qq
                        eventData.put("type", "qq");
                        // QQ entities get the logo as the cache-file path written in onCreate,
                        // while WeChat and Weibo take the resource ID directly.
                        shareEntity = QQShareEntity.createImageTextInfo(share_app_title, shareUrl, tmpLogoImage, share_app_des, "示例应用");
                        SocialConfig.getInstance().getSocialHelper().shareQQ(getActivity(), ShareDialogFragment.this, shareEntity);
                    } else if (adapter.getItem(position).getResID() == R.mipmap.ic_qzone) {
                        //qzone
                        eventData.put("type", "qzone");
                        // Qzone takes a list of image paths; here it holds only the cached logo.
                        ArrayList<String> logolink = new ArrayList<>();
                        logolink.add(tmpLogoImage);
                        shareEntity = QQShareEntity.createImageTextInfoToQZone(share_app_title, shareUrl, logolink, share_app_des, "示例应用");
                        SocialConfig.getInstance().getSocialHelper().shareQQ(getActivity(), ShareDialogFragment.this, shareEntity);
                    } else if (adapter.getItem(position).getResID() == R.mipmap.ic_weibo) {
                        //weibo
                        eventData.put("type", "weibo");
                        shareEntity = WBShareEntity.createImageTextInfo(R.mipmap.app_logo, "@示例账号 " + share_app_title + "\n" + share_app_des + shareUrl);
                        SocialConfig.getInstance().getSocialHelper().shareWB(getActivity(), ShareDialogFragment.this, shareEntity);
                    } else if (adapter.getItem(position).getResID() == R.mipmap.ic_link) {
                        // Copy-link completes locally: the URL goes to the clipboard, a toast
                        // confirms it, and the dialog closes without any helper callback.
                        eventData.put("type", "link");
                        ClipBoardUtil.setDataToClipBoard(getContext(), "copy", shareUrl);
                        ToastView.showAutoDismiss(getContext().getApplicationContext(), getString(R.string.link_copied));
                        dismissAllowingStateLoss();
                    }
                } else {
                    //图片分享
                    eventData.put("shareLink", shareUrl);
                    eventData.put("share_type", "app");

                    ShareEntity shareEntity;

                    if (resID == R.mipmap.ic_wechat || resID == R.mipmap.ic_wechat_moment) {
                        //wx && wx_moment
                        eventData.put("type", resID == R.mipmap.ic_wechat ? "wechat" : "wechat_time_line");
                        // pictureUrl is the image source here, with the same chat-versus-moments
                        // boolean as in the link branch.
                        shareEntity = WXShareEntity.createImageInfo(resID == R.mipmap.ic_wechat ? false : true, pictureUrl);
                        SocialConfig.getInstance().getSocialHelper().shareWX(getActivity(), ShareDialogFragment.this, shareEntity);
                    } else if (resID == R.mipmap.ic_qq) {
                        //qq
                        eventData.put("type", "qq");
                        shareEntity = QQShareEntity.createImageInfo(pictureUrl, "示例应用");
                        SocialConfig.getInstance().getSocialHelper().shareQQ(getActivity(), ShareDialogFragment.this, shareEntity);
                    } else if (resID == R.mipmap.ic_qzone) {
                        //qzone
                        eventData.put("type", "qzone");
                        ArrayList<String> pictures = new ArrayList<>();
                        pictures.add(pictureUrl);
                        // Qzone in picture mode still sends the app title, link and description,
                        // with the picture as its only image.
                        shareEntity = QQShareEntity.createImageTextInfoToQZone(share_app_title, shareUrl, pictures, share_app_des, "示例应用");
                        SocialConfig.getInstance().getSocialHelper().shareQQ(getActivity(), ShareDialogFragment.this, shareEntity);
                    } else if (resID == R.mipmap.ic_weibo) {
                        //weibo
                        eventData.put("type", "weibo");
                        shareEntity = WBShareEntity.createImageTextInfo(pictureUrl, "@示例账号 " + share_app_title + "\n" + share_app_des + shareUrl);
                        SocialConfig.getInstance().getSocialHelper().shareWB(getActivity(), ShareDialogFragment.this, shareEntity);
                    }
                }
                // Runs after every click, including copy-link after the dialog is dismissed, and
                // sends whichever keys the branch above set.
                AnalyzeAgent.getInstance().onCustomEvent("share_app", null, eventData);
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
     * 设置Title
     *
     * @param title title
     */
    private void setTitle(String title) {
        this.titleStr = title;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (null != socialHelper)
                socialHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        // Everything that needs the activity is skipped when it is null, which leaves tmpLogoImage
        // null and the default share URL in place.
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // External cache is preferred, with internal cache used when getExternalCacheDir
            // returns null.
            File cacheDir = activity.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = activity.getCacheDir();
            }
            // The logo is written to the same file name on every create, replacing the previous
            // copy.
            tmpLogoImage = cacheDir.getAbsolutePath() + "/" + "logo_tmp.png";
            BitmapFileUtil.saveBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo), tmpLogoImage);

            // A non-empty stored URL replaces the default and any URL set through setShareUrl
            // before this point.
            String newShareUrl = AppInfoStore.getAppInfo(getActivity().getApplicationContext()).getShare_url();
            if (!TextUtils.isEmpty(newShareUrl)) {
                setShareUrl(newShareUrl);
            }
        }

        // This must happen in onCreate because onCreateDialog, which runs later, builds the grid
        // from pictureUrl.
        if (getArguments() != null) {
            pictureUrl = getArguments().getString("share_is_picture");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps don't close the dialog; only the cancel button, copy-link or
        // shareSuccess do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View view = initView();
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Not a fragment lifecycle callback: it runs only when a caller passes an Intent in, which it
     * forwards to the helper if one is set.
     */
    public void onNewIntent(Intent mIntent) {
        if (socialHelper != null) {
            socialHelper.onNewIntent(mIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists by onResume, so here it is stretched to full width and content
        // height and pinned to the bottom edge.
        Window win = getDialog().getWindow();
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
    }

    /**
     * Takes effect for later clicks, but onCreate replaces it whenever the stored share URL is
     * non-empty.
     */
    public void setShareUrl(String url) {
        this.shareUrl = url;
    }

    @Override
    public void shareSuccess() {
        dismissAllowingStateLoss();
    }

    @Override
    public void socialError(String s) {
        // Shows the helper's message as a toast and leaves the dialog open for another try.
        ToastView.showAutoDismiss(getContext().getApplicationContext(), s);
    }
}
