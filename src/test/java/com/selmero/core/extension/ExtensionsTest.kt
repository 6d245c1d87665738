/*
 * Checks the date, string, click, drawable and animation extensions. The interval cases show that
 * interval compares calendar fields or whole units rather than elapsed time, and the click case
 * shows when lastClickTime moves.
 */
package com.selmero.core.extension

import android.graphics.drawable.ColorDrawable
import android.graphics.Rect
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.RotateAnimation
import android.widget.TextView
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Calendar.*
import java.util.Date
import java.util.GregorianCalendar

@RunWith(AppTestRunner::class)
class ExtensionsTest {
    /**
     * Builds a Date at an epoch offset in milliseconds, so each case can sit just either side of a
     * unit boundary.
     */
    private fun at(ms: Long) = Date(ms)

    @Test
    fun sameDayAndIntervals() {
        val morning = GregorianCalendar(2024, JANUARY, 31, 1, 0)
        val night = GregorianCalendar(2024, JANUARY, 31, 23, 0)
        val next = GregorianCalendar(2024, FEBRUARY, 1, 0, 30)
        assertTrue(morning.sameDay(night) && morning.time.sameDay(night.time) && morning.sameDay(night.timeInMillis))
        // Late on the last day of a month and half past midnight on the next day are different
        // days, and the month interval between them is 1.
        assertFalse(night.sameDay(next) || night.time.sameDay(next.time))
        assertEquals(1L, next.interval(night, MONTH))
        assertEquals(-1L, GregorianCalendar(2023, DECEMBER, 31).interval(GregorianCalendar(2024, JANUARY, 1), YEAR))
        // Without a unit the result is plain milliseconds: 2001 minus 1999 is 2.
        assertEquals(2L, at(2001).interval(at(1999)))
        // Only 2 ms apart, yet 2001 falls in second 2 and 1999 in second 1, so the result is 1; in
        // the same way 60000 and 59999 differ by one minute.
        assertEquals(1L, at(2001).interval(at(1999), SECOND))
        assertEquals(1L, at(60_000).interval(at(59_999), MINUTE))
        // 3599999 ms is still inside hour 0, so the hour interval is 0.
        assertEquals(0L, at(3_599_999).interval(at(0), HOUR))
        // Two instants 1 ms apart on either side of the 86400000 mark count as one day.
        assertEquals(1, at(86_400_000).intervalDay(at(86_399_999)))
        assertTrue(Date().isToday())
        assertFalse(Date(System.currentTimeMillis() - 86_400_000).isToday())
    }

    @Test
    fun subZeroAndDotTrimsOnlyDecimals() {
        // Trailing zeros after the dot are cut, and the dot goes when nothing follows it: 12.500
        // becomes 12.5 and 3.00 becomes 3. 100 has no dot and keeps its zeros, and .50 is expected
        // back unchanged.
        assertEquals(listOf("12.5", "3", "100", ".50"), listOf("12.500", "3.00", "100", ".50").map { it.subZeroAndDot() })
    }

    @Test
    fun fastClickDisableMovesTheTimeOnlyOnAcceptedClicks() {
        // With the last click one second back, the first call counts as accepted (false) and
        // records a new time; an immediate second call is refused (true) and leaves that time in
        // place.
        Environment.lastClickTime = System.currentTimeMillis() - 1000
        assertFalse(fastClickDisable())
        val accepted = Environment.lastClickTime
        assertTrue(fastClickDisable())
        assertEquals(accepted, Environment.lastClickTime)
    }

    @Test
    fun setDrawablePutsItOnTheGivenSideSized() {
        val tv = TextView(app())
        val d = ColorDrawable()
        for (side in 0..3) {
            // Side values 0 to 3 map to the indexes of compoundDrawables (left, top, right,
            // bottom), and each call clears the other three slots.
            tv.setDrawable(d, 10f, 20f, side)
            assertEquals(side, tv.compoundDrawables.indexOf(d))
            assertEquals(3, tv.compoundDrawables.count { it == null })
        }
        // The bounds come from dp2px of the given width and height.
        assertEquals(Rect(0, 0, dp2px(10f), dp2px(20f)), d.bounds)
        // Any side outside 0 to 3 is expected to end in NoSuchMethodError.
        assertThrows(NoSuchMethodError::class.java) { tv.setDrawable(d, direction = 4) }
    }

    @Test
    fun animationHelpersSetVisibilityAndStart() {
        val v = View(app()).apply { visibility = View.INVISIBLE }
        v.startRotateAnimation { }
        assertTrue(v.visibility == View.VISIBLE && v.animation is RotateAnimation)
        v.goneAlphaAnimation()
        assertTrue(v.visibility == View.GONE && v.animation is AlphaAnimation)
        // startAlphaAnimation applies the block to the animation but leaves visibility alone, so
        // the view stays GONE.
        v.startAlphaAnimation { duration = 7 }
        assertEquals(View.GONE, v.visibility)
        assertEquals(7L, v.animation.duration)
    }
}
