/*
 * Static hub that sends a request's serialization, caching, global-parameter injection and
 * interceptor lookup through one replaceable HttpHandle, and runs requests on a shared thread
 * pool. RequestLiveData calls these helpers: it submits itself here, reads the cache entry before
 * going to the network, then writes the raw response text back. Cache entries are stored as the
 * write time in milliseconds, a '#', then the content, and requestFromCache splits them the same
 * way. Until setGlobalHandle is called, the default handle does nothing: reads and deserialization
 * give null, nothing is cached and the proxy flag is off.
 */
package com.galmedor.core.http;

import android.text.TextUtils;

import com.galmedor.core.http.cache.CacheMode;
import com.galmedor.core.http.handle.HttpHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import okio.Okio;

public class HttpCore {
    /**
     * Default handle used before setGlobalHandle; it lets every helper run but makes every
     * response deserialize to null.
     */
    private static HttpHandle sHttpHandle = new HttpHandle() {
        @Override
        public Interceptor getPublicInterceptor() {
            return null;
        }

        @Override
        public String serialToJsonString(Object o) {
            return null;
        }

        @Override
        public <T> T deserial(String jsonString, Class<T> type) {
            return null;
        }

        @Override
        public void writeToCache(String content, String cacheKey) {
        }

        @Override
        public <T> String readFromCache(String cacheKey) {
            return null;
        }

        @Override
        public void injectGlobalParams(String globalParamsKey, RequestLiveData requestLiveData, HttpUrl originHttpUrl) {
        }

        @Override
        public boolean enableProxy() {
            return false;
        }
    };

    public static void setGlobalHandle(HttpHandle httpHandle) {
        sHttpHandle = httpHandle;
    }

    public static HttpHandle getGlobalHandle() {
        return sHttpHandle;
    }

    /**
     * Three fixed worker threads, so at most three requests run at once and later submissions wait
     * in the queue.
     */
    private static ExecutorService httpExecutor = Executors.newFixedThreadPool(3);

    static String serialToJsonString(Object obj) {
        return sHttpHandle.serialToJsonString(obj);
    }

    /**
     * Reads the whole stream into memory; a null stream gives null, which later sends an empty
     * body.
     */
    static byte[] stream2bytes(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        return Okio.buffer(Okio.source(in)).readByteArray();
    }

    /**
     * Returns null when the key is empty, the handle holds nothing, the entry has no '#', or
     * anything throws, such as a non-numeric time prefix. Validity compares age with cacheTime:
     * written at 1000 and read at 1500 with cacheTime 600 gives |500| < 600, so the entry is
     * valid; the absolute value also measures a clock set backwards by its distance.
     */
    static <T> HttpResp<T> requestFromCache(String cacheKey, long cacheTime, CacheMode mode, Class<T> tClass) {
        try {
            if (sHttpHandle != null) {
                if (TextUtils.isEmpty(cacheKey)) {
                    return null;
                }
                String jsonString = sHttpHandle.readFromCache(cacheKey);
                if (!TextUtils.isEmpty(jsonString)) {
                    int splitIndex = jsonString.indexOf("#");
                    if (splitIndex < 0) {
                        return null;
                    }
                    long cacheWriteTime = Long.parseLong(jsonString.substring(0, splitIndex));
                    String content = jsonString.substring(splitIndex + 1);
                    boolean isValid = Math.abs(System.currentTimeMillis() - cacheWriteTime) < cacheTime;
                    return new HttpResp<T>(deserial(content, tClass), isValid);
                }
            }
        } catch (Throwable throwable) {
        }
        return null;
    }

    static void handleGlobalParams(String globalParamsKey, RequestLiveData requestLiveData, HttpUrl originHttpUrl) {
        if (sHttpHandle != null) {
            sHttpHandle.injectGlobalParams(globalParamsKey, requestLiveData, originHttpUrl);
        }
    }

    static <T> T deserial(String jsonString, Class<T> tClass) {
        if (sHttpHandle != null) {
            return sHttpHandle.deserial(jsonString, tClass);
        }
        return null;
    }

    static void writeToCache(String content, String cacheKey, long cacheTime, CacheMode cacheMode) {
        try {
            if (sHttpHandle != null) {
                if (TextUtils.isEmpty(cacheKey)) {
                    return;
                }
                // Prefixes the current time so requestFromCache can measure the entry's age.
                sHttpHandle.writeToCache(System.currentTimeMillis() + "#" + content, cacheKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Interceptor getInterceptor() {
        if (sHttpHandle != null) {
            return sHttpHandle.getPublicInterceptor();
        }
        return null;
    }

    static void submitTask(RequestLiveData requestLiveData) {
        httpExecutor.submit(requestLiveData);
    }
}
