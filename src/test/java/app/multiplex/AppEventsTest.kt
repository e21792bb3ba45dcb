/*
 * Checks that a flush files a persisted batch's events into one buffer per key only once the
 * device has an Android id, and that CrashGuard-disabled batches and buffers are skipped.
 */
package app.multiplex

import android.provider.Settings
import appevents.AccessTokenAppKey
import appevents.LoggedEvent
import appevents.PersistedEventBatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdk.SdkContext
import shield.CrashGuard

@RunWith(RobolectricTestRunner::class)
class AppEventsTest {
    private val purchase = AccessTokenAppKey("token", "app")
    private val anonymous = AccessTokenAppKey(null, "app")
    private val batch = PersistedEventBatch(
        mapOf(purchase to listOf(LoggedEvent("open"), LoggedEvent("buy")), anonymous to listOf(LoggedEvent("open")))
    )
    private val events = SwitchingDelegate(29)

    @Before
    fun initialize() {
        SdkContext.initialize(RuntimeEnvironment.getApplication())
    }

    /**
     * Storing an Android id lets AttributionLookup.forContext return a lookup rather than null.
     */
    private fun setAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @Test
    fun flushFilesEventsPerKeyOnlyWhenTheDeviceHasAnAndroidId() {
        // With no Android id yet, the flush is expected to file nothing and create no keys.
        events.flushEvents(batch)
        assertEquals(0, events.countPendingEvents())
        assertTrue(events.keys.isEmpty())

        setAndroidId()
        events.flushEvents(batch)
        // Three events in all: open and buy under purchase, and open under anonymous.
        assertEquals(3, events.countPendingEvents())
        assertEquals(setOf(purchase, anonymous), events.keys)
        assertEquals(listOf("open", "buy"), events.getSessionState(purchase)!!.pendingEvents.map { it.name })
        assertEquals(events.getSessionState(purchase)!!.anonymousId, events.getSessionState(anonymous)!!.anonymousId)
    }

    @Test
    fun guardedBatchesAreSkippedAndGuardedBuffersCountNothing() {
        setAndroidId()
        events.flushEvents(batch)
        // Disabling the purchase buffer leaves only the anonymous key's single event counted.
        CrashGuard.handle(IllegalStateException("broken"), events.getSessionState(purchase)!!)
        assertEquals(1, events.countPendingEvents())

        CrashGuard.handle(IllegalStateException("broken"), batch)
        // With the batch disabled, this flush adds nothing, so the count stays 1.
        events.flushEvents(batch)
        assertEquals(1, events.countPendingEvents())

        // Its entries getter throws; the flush is expected to disable this batch in CrashGuard
        // instead of throwing.
        val unreadable = PersistedEventBatch(object : AbstractMap<AccessTokenAppKey, List<LoggedEvent>>() {
            override val entries: Set<Map.Entry<AccessTokenAppKey, List<LoggedEvent>>>
                get() = throw IllegalStateException("corrupt")
        })
        events.flushEvents(unreadable)
        assertTrue(CrashGuard.isDisabled(unreadable))
    }
}
