/*
 * Each call builds a new SimpleDateFormat in the device's default locale, so no formatter is
 * shared between threads; SimpleDateFormat itself is not thread-safe.
 */
package app.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates to and from text in a given pattern. A text that is missing or doesn't fit the pattern throws.
 */
object DateUtils {
    @JvmStatic
    fun parseDate(text: String?, pattern: String): Date = SimpleDateFormat(pattern, Locale.getDefault()).parse(text!!)!!

    @JvmStatic
    fun strToDate(text: String?, pattern: String): Date = parseDate(text, pattern)

    @JvmStatic
    fun dateToStr(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /**
     * The year, the month (January is 1) and the day of a date.
     */
    @JvmStatic
    fun splitYmd(date: Date): Triple<Int, Int, Int> {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.MONTH counts from 0, hence the + 1. The date is read in the default time zone.
        return Triple(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }
}
