/*
 * Shows a project's title, landlord name and phone and address, then fetches a Base64-encoded
 * image from the server, decodes it into a Bitmap and shows it in ivQrCode. The user can then
 * share a mini program card that carries that bitmap. startActivity packs the extras, and onCreate
 * runs initViews, which reads them through initParam before any view uses engineerInfo. The view
 * fields are assigned before the first getXcxCode call because its callbacks toggle tvReload and
 * ivQrCode. The bitmap field is the state shared between the fetch callback and the share click
 * handler.
 */
package android.decorationbest.jiajuol.com.pages.building.smartbuilding;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.EngineerPreviewBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.MiniProgramShareUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.SocialConfig;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import rx.Observer;

public class InvitingOwnersActivity extends AppBaseActivity {
    /**
     * Passed with the storage permission request; the click handler returns right after
     * requesting, so sharing happens only on a later tap once both permissions are granted.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 1366;
    private TextView tvReload;
    private FrameLayout flInvitingWxFriends;
    private ImageView ivQrCode;
    /**
     * Holds the Base64 text returned in the response data, which is decoded into bitmap rather
     * than opened as a link.
     */
    private String shareUrl;
    /**
     * Stays null until a decode succeeds; the share click handler uses null to choose between
     * refetching and sharing.
     */
    private Bitmap bitmap;
    private EngineerPreviewBean engineerInfo;
    private String engineer_id;

    /**
     * The keys "engineer_id" and "project" must match those read in initParam; engineerInfo goes
     * in as a Serializable extra and comes back through getSerializableExtra.
     */
    public static void startActivity(Context context, String engineer_id, EngineerPreviewBean engineerInfo) {
        Intent intent = new Intent();
        intent.setClass(context, InvitingOwnersActivity.class);
        intent.putExtra("engineer_id", engineer_id);
        intent.putExtra("project", engineerInfo);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_smart_site_invite_owner";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviting_owners);
        initViews();
    }

    /**
     * Sends engineer_id, plus the landlord phone only when engineerInfo has info, and shows a
     * loading dialog that onCompleted or onError dismisses.
     */
    private void getXcxCode() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("engineer_id", engineer_id);
        if (engineerInfo.getInfo() != null)
            params.put("phone", engineerInfo.getInfo().getLandlord_mobile());
        DecorationApiManager.getInstance(this).getEngineerXcxCode(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                tvReload.setVisibility(View.VISIBLE);
                ivQrCode.setVisibility(View.GONE);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // On a non-OK code only a toast is shown, so tvReload and ivQrCode keep whatever
                // visibility they had before.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    shareUrl = (String) baseResponse.getData();
                    byte[] decode = Base64.decode(shareUrl, Base64.DEFAULT);
                    // decodeByteArray returns null when the bytes are not a decodable image, which
                    // leads to the reload branch below.
                    bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    // A failed decode is treated like a network error: the reload text shows and
                    // tapping it calls getXcxCode again.
                    if (bitmap == null) {
                        tvReload.setVisibility(View.VISIBLE);
                        ivQrCode.setVisibility(View.GONE);
                    } else {
                        tvReload.setVisibility(View.GONE);
                        ivQrCode.setVisibility(View.VISIBLE);
                        ivQrCode.setImageBitmap(bitmap);
                    }
                } else
                    ToastView.showAutoDismiss(InvitingOwnersActivity.this, baseResponse.getDescription());
            }
        });
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(getResources().getString(R.string.inviting_owners));
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                InvitingOwnersActivity.this.finish();
            }
        });
    }

    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            engineerInfo = (EngineerPreviewBean) intent.getSerializableExtra("project");
            engineer_id = intent.getStringExtra("engineer_id");
        }
    }

    private void initViews() {
        initParam();
        initHeadView();
        TextView tvEngineerTitle = (TextView) findViewById(R.id.tv_engineer_title);
        TextView tvNamePhone = (TextView) findViewById(R.id.tv_name_phone);
        TextView tvAddress = (TextView) findViewById(R.id.tv_address);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        flInvitingWxFriends = (FrameLayout) findViewById(R.id.fl_inviting_wx_friends);
        ivQrCode = (ImageView) findViewById(R.id.iv_qrcode);

        // The cast requires the frame's parent to be a RelativeLayout; the bottom margin is 10% of
        // screen height, so a 1920 px screen gives (int)(1920 * 0.1) = 192 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flInvitingWxFriends.getLayoutParams();
        layoutParams.bottomMargin = (int) (AppUtils.getScreenHeight(this) * 0.1);
        flInvitingWxFriends.setLayoutParams(layoutParams);

        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getXcxCode();
            }
        });
        // When info is null the three text views keep their layout defaults.
        if (engineerInfo.getInfo() != null) {
            tvEngineerTitle.setText(engineerInfo.getInfo().getTitle());
            // Name and mobile are joined with one space, so the name "Li" and the mobile "138..."
            // show as "Li 138...".
            tvNamePhone.setText(engineerInfo.getInfo().getLandlord_name() + " " + engineerInfo.getInfo().getLandlord_mobile());
            tvAddress.setText(engineerInfo.getInfo().getBuild_address());
        }
        // First fetch; later fetches come from the reload text or from a share tap made before any
        // image has decoded.
        getXcxCode();
        flInvitingWxFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks apply from API 23; older versions go straight to the
                // share logic.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getPackageManager().checkPermission(
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            getPackageName()) != PackageManager.PERMISSION_GRANTED
                            || getPackageManager().checkPermission(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.READ_EXTERNAL_STORAGE"},
                                REQUEST_EXTERNAL_STORAGE_CODE);
                        return;
                    }
                }
                // With no decoded image yet, the tap retries the fetch instead of sharing.
                if (bitmap == null)
                    getXcxCode();
                else {
                    // Sharing needs both share_img and info; if either is null the tap does
                    // nothing.
                    if (engineerInfo.getShare_img() != null && engineerInfo.getInfo() != null)
                        MiniProgramShareUtil.shareMiniProgram(InvitingOwnersActivity.this, engineerInfo.getInfo().getTitle(), engineer_id,
                                engineerInfo.getInfo().getBuild_name(), "", bitmap, engineerInfo.getInfo().getLandlord_mobile(), SocialConfig.loginShareUrlFormat);
                }
            }
        });
    }
}
