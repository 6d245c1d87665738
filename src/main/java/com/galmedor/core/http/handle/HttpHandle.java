/*
 * Declares the hooks an HTTP layer relies on: a proxy toggle, injecting global parameters into a
 * request URL, JSON conversion both ways, file cache reads and writes, and a shared OkHttp
 * interceptor.
 */
package com.galmedor.core.http.handle;

import com.galmedor.core.http.RequestLiveData;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public interface HttpHandle {
      boolean enableProxy();

      void injectGlobalParams(String globalParamsKey, RequestLiveData requestLiveData, HttpUrl httpUrl);

      <T> T deserial(String json, Class<T> type);

      String serialToJsonString(Object object);

      void writeToCache(String netData, String cacheFileName);

      <T> String readFromCache(String cacheFileName);

      Interceptor getPublicInterceptor();

}
