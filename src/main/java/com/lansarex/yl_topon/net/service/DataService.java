/*
 * Declares the ad backend's three calls as RxJava Observables. Device login and event upload are
 * posted as form fields; check is fetched by GET, and its answer carries the blacklist flag. The
 * paths are relative, so they resolve against the base URL NetManager.service builds with.
 */
package com.lansarex.yl_topon.net.service;

import com.lansarex.yl_topon.net.CheckBean;
import com.lansarex.yl_topon.net.NetBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The ad backend. NetManager adds the device id, channel and version to every request.
 */
public interface DataService {

    /**
     * Retrofit leaves a form field out when its argument is null.
     */
    @FormUrlEncoded
    @POST("device/login")
    Observable<NetBean> deviceLogin(@Field("package") String packageName, @Field("cid") String cid,
                                    @Field("aid") String aid, @Field("adName") String adName);

    @GET("check")
    Observable<CheckBean> check();

    @FormUrlEncoded
    @POST("upload")
    Observable<NetBean> upload(@Field("adId") String adId, @Field("action") String action,
                               @Field("package") String packageName, @Field("msg") String msg,
                               @Field("firmId") String firmId, @Field("position") String position,
                               @Field("adType") String adType, @Field("cid") String cid,
                               @Field("aid") String aid, @Field("adName") String adName);
}
