/*
 * Ranks statuses by an integer; inactive and the single empty status both rank zero, and
 * StatusObserver answers events carrying one.
 */
package status

abstract class Status(val rank: Int)

class RankedStatus(rank: Int) : Status(rank)

class FinalStatus(rank: Int) : Status(rank)

class InactiveStatus : Status(0)

class EmptyStatus private constructor() : Status(0) {
    companion object {
        @JvmField
        val INSTANCE = EmptyStatus()
    }
}

class StatusEvent(val status: Status)

interface StatusObserver {
    fun onStatusEvent(event: StatusEvent): Any?
}
