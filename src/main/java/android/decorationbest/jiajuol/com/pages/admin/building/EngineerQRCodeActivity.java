/*
 * Shows a construction site's QR code card built from an EngineerPreviewBean and a temp_type
 * string carried in the launching Intent. startActivity packs both extras, initParams reads them
 * in onCreate, and initView then fills and sizes the views. The header's share button opens one of
 * two share dialogs, chosen by tempType, once storage permissions are held on API 23+. If those
 * permissions are missing, the same dialog is opened later from onRequestPermissionsResult
 * instead. The download button renders the whole card to a PNG through saveQRCode, and activity
 * results and Weibo response intents are passed to the site share dialog.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import android.decorationbest.jiajuol.com.callback.SaveCallback;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.views.ShareBuildSiteDialogFragment;
import android.decorationbest.jiajuol.com.pages.views.ShareNoBuildSiteDialogFragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class EngineerQRCodeActivity extends AppBaseActivity {
    /**
     * Request code for the share button's permission request; onRequestPermissionsResult matches
     * on it to continue the share flow.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 1366;
    private HeadView mHeadView;
    private SimpleDraweeView ivQrcode;
    private TextView tvEngineerTitle;
    private TextView tvEngineerCompany;
    private TextView tvComanyPhone;
    private EngineerPreviewBean engineerInfo;
    /**
     * A value of "1" selects the no-site share dialog; any other value selects the site share
     * dialog filled from engineerInfo.
     */
    private String tempType;
    private ShareNoBuildSiteDialogFragment shareNoDialog;
    /**
     * Kept as fields so later callbacks (activity results, new intents, back presses) can reach
     * the dialog that was shown.
     */
    private ShareBuildSiteDialogFragment shareDialog;
    private TextView tvScanTip;
    private RelativeLayout rlQrcodeContainer;
    private RelativeLayout rlContainer;

    @Override
    public String getPageId() {
        return "page_site_QrCode_share";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer_qrcode);
        setStatusBar(R.color.color_theme_white,R.color.color_black);
        // initParams must run before initView, because initView reads engineerInfo to fill and
        // size the card.
        initParams();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the site share dialog receives forwarded results; nothing is passed to
        // shareNoDialog.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_CODE:
                // Index 0 is the write permission and index 1 the read permission, matching the
                // order of the request in the share button. When both are granted, this path
                // opens the same dialog the share button would for the current tempType.
                if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if ("1".equals(tempType)) {
                            shareNoDialog = ShareNoBuildSiteDialogFragment.newIntance();
                            // commitAllowingStateLoss lets the commit go through even after the
                            // activity's state was saved, where a plain commit would throw.
                            getSupportFragmentManager().beginTransaction().add(shareNoDialog, "share").commitAllowingStateLoss();
                            // Leaves the switch so the site share dialog below is not also
                            // created.
                            break;
                        }
                        shareDialog = ShareBuildSiteDialogFragment.newIntance();
                        shareDialog.setShareContent(engineerInfo.getShare_img(), engineerInfo.getInfo().getTitle(), "工程进度有更新，请查看！", engineerInfo.getShare_url(), engineerInfo.getInfo().getId()
                                ,true);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(shareDialog, "share");
                        transaction.commitAllowingStateLoss();
                    } catch (Exception e) {
                        // Any exception while building the dialog, for example when engineerInfo
                        // or its info is null, is only logged, so no dialog appears.
                        JLog.e("share dialog error", e.toString());
                    }
                }else{
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_storage_permission_to_share));
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying the Weibo response error-code extra are passed on; any other new
        // intent is ignored here.
        if (intent.hasExtra("_weibo_resp_errcode")) {
            if (shareDialog != null) {
                shareDialog.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, which reports the page id from getPageId.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both values stay null when the extras are absent; initView checks engineerInfo
            // before using it.
            engineerInfo = (EngineerPreviewBean) intent.getSerializableExtra("project");
            tempType = intent.getStringExtra("temp_type");
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("工地二维码");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightOneBtn(R.mipmap.ic_share, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 permissions are granted at install time, so the dialog opens
                // without a runtime check.
                if(Build.VERSION.SDK_INT >= 23) {
                    if(PackageManager.PERMISSION_GRANTED != getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) ||
                            PackageManager.PERMISSION_GRANTED !=getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName())){
                        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_EXTERNAL_STORAGE_CODE);
                        // Sharing stops here; the dialog opens from onRequestPermissionsResult
                        // only if both permissions are granted.
                        return;
                    }
                }
                if(tempType.equals("1")) {
                    shareNoDialog = ShareNoBuildSiteDialogFragment.newIntance();
                    shareNoDialog.show(getSupportFragmentManager(), "share");
                }else{
                    shareDialog = ShareBuildSiteDialogFragment.newIntance();
                    // Uses the same fixed message, share image, URL, title, id and true flag as
                    // the dialog opened after the permission grant.
                    shareDialog.setShareContent(engineerInfo.getShare_img(), engineerInfo.getInfo().getTitle(), "工程进度有更新，请查看！", engineerInfo.getShare_url(), engineerInfo.getInfo().getId()
                            ,true);
                    shareDialog.show(getSupportFragmentManager(), "share");
                }
            }
        });
        mHeadView.setRightTwoBtn(R.mipmap.ic_download, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                String needPermissions1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                String needPermissions2 = Manifest.permission.READ_EXTERNAL_STORAGE;
                // When either permission is missing, this only requests them; saveQRCode is
                // reached only on a later tap once both are held.
                if (ActivityUtil.hasPermission(getApplicationContext(), needPermissions1) && ActivityUtil.hasPermission(getApplicationContext(), needPermissions2)) {
                    // rlContainer is the whole card, so the saved image includes the title,
                    // company and phone text as well as the QR code.
                    saveQRCode(rlContainer, new SaveCallback() {
                        @Override
                        public void onSaveSuccess(String savePath) {
                            ToastView.showAutoDismiss(getApplicationContext(), "已将二维码保存到: " + savePath);
                        }

                        @Override
                        public void onSaveFailed() {
                            ToastView.showAutoDismiss(getApplicationContext(), "创建文件失败!");
                        }
                    });
                } else {
                    requestPermissions(new String[] {needPermissions1, needPermissions2}, 38);
                }
            }
        });
    }

    /**
     * Captures the view through its drawing cache and writes it to the external storage root as
     * <current millis>.png. onSaveSuccess receives the absolute path. onSaveFailed is called when
     * storage is not mounted or when an exception occurs, which is also printed.
     */
    public void saveQRCode(View view, SaveCallback onSaveCallback) {
        // With the drawing cache enabled, getDrawingCache builds a bitmap of what the view
        // currently draws.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap contentBitmap = view.getDrawingCache();
        FileOutputStream fos = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sd = Environment.getExternalStorageDirectory();
                // Named by the current time in milliseconds, so saves made in different
                // milliseconds get distinct files.
                File file = new File(sd, Calendar.getInstance().getTimeInMillis() + ".png");
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 90 has no effect on the output.
                contentBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);// 把位图输出到指定的文件中
                fos.flush();
                onSaveCallback.onSaveSuccess(file.getAbsolutePath());
            } else {
                onSaveCallback.onSaveFailed();
            }
        } catch (Exception e) {
          e.printStackTrace();
          onSaveCallback.onSaveFailed();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on success and on failure, releasing the captured bitmap once it has been
            // written.
            view.destroyDrawingCache();
        }
    }

    private void initView() {
        initHead();

        tvEngineerTitle = (TextView) findViewById(R.id.tv_engineer_title);
        tvEngineerCompany = (TextView) findViewById(R.id.tv_engineer_company);
        tvComanyPhone = (TextView) findViewById(R.id.tv_comany_phone);
        tvScanTip = (TextView) findViewById(R.id.tv_scan_tip);
        ivQrcode = (SimpleDraweeView) findViewById(R.id.iv_qrcode);
        rlQrcodeContainer = (RelativeLayout)findViewById(R.id.rl_qrcode_container);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);

        // With no bean or no info, the texts and layout sizes keep their layout defaults and no QR
        // image is loaded.
        if (engineerInfo != null && engineerInfo.getInfo() != null) {
            tvEngineerTitle.setText(engineerInfo.getInfo().getTitle());
            tvEngineerCompany.setText(engineerInfo.getInfo().getCompany_name());
            tvComanyPhone.setText(engineerInfo.getInfo().getCompany_phone());
            int screenWidth = AppUtils.getScreenWidth(getApplicationContext());
           RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) tvScanTip.getLayoutParams();
            // Integer division happens first: a 1080 px screen gives 1080/100 = 10, then 10*25 =
            // 250 px, not 270.
            params.topMargin=screenWidth/100*25;
            tvScanTip.setLayoutParams(params);


            RelativeLayout.LayoutParams params2 =(RelativeLayout.LayoutParams) rlQrcodeContainer.getLayoutParams();
            // The QR box is a square 60% of the screen width: with 1080 px that is 600 by 600,
            // with a top margin of 350.
            params2.width=screenWidth/100*60;
            params2.height=screenWidth/100*60;
            params2.topMargin=screenWidth/100*35;
            rlQrcodeContainer.setLayoutParams(params2);
            if(TextUtils.isEmpty(engineerInfo.getInfo().getQrcode_url()))
            {
                // An empty or null URL goes through the String overload rather than being parsed
                // into a Uri.
                ivQrcode.setImageURI("");
            }
            else {
                ivQrcode.setImageURI(Uri.parse(engineerInfo.getInfo().getQrcode_url()));
            }
            // Asks for a new layout pass so the changed margins and sizes take effect.
            rlContainer.requestLayout();
        }


        tvComanyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on click because the bean may be absent when the activity was
                // started without the extra.
                if (engineerInfo == null || engineerInfo.getInfo() == null) return;
                AppUtils.callPhone(getApplicationContext(),engineerInfo.getInfo().getCompany_phone());
            }
        });
    }

    /**
     * The extra keys "project" and "temp_type" must match the ones read in initParams.
     */
    public static void startActivity(Context ctx, EngineerPreviewBean project,String tempType) {
        Intent intent = new Intent(ctx, EngineerQRCodeActivity.class);
        intent.putExtra("project", project);
        intent.putExtra("temp_type", tempType);
        ctx.startActivity(intent);
    }
    public void onBackPressed() {
        // super runs first; then any visible dialog is dismissed, with state loss allowed, so the
        // dismissal cannot throw after state is saved.
        super.onBackPressed();
        if (shareDialog != null && shareDialog.isVisible()) {
            shareDialog.dismissAllowingStateLoss();
        }
        if (shareNoDialog != null && shareNoDialog.isVisible()) {
            shareNoDialog.dismissAllowingStateLoss();
        }
    }
}
