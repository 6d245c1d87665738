/*
 * Compares calendars, dates and epoch timestamps by calendar day, and measures the gap between two
 * moments in a chosen unit. The Date and Long overloads wrap their values in a new
 * GregorianCalendar in the default time zone and delegate to the Calendar versions. As a result,
 * sameDay judges days in that zone.
 */
package com.selmero.core.extension

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

/**
 * @Description: 时间
 */

fun Calendar.sameDay(other: Calendar): Boolean {
    // Year, month and day of month must all match; the time of day is ignored.
    return this.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
            this.get(Calendar.MONTH) == other.get(Calendar.MONTH) &&
            this.get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH)
}

fun Date.sameDay(other: Date): Boolean {
    val calendar = GregorianCalendar().apply { timeInMillis = this@sameDay.time }
    val targetCalendar = GregorianCalendar().apply { timeInMillis = other.time }
    return calendar.sameDay(targetCalendar)
}

/*拓展 判断时间戳是否是同一天*/
fun Calendar.sameDay(otherTimeWithTimeStamp: Long): Boolean {
    val otherCalendar = GregorianCalendar()
    otherCalendar.timeInMillis = otherTimeWithTimeStamp
    return sameDay(otherCalendar)
}

/**
 * @description 日历类计算时间差
 * @param other 另一个日历，与本次的比较时间大小
 * @param type 类型
 * @[return 时间差结果（大于0该日历是较长的时间，小于0，显然是该日历是较小的时间）
 */
fun Calendar.interval(other: Calendar, type: Int = Calendar.MILLISECOND): Long {
    return when (type) {
        // Each unit below divides both epoch times before subtracting, so it counts unit
        // boundaries crossed rather than whole units elapsed. For example, 11:00:01 minus 10:59:59
        // gives 1 hour although only two seconds passed. Day boundaries here fall on UTC midnight,
        // not local midnight.
        Calendar.MILLISECOND -> timeInMillis - other.timeInMillis
        Calendar.SECOND -> (timeInMillis / TimeUnit.SECONDS.toMillis(1)) - (other.timeInMillis / TimeUnit.SECONDS.toMillis(1))
        Calendar.MINUTE -> (timeInMillis / TimeUnit.MINUTES.toMillis(1)) - (other.timeInMillis / TimeUnit.MINUTES.toMillis(1))
        Calendar.HOUR -> (timeInMillis / TimeUnit.HOURS.toMillis(1)) - (other.timeInMillis / TimeUnit.HOURS.toMillis(1))
        Calendar.DATE -> (timeInMillis / TimeUnit.DAYS.toMillis(1)) - (other.timeInMillis / TimeUnit.DAYS.toMillis(1))
        // Month and year use calendar fields and ignore the day, so Feb 1 minus Jan 31 of the same
        // year gives 1 month.
        Calendar.MONTH -> (get(Calendar.YEAR) - other.get(Calendar.YEAR)) * 12 + (get(Calendar.MONTH) - other.get(Calendar.MONTH)).toLong()
        Calendar.YEAR -> (get(Calendar.YEAR) - other.get(Calendar.YEAR)).toLong()
        else -> timeInMillis - other.timeInMillis
    }
}

/**
 * @description 日期类计算时间差
 * @param other 另一个日期，与本次的比较时间大小
 * @param type 类型
 * @[return 时间差结果（大于0该日历是较长的时间，小于0，显然是该日历是较小的时间）
 */
fun Date.interval(other: Date, type: Int = Calendar.MILLISECOND): Long = GregorianCalendar().apply { timeInMillis = this@interval.time }.interval(GregorianCalendar().apply { timeInMillis = other.time }, type)

/**
 * Uses the UTC epoch-day count from the DATE branch, narrowed to Int.
 */
fun Date.intervalDay(other: Date): Int = interval(other, Calendar.DATE).toInt()

/**
 *判断是否是今天
 */
fun Date.isToday(): Boolean = sameDay(Date())
