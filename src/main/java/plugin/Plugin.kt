/*
 * Holds a plugin host's main-thread handler, its connection channel, a queue of pending work and
 * the current session. PendingWork copies and clears its queue before running the copy, so work
 * added while flushing waits for the next flush.
 */
package plugin

import android.os.Handler

class PluginHost(val mainHandler: Handler) {
    val connection = Connection()
    val lock = PendingWork()
    var session: SessionHandle? = null

    class Connection {
        val channel = Channel()
    }

    class Channel {
        var valid = true
            private set

        fun invalidate() {
            valid = false
        }
    }

    /**
     * Work queued until the next flush.
     */
    class PendingWork {
        private val queue = ArrayList<Runnable>()

        val pending: Boolean
            get() = queue.isNotEmpty()

        @Synchronized
        fun add(work: Runnable) {
            queue.add(work)
        }

        fun flush() {
            val work = ArrayList(queue)
            queue.clear()
            work.forEach { it.run() }
        }
    }
}

class SessionHandle(val id: String)

interface SessionCallback {
    fun onSessionReady(session: SessionHandle)
}
