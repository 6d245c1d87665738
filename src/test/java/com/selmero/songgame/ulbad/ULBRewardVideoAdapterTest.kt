/*
 * Tests the reward-video adapter through its internalLoad and internalShow entry points, with
 * listener proxies that log each callback name and its arguments into events. Load and show post
 * their callbacks, so idleFor(0) runs them before the log is checked. The tests cover a load
 * followed by one show, loads with missing or badly typed server info, and destory during a show.
 */
package com.selmero.songgame.ulbad

import android.app.Activity

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoImpressionListener
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoLoadListener
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import com.selmero.bbox.idleFor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.lang.reflect.Proxy

@RunWith(AppTestRunner::class)
class ULBRewardVideoAdapterTest {
    private val events = mutableListOf<String>()
    private val adapter = ULBRewardVideoAdapter()

    /** A listener of the given type that writes down each call with its arguments. */
    private fun <T> recorder(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a ->
        events += (listOf(m.name) + a.orEmpty()).joinToString("|")
        // Every listener method handled here returns nothing, so null is a valid result for each
        // call.
        null
    })

    /** The SDK's load with the server info of the ad source. */
    private fun load(vararg serverInfo: Pair<String, Any>) {
        adapter.internalLoad(app(), mutableMapOf(*serverInfo), mutableMapOf(), recorder(CustomRewardVideoLoadListener::class.java))
        // Load callbacks are posted to the main looper, so they arrive only after this idle.
        idleFor(0)
    }

    /**
     * Shows the ad in a freshly created activity and logs the impression callbacks.
     */
    private fun show() = adapter.internalShow(Robolectric.buildActivity(Activity::class.java).setup().get(),
        recorder(CustomRewardVideoImpressionListener::class.java))

    @Test
    fun loadedAdIsShownOnceWithTheImpressionCallbacks() {
        load("appId" to "app-1", "positionId" to "pos-1")
        assertEquals(listOf("onAdDataLoaded", "onAdCacheLoaded"), events)
        assertTrue(adapter.isAdReady)

        events.clear()
        show()
        idleFor(0)
        // The full play-through reports start, end, reward and close in this order, after which
        // the ad is used up.
        assertEquals(listOf("onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed"), events)
        assertFalse(adapter.isAdReady)
    }

    @Test
    fun missingServerInfoIsReportedAndDropsTheEarlierAd() {
        load("appId" to "app-1", "positionId" to "pos-1")
        events.clear()
        // A load without appId reports an error and also drops the ad that loaded before.
        load("positionId" to "pos-1")
        assertFalse(adapter.isAdReady)
        // A positionId that is not a String counts as empty. Each error has an empty first
        // argument, hence the two bars.
        load("appId" to "app-1", "positionId" to 7)
        assertEquals(listOf("onAdLoadError||ulb app_id is empty.", "onAdLoadError||ulb pos_id is empty."), events)
    }

    @Test
    fun destoryDetachesTheAdBeingShown() {
        load("appId" to "app-1", "positionId" to "pos-1")
        events.clear()
        show()
        // Destroying right after show, before the looper runs, means none of the impression
        // callbacks are delivered.
        adapter.destory()
        idleFor(0)
        assertEquals(emptyList<String>(), events)
        assertFalse(adapter.isAdReady)
    }
}
