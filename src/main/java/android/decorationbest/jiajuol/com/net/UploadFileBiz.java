/*
 * Holds a LoginApi from the shared ServerApiManager; each constructor call makes a new instance
 * with no request methods.
 */
package android.decorationbest.jiajuol.com.net;

import android.content.Context;

public class UploadFileBiz extends BaseBiz {
    private LoginApi loginApi;

    public UploadFileBiz(Context context) {
        super(context);
        loginApi = ServerApiManager.getInstance(context).getApi(LoginApi.class);
    }
}
