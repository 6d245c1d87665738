/*
 * Exercises the small helpers: a countdown Timer driven by the main looper, date parsing and
 * formatting, bounds-checked list access, the clipboard, the AppSetting defaults and notification
 * channels. Every test starts from resetProcessState, so the settings and clipboard begin empty,
 * and the timer tests move the looper clock with idleFor.
 */
package com.selmero.core.utils

import android.app.NotificationManager
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import com.selmero.bbox.idleFor
import com.selmero.bbox.resetProcessState
import com.selmero.core.update.NotificationUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class HelpersTest {
    @Before
    fun setUp() = resetProcessState()

    @Test
    fun timerTicksWithTheTimeLeftAndFinishes() {
        val events = mutableListOf<Any>()
        // The first tick reports the full duration when started, then one more tick comes every
        // 1000 ms: at 0 ms 2500, at 1000 ms 1500, at 2000 ms 500. The finish comes at 2500 ms, one
        // millisecond after the 2499 ms idled here.
        val t = Timer(2500, 1000) { onTick { events += it }; onFinish { events += "done" } }.start()
        idleFor(0)
        assertTrue(t.isStarted)
        idleFor(2499)
        assertEquals(listOf(2500L, 1500L, 500L), events)
        idleFor(1)
        assertEquals("done", events.last())
        assertFalse(t.isStarted)
    }

    @Test
    fun cancelledTimerStopsAndZeroDurationFinishesAtOnce() {
        val events = mutableListOf<Any>()
        val t = Timer(3000, 1000) { onTick { events += it }; onFinish { events += "done" } }.start()
        idleFor(0)
        // Cancelling after the first tick stops all later ticks and the finish, so 5000 ms later
        // only the 3000 from the start is recorded.
        t.cancel()
        idleFor(5000)
        assertEquals(listOf(3000L), events)
        // A zero duration finishes inside start itself, because the event is asserted with no
        // idleFor in between.
        Timer(0, 1000) { onFinish { events += "now" } }.start()
        assertEquals("now", events.last())
    }

    @Test
    fun timeUtilsParseAndFormat() {
        assertNull(TimeUtils.paresDate(null))
        assertNull(TimeUtils.paresDate(""))
        assertNull(TimeUtils.paresDate("bad"))
        // A blank or unparsable string returns the default passed in, not an exception.
        assertEquals(7L, TimeUtils.getTimestamp(" ", 7))
        assertEquals(7L, TimeUtils.getTimestamp("bad", 7))
        val s = "2024-01-02 03:04:05"
        val date = TimeUtils.paresDate(s)!!
        assertEquals(date.time, TimeUtils.getTimestamp(s))
        // Formatting with no pattern reproduces the parsed string, so the default pattern is the
        // same one paresDate reads.
        assertEquals(s, TimeUtils.formatTime(date = date))
        assertEquals("02/01", TimeUtils.formatTime("dd/MM", date))
    }

    @Test
    fun safeItemIsNullOutsideTheList() {
        val list = listOf("a", "b")
        // An index of -1 and an index equal to the size both give null, just as a null list does.
        assertEquals(listOf(null, null, null, "b"),
            listOf(SafeUtil.getSafeItem(null, 0), SafeUtil.getSafeItem(list, -1), SafeUtil.getSafeItem(list, 2), SafeUtil.getSafeItem(list, 1)))
    }

    @Test
    fun clipboardRoundTrip() {
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", getClipBoardString(app(), null))
        assertTrue(clip(app(), "code-42"))
        assertEquals("code-42", getClipBoardString(app(), null))
    }

    @Test
    fun appSettingDefaults() {
        AppSetting.run {
            // These are the values right after resetProcessState, and the launch tests rely on
            // them.
            assertEquals(listOf(true, true, false, false, false), listOf(privacyCanShow, bannerIsFollow, closeAd, showPrivacyGuide, privacyIsShow))
            assertEquals(listOf("", "", "", 0), listOf(UUID, oaid, feedAdid, startCount))
        }
    }

    @Test
    fun notificationChannelIsCreatedAndDeleted() {
        val manager = app().getSystemService(NotificationManager::class.java)
        NotificationUtils.createNotificationChannel("dl", "更新", app())
        // The description differs from the name passed in, so createNotificationChannel sets it
        // itself.
        assertEquals("下载", manager.getNotificationChannel("dl").description)
        NotificationUtils.deleteNotificationChannel("dl", app())
        assertNull(manager.getNotificationChannel("dl"))
    }
}
