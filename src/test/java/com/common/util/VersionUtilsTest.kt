/*
 * Checks isNewVersion: dot-separated parts compare as numbers, so 1.9.2 < 1.10.0, and missing
 * parts count as zero.
 */
package com.common.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionUtilsTest {

    @Test
    fun partsCompareAsNumbersAndMissingPartsCountAsZero() {
        assertTrue(VersionUtils.isNewVersion("1.9.2", "1.10.0"))
        assertFalse(VersionUtils.isNewVersion("1.10.0", "1.9.2"))
        assertFalse(VersionUtils.isNewVersion("1.0.0", "1.0"))
        assertTrue(VersionUtils.isNewVersion("1.0", "1.0.1"))
    }
}
