/*
 * Both methods read one Calendar in the default time zone and copy its fields into plain int
 * arrays.
 */
package app.common.util

import java.util.Calendar

/**
 * The current date and time as numbers, for the decision history. Months count from 1 and nothing
 * is zero-padded, so a day reads the same here and in a stored "year-month-day" date.
 */
object DecisionMetrics {
    /**
     * Year, month, day, hour of day, day of week (1 = Sunday), minute, second.
     */
    fun getBeginTimes(): IntArray {
        // Using one Calendar instance means all seven values come from the same instant, so a call
        // near midnight can't mix two days.
        val now = Calendar.getInstance()
        // The array's order is the contract. Index 4 is the weekday and index 5 the minute, not
        // the other way round; getTodayDate takes indices 0 to 2.
        return intArrayOf(
            now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
            now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.DAY_OF_WEEK), now.get(Calendar.MINUTE),
            now.get(Calendar.SECOND)
        )
    }

    /**
     * Year, month and day of today.
     */
    fun getTodayDate(): IntArray = getBeginTimes().copyOfRange(0, 3)
}
