/*
 * Keeps one process-wide date that setDate overwrites; before any call it is (0, 0, 0).
 */
package com.common.utils

/**
 * The date the weather detail shows last: year, month (January is 1) and day.
 */
object ShownDate {
    private var date = Triple(0, 0, 0)

    fun setDate(year: Int, month: Int, day: Int) {
        date = Triple(year, month, day)
    }
}
