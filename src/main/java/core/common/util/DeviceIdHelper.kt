/*
 * The first call stores a new id; every later call returns the stored one.
 */
package core.common.util

import app.common.util.PreferenceHelper
import java.util.UUID

/**
 * This installation's identifier for the server: made once, at random, and kept in the key-value store.
 */
object DeviceIdHelper {
    fun getUniqueDeviceId(): String {
        var id = PreferenceHelper.getString("device_id")
        // An empty stored value means no id yet. A random UUID without its four dashes, 32 hex
        // characters, is stored and returned.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            PreferenceHelper.putString("device_id", id)
        }
        return id
    }
}
