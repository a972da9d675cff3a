/*
 * Caches business objects by class on top of ServerApiManager. getBiz returns the cached object or
 * asks create, which handles only IntegratedServiceBiz and returns null for any other class; that
 * null is stored and returned to the caller. resetBiz empties the cache and resets
 * ServerApiManager so the next lookup starts afresh.
 */
package android.decorationbest.jiajuol.com.net;

import android.content.Context;

import com.raltetor.base.common.utils.JLog;

import java.util.HashMap;
import java.util.Map;

public class ServerBizManager {
    private static ServerBizManager serverBizManager;
    private Map<Class<?>, Object> allBiz = new HashMap<>();
    private Context context;

    private ServerBizManager(Context context) {
        // The application context is passed on to ServerApiManager and IntegratedServiceBiz.
        this.context = context.getApplicationContext();
    }

    public static ServerBizManager getInstance(Context context) {
        if (serverBizManager == null) {
            synchronized (ServerBizManager.class) {
                if (serverBizManager == null) {
                    serverBizManager = new ServerBizManager(context);
                }
            }
        }
        return serverBizManager;
    }

    public ServerBizManager resetBiz() {
        this.allBiz.clear();
        // Rebuilds Retrofit and clears the API proxy cache too, not only this manager's map.
        ServerApiManager.getResetInstance(context);
        return this;
    }

    private <T> void putBiz(Class<T> type, T instance) {
        if (type == null) {
            throw new NullPointerException("Biz ype is null");
        } else {
            this.allBiz.put(type, instance);
        }
    }

    public <T> T getBiz(Class<T> apiType) {
        T api = null;
        try {
            api = apiType.cast(allBiz.get(apiType));
        } catch (Exception e) {
            JLog.e("ServerBizManager#getBiz:", e.toString());
        }
        if (api == null) {
            api = create(apiType);
            this.putBiz(apiType, api);
        }
        return api;
    }

    private <T> T create(Class<T> apiType) {
        if (apiType == IntegratedServiceBiz.class) {
            // The cache stores whatever IntegratedServiceBiz.getInstance returns; the cast to T is
            // unchecked.
            return (T) IntegratedServiceBiz.getInstance(context);
        } else {
            return null;
        }
    }
}
