package state

import symbols.StateSymbols
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Holds a state that is replaced by compare-and-set; null is stored as [StateSymbols.NULL].
 */
class StateHolder(initial: Any?) {
    @Volatile
    @JvmField
    var state: Any? = initial ?: StateSymbols.NULL

    /**
     * Compares by reference, so expected must be the object read from state, with
     * StateSymbols.NULL standing for null.
     */
    fun compareAndSetState(expected: Any?, update: Any?): Boolean = stateUpdater.compareAndSet(this, expected, update)

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<StateHolder, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(StateHolder::class.java, Any::class.java, "state")
    }
}
