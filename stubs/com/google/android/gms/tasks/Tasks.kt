// Stand-in for Play services' Tasks API: tasks that complete once, with no executors.
package com.google.android.gms.tasks

/**
 * Unlike Play services' Task, this one can't fail, be canceled or take listeners.
 */
class Task<T> internal constructor() {
    @Volatile
    var isComplete = false
        private set
    private var value: T? = null

    val result: T?
        get() {
            check(isComplete) { "Task is not yet complete" }
            return value
        }

    @Synchronized
    internal fun complete(result: T?): Boolean {
        if (isComplete) {
            return false
        }
        value = result
        isComplete = true
        return true
    }
}

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun trySetResult(result: T?): Boolean = task.complete(result)
}

object Tasks {
    @JvmStatic
    fun <T> forResult(result: T?): Task<T> = TaskCompletionSource<T>().also { it.trySetResult(result) }.task
}

interface Continuation<T, R> {
    fun then(task: Task<T>): R
}

interface SuccessContinuation<T, R> {
    fun then(result: T): Task<R>
}
