package com.selmero.bbox

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lansarex.yl_topon.AdConfigUtil
import com.lansarex.yl_topon.YL_AD
import com.lansarex.yl_topon.moudle.InterstitalMoudleIns
import com.lansarex.yl_topon.moudle.MoneyVideoMoudle
import com.selmero.core.utils.Analytics
import com.selmero.core.utils.AppSetting
import com.selmero.core.utils.SpBase

import org.cocos2dx.javascript.AppContext
import org.cocos2dx.javascript.BridgeUtil
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import server.BackendServer
import java.time.Duration

fun app(): Application = RuntimeEnvironment.getApplication()

/** The backend stand-in, on the address that the app's settings give. */
fun startBackend(config: String = "stubs/server/config.json"): BackendServer =
    BackendServer(Uri.parse(app().getString(R.string.api_host)).port, config).apply { start() }

/** Runs the main looper until the condition holds, giving background requests time to answer. */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.nanoTime() + timeoutMs * 1_000_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.nanoTime() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the block as on a device of the given API level. */
fun <T> onApiLevel(level: Int, block: () -> T): T {
    val real = Build.VERSION.SDK_INT
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)
    try {
        return block()
    } finally {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", real)
    }
}

/** The texts of every TextView under a view. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun View.findText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
    else -> null
}

/**
 * Robolectric keeps one class loader for many tests, so process-wide singletons are cleared as a
 * new process would have them.
 */
fun resetProcessState() {
    fun clear(type: Class<*>, field: String, value: Any?) =
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
    clear(AdConfigUtil::class.java, "mIns", null)
    clear(MoneyVideoMoudle::class.java, "mIns", null)
    clear(InterstitalMoudleIns::class.java, "mIns", null)
    clear(YL_AD::class.java, "isBlack", false)
    clear(YL_AD::class.java, "mLastCheckBlackTime", 0L)
    clear(YL_AD::class.java, "mDataListener", null)
    clear(AppContext::class.java, "APP_ACTIVITY", null)
    clear(BridgeUtil::class.java, "isInsertIsShow", false)
    for ((settings, name) in listOf(AppSetting to "app_setting", Analytics to "analytics_once")) {
        SpBase::class.java.getDeclaredField("sp\$delegate").apply { isAccessible = true }
            .set(settings, lazyOf(app().getSharedPreferences(name, Context.MODE_PRIVATE)))
    }
}
