/*
 * Decides whether an offered version is newer by comparing two dotted version strings numerically,
 * one part at a time.
 */
package com.common.util

object VersionUtils {

    /**
     * Whether the server's version is newer than this one, comparing the dotted numbers part by
     * part ("1.10.0" is newer than "1.9.2"); a missing or non-numeric part counts as 0.
     */
    fun isNewVersion(current: String, server: String): Boolean {
        val mine = current.split(".")
        val theirs = server.split(".")
        for (i in 0 until maxOf(mine.size, theirs.size)) {
            val a = mine.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val b = theirs.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            // The first part that differs decides the result; e.g. "1.2" against "1.2.1": parts 0
            // and 1 match, part 2 is 0 against 1, so it returns true.
            if (a != b) return b > a
        }
        // Equal versions, including "1.0" against "1", are not newer.
        return false
    }
}
