/*
 * Holds one OkHttp client for the ad backend and hands out Retrofit services that use it. The
 * client's interceptor puts uuid, channel and version headers on each request. getInstance makes
 * the singleton lazily under the class lock. service rebuilds the Retrofit instance whenever
 * HttpConstans.BASE_URL no longer matches the URL it was built with, so a service should be
 * fetched after the base URL has been set.
 */
package com.lansarex.yl_topon.net;

import com.lansarex.yl_topon.AdConfigUtil;
import com.lansarex.yl_topon.YL_AD;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the ad backend's services on the current base URL.
 */
public class NetManager {
    private static NetManager mIns;
    private final OkHttpClient mClient;
    private Retrofit mRetrofit;

    private NetManager() {
        // The interceptor reads the header values at send time, so later changes to HttpConstans
        // or the UUID apply without rebuilding the client; header() replaces any same-named header
        // the call set.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("uuid", AdConfigUtil.getIns(YL_AD.mContext).getUUID())
                        .header("channel", HttpConstans.CHANNEL)
                        .header("version", HttpConstans.VERSION_CODE)
                        .build()))
                .build();
    }

    public static synchronized NetManager getInstance() {
        if (mIns == null) {
            mIns = new NetManager();
        }
        return mIns;
    }

    /**
     * The Retrofit instance is made again when the base URL has changed, as after setDebug.
     */
    public synchronized <T> T service(Class<T> service) {
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(HttpConstans.BASE_URL)) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(HttpConstans.BASE_URL)
                    .client(mClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // The method lock keeps two threads from building Retrofit at once; create returns a proxy
        // implementing the interface.
        return mRetrofit.create(service);
    }
}
