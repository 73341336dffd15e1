/*
 * Holds a single shared registry of live activities, reachable only through getInstance since the
 * constructor is private; the list keeps activities in the order they were registered.
 */
package core.ui.common

import android.app.Activity

/**
 * The activities that are alive: toggle adds an activity that is absent and removes one that is
 * there, so the same call registers on create and unregisters on destroy.
 */
class ActivityRegistry private constructor() {
    private val activities = mutableListOf<Activity>()

    fun toggle(activity: Activity) {
        if (!activities.remove(activity)) activities.add(activity)
    }

    companion object {
        private val instance = ActivityRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}
