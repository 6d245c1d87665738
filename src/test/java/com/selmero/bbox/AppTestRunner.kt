package com.selmero.bbox

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runs each test in an app started as on a device: the manifest's content providers, and with
 * them androidx.startup's initializers, run before the test.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        sandbox.robolectricClassLoader.loadClass("androidx.startup.AppInitializer")
            .getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /**
     * HTTP requests still in flight would answer into the next test's main looper, with this
     * test's app gone: they are let land in this test, whose looper is then cleared.
     */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val executor = bootstrappedMethod.declaringClass.classLoader.loadClass("com.galmedor.core.http.HttpCore")
            .getDeclaredField("httpExecutor").apply { isAccessible = true }.get(null) as ThreadPoolExecutor
        val end = System.nanoTime() + 5_000_000_000
        while ((executor.activeCount > 0 || executor.queue.isNotEmpty()) && System.nanoTime() < end) Thread.sleep(10)
        super.afterTest(method, bootstrappedMethod)
    }
}
