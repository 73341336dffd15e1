/*
 * Kept only in memory, on the one instance getSession returns. The user is therefore null again
 * after the process restarts, until something sets it.
 */
package app.common.util

import model.data.UserInfo

/**
 * The session of this run: the user it holds, which logging out drops.
 */
class SessionManager private constructor() {
    var user: UserInfo? = null

    fun clearUser() {
        user = null
    }

    companion object {
        private val session = SessionManager()

        @JvmStatic
        fun getSession() = session
    }
}
