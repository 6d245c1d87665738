/*
 * Config response whose data holds a bannerAd value, privacy and close channel lists, and an
 * optional reward_close_version.
 */
package com.selmero.core.bean

import com.selmero.core.net.NetBase
import java.io.Serializable

class ConfigBean : NetBase() {
    var data: DataEntity? = null

    class DataEntity : Serializable {
        var bannerAd = 0

        var show_privacy_channel: ArrayList<String>? = null
        var reward_close_version: Int? = null
        var close_channel:ArrayList<String>?=null
    }
}
