package com.selmero.core.update;

import com.galmedor.core.http.SSLSocketClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SSLUtils {

    /**
     * The downloader's client: it accepts any certificate, as the update files may come from
     * hosts with self-signed ones.
     */
    public static OkHttpClient createOkHttp() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .build();
    }
}
