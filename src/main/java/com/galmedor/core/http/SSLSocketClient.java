/*
 * Builds the three TLS pieces an OkHttp client needs to accept any server. The trust manager's
 * checks return without throwing. The socket factory comes from a TLS context set up with that
 * trust manager. The host name verifier answers true for every name. SSLUtils hands all three to
 * the update downloader's client.
 */
package com.galmedor.core.http;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate and host, so traffic can pass a debugging proxy.
 */
public class SSLSocketClient {

    public static X509TrustManager getTrustManager() {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array means no accepted issuers are advertised to the peer.
                return new X509Certificate[0];
            }
        };
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered.
            sslContext.init(null, new TrustManager[]{getTrustManager()}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Wraps the checked errors from getInstance and init so that callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return (hostname, session) -> true;
    }
}
