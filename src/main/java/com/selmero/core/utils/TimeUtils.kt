package com.selmero.core.utils

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    const val PATTERN = "yyyy-MM-dd HH:mm:ss"


    /**
     * 日期字符串转换成Date
     * @param dateString 日期字符串
     * @param pattern 样式，默认"yyyy-MM-dd HH:mm:ss"
     * @return 解析失败或字符串为空时返回null
     */
    fun paresDate(dateString: String?, pattern: String? = PATTERN): Date? {
        // 得到日期
        if (TextUtils.isEmpty(dateString)) return null
        var date: Date? = null
        // 得到date Format 格式化类（Java.text包下的）
        // 规定日期字符串的格式以方便转换
        val format = SimpleDateFormat(pattern)
        // Only ParseException is caught, so any other exception reaches the caller.
        try {
            // 此处把日期字符串转换为date类型日期
            date = format.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }


    /**
     * 获取时间的时间戳
     * @param s 时间，格式为"yyyy-MM-dd HH:mm:ss"
     * @param defaultTime 为空或解析失败时返回的值
     * @return
     */
    fun getTimestamp(s: String?, defaultTime: Long = 0): Long {
        if (s.isNullOrBlank()) return defaultTime
        return try {
            // The string is read in the device's time zone, so the same text gives different
            // timestamps in different zones.
            val formatter = SimpleDateFormat(PATTERN, Locale.getDefault())
            formatter.parse(s)!!.time
        } catch (e: Exception) {
            defaultTime
        }
    }


    /**
     * 格式化时间
     * @param pattern 样式，默认"yyyy-MM-dd HH:mm:ss"
     * @param date 时间，默认当前时间
     * @return
     */
    fun formatTime(pattern: String? = PATTERN, date: Date? = Date()): String {
        // A new formatter is made on each call, because SimpleDateFormat instances are not
        // thread-safe.
        val formatter = SimpleDateFormat(pattern, Locale.getDefault())
        return formatter.format(date)

    }
}
