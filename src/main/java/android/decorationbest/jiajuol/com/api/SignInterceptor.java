package android.decorationbest.jiajuol.com.api;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common fields to every request: the header map to its headers, the query map to its
 * query string and, when the body is a form, the body map to the form.
 */
public abstract class SignInterceptor implements Interceptor {

    public abstract Map<String, String> getHeaderParams();

    public abstract Map<String, String> getQueryParams();

    public abstract Map<String, String> getBodyParams();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        for (Map.Entry<String, String> entry : getHeaderParams().entrySet()) {
            builder.header(entry.getKey(), headerValue(entry.getValue()));
        }

        HttpUrl.Builder url = request.url().newBuilder();
        for (Map.Entry<String, String> entry : getQueryParams().entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        builder.url(url.build());

        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < body.size(); i++) {
                form.addEncoded(body.encodedName(i), body.encodedValue(i));
            }
            for (Map.Entry<String, String> entry : getBodyParams().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.method(request.method(), form.build());
        }
        return chain.proceed(builder.build());
    }

    /**
     * Header values may hold printable ASCII only; any other value is sent URI-encoded.
     */
    private static String headerValue(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                return Uri.encode(value);
            }
        }
        return value;
    }
}
