/*
 * Exposes app settings as properties of one object; each getter reads and each setter writes a
 * single key through the SpBase helpers of the "app_setting" store, passing a fixed default to
 * every read.
 */
package com.selmero.core.utils

object AppSetting : SpBase("app_setting") {
    var UUID: String?
        get() = getString("uuid", "")
        set(value) = putString("uuid", value)
    var closeAd: Boolean
        get() = getBoolean("is_close_ad", false)
        set(value) = putBoolean("is_close_ad", value)
    var showPrivacyGuide: Boolean
        get() = getBoolean("is_privacy_guide", false)
        set(value) = putBoolean("is_privacy_guide", value)
    /**
     * Defaults to true, like privacyCanShow, while the other flags default to false.
     */
    var bannerIsFollow: Boolean
        get() = getBoolean("banner_is_follow", true)
        set(value) = putBoolean("banner_is_follow", value)
    var feedAdid: String?
        get() = getString("feed_adid", "")
        set(value) = putString("feed_adid", value)
    var feedCid: String?
        get() = getString("feed_cid", "")
        set(value) = putString("feed_cid", value)
    /**
     * Stored keys differ from property names, so feedAdName lives under "feed_adName"; changing a
     * key string leaves values saved under the old key unread.
     */
    var feedAdName: String?
        get() = getString("feed_adName", "")
        set(value) = putString("feed_adName", value)
    var feedAdGroup: String?
        get() = getString("feed_adGroup", "")
        set(value) = putString("feed_adGroup", value)
    var privacyIsShow: Boolean
        get() = getBoolean("is_privacy_show", false)
        set(value) = putBoolean("is_privacy_show", value)
    var privacyCanShow: Boolean
        get() = getBoolean("can_privacy_show", true)
        set(value) = putBoolean("can_privacy_show", value)
    var oaid: String?
        get() = getString("oaid", "")
        set(value) = putString("oaid", value)
    /**
     * startCount++ is a separate read and write, not one atomic step.
     */
    var startCount: Int
        get() = getInteger("start_count", 0)
        set(value) = putInteger("start_count", value)
}
