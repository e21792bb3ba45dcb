/*
 * Checks state updates through SwitchingDelegate: a higher rank replaces the current status, a
 * lower one does not, a final status stays, an inactive one is always replaced, and a holder built
 * from null fails.
 */
package app.multiplex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import state.StateHolder
import status.EmptyStatus
import status.FinalStatus
import status.InactiveStatus
import status.RankedStatus
import status.StatusEvent

class StateTest {
    @Test
    fun higherRanksReplaceTheStateUntilItIsFinal() {
        val state = SwitchingDelegate(7)
        // A fresh state starts as the shared EmptyStatus.
        assertSame(EmptyStatus.INSTANCE, state.currentState())
        val low = RankedStatus(1)
        val high = RankedStatus(2)
        state.updateState(low)
        state.updateState(high)
        // Rank 1 after rank 2 is ignored, so high stays.
        state.updateState(low)
        assertSame(high, state.currentState())
        val final = FinalStatus(3)
        state.updateState(final)
        state.updateState(RankedStatus(9))
        assertSame(final, state.currentState())
    }

    @Test
    fun inactiveStatesAreAlwaysReplacedAndNullOnesAbort() {
        val inactive = SwitchingDelegate(StateHolder(InactiveStatus()), 7)
        // Rank 0 equals the inactive status's rank yet still replaces it.
        val next = RankedStatus(0)
        inactive.updateState(next)
        assertSame(next, inactive.currentState())
        assertThrows(NoWhenBranchMatchedException::class.java) {
            SwitchingDelegate(StateHolder(null), 7).updateState(RankedStatus(1))
        }
    }

    @Test
    fun statusEventsReturnWhatTheDelegateReturns() {
        val observer = SwitchingDelegate({ event: Any? -> (event as StatusEvent).status.rank }, 0)
        // The lambda's result, rank 4, comes back unchanged.
        assertEquals(4, observer.onStatusEvent(StatusEvent(RankedStatus(4))))
    }
}
