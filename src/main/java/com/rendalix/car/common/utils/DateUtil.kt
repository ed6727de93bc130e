/*
 * Stateless helpers that convert between second-based Unix timestamps, Date objects and pattern
 * strings, and that read current calendar fields. Seconds become milliseconds either by appending
 * three zeros to their text or by multiplying by 1000. Milliseconds go back to seconds either by
 * keeping the first ten digits or by dividing by 1000. Each call builds its own SimpleDateFormat
 * with the default locale, except getDateTime and changeTimeSeconds, which use Locale.CHINA.
 */
package com.rendalix.car.common.utils

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil{
    const val PATTERN_A = "yyyy年MM月dd日 HH时mm分"
    const val PATTERN_B = "yyyy年MM月dd日"
    const val PATTERN_C = "yyyy年MM月dd日 HH:mm:ss"
    const val PATTERN_D = "yyyy年MM月dd日 HH:mm"
    const val PATTERN_E = "yyyy-MM-dd"
    const val PATTERN_F = "HH:mm"
    const val PATTERN_G = "HH时mm分"
    const val PATTERN_H = "yyyy-MM-dd HH:mm"
    const val PATTERN_I = "M月d日HH:mm"
    const val PATTERN_II = "MM-dd HH:mm"
    const val PATTERN_J = "yyyy-MM"
    const val PATTERN_K = "MM-dd"

    /**
     * 获取当前日期
     */
    fun getCurrentDate(pattern: String): String {
        val c = Calendar.getInstance()
        val date = c.timeInMillis
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(date)
    }

    /**
     * 将秒数转换成yyyy-MM-dd HH:mm格式的日期
     */
    fun changeLongToYYYYMMDDHHmm(seconds: Long?): String {
        // A null Long becomes the text "null", which changeLongToDate turns into an empty string.
        return changeLongToDate(seconds.toString(), "yyyy-MM-dd HH:mm")
    }

    /**
     * 将秒数转换成HH:mm格式的日期
     */
    fun changeLongToHHmm(seconds: Long?): String {
        return changeLongToDate(seconds.toString(), "HH:mm")
    }

    /**
     * 将秒数转换成yyyy-MM-dd格式的日期
     */
    fun changeLongToYYYYMMDD(seconds: Long?): String {
        return changeLongToDate(seconds.toString(), "yyyy-MM-dd")
    }

    /**
     * 获取指定格式的日期
     */
    fun changeLongToDate(seconds: String?, format: String?): String {
        if (seconds == null || seconds == "null" || seconds.isEmpty()) {
            return ""
        }
        val formatStr: String? = if (format == null || format.isEmpty()) {
            "yyyy-MM-dd"
        } else {
            format
        }
        val dateFormat = SimpleDateFormat(formatStr)
        // Appending "000" multiplies by 1000 as text, so "1700000000" becomes 1700000000000 ms.
        // Input with non-digits makes toLong throw NumberFormatException.
        val millionSeconds = seconds + "000"
        val millis = millionSeconds.toLong()//要转换的时间戳
        return dateFormat.format(Date(millis))
    }

    /**
     * 按指定格式格式化日期
     */
    fun getDateFormat(date: Date, pattern: String): String {
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(date)
    }

    /**
     * 日期检测
     */
    fun isTrueDate(inputDate: Date): Boolean {
        val now = Calendar.getInstance().time
        // True when inputDate is at or before the current instant.
        return inputDate.time <= now.time
    }

    /**
     * 获取指定格式的日期
     *
     * @param regular 格式约定，如yyyy-MM-dd HH:mm:ss
     */
    fun format(regular: String, date: Date): String {
        val sdf = SimpleDateFormat(regular)
        return sdf.format(date)
    }

    /**
     * 获取当前时间
     */
    fun getCurrentDateTime(): String {
        val nowMillis = System.currentTimeMillis().toString()
        // Keeping the first ten digits of the 13-digit millisecond string gives whole seconds, so
        // 1700000000123 becomes 1700000000.
        return getDateTime("yyyy-MM-dd HH:mm", nowMillis.substring(0, 10))
    }

    fun getDateTime(timeSeconds: String): String {
        return getDateTime("yyyy-MM-dd HH:mm", timeSeconds)
    }

    /**
     * This overload forwards the Long unchanged, and the two-argument Long version hands it to
     * Date as milliseconds. The String overloads instead append three zeros.
     */
    fun getDateTime(timeSeconds: Long): String {
        return getDateTime("yyyy-MM-dd HH:mm", timeSeconds)
    }

    /**
     * @param regular     格式约定，如yyyy-MM-dd
     * @param timeSeconds 时间戳
     */
    fun getDateTime(regular: String, timeSeconds: String): String {
        val sdf = SimpleDateFormat(regular, Locale.CHINA)
        val millionSeconds = "$timeSeconds" + "000"
        val millis = millionSeconds.toLong()//要转换的时间戳
        return sdf.format(Date(millis))
    }

    /**
     * @param regular     格式约定，如yyyy-MM-dd
     * @param timeSeconds 时间戳
     */
    fun getDateTime(regular: String, timeSeconds: Long): String {
        val sdf = SimpleDateFormat(regular, Locale.CHINA)
        return sdf.format(Date(timeSeconds))
    }

    /**
     * 当前年份
     */
    fun getCurrentYear(): Int {
        val c = Calendar.getInstance()
        return c.get(Calendar.YEAR)
    }

    /**
     * 当前月份
     */
    fun getCurrentMonth(): Int {
        val c = Calendar.getInstance()
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
        return c.get(Calendar.MONTH) + 1
    }

    /**
     * 当前几号
     */
    fun getCurrentDay(): Int {
        val c = Calendar.getInstance()
        return c.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 当前小时数
     */
    fun getCurrentHour(): Int {
        val c = Calendar.getInstance()
        return c.get(Calendar.HOUR_OF_DAY)
    }


    /**
     * 当前分钟数
     */
    fun getCurrentMinute(): Int {
        val c = Calendar.getInstance()
        return c.get(Calendar.MINUTE)
    }

    /**
     * 字符串转时间戳
     */
    fun changeTimeSeconds(time: String): String? {
        return changeTimeSeconds(time, "yyyy-MM-dd HH:mm")
    }

    /**
     * 字符串转时间戳
     *
     * @param regular 格式约定，如yyyy-MM-dd
     */
    fun changeTimeSeconds(time: String, regular: String): String? {
        var sdr = SimpleDateFormat(regular, Locale.CHINA)
        var times: String? = null
        try {
            val date = sdr.parse(time)
            times = date.time.toString() + ""
            // Cutting the millisecond text to ten characters turns it into seconds. On a parse
            // failure the exception is printed and null is returned.
            if (times.length > 10) {
                times = times.substring(0, 10)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return times
    }

    /**
     * 两个date时间
     */
    fun getDayString(startDate: Date): Int {
        // Each instant is shifted by the zone's raw offset and divided by one day to get a local
        // day index, and the result is the target index minus today's. With a +8 hour offset
        // (28800000 ms), a later time on the same local day gives 0 and one on the next local day
        // gives 1. Past days give negative values. The raw offset leaves out daylight saving time.
        val timeZone = Calendar.getInstance().timeZone
        var offset = timeZone.rawOffset
        val oneDay = (1000 * 60 * 60 * 24).toLong()
        var startTime = System.currentTimeMillis()
        var currentDate = (startTime + offset) / oneDay
        startTime = startDate.time
        var someDate = (startTime + offset) / oneDay
        return (someDate - currentDate).toInt()
    }

    /**
     * 字符串转时间戳
     */
    fun parseDate(time: String, pattern: String) :Long{
        var millis: Long = 0
        val format = SimpleDateFormat(pattern)
        try {
            // An empty string falls back to the current time, as a parse failure does. The
            // millisecond result is divided by 1000 to return seconds.
            millis =
                if (TextUtils.isEmpty(time)) System.currentTimeMillis() else format.parse(time).time
        } catch (e: ParseException) {
            e.printStackTrace()
            millis = System.currentTimeMillis()
        }
        return millis / 1000
    }
}
