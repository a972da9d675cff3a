/*
 * Shows the launch screen, fades it in over two seconds, then opens MainActivity when logged in or
 * GuideActivity otherwise, and finishes itself. Before the animation, onCreate stores a trait
 * value read by EditTextUtils, resets the company-info prompt flag, reads the saved version,
 * broadcasts a logout action and asks IntegratedServiceBiz to fetch app info.
 */
package android.decorationbest.jiajuol.com.pages;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.net.IntegratedServiceBiz;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class SplashActivity extends AppBaseActivity {

    private String oldVersion;
    private String curVersion;

    private void initViews() {

    }

    //获取渠道标志位
    private void getH5Trait() {
        String trait = EditTextUtils.getTraitText(this);
        // Only text that starts with the fixed prefix counts. Every occurrence of the prefix is
        // removed and the rest is saved with LoginUtil.saveSemCode; empty or other text is
        // ignored.
        if (!TextUtils.isEmpty(trait) && trait.startsWith("POIJKFDSNM=")) {
            LoginUtil.saveSemCode(this, trait.replace("POIJKFDSNM=",""));
        }
    }


    private void initGuide() {
        // oldVersion is null when nothing was saved under the "version" key.
        oldVersion= getSharedPreferences("version", Activity.MODE_PRIVATE).getString("version",null);
        curVersion = "6.1.2";
    }


    //启动页
    private void jumpPages() {
        if (LoginUtil.isLoggedIn(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            GuideActivity.startActivity(this);
        }
        finish();
    }

    //启动页面广播退出
    private void initParams() {
        // Broadcasts the "logout" action at each launch, for any receiver registered for it.
        sendBroadcast(new Intent("logout"));
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getH5Trait();
        // The company-info prompt is reset on every launch, before any later screen reads it.
        AppConfig.isCompanyInfoPrompted = false;
        initGuide();
        initParams();
        IntegratedServiceBiz.getInstance(this).fetchAppInfo(null);
        initViews();
        final View startPage = findViewById(R.id.root_view);
        // Posting waits until the root view is attached before the animation starts.
        startPage.post(new Runnable() {
            @Override
            public void run() {
                startAnim(startPage);
            }
        });
    }

    private void startAnim(View startPage) {
        // Fades from 10% to full opacity. jumpPages runs when the 2000 ms animation ends.
        Animation animation = new AlphaAnimation(0.1f, 1);
        animation.setDuration(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                jumpPages();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startPage.startAnimation(animation);
    }

    //快速启动应用
    public void startActivity(Activity activity){
        Intent intent = new Intent(activity,SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Finishes this instance, then starts a new splash from the given activity with CLEAR_TOP.
        finish();
        activity.startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
