/*
 * Base class for banner models. initBannerView keeps the activity only through a weak reference,
 * which subclasses read when building banners; subclasses implement attach, detach and destroy.
 */
package com.selmero.core.ad

import android.app.Activity
import android.view.ViewGroup

import java.lang.ref.WeakReference

abstract class BaseBannerModel {

    protected var activityReference: WeakReference<Activity>? = null

    open fun initBannerView(activity: Activity) {
        this.activityReference = WeakReference(activity)
    }

    abstract fun attachBanner(container: ViewGroup, placementId: String)
    abstract fun detachBanner(container: ViewGroup)
    abstract fun destroy()

}
