/*
 * Shows a bottom-anchored sharing sheet for a build site. It is a grid of targets in which the
 * WeChat and QQ entries appear only when those apps are installed, while Weibo and copy-link are
 * always listed. setShareContent has to be called before a tap, since every handler reads the
 * stored image URL, title, summary, web URL, engineer id and smart-project flag. WeChat moments
 * and Weibo shares first download the cover into the external cache, then post the share to the UI
 * thread, and fall back to the app logo when there is no image or the download fails. Share
 * outcomes return through the SocialShareCallback methods, and each tap also records an analytics
 * event.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.FileDownloader;
import android.decorationbest.jiajuol.com.callback.CompletionCallback;
import android.decorationbest.jiajuol.com.pages.views.ShareGridAdapter.ShareItem;
import android.decorationbest.jiajuol.com.utils.BitmapFileUtil;
import android.decorationbest.jiajuol.com.utils.MiniProgramShareUtil;
import android.decorationbest.jiajuol.com.utils.SocialConfig;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.raltetor.base.common.utils.ClipBoardUtil;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.arvin.socialhelper.SocialHelper;
import net.arvin.socialhelper.callback.SocialShareCallback;
import net.arvin.socialhelper.entities.QQShareEntity;
import net.arvin.socialhelper.entities.ShareEntity;
import net.arvin.socialhelper.entities.WBShareEntity;
import net.arvin.socialhelper.entities.WXShareEntity;

public class ShareBuildSiteDialogFragment extends DialogFragment implements SocialShareCallback {
    /**
     * Remote URL of the cover image; when it is empty, the image-based targets fall back to the
     * app logo.
     */
    private String image;
    private String titleStr;
    private String summary;
    private String weburl;
    private NoScrollGridView shareGridView;
    private ShareGridAdapter adapter;
    private String engineerId;
    /**
     * When true, the WeChat chat entry shares a mini program through MiniProgramShareUtil instead
     * of a web page.
     */
    private boolean isSmartProject;

    /**
     * One map is reused across taps and never cleared; each tap overwrites shareLink and
     * share_type, and every branch except the WeChat chat entry also overwrites type.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    /**
     * Absolute path of the app logo written to a cache file in onCreate; it is the local image for
     * QQ, Qzone and non-smart WeChat chat shares.
     */
    private String tmpLogoImage;

    /**
     * Fetched from the SocialConfig singleton when the fragment is constructed; onActivityResult
     * and onNewIntent forward through this reference, while the share calls fetch the helper from
     * SocialConfig each time.
     */
    private SocialHelper socialHelper = SocialConfig.getInstance().getSocialHelper();

    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 273;

    /**
     * File name of the downloaded cover in the external cache; every download overwrites the same
     * file, so a share reads whatever the most recent download wrote.
     */
    private static final String IMAGE_SHARE = "share_tmp.jpg";

    /**
     * 创建分享交易凭证
     *
     * @param type 分享类型
     * @return 交易凭证
     */
    private String buildTransaction(String type) {
        // With type "webpage" and a clock reading of 12345 ms, the result is "webpage12345"; a
        // null type yields just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享到微博，图片不可用时使用应用图标
     */
    private void doRealSinaShare(File shareImage) {
        ShareEntity info;
        // The file must exist on disk; a null or missing file falls back to the logo resource,
        // which is how a failed download still ends in a share.
        if (shareImage != null && shareImage.exists()) {
            info = WBShareEntity.createWebInfo(weburl, titleStr, summary, shareImage.getAbsolutePath(), "@示例官方账号 ");
        } else {
            info = WBShareEntity.createWebInfo(weburl, titleStr, summary, R.mipmap.app_logo, "@示例官方账号 ");
        }
        SocialConfig.getInstance().getSocialHelper().shareWB(getActivity(), this, info);
    }


    /**
     * 分享到微信，图片不可用时使用应用图标
     */
    private void doRealWechatShare(boolean isTimeLine, File shareImage) {
        ShareEntity info;
        if (shareImage != null && shareImage.exists()) {
            info = WXShareEntity.createWebPageInfo(isTimeLine, weburl, shareImage.getAbsolutePath(), titleStr,
                    summary);
        } else {
            info = WXShareEntity.createWebPageInfo(isTimeLine, weburl, R.mipmap.app_logo, titleStr,
                    summary);
        }
        // The outcome arrives later through shareSuccess or socialError, since this fragment is
        // passed as the callback.
        SocialConfig.getInstance().getSocialHelper().shareWX(getActivity(), this, info);
    }

    public static ShareBuildSiteDialogFragment newIntance() {
        return new ShareBuildSiteDialogFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an intent are not forwarded to the social helper.
        if (data == null || socialHelper == null) {
            return;
        }

        socialHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Prefers the external cache but falls back to the internal cache when getExternalCacheDir
        // returns null, such as when external storage is unavailable.
        File cacheDir = getActivity().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getActivity().getCacheDir();
        }
        tmpLogoImage = cacheDir.getAbsolutePath() + "/logo_tmp.png";
        // Decodes the logo and writes it to disk on every creation, so the QQ, Qzone and WeChat
        // chat entries have a local file path for it.
        BitmapFileUtil.saveBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo), tmpLogoImage);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View view = initView();
        dialog.setContentView(view);

        return dialog;
    }

    /**
     * Fragments do not receive onNewIntent from the framework, so this runs only when the host
     * activity forwards its new intents here for SocialHelper.
     */
    public void onNewIntent(Intent intent) {
        if (socialHelper != null) {
            socialHelper.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial of the first permission shows the toast; a grant does nothing further
        // here.
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastView.showAutoDismiss(getContext(), getString(R.string.no_storage_permission_to_share));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is available here because onCreateDialog has already run; the layout is full
        // width and content height.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //修改底部对话框
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * Stores the values every share handler reads; nothing fills in defaults, so null values pass
     * straight into the share entities.
     */
    public void setShareContent(String image, String titleStr, String summary, String weburl, String engineerId, boolean isSmartProject) {
        this.image = image;
        this.titleStr = titleStr;
        this.summary = summary;
        this.weburl = weburl;
        this.engineerId = engineerId;
        this.isSmartProject = isSmartProject;
    }

    @Override
    public void shareSuccess() {
        // Dismisses with state loss allowed, because the callback may arrive after the activity
        // has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void socialError(String msg) {
        // Shows the helper's message as is, using the application context, and leaves the sheet
        // open so the user can try another target.
        ToastView.showAutoDismiss(getContext().getApplicationContext(), msg);
    }

    /**
     * With no image URL the Weibo share starts at once with the logo; otherwise it waits for the
     * download, so the share happens asynchronously.
     */
    private void doShareToSina() {
        if(TextUtils.isEmpty(image)){
            doRealSinaShare(null);
            return;
        }

        File sharePhoto = new File(getActivity().getExternalCacheDir().getAbsolutePath()
                + File.separator + IMAGE_SHARE);
        // Both download outcomes lead to a Weibo share: with the downloaded file on success, or
        // with the logo on failure.
        FileDownloader.getInstance(getContext()).downloadFileStrict(image, sharePhoto, new CompletionCallback() {
            @Override
            public void onDone() {
                // The share is posted to the UI thread because the download callback is not
                // assumed to run there.
                // A dialog closed during the download has no activity left to share from.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doRealSinaShare(sharePhoto);
                    }
                });
            }

            @Override
            public void onFailure() {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doRealSinaShare(null);
                    }
                });

            }
        });
    }

    /**
     * Builds a WeChat mini-program message for the page of engineerId and sends it to a chat
     * session once a thumbnail is ready: the downloaded cover on success, the app logo on failure.
     * The message and request are final so the download callbacks can finish and send them.
     */
    private void doShareMiniProgram(final String title, final String description, final String webUrl) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webUrl; // 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序的原始ID
        // The page path comes from String.format with MINI_PROGRAM_PATH_FORMAT and engineerId as
        // its single argument.
        miniProgramObj.path = String.format(SocialConfig.MINI_PROGRAM_PATH_FORMAT, this.engineerId);            //小程序页面路径；
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话

        // A new IWXAPI is created and registered on each call, using the application context
        // rather than the activity.
        final IWXAPI api = WXAPIFactory.createWXAPI(getContext().getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        final File sharePhoto = new File(getActivity().getExternalCacheDir().getAbsolutePath()
                + File.separator + IMAGE_SHARE);
        FileDownloader.getInstance(getContext()).downloadFileStrict(image, sharePhoto, new CompletionCallback() {
            @Override
            public void onDone() {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds the same cache path as sharePhoto; decodeFile returns null if
                        // the file cannot be decoded, and that null goes to setThumbImage.
                        Bitmap bmp = BitmapFactory.decodeFile(
                                getActivity().getExternalCacheDir().getAbsolutePath()
                                        + File.separator + IMAGE_SHARE);
                        msg.setThumbImage(bmp);     // 小程序消息封面图片
                        api.sendReq(req);
                    }
                });
            }

            @Override
            public void onFailure() {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.app_logo);
                        msg.setThumbImage(bmp);     // 小程序消息封面图片
                        api.sendReq(req);
                    }
                });
            }
        });

    }


    /**
     * 下载分享图片后分享到微信
     */
    private void doShareToWechat(final boolean isTimeLine) {
        // Uses the same download-then-share flow as Weibo; isTimeLine true targets moments and
        // false targets a chat session in doRealWechatShare.
        if(TextUtils.isEmpty(image)){
            doRealWechatShare(isTimeLine, null);
            return;
        }

        final File sharePhoto = new File(getActivity().getExternalCacheDir().getAbsolutePath()
                + File.separator + IMAGE_SHARE);
        FileDownloader.getInstance(getContext()).downloadFileStrict(image, sharePhoto, new CompletionCallback() {
            @Override
            public void onDone() {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doRealWechatShare(isTimeLine, sharePhoto);
                    }
                });
            }

            @Override
            public void onFailure() {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doRealWechatShare(isTimeLine, null);
                    }
                });

            }
        });
    }

    private View initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.layout_new_share, null);

        shareGridView = (NoScrollGridView) view.findViewById(R.id.gv_share);

        // Fixed order is WeChat pair, QQ pair, Weibo, then copy link; with neither WeChat nor QQ
        // installed, the grid holds just two items.
        List<ShareItem> shareItems = new ArrayList<>();
        if (SocialConfig.getInstance().getSocialHelper().isWechatInstalled(getActivity())) {
            shareItems.add(new ShareItem(R.mipmap.ic_wechat, R.string.share_wechat));
            shareItems.add(new ShareItem(R.mipmap.ic_wechat_moment, R.string.share_wechatmoments));
        }
        if (SocialConfig.getInstance().getSocialHelper().isQQInstalled(getActivity())) {
            shareItems.add(new ShareItem(R.mipmap.ic_qq, R.string.share_qq));
            shareItems.add(new ShareItem(R.mipmap.ic_qzone, R.string.share_qzone));
        }
        shareItems.add(new ShareItem(R.mipmap.ic_weibo, R.string.share_sina_weibo));
        shareItems.add(new ShareItem(R.mipmap.ic_link, R.string.share_copy_link));

        adapter = new ShareGridAdapter(getContext(), shareItems);
        shareGridView.setAdapter(adapter);
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // shareLink and share_type are rewritten on every tap before the branch-specific
                // type.
                eventData.put("shareLink", weburl);
                eventData.put("share_type", "build_site");
                ShareItem item = adapter.getItem(index);
                int res = item.getResID();
                // Items are dispatched by icon resource id, so a new target needs both a ShareItem
                // above and a matching branch here; an unmatched icon only logs the event.
                if (res == R.mipmap.ic_wechat_moment) {
                    eventData.put("type", res == R.mipmap.ic_wechat_moment ? "wechat_time_line" : "wechat");
                    doShareToWechat(true);
                } else if (res == R.mipmap.ic_wechat) {
                    // 智慧工地以小程序形式分享
                    if (isSmartProject) {
                        MiniProgramShareUtil.shareMiniProgram(getActivity(), summary, engineerId, "装修宝", weburl, null, "", SocialConfig.MINI_PROGRAM_PATH_FORMAT);
                    } else {
                        // Non-smart projects share a web page to a chat session with the cached
                        // logo path as the image, regardless of the cover URL.
                        final ShareEntity info = WXShareEntity.createWebPageInfo(false, weburl, tmpLogoImage,
                                "装修宝",
                                summary);
                        SocialConfig.getInstance().getSocialHelper().shareWX(getActivity(), ShareBuildSiteDialogFragment.this, info);
                    }
                } else if (res == R.mipmap.ic_qq) {
                    eventData.put("type", "qq");
                    ShareEntity qqInfo;
                    // QQ receives the image URL directly, with no download; only an empty URL
                    // switches to the cached logo file.
                    if(TextUtils.isEmpty(image)){
                        qqInfo = QQShareEntity.createImageTextInfo(titleStr, weburl,
                                tmpLogoImage, summary,
                                "装修宝");
                    }else
                        qqInfo = QQShareEntity.createImageTextInfo(titleStr, weburl,
                                image, summary,
                                "装修宝");
                    SocialConfig.getInstance().getSocialHelper().shareQQ(getActivity(), ShareBuildSiteDialogFragment.this, qqInfo);
                } else if (res == R.mipmap.ic_qzone) {
                    eventData.put("type", "qzone");
                    ShareEntity entity;
                    ArrayList<String> imageUrls;
                    // Qzone takes a list of images and gets exactly one: the cover URL or the
                    // cached logo path.
                    if(TextUtils.isEmpty(image)){
                        imageUrls = new ArrayList<>();
                        imageUrls.add(tmpLogoImage);
                    }else{
                        imageUrls = new ArrayList<>();
                        imageUrls.add(image);
                    }

                    entity = QQShareEntity.createImageTextInfoToQZone(titleStr, weburl,
                            imageUrls,
                            summary,
                            "装修宝");
                    SocialConfig.getInstance().getSocialHelper().shareQQ(getActivity(), ShareBuildSiteDialogFragment.this, entity);
                } else if (res == R.mipmap.ic_weibo) {
                    eventData.put("type", "weibo");
                    doShareToSina();
                } else if (res == R.mipmap.ic_link) {
                    eventData.put("type", "link");
                    // Copy link is the only target that closes the sheet immediately; the other
                    // branches leave it open.
                    ClipBoardUtil.setDataToClipBoard(getContext(), "copy", weburl);
                    ToastView.showAutoDismiss(getContext().getApplicationContext(), getString(R.string.link_copied));
                    dismissAllowingStateLoss();
                }

                // Logs the event after every tap, once that tap's share or copy has started.
                AnalyzeAgent.getInstance().onCustomEvent("share_app", null, eventData);
            }
        });

        // The cancel button dismisses the sheet without logging an event.
        view.findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }


}
