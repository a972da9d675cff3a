package android.decorationbest.jiajuol.com.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.LoginResult;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the network layer carries, through UserManager and DecorationApiManager against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {
    /**
     * Fields expected on every request, checked separately in each of the three places a request
     * carries them.
     */
    private static final String[] COMMON_FIELDS = {"timestamp", "app_version", "device_model", "os_version", "wj_uid", "token"};

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Taken per test so the app's singletons are cleared and point at this test's backend.
        server = StandInBackend.get();
    }

    @Test
    public void loginAnswerReachesTheObserverAsLoginResult() throws Exception {
        final Answer<LoginResult> answer = new Answer<LoginResult>();
        RequestParams params = new RequestParams();
        params.put("loginname", "13800000000");
        params.put("passwd", "123456");
        UserManager.getInstance(context).login(params, answer);
        answer.await();

        assertEquals("1000", answer.response.getCode());
        LoginResult result = answer.response.getData();
        assertEquals(seedUser().getString("id"), result.getAdmin_user_id());
        // Checks the token is one the backend issued for the seed user, not merely a non-empty
        // string.
        assertEquals(seedUser().getIntValue("id"), server.userOfToken(result.getToken()).getIntValue("id"));
        assertEquals(1, result.getUser_powers().getIncome_bill());
    }

    @Test
    public void commonFieldsAndTokenGoInHeadersQueryAndFormBody() throws Exception {
        String token = logIn();
        // Installed after logIn so the recorded request carries the stored token and user id.
        final Map<String, Map<String, String>> seen = spyOn("POST", "api/zxb/company/info/update");
        try {
            RequestParams params = new RequestParams();
            params.put("company_name", "演示装饰公司");
            params.put("nickname", "演示管理员");
            Answer<Object> answer = new Answer<Object>();
            // The raw cast lets the generic Answer stand in for whatever observer type this method
            // declares; only the code is read.
            DecorationApiManager.getInstance(context).updateCompanyInfo(params, (Observer) answer);
            answer.await();
            assertEquals("1000", answer.response.getCode());
        } finally {
            // In finally so the original handler returns even when the call or await fails.
            restoreRoutes();
        }
        for (String part : new String[]{"headers", "query", "body"}) {
            Map<String, String> fields = seen.get(part);
            for (String key : COMMON_FIELDS) {
                // A field counts as missing when absent or empty in that part.
                assertFalse(part + " lacks " + key, fields.get(key) == null || fields.get(key).isEmpty());
            }
            assertEquals(token, fields.get("token"));
            assertEquals(seedUser().getString("id"), fields.get("wj_uid"));
        }
        assertEquals("演示装饰公司", seen.get("body").get("company_name"));
    }

    @Test
    public void staleTokenAnswer1004TakesTheForcedLogout() throws Exception {
        // A token the backend never issued, so it answers 1004.
        LoginResult stale = new LoginResult();
        stale.setAdmin_user_id(seedUser().getString("id"));
        stale.setToken("no-such-token");
        LoginUtil.saveLoginResult(context, stale);

        // A bare Activity gives the forced logout a screen to start from, and its shadow reports
        // what was started next.
        final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final Answer<CompanyInfo> answer = new Answer<CompanyInfo>() {
            @Override
            public void onNext(BaseResponse<CompanyInfo> response) {
                super.onNext(response);
                // what every screen does with a 1004 answer
                if ("1004".equals(response.getCode())) {
                    LoginActivity.startActivityForceExit(screen);
                }
            }
        };
        DecorationApiManager.getInstance(context).fetchCompanyInfo(new RequestParams(), answer);
        answer.await();
        assertEquals("1004", answer.response.getCode());

        // The logout may come from work posted after the answer, so the looper runs until the
        // login is gone.
        StandInBackend.idleUntil(new StandInBackend.Condition() {
            @Override
            public boolean holds() {
                return !LoginUtil.isLoggedIn(context);
            }
        });
        assertFalse(LoginUtil.isLoggedIn(context));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private JSONObject seedUser() {
        // First row of the seeded user table, the account every test here acts as.
        return server.table("user").get(0);
    }

    /** Stores a login of the seed account with a token the backend issued, as LoginActivity does. */
    private String logIn() {
        LoginResult result = new LoginResult();
        result.setAdmin_user_id(seedUser().getString("id"));
        result.setToken(server.issueToken(seedUser()));
        LoginUtil.saveLoginResult(context, result);
        return result.getToken();
    }

    private Map<String, StubServer.Area> routes;
    private Map<String, StubServer.Area> savedRoutes;

    /** Puts a recorder of the request's headers, query and body in front of the backend's own handler. */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, String>> spyOn(String method, String path) throws Exception {
        // Reads the server's private route map; the copy is the snapshot restoreRoutes puts back.
        routes = (Map<String, StubServer.Area>) field(server, "routes");
        savedRoutes = new HashMap<String, StubServer.Area>(routes);
        // Routes are keyed as method, space, slash and path, e.g. "POST
        // /api/zxb/company/info/update".
        final StubServer.Area real = routes.get(method + " /" + path);
        final Map<String, Map<String, String>> seen = new HashMap<String, Map<String, String>>();
        // The wrapper records and then delegates to the saved handler, so the client still gets
        // the backend's real answer.
        server.route(method, path, new StubServer.Area() {
            @Override
            public Object handle(StubServer.Request request) throws Exception {
                Map<String, String> headers = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> header : ((HttpExchange) field(request, "exchange")).getRequestHeaders().entrySet()) {
                    // Names are lowercased so lookups do not depend on how they were cased, and
                    // only the first value of each header is kept.
                    headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
                seen.put("headers", headers);
                // Copied into new maps so what was recorded stays as it was at this request.
                seen.put("query", new HashMap<String, String>(request.query));
                seen.put("body", new HashMap<String, String>(request.body));
                return real.handle(request);
            }
        });
        return seen;
    }

    private void restoreRoutes() {
        // Refilled in place because the server keeps this same map object; assigning a new map
        // would not reach it.
        routes.clear();
        routes.putAll(savedRoutes);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** An Observer that keeps the answer, as the screens' observers receive it. */
    private static class Answer<T> implements Observer<BaseResponse<T>> {
        BaseResponse<T> response;
        Throwable error;

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        @Override
        public void onNext(BaseResponse<T> response) {
            this.response = response;
        }

        /**
         * Waits about ten seconds at most; an error becomes an assertion failure carrying the
         * cause, and a timeout fails as "no answer".
         */
        void await() throws InterruptedException {
            StandInBackend.idleUntil(new StandInBackend.Condition() {
                @Override
                public boolean holds() {
                    return response != null || error != null;
                }
            });
            if (error != null) {
                throw new AssertionError(error);
            }
            assertNotNull("no answer", response);
        }
    }
}
