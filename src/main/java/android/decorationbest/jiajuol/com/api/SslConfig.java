/*
 * Builds each TLS object once and then reuses it: getTrustManager wraps the platform's default
 * trust store, getSSLSocketFactory builds a TLS socket factory on it, and getHostnameVerifier
 * returns OkHttp's standard verifier. Both caches fill lazily under the class lock, and setup
 * failures surface as IllegalStateException.
 */
package android.decorationbest.jiajuol.com.api;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS settings of the API client: the system's trusted certificates and host name check.
 */
public class SslConfig {
    private static X509TrustManager trustManager;
    private static SSLSocketFactory socketFactory;

    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                // If several X509 managers come back, the last wins; if none does, null is
                // returned and the next call tries again.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (socketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // No key managers means no client certificate is sent; a null random source picks
                // the default.
                context.init(null, new TrustManager[]{getTrustManager()}, null);
                socketFactory = context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return socketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
