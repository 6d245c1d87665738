/*
 * Keeps a pool of banner ad wrappers and hands them out per container. obtainBanner takes the
 * first cached wrapper with a matching placement id, or builds and loads a new one from the base
 * class's activityReference, returning null if that gives no activity. attachBanner maps the
 * container to the wrapper. It adds the rendered view at once or, if rendering is still pending,
 * stores the container so renderSuccess adds the view later. Detaching sends the wrapper back to
 * the pool, clears its view and container and starts a fresh load. destroy recycles every attached
 * wrapper before calling onDestroy on each pooled model.
 */
package com.selmero.core.ad

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.selmero.core.extension.getScreenSize
import com.selmero.core.extension.logD
import com.lansarex.yl_topon.moudle.ExpressDrawMoudle
import com.anythink.nativead.api.NativeAd
import com.anythink.nativead.unitgroup.api.CustomNativeAd

class FollowInfoMoudel : BaseBannerModel() {

    /**
     * Wrappers not attached to any container. Several may share a placement id, and obtainBanner
     * takes the first match.
     */
    private val cache by lazy {
        ArrayList<Wrapper>()
    }
    val TAG = "FollowInfoMoudel"

    /**
     * One wrapper per container, keyed by the ViewGroup instance.
     */
    private val attachedBanner by lazy {
        HashMap<ViewGroup, Wrapper>()
    }

    override fun initBannerView(activity: Activity) {
        super.initBannerView(activity)
        // Preloads only when the pool is empty, so repeated init calls do not stack extra
        // wrappers.
        if (cache.isEmpty()) {
            val wrapper = obtainBanner("b61c579d4c8411")
            wrapper?.let { cache.add(it) }
        }
    }

    override fun attachBanner(container: ViewGroup, placementId: String) {
        // Returns any wrapper already shown in this container to the pool first, so a container
        // never maps to two wrappers.
        recycleBanner(container)
        val banner = obtainBanner(placementId)
        banner?.let {
            attachedBanner[container] = it
            val adView = it.adView
            if (adView != null) {
                container.addView(adView)
            } else {
                // No rendered view yet. renderSuccess adds the view to this container when it
                // arrives.
                it.container = container
            }
        }
    }

    override fun detachBanner(container: ViewGroup) {
        recycleBanner(container)
    }

    private fun recycleBanner(container: ViewGroup) {
        val banner = attachedBanner[container]
        if (banner != null) {
            attachedBanner.remove(container)
            cache.add(banner)
            container.removeAllViews()
            // adView must be cleared before load(), which returns early while a view is held.
            banner.adView = null
            banner.container = null
            banner.load()
        }
    }

    /**
     * 获取广告
     */
    private fun obtainBanner(placementId: String): Wrapper? {
        // For example, with a cache of [A("x"), B("y"), C("x")], asking for "x" returns A and
        // leaves [B, C].
        val matches = cache.filter { it.placementId == placementId }
        if (matches.isNotEmpty()) {
            cache.remove(matches[0])
            return matches[0]
        }
        val activity = activityReference?.get()
        if (activity != null) {
            // The new wrapper is returned to the caller and is not put in the cache.
            val banner = Wrapper(activity, placementId, ExpressDrawMoudle())
            banner.load()
            return banner
        }
        return null
    }

    override fun destroy() {
        // recycleBanner removes entries, so iterate over a copy of the keys
        attachedBanner.keys.toList().forEach {
            recycleBanner(it)
        }
        attachedBanner.clear()
        // This includes the wrappers just recycled above, whose load() was started during
        // recycling.
        cache.forEach {
            it.model.onDestroy()
        }
        cache.clear()
    }

    inner class Wrapper(
        var context: Context,
        var placementId: String,
        var model: ExpressDrawMoudle,
        var adView: View? = null,
        var container: ViewGroup? = null
    ) {

        /**
         * Read from getScreenSize()[0] on the first load and reused afterwards.
         */
        val width by lazy {
            getScreenSize()[0]
        }


        fun load() {
            // No new request while a rendered view is held. recycleBanner clears it to allow a
            // reload.
            if (adView != null) return

            model.load(
                context,
                placementId,
                "",
                width,
                0,
                object : ExpressDrawMoudle.ExpressListener() {
                    override fun loadSuccess(nativeAd: NativeAd?) {
                        logD(TAG, "loadSuccess")
                    }

                    override fun loadCustomNativeAd(customNativeAd: CustomNativeAd?) {
                        logD(TAG, "loadCustomNativeAd")
                    }

                    override fun renderSuccess(view: View?) {
                        view?.let {
                            // Storing the view lets a later attachBanner add it directly. It is
                            // also added now if a container is waiting.
                            adView = view
                            adView?.setBackgroundColor(Color.WHITE)
                            container?.addView(adView)
                        }
                    }

                    override fun close(view: View?) {
                        view?.let {
                            // Removes every child of the parent, not only the ad view. The wrapper
                            // keeps adView set, so no reload happens until it is recycled.
                            val parent = view.parent
                            if (parent is ViewGroup) {
                                parent.removeAllViews()
                            }
                        }
                    }

                }
            )
        }

    }

}
