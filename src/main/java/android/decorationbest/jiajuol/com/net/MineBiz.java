/*
 * Sends user feedback through a MineApi proxy fetched once from ServerApiManager when the
 * singleton is built. submitSuggestion calls the inherited unsubscribe() first, posts the
 * RequestParams as form fields on an IO thread and delivers the BaseResponse on the Android main
 * thread.
 */
package android.decorationbest.jiajuol.com.net;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.utils.RequestParams;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineBiz extends BaseBiz{
    private MineApi mineApi;
    private static MineBiz singleton;

    private MineBiz(Context context) {
        super(context);
        mineApi = ServerApiManager.getInstance(context).getApi(MineApi.class);
    }

    /**
     * Only the first caller's context builds the instance; later contexts are ignored.
     */
    public static MineBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (MineBiz.class) {
                if (singleton == null) {
                    singleton = new MineBiz(context);
                }
            }
        }

        return singleton;
    }

    public void submitSuggestion(RequestParams params, Observer<BaseResponse> responseObserver) {
        this.unsubscribe();
        subscription = mineApi.submitSuggestion(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
    }

}
