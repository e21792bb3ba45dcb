/*
 * Ties crash-report sending to a controller whose report manager and id manager must be set first;
 * checkInitialized throws IllegalStateException if either lateinit field is unset. sendReports
 * walks cached reports in insertion order, moves every one not keyed by the current session into
 * sentReports and keeps the current session's entry cached.
 */
package reports

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executor

class ReportController {
    lateinit var reportManager: ReportManager
    lateinit var idManager: IdManager
    val reportActionsTask = TaskCompletionSource<Any?>()

    companion object {
        @JvmStatic
        fun checkInitialized(controller: ReportController) {
            check(controller::reportManager.isInitialized && controller::idManager.isInitialized) {
                "ReportController is not initialized"
            }
        }
    }
}

class IdManager(val sessionId: String)

class ReportManager {
    val cachedReports = LinkedHashMap<String, String>()
    val sentReports = ArrayList<String>()

    /**
     * Sends every cached report but the current session's, on the executor or, without one, on this thread.
     */
    fun sendReports(executor: Executor?, currentSessionId: String) {
        val send = Runnable {
            val iterator = cachedReports.entries.iterator()
            while (iterator.hasNext()) {
                val (sessionId, report) = iterator.next()
                if (sessionId != currentSessionId) {
                    sentReports.add(report)
                    // Removing through the iterator avoids ConcurrentModificationException during
                    // the walk.
                    iterator.remove()
                }
            }
        }
        if (executor == null) send.run() else executor.execute(send)
    }
}
