/*
 * Describes one HTTP request through chained setters, then runs as a Runnable on HttpCore's pool
 * once it becomes active, and delivers each result as an HttpResp. run tries the cache first and
 * goes to the network only when the cache did not satisfy the request; the cache mode decides
 * whether the cached copy is shown first, used as a fallback on failure, or kept silent behind the
 * network result. Results flow through updateValue: async results are posted to the main thread,
 * while the sync getters keep them in a private field.
 */
package com.galmedor.core.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galmedor.core.http.cache.CacheMode;
import com.galmedor.core.http.handle.RequestHook;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import okio.BufferedSink;

public class RequestLiveData<T> extends LiveData<HttpResp<T>> implements Runnable {
    private HttpUrl.Builder urlBuilder = null;
    private Charset charset = Charset.forName("utf-8");
    private String contentType = "text/json";
    public String requestMethod = "GET";
    private byte[] bodyArr;
    private String globalParamsKey = "";
    private Class<T> responseType;
    private HashMap<String, String> headers;
    private HashMap<String, String> formBody;
    boolean isRequestEnd = false;
    /**
     * Chooses delivery: true posts to the main thread, false stores into mValue; onActive sets it
     * to true and the sync getters set it to false.
     */
    boolean isAsync = true;
    boolean everyRequest = false;
    boolean hasRequest = false;
    private RequestHook<T> networkHook;
    private String cacheKey;
    private long cacheTime;
    private CacheMode cacheMode;
    private HttpResp<T> cacheResp;
    private List<Observer<HttpResp<T>>> mObserverList;
    public static String GLOBAL_KEY_NEED_DEVICES = "global_pram_key_insert_devices";
    public static String GLOBAL_KEY_NONE = "no_global_pram_key";

    public RequestLiveData(String url, Class<T> responseType) {
        // HttpUrl.parse returns null for a malformed URL, so such a URL fails here with a
        // NullPointerException.
        urlBuilder = HttpUrl.parse(url).newBuilder();
        this.responseType = responseType;
    }

    public RequestLiveData<T> contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public RequestLiveData<T> header(String name, String value) {
        if (null == headers) {
            headers = new HashMap<>(5);
        }
        headers.put(name, value);
        return this;
    }

    public RequestLiveData<T> method(String method) {
        requestMethod = method;
        return this;
    }

    /**
     * 参数，key为空时，不设置任何参数
     */
    public RequestLiveData<T> param(String key, String value) {
        // Existing values for the key are removed first, so param("page","2") after
        // param("page","1") leaves only page=2; a null value becomes an empty one.
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        urlBuilder.removeAllQueryParameters(key);
        urlBuilder.addQueryParameter(key, value == null ? "" : value);
        return this;
    }

    public RequestLiveData<T> params(Map<String, String> params) {
        if (null == params || params.isEmpty()) {
            return this;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys are lowercased before replacing, so they replace only earlier parameters whose
            // names are already lowercase.
            String lowercaseKey = entry.getKey().toLowerCase();
            urlBuilder.removeAllQueryParameters(lowercaseKey);
            urlBuilder.addQueryParameter(lowercaseKey, entry.getValue() == null ? "" : entry.getValue());
        }
        return this;
    }

    public RequestLiveData<T> encodeParam(String key, String value) {
        urlBuilder.addEncodedQueryParameter(key, value);
        return this;
    }

    public RequestLiveData<T> formBody(String key, String value) {
        if (null == formBody) {
            formBody = new HashMap<>(5);
        }
        // Once any form field is set, buildBody sends a form body and ignores the byte body and
        // contentType.
        formBody.put(key, value);
        return this;
    }

    /**
     * Affects only text converted afterwards, since bodyString encodes immediately.
     */
    public RequestLiveData<T> charset(String charset) {
        this.charset = Charset.forName(charset);
        return this;
    }

    public RequestLiveData<T> bodyString(String str) {
        return bodyBytes(str.getBytes(charset));
    }

    public RequestLiveData<T> bodyJson(Object value) {
        return bodyString(HttpCore.serialToJsonString(value));
    }


    public RequestLiveData<T> bodyStream(InputStream in) throws IOException {
        return bodyBytes(HttpCore.stream2bytes(in));
    }

    public byte[] getBodyArr() {
        return bodyArr;
    }

    public RequestLiveData<T> bodyBytes(byte[] bodyBytes) {
        bodyArr = bodyBytes;
        return this;
    }

    public RequestLiveData<T> responseType(Class<T> responseType) {
        this.responseType = responseType;
        return this;
    }

    public RequestLiveData<T> gloablParamsKey(String key) {
        globalParamsKey = key;
        return this;
    }

    /**
     * 配置网络请求钩子
     */
    public RequestLiveData<T> hook(RequestHook<T> requestHook) {
        networkHook = requestHook;
        return this;
    }

    public RequestLiveData<T> cacheArgs(String cacheKey, long cacheTime, CacheMode cacheMode) {
        this.cacheKey = cacheKey;
        this.cacheTime = cacheTime;
        this.cacheMode = cacheMode;
        return this;
    }

    @Override
    public void run() {
        // Exceptions from either stage, including timeouts from execute, become an error result
        // with no Response.
        isRequestEnd = false;
        try {
            // A valid cache hit in CACHE_NETWORK or CACHE_NETWORK_SLIENT mode ends the request
            // without contacting the network.
            if (sendDataFromCache()) {
                return;
            }
            sendDataFromNet();
        } catch (Throwable e) {
            onReqFailed(null, e);
        }
        isRequestEnd = true;
    }

    public void observe(@NonNull Observer<HttpResp<T>> observer) {
        // The first call triggers onActive if no LiveData observer has already done so, and that
        // submits the request if it has not been sent yet.
        if (mObserverList == null) {
            mObserverList = new ArrayList<>(2);
            if (!hasObservers()) {
                onActive();
            }
        }
        mObserverList.add(observer);
    }


    private void sendDataFromNet() throws IOException {
        // The handle gets this request and its current URL; building the URL again afterwards
        // picks up any parameters it adds through this object.
        HttpCore.handleGlobalParams(globalParamsKey, this, urlBuilder.build());
        HttpUrl httpUrl = urlBuilder.build();
        Interceptor interceptor = HttpCore.getInterceptor();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        if (HttpCore.getGlobalHandle().enableProxy()) {
            builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        }
        if (null != interceptor) {
            builder.addInterceptor(interceptor);
        }
        OkHttpClient okHttpClient = builder.build();
        Request.Builder reqBdr = new Request.Builder()
                .url(httpUrl)
                .method(requestMethod, makeRequestBody());

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                reqBdr.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The pre-request hook runs only when a cache entry existed and deserialized to a non-null
        // object.
        if (null != cacheResp) {
            if (cacheResp.responseObject != null && networkHook != null) {
                networkHook.hookPreRequest(this, cacheResp.responseObject);
            }
        }

        Request request = reqBdr.build();
        Response response = okHttpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            if (onReqSuccess(response)) {
                return;
            }
        } else {
            onReqFailed(response, null);
        }
    }


    private RequestBody makeRequestBody() {
        // GET and HEAD get no body because OkHttp's Request.Builder.method rejects one for them;
        // methods that allow a body always get one, empty if nothing was set, since POST and PUT
        // require it.
        if (HttpMethod.permitsRequestBody(requestMethod)) {
            return buildBody();
        }
        return null;
    }

    private RequestBody buildBody() {
        if (null != formBody) {
            FormBody.Builder formBodyBdr = new FormBody.Builder();
            for (Map.Entry<String, String> entry : formBody.entrySet()) {
                formBodyBdr.add(entry.getKey(), entry.getValue());
            }
            return formBodyBdr.build();
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(contentType);
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                if (bodyArr != null) {
                    bufferedSink.write(bodyArr);
                }
            }
        };
    }

    private void onReqFailed(Response response, Throwable throwable) {
        // In NETWORK_FAIL_CACHE mode a failure delivers the cached result, even a stale one,
        // instead of an error.
        if (cacheMode == CacheMode.NETWORK_FAIL_CACHE && cacheResp != null) {
            updateValue(cacheResp);
            return;
        }
        // In the cache-first modes sendDataFromCache already delivered the cached result, so the
        // failure stays silent.
        boolean isCache = cacheMode == CacheMode.CACHE_NETWORK_SLIENT || cacheMode == CacheMode.CACHE_NETWORK;
        if (isCache && cacheResp != null) {
            return;
        }
        updateValue(new HttpResp<>(response, null, false, throwable));
    }

    private boolean onReqSuccess(Response response) throws IOException {
        // The body is read as text once; the raw text, not the deserialized object, is what gets
        // cached.
        String content = response.body().string();
        T obj = HttpCore.deserial(content, responseType);
        // Without a hook every successful response is cached; a hook can veto caching per object
        // through hookCache.
        if (networkHook == null || networkHook.hookCache(obj)) {
            HttpCore.writeToCache(content, cacheKey, cacheTime, cacheMode);
        }
        if (networkHook != null) {
            networkHook.hookPostReq(obj);
        }
        // In silent mode with a cached copy already shown, the fresh data only refreshes the cache
        // for the next run and observers see nothing new.
        if (cacheMode == CacheMode.CACHE_NETWORK_SLIENT && cacheResp != null) {
            return true;
        }
        updateValue(new HttpResp<>(response, obj, true, null));
        return false;
    }

    private boolean sendDataFromCache() {
        // Read in every mode so the failure path can fall back to it, but delivered here only in
        // the cache-first modes. Example: CACHE_NETWORK with a stale entry delivers the cache,
        // returns false, and the network result follows.
        cacheResp = HttpCore.requestFromCache(cacheKey, cacheTime, cacheMode, responseType);
        if (cacheResp != null && (cacheMode == CacheMode.CACHE_NETWORK || cacheMode == CacheMode.CACHE_NETWORK_SLIENT)) {
            updateValue(cacheResp);
            if (cacheResp.isValid) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActive() {
        super.onActive();
        isAsync = true;
        // Without fllowLifecycleRequest an instance requests once; with it, each change to active
        // sends a new request.
        if (!hasRequest || everyRequest) {
            HttpCore.submitTask(this);
            hasRequest = true;
        }
    }

    public RequestLiveData<T> fllowLifecycleRequest() throws IOException {
        everyRequest = true;
        return this;
    }


    /**
     * Reads the cache on the calling thread; outside the cache-first modes nothing is stored, so
     * it returns the last synchronous value, or null if there is none.
     */
    public HttpResp<T> getCacheSync() throws IOException {
        isAsync = false;
        sendDataFromCache();
        return getValue();
    }


    public HttpResp<T> getNetworkSync() throws IOException {
        isAsync = false;
        sendDataFromNet();
        return getValue();
    }

    @Nullable
    private volatile Handler mMainHandler;
    private final Object mLock = new Object();

    private void postToMainThread(Runnable runnable) {
        if (mMainHandler == null) {
            synchronized (mLock) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mMainHandler.post(runnable);
    }

    private void updateValue(HttpResp<T> resp) {
        if (this.isAsync) {
            // Each posted runnable carries its own resp, so list observers see every result in
            // order.
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mObserverList != null) {
                        for (Observer<HttpResp<T>> observer : mObserverList) {
                            observer.onChanged(resp);
                        }
                    }
                }
            });
            // LiveData's postValue keeps only the latest pending value, so lifecycle observers may
            // see only the network result if the cached one has not been dispatched yet.
            postValue(resp);
        } else {
            setValue(resp);
        }
    }

    private HttpResp<T> mValue;

    @Override
    protected void setValue(HttpResp<T> value) {
        if (this.isAsync) {
            super.setValue(value);
        } else {
            mValue = value;
        }
    }

    @Nullable
    @Override
    public HttpResp<T> getValue() {
        if (this.isAsync) {
            return super.getValue();
        } else {
            return mValue;
        }
    }
}
