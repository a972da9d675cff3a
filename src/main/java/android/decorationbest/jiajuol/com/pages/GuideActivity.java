/*
 * Guide screen: a ViewPager shows four images through Myviewpager, and a Handler-driven runnable
 * advances it every three seconds while CircleIndicator follows the page. The register button
 * either shows a download dialog or opens RegisterActivity, depending on the stored is_qq_pass
 * flag. The login button opens LoginActivity. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy, and each onResume starts a version check when AppInfoStore reports a
 * newer saved version.
 */
package android.decorationbest.jiajuol.com.pages;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.OnLoginSucess;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.RegisterActivity;
import android.decorationbest.jiajuol.com.pages.update.CustomVersionDialogActivity;
import android.decorationbest.jiajuol.com.pages.update.DemoService;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.decorationbest.jiajuol.com.utils.CompanyStore;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.raltetor.base.common.widget.AlertDialogUtil;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Start screen with four auto-rotating guide images and register and login entries. It closes when
 * an OnLoginSucess event is posted.
 */
public class GuideActivity extends AppBaseActivity {
	private ViewPager vp;
	private int lastX = 0;
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		EventBus.getDefault().register(this);

		vp = (ViewPager) findViewById(R.id.guide_pager);
		vp.setAdapter(new Myviewpager());
		indicator = (CircleIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(vp);
		findViewById(R.id.tv_register_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A value of exactly 1 shows the download dialog; any other value, 0 included,
				// goes to registration.
				boolean is_qq_pass = AppInfoStore.getAppInfo(GuideActivity.this).getIs_qq_pass() ==1;
				if (is_qq_pass){
					showDateDialog();
				}else {
					RegisterActivity.startActivity(GuideActivity.this);
				}
			}
		});
		findViewById(R.id.tv_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LoginActivity.startActivity(GuideActivity.this);
			}
		});

		// Single initial post: the runnable reposts itself, so auto-scroll continues until
		// onDestroy removes it.
		mHandler.postDelayed(runnableForViewPager, TIME);
	}

	@Override
	protected void onDestroy() {
		// Removing the callback first stops the self-reposting runnable from touching vp after the
		// activity is gone.
		mHandler.removeCallbacks(runnableForViewPager);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
	}
	@Override
	public String getPageId() {
		// Null turns off MobclickAgent page tracking in AppBaseActivity.
		return null;
	}
	CircleIndicator indicator;
	private Handler mHandler = new Handler();
	/**
	 * Grows on every tick; only its remainder mod 4 is used as the page index.
	 */
	private int itemPosition;
	/**
	 * Delay in milliseconds between automatic page changes.
	 */
	private static final int TIME = 3000;
	Runnable runnableForViewPager = new Runnable() {
		@Override
		public void run() {
			try {
				itemPosition++;
				// Reposting before setCurrentItem keeps the cycle going even if that call throws,
				// since the exception is caught below.
				mHandler.postDelayed(this, TIME);
				// The modulus 4 matches the length of imgs; for example itemPosition 5 shows page
				// 1, and after page 3 it wraps to page 0.
				vp.setCurrentItem(itemPosition % 4);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Works because instantiateItem returns the added view itself as the page key, which
	 * isViewFromObject and destroyItem both rely on.
	 */
	class Myviewpager extends PagerAdapter {
		int[] imgs = { R.mipmap.bg_guide_1,
				R.mipmap.bg_guide_2, R.mipmap.bg_guide_3,
				R.mipmap.bg_guide_4 ,};

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// A fresh view is inflated for each position with no recycling; destroyItem removes
			// pages the pager drops.
			View view = View.inflate(GuideActivity.this, R.layout.view_guide_pager, null);
			ImageView iv = (ImageView) view.findViewById(R.id.guide_imageView1);

			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			iv.setImageResource(imgs[position]);

			container.addView(view);
			return view;
		}

	}

	/**
	 * Params turn forced redownload and the notification off and the downloading dialog on, and
	 * name a custom download activity and service; AllenChecker then runs the check.
	 */
	private void updateApp() {
		VersionParams params = new VersionParams.Builder().setRequestUrl("https://www.decor-app.example").setForceRedownload(false)
				.setShowDownloadingDialog(true).setShowNotification(false).setCustomDownloadActivityClass(CustomVersionDialogActivity.class)
				.setService(DemoService.class).build();
		AllenChecker.startVersionCheck(this, params);
	}

	/**
	 * Logs out and clears company preferences before launching, so the guide opens without a
	 * session.
	 */
	public static void startActivity(Context context) {
		LoginUtil.logout(context);
		CompanyStore.clearDefaultPrefs(context);
		context.startActivity(new Intent(context, GuideActivity.class));
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (AppInfoStore.isSavedVersionNewer(this)){
			updateApp();
		}
	}
	@Subscribe
	public void onLoginSuccess(OnLoginSucess dataChangedEvent) {
		this.finish();
	}

	private void showDateDialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_download_zf, null);
		// cancle is the tv_down_button view; clicking it opens the download link in a browser.
		View cancle = view.findViewById(R.id.tv_down_button);
		AlertDialogUtil.showCustomViewDialog(this, view);

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openBrowser("https://www.decor-app.example/app/download/app-guanfang-zf-release.apk");
			}
		});
	}

	private void openBrowser(String htmlURL){
		if (TextUtils.isEmpty(htmlURL) || htmlURL.startsWith("file://")){
			Toast.makeText(this,htmlURL+" 该链接无法使用浏览器打开。",Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(htmlURL);
			intent.setData(content_url);
			startActivity(intent);
			finish();
		}

	}
}
