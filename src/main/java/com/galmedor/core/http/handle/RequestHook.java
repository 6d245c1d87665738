/*
 * Provides empty per-request callbacks for subclasses to override; by default hookCache returns
 * true for every response.
 */
package com.galmedor.core.http.handle;

import com.galmedor.core.http.RequestLiveData;

public class RequestHook<T> {

    public void hookPreRequest(RequestLiveData<T> requestLiveData, T cached) {

    }

    /*是否需要缓存*/
    public boolean hookCache(T response) {
        return true;
    }

    public void hookPostReq(T response) {

    }
}
