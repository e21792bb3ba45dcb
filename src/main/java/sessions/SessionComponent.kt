/*
 * Wraps an optional app handle; INSTANCE has none, and create attaches the given one.
 */
package sessions

import core.AppHandle

class SessionComponent private constructor(val app: AppHandle?) {
    companion object {
        @JvmField
        val INSTANCE = SessionComponent(null)

        @JvmStatic
        fun create(app: AppHandle) = SessionComponent(app)
    }
}
