package com.umeng.analytics

import android.content.Context

/**
 * Stand-in for Umeng's analytics agent (an analytics service is not rebuilt): it keeps the events
 * it is sent, in order, and sends nothing anywhere.
 */
object MobclickAgent {
    val events = mutableListOf<String>()

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        events.add(eventId)
    }
}
