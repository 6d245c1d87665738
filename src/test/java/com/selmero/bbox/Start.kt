package com.selmero.bbox

import android.app.Activity
import android.view.WindowManager
import android.view.WindowManagerGlobal

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The start: does the host's part under Robolectric. It starts the backend stand-in, launches the
 * manifest's launcher activity as Android would, lets the app run and prints what the screen
 * shows whenever it changes. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(AppTestRunner::class)
class Start {
    @Test
    fun run() {
        val backend = startBackend()
        val launch = app().packageManager.getLaunchIntentForPackage(app().packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        var shown = ""
        repeat(10) { second ->
            idleFor(1000)
            Thread.sleep(200)
            val screen = WindowManagerGlobal.getInstance().windowViews.joinToString("\n") {
                "  [${(it.layoutParams as WindowManager.LayoutParams).title}] " + texts(it).joinToString(" | ")
            }
            if (screen != shown) println("at ${second + 1} s the screen shows:\n$screen")
            shown = screen
        }
        backend.stop()
    }
}
