package com.rh.weather.yunxing

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun appName() {
        val ctx = RuntimeEnvironment.getApplication() as Context
        assertEquals("云行天气", ctx.getString(R.string.app_name))
    }
}
