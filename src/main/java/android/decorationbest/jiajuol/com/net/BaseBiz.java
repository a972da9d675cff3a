package android.decorationbest.jiajuol.com.net;

import android.content.Context;

import rx.Subscription;

public class BaseBiz {


	private static final String TAG = BaseBiz.class.getSimpleName();
	protected Context context;
	public Subscription subscription;


	/**
	 * Cancels only the subscription stored last; calls whose subscription was never stored keep
	 * running.
	 */
	public void unsubscribe(){
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	/**
	 * Keeps the application context rather than the caller's, so this long-lived object never
	 * holds an Activity; a null context leaves the field null.
	 */
	public BaseBiz(Context context) {
		if (context != null) {
			this.context = context.getApplicationContext();
		}
	}
}
