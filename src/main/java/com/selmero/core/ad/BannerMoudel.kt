/*
 * Manages AnyThink banner ads: builds each banner in a white container sized to the screen width,
 * attaches it at the bottom of host layouts, and pools detached banners for reuse. obtainBanner
 * takes a pooled wrapper whose key matches the placement, or else creates one and starts loading
 * it. attachBanner first recycles whatever this model put in the container, then adds the obtained
 * container and records it in attachedBanner. Recycling removes the view, returns the wrapper to
 * the pool and reloads it. initBannerView must run first, because new banners need the weakly held
 * activity.
 */
package com.selmero.core.ad

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.selmero.core.extension.getScreenSize
import com.selmero.core.extension.logD
import com.lansarex.yl_topon.util.CommonUtil

class BannerMoudel : BaseBannerModel() {

    /**
     * key is the placement id used to match pooled wrappers; container is the view that hosts
     * adView.
     */
    data class Wrapper(
        var key: String = "",
        var container: FrameLayout? = null,
        var adView: ATBannerView? = null
    )

    /**
     * Pool of wrappers not attached to any host; a wrapper is removed from here when taken.
     */
    private val cache: ArrayList<Wrapper?> by lazy {
        ArrayList<Wrapper?>()
    }
    /**
     * At most one wrapper per host container, because attachBanner recycles the old one before
     * adding another.
     */
    private val attachedBanner: HashMap<ViewGroup, Wrapper> by lazy {
        HashMap<ViewGroup, Wrapper>()
    }

    override fun initBannerView(activity: Activity) {
        super.initBannerView(activity)
        // Prewarms only an empty pool, with a banner for the empty placement id.
        if (cache.isEmpty()) {
            cache.add(obtainBanner())
        }
    }

    private fun obtainBanner(placementId: String = ""): Wrapper? {
        // Takes the first match only; other wrappers with the same key stay pooled.
        cache.firstOrNull { it?.key == placementId }?.let {
            cache.remove(it)
            return it
        } ?: run {
            // Returns null when initBannerView was never called or the activity has been
            // collected.
            val activity = activityReference?.get() ?: return null
            val wrapper = Wrapper(placementId)
            wrapper.container = FrameLayout(activity).apply {
                setBackgroundColor(Color.WHITE)
            }
            val adView = ATBannerView(activity)
            adView.setPlacementId(placementId)
            adView.setBannerAdListener(object : ATBannerListener {
                override fun onBannerLoaded() {
                    logD("banner", "load")
                }

                override fun onBannerFailed(adError: AdError) {
                }

                override fun onBannerClicked(entity: ATAdInfo) {
                    CommonUtil.upload(
                        entity.networkPlacementId,
                        "click",
                        "",
                        entity.networkFirmId.toString(),
                        "banner",
                        "main"
                    )
                }

                override fun onBannerShow(entity: ATAdInfo) {
                    CommonUtil.upload(
                        entity.networkPlacementId,
                        "show",
                        "",
                        entity.networkFirmId.toString(),
                        "banner",
                        "main"
                    )
                }

                override fun onBannerClose(entity: ATAdInfo) {
                }

                override fun onBannerAutoRefreshFail(adError: AdError) {
                }

                override fun onBannerAutoRefreshed(entity: ATAdInfo) {
                }
            })

            wrapper.adView = adView
            // The default (empty) placement gets a taller banner
            val heightScale = if (placementId == "") {
                2f / 3
            } else {
                13f / 30
            }
            val screenWidth = getScreenSize()[0]
            wrapper.container?.addView(
                wrapper.adView, ViewGroup.LayoutParams(
                    screenWidth, (screenWidth * heightScale).toInt()
                )
            )
            // Loading starts at once, before the banner is attached anywhere.
            wrapper.adView?.loadAd()
            return wrapper
        }
    }

    override fun attachBanner(container: ViewGroup, placementId: String) {
        // Recycling first keeps the container from holding two banners and keeps the map entry
        // from being overwritten while its view is still attached.
        recycleBanner(container)
        obtainBanner(placementId)?.apply {
            val view = this.container
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.BOTTOM
            container.addView(view, layoutParams)
            attachedBanner[container] = this
        }
    }

    private fun recycleBanner(container: ViewGroup) {
        if (attachedBanner.containsKey(container)) {
            attachedBanner[container]?.apply {
                // Removes the view from its actual parent, whatever that is, rather than assuming
                // it is the map key.
                this.container?.parent?.let {
                    (it as ViewGroup).removeView(this.container)
                }
                cache.add(this)
                // Reloads so that a pooled banner has fresh content when it is reused.
                this.adView?.loadAd()
            }
            attachedBanner.remove(container)
        }
    }

    override fun detachBanner(container: ViewGroup) {
        recycleBanner(container)
    }

    override fun destroy() {
        // recycleBanner removes entries, so iterate over a snapshot of the keys
        attachedBanner.keys.toList().forEach {
            recycleBanner(it)
        }
        // Every attached wrapper was just recycled into the cache, so this destroys all banners
        // this model owns.
        cache.forEach {
            it?.adView?.destroy()
        }
        // After clearing, a later initBannerView call prewarms the pool again.
        cache.clear()
    }
}
