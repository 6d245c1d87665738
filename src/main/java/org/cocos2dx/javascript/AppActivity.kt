/*
 * Hosts the game screen and adds a full-width container at the bottom of the content view. The
 * banner is attached to and detached from that container through runOnUiThread, so these methods
 * can be called off the UI thread. The activity also opens an image picker for the scripts and
 * formats the chosen path into their callback. onCreate registers the activity in AppContext, sets
 * up the banner and preloads the reward video; onDestroy destroys the banner.
 */
package org.cocos2dx.javascript

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.selmero.core.ad.BannerMoudel
import com.selmero.core.ad.FollowInfoMoudel
import com.selmero.core.cocos.AdvertConstants
import com.selmero.core.cocos.MoneyVideo
import com.selmero.core.utils.AppSetting
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import org.cocos2dx.lib.Cocos2dxActivity

/**
 * The game screen. The scripts reach it through BridgeUtil.
 */
class AppActivity : Cocos2dxActivity() {
    companion object {
        private const val REQUEST_PHOTO = 1001
        private const val FOLLOW_PLACEMENT_ID = "b61c579d4c8411"
    }

    /**
     * Chosen once per activity from AppSetting.bannerIsFollow, which Api.config sets from the
     * remote config; a later change of that flag affects only a new activity.
     */
    private val banner = if (AppSetting.bannerIsFollow) FollowInfoMoudel() else BannerMoudel()
    private lateinit var bannerContainer: FrameLayout
    private var photoCallback: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.APP_ACTIVITY = this
        bannerContainer = FrameLayout(this)
        findViewById<ViewGroup>(android.R.id.content).addView(bannerContainer,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        banner.initBannerView(this)
        MoneyVideo.preload()
    }

    fun showBanner(show: Boolean) {
        // hidBanner posts the detach to the UI thread itself, so the hide path needs no wrapping
        // here.
        if (!show) return hidBanner()
        runOnUiThread {
            // The follow-style banner uses its own placement id; the plain banner uses the shared
            // banner position.
            banner.attachBanner(bannerContainer,
                if (banner is FollowInfoMoudel) FOLLOW_PLACEMENT_ID else AdvertConstants.POSITION_BANNER)
        }
    }

    fun hidBanner() {
        runOnUiThread { banner.detachBanner(bannerContainer) }
    }

    /**
     * Opens the image picker; the chosen path goes to the script callback, a format string with
     * one %s.
     */
    fun getPhoto(callback: String) {
        // Only the latest callback is kept; a second call before a result arrives replaces the
        // first callback.
        photoCallback = callback
        runOnUiThread {
            Matisse.from(this).choose(MimeType.ofImage()).imageEngine(MyGlideEngine()).forResult(REQUEST_PHOTO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = Matisse.obtainPathResult(data).firstOrNull()
        // Only an accepted picker result with a path is sent to the script. For example, callback
        // "onPhoto('%s')" with path /sdcard/a.jpg sends onPhoto('/sdcard/a.jpg').
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && path != null) {
            BridgeUtil.send(String.format(photoCallback!!, path))
        }
    }

    override fun onDestroy() {
        banner.destroy()
        super.onDestroy()
    }
}
