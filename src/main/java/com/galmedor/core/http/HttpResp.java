/*
 * Result handed to observers, built either from a cache entry (no Response, marked successful,
 * valid only while young enough) or from a network call (always valid, with success and error set
 * by the caller).
 */
package com.galmedor.core.http;

import androidx.annotation.Nullable;

import okhttp3.Response;

public class HttpResp<T>{
   public  final Response response;
    @Nullable
   public final T responseObject;
   public final boolean isFromCache;
   public final boolean isValid;
   public final boolean isSuccess;
   public Throwable error;

    public HttpResp(T responseObject,boolean isValid) {
        this.response = null;
        this.responseObject = responseObject;
        isFromCache = true;
        this.isValid=isValid;
        isSuccess=true;
    }

    public HttpResp(Response response,T object,boolean isSuccess,Throwable error) {
        this.response = response;
        this.responseObject = object;
        isFromCache = false;
        isValid=true;
        this.isSuccess=isSuccess;
        this.error=error;
    }
}
