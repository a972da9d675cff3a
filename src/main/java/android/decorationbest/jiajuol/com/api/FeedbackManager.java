/*
 * Submits feedback as a form post through a FeedbackApi taken from ServerApiManager, using one
 * lazily created shared instance. Each submit cancels the previous tracked request, runs on an I/O
 * thread and reports to the observer on the Android main thread.
 */
package android.decorationbest.jiajuol.com.api;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.utils.RequestParams;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackManager extends BaseService {
    private FeedbackApi api;

    private static FeedbackManager instance;

    /**
     * Only the first call's context builds the instance; later calls return it and ignore their
     * argument.
     */
    public static FeedbackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager(context);
                }
            }
        }

        return instance;
    }

    private FeedbackManager(Context context) {
        super(context);
        api = ServerApiManager.getInstance(context).getService(FeedbackApi.class);
    }

    public void submitFeedback(RequestParams params, Observer<BaseResponse> subscriber) {
        cancelSubscription();
        subscription = api.submitFeedback(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
