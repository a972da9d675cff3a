/*
 * Base for service classes: keeps the application context and one RxJava subscription that
 * cancelSubscription stops if still active.
 */
package android.decorationbest.jiajuol.com.api;

import android.content.Context;

import rx.Subscription;

public class BaseService {


	private static final String TAG = BaseService.class.getSimpleName();
	protected Context appContext;
	public Subscription subscription;


	public void cancelSubscription(){
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	public BaseService(Context context) {
		if (context != null) {
			// A null context leaves appContext null.
			this.appContext = context.getApplicationContext();
		}
	}
}
