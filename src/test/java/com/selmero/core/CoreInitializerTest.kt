/*
 * Checks that androidx.startup ran CoreInitializer eagerly at app start under AppTestRunner, and
 * that this put the application into both Environment and AppContext.
 */
package com.selmero.core

import androidx.startup.AppInitializer
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import com.selmero.core.extension.Environment
import org.cocos2dx.javascript.AppContext
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class CoreInitializerTest {
    @Test
    fun startupRunsItAndItSetsTheAppContexts() {
        assertTrue(AppInitializer.getInstance(app()).isEagerlyInitialized(CoreInitializer::class.java))
        assertSame(app(), Environment.APP_CONTEXT)
        assertSame(app(), AppContext.APP_CONTEXT)
    }
}
