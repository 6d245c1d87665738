/*
 * Sets up the app's third-party SDKs and its HTTP layer at startup through initApplication. The
 * downloader, analytics, crash, share and OAID setup run in every process. The HTTP handle, ad SDK
 * and Api config run only in the main process. Requests pass through the installed handle:
 * injectGlobalParams attaches a raw cp header, then the public interceptor replaces that header
 * and any form data field with Api.mapRequestData output. State is shared through AppSetting,
 * including the oaid that the OAID callback writes and the ad listener later reads.
 */
package org.cocos2dx.javascript

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.anythink.core.api.ATSDK
import com.anythink.network.toutiao.TTATInitManager
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadLog
import com.tencent.bugly.crashreport.CrashReport
import com.tendcloud.tenddata.TCAgent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.galmedor.core.http.HttpCore
import com.galmedor.core.http.RequestLiveData
import com.galmedor.core.http.handle.HttpHandle
import com.selmero.core.extension.Environment
import com.selmero.core.net.Api
import com.selmero.core.net.Constant
import com.selmero.core.update.OkHttp3Connection
import com.selmero.core.update.SSLUtils
import com.selmero.core.utils.AppSetting
import com.selmero.core.utils.AppUtil
import com.selmero.core.utils.getChannel
import com.selmero.core.utils.isMainProcess
import com.lansarex.yl_topon.DataListener
import com.lansarex.yl_topon.YL_AD

import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response

import okio.Okio

/**
 * Steps outside the check run in every process of the app. The guarded block runs only in the main
 * process, and it installs the HTTP global handle before initAd and Api.config are called.
 */
fun initApplication() {
    //下载器初始化
    initDownloader()
    initTalkingData()
    //其他sdk
    initOtherSDK()

    if (isMainProcess(Environment.APP_CONTEXT)) {
        initHttpCore()
        initAd()
        Api.config()
    }
}

//TalkingData统计sdk
private fun initTalkingData() {
    // Logging is switched off before init, and the app channel from getChannel is passed as the
    // reporting channel.
    TCAgent.LOG_ON = false
    TCAgent.init(Environment.APP_CONTEXT, Constant.TD_APP_KEY, Environment.APP_CONTEXT.getChannel())
    TCAgent.setReportUncaughtExceptions(true) //设置开启全局异常捕获

}

/**
 * 初始化下载器
 */
private fun initDownloader() {
    FileDownloadLog.NEED_LOG = false
    // Download connections are created from the OkHttp client that SSLUtils builds, and the
    // settings chained here take effect when commit() is called.
    FileDownloader.setupOnApplicationOnCreate(Environment.APP_CONTEXT)
            .connectionCreator(OkHttp3Connection.Creator(SSLUtils.createOkHttp()))
            .commit()
}

/**
 *广告
 */
private fun initAd() {
    // Each getter reads AppSetting at call time, so a later change, such as an oaid stored by the
    // OAID callback, is seen without registering again. A null setting is returned as the empty
    // string.
    YL_AD.regiestListener(object : DataListener{
        override fun getCid(): String {
            return AppSetting.feedCid ?: ""
        }

        override fun getAid(): String {
            return AppSetting.feedAdid ?: ""
        }

        override fun getAdName(): String {
            return AppSetting.feedAdName ?: ""
        }

        override fun getOaid(): String {
            return AppSetting.oaid ?: ""
        }

        // Ads are shown unless closeAd is set.
        override fun isShowAd(): Boolean {
            return !AppSetting.closeAd
        }

        override fun getReviewVideoPosId(): String {
            return "b617f9f67635db"
        }

        override fun getUserId(): String {
            return ""
        }
    })

    YL_AD.init(Environment.APP_CONTEXT, Constant.AT_APP_ID, Constant.AT_APP_KEY, Environment.APP_CONTEXT.getChannel() ?: "",
        16.toString(), AppSetting.feedAdGroup ?: "")
    YL_AD.setDebug(false)

    ATSDK.setNetworkLogDebug(false)
    // This uses the same closeAd flag as isShowAd but reads it only once, at init, so a later
    // change to closeAd does not reach this setting during the current run.
    TTATInitManager.getInstance().setIsOpenDirectDownload(!AppSetting.closeAd)
}

private fun initOtherSDK() {
    val channel = Environment.APP_CONTEXT.getChannel()
    UMConfigure.setLogEnabled(false)

    //友盟统计
    UMConfigure.init(Environment.APP_CONTEXT, Constant.UMENG_APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, Constant.UMENG_APP_SECRET)
    // Crash reporting starts with its debug flag set to false.
    CrashReport.initCrashReport(Environment.APP_CONTEXT, Constant.BUGLY_APP_ID, false)

    PlatformConfig.setWeixin(Constant.WX_APP_ID, Constant.WX_APP_SECRET) //微信
    PlatformConfig.setQQZone(Constant.QQ_APP_ID, Constant.QQ_APP_SECRET)
    // Both share platforms are given the AndroidX FileProvider class name for sharing files.
    PlatformConfig.setWXFileProvider("androidx.core.content.FileProvider")
    PlatformConfig.setQQFileProvider("androidx.core.content.FileProvider")



    var umConfig = UMShareConfig()
    // Requires an auth step whenever user info is requested through the share API.
    umConfig.isNeedAuthOnGetUserInfo = true
    UMShareAPI.get(Environment.APP_CONTEXT).setShareConfig(umConfig)
    // 页面采集模式设置为自动采集
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

    try {
        // The callback overwrites the stored oaid, even with null, and calls Api.updateFeedBack
        // only if no non-blank oaid was stored before. For example, a run with nothing stored that
        // receives "x" triggers the update, but a later run with "x" already stored does not. The
        // try block only catches exceptions thrown while registering the listener.
        UMConfigure.getOaid(Environment.APP_CONTEXT, object : OnGetOaidListener {
            override fun onGetOaid(oaidvalue: String?) {
                val preOaid = AppSetting.oaid
                val preGet = !preOaid.isNullOrBlank()
                AppSetting.oaid = oaidvalue
                if (!preGet) {
                    Api.updateFeedBack()
                }
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


private fun initHttpCore() {
    // This global handle supplies serialization, global params, caching, the shared interceptor
    // and the proxy switch to HttpCore.
    HttpCore.setGlobalHandle(object : HttpHandle {
        //对象序列化成json
        override fun serialToJsonString(obj: Any) =
                if (obj is String) {
                    // A String is returned as is, not quoted as a JSON string. fastjson containers
                    // use their own toJSONString, and any other object is serialized by fastjson.
                    obj
                } else if (obj is JSONObject) {
                    obj.toJSONString()
                } else if (obj is JSONArray) {
                    obj.toJSONString()
                } else {
                    JSONObject.toJSONString(obj)
                }

        override fun injectGlobalParams(globalParamsKey: String, request: RequestLiveData<*>, url: HttpUrl) {
            // The none key, matched ignoring case, opts a request out. Every other key gets the
            // raw cp header, which the public interceptor later replaces with its mapped form.
            if (RequestLiveData.GLOBAL_KEY_NONE.equals(globalParamsKey, ignoreCase = true)) {
                return
            }

            request.header("cp", getHeaderData(Environment.APP_CONTEXT))
        }

        //json反序列化，并封装到Bean中
        override fun <T> deserial(content: String, responseType: Class<T>): T {
            // A String target gets the raw body, and JSONObject and JSONArray targets are parsed
            // untyped. Any other class is bound by fastjson, which throws on malformed content.
            if (responseType == String::class.java) {
                @Suppress("UNCHECKED_CAST")
                return content as T
            }

            return if (responseType == JSONObject::class.java) {
                @Suppress("UNCHECKED_CAST")
                JSONObject.parseObject(content) as T
            } else if (responseType == JSONArray::class.java) {
                @Suppress("UNCHECKED_CAST")
                JSONArray.parseArray(content) as T
            } else {
                JSONObject.parseObject(content, responseType)
            }
        }

        //写缓存
        override fun writeToCache(string: String, cacheKey: String) {
            try {
                // Each cacheKey names a file in app-private storage that is replaced on every
                // write. Failures are only logged, so callers never see them.
                val output: OutputStream = Environment.APP_CONTEXT.openFileOutput(cacheKey, Context.MODE_PRIVATE)
                output.write(string.toByteArray(Charset.forName("utf-8")))
                output.flush()
                output.close()
            } catch (e: Throwable) {
                Log.e("Fuck", "写缓存失败" + cacheKey + ":" + string, e)
            }

        }

        //读缓存
        override fun <T> readFromCache(cacheKey: String): String {
            return try {
                // use closes the source after reading. An IOException, such as the missing file of
                // a key never written, yields the empty string.
                Okio.buffer(Okio.source(Environment.APP_CONTEXT.openFileInput(cacheKey)))
                        .use { it.readString(Charset.forName("utf-8")) }
            } catch (e: IOException) {
                ""
            }

        }

        override fun getPublicInterceptor(): Interceptor {
            return object: Interceptor{
                /**
                 * A cp header, where the request has one, is swapped for its mapped value, and form
                 * bodies get their data field mapped.
                 */
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    val cpHeader = request.header("cp")
                    var body = request.body()

                    val builder = request.newBuilder()
                    if (cpHeader != null) {
                        builder.removeHeader("cp").addHeader("cp", Api.mapRequestData(cpHeader))
                    }
                    // postNewBody returns null for a non-form or empty form body, so such a
                    // request keeps its original body.
                    val newBody = postNewBody(body)
                    if (newBody != null) {
                        body = newBody
                    }
                    // Any request that has a body is rebuilt as POST, carrying either the mapped
                    // form or the original body.
                    if (body != null) {
                        builder.post(body)
                    }
                    return chain.proceed(builder.build())
                }
            }
        }

        override fun enableProxy(): Boolean {
            // The proxy stays off unless open_proxy has been stored as true.
            return AppSetting.getBoolean("open_proxy", false)
        }
    })
}
/**
 * Returns whatever AppUtil.getCpData gives for the context, null included. injectGlobalParams
 * sends this value as the raw cp header.
 */
fun getHeaderData(context: Context): String? {
    return AppUtil.getCpData(context)
}

//生成新的body
internal fun postNewBody(body: RequestBody?): FormBody? {
    // Fields are copied in order, and only those named data, ignoring case, are mapped. For
    // example, a=1 and DATA=x become a=1 and DATA=mapRequestData(x). A non-form or empty body
    // returns null.
    if (body is FormBody) {
        val count = body.size()
        if (count <= 0) return null

        val builder = FormBody.Builder()
        for (i in 0 until count) {
            var name = body.name(i)
            var value = body.value(i)
            if ("data".equals(name, true)) {
                value = Api.mapRequestData(value)
            }
            builder.add(name, value)
        }
        return builder.build()
    } else {
        return null
    }


}
