/*
 * Each flag is read and written straight through PreferenceHelper with nothing cached, on the one
 * private instance that getInstance hands out.
 */
package app.account.util

import app.common.util.PreferenceHelper

/**
 * The account's flags on this device, kept in the one key-value store: the login state (the same
 * `is_login` that login writes and the login gate reads) and the Mine screen's switch.
 */
class AccountPrefs private constructor() {

    /**
     * A flag that was never written reads as false.
     */
    var isChecked: Boolean
        get() = PreferenceHelper.getBoolean("is_checked")
        set(value) = PreferenceHelper.put("is_checked", value)

    fun setLoggedIn(loggedIn: Boolean) = PreferenceHelper.put("is_login", loggedIn)

    companion object {
        private val instance = AccountPrefs()

        @JvmStatic
        fun getInstance() = instance
    }
}
