package com.selmero.core.net

import android.util.Base64

import com.galmedor.core.http.RequestLiveData
import com.galmedor.core.http.cache.CacheMode
import com.selmero.core.bean.ConfigBean
import com.selmero.core.bean.FeedEventBean
import com.selmero.core.extension.Environment
import com.selmero.core.utils.AppSetting
import com.selmero.core.utils.AppUtil
import com.selmero.core.utils.getChannel

object Api {
    private const val DAY = 24 * 60 * 60 * 1000L

    /**
     * Fetches the remote config and applies it to AppSetting; a failed request falls back to the
     * last cached config.
     */
    fun config() {
        RequestLiveData(Constant.BASE_URL + "api/config", ConfigBean::class.java)
            .cacheArgs("api_config", DAY, CacheMode.NETWORK_FAIL_CACHE)
            .observe { resp -> resp.responseObject?.data?.let { apply(it) } }
    }

    private fun apply(data: ConfigBean.DataEntity) {
        val channel = Environment.APP_CONTEXT.getChannel()
        AppSetting.closeAd = data.close_channel?.contains(channel) == true ||
            data.reward_close_version == AppUtil.getVersionCode(Environment.APP_CONTEXT)
        AppSetting.privacyCanShow = data.show_privacy_channel?.contains(channel) == true
        AppSetting.bannerIsFollow = data.bannerAd == 1
    }

    /**
     * Fetches this device's attribution and stores it.
     */
    fun updateFeedBack() {
        RequestLiveData(Constant.BASE_URL + "api/feedback", FeedEventBean::class.java)
            .observe { resp ->
                resp.responseObject?.data?.let {
                    AppSetting.feedAdName = it.adName
                    AppSetting.feedAdGroup = it.group
                    AppSetting.feedCid = it.cid
                    AppSetting.feedAdid = it.adid
                }
            }
    }

    /**
     * The encoding the backend takes for the cp header and the form data field: Base64 of the
     * UTF-8 text.
     */
    fun mapRequestData(data: String): String = Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP)
}
