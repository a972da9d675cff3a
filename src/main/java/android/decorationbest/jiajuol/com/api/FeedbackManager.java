package android.decorationbest.jiajuol.com.api;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.utils.RequestParams;

import rx.c_2;

public class FeedbackManager extends BaseService {
    private FeedbackApi api;

    private static FeedbackManager instance;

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

    public void submitFeedback(RequestParams params, c_2<BaseResponse> subscriber) {
        cancelSubscription();
        subscription = api.submitFeedback(params)
                .b(rx.e.a.b())
                .c(rx.e.a.b())
                .a(rx.a.b.a.a())
                .a(subscriber);
    }
}
