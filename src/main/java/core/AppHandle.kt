/*
 * Keeps one handle per name; computeIfAbsent makes racing first calls for a name share one
 * instance.
 */
package core

import java.util.concurrent.ConcurrentHashMap

class AppHandle private constructor(val name: String) {
    companion object {
        private val instances = ConcurrentHashMap<String, AppHandle>()

        @JvmStatic
        fun getInstance(name: String): AppHandle = instances.computeIfAbsent(name, ::AppHandle)
    }
}
