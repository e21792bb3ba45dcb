/*
 * Checks that getInstance through SwitchingDelegate over a ProviderEngine gives ciphers, and that
 * get yields a SessionComponent from a cached app provider or an event store from a context
 * holder.
 */
package app.multiplex

import android.content.ContentValues
import android.database.DatabaseUtils
import org.robolectric.RuntimeEnvironment
import core.AppHandle
import crypto.ProviderEngine
import inject.CachedProvider
import inject.ValueProvider
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sessions.SessionComponent
import storage.EventStoreOpenHelper
import transport.ContextHolder

@RunWith(RobolectricTestRunner::class)
class ProvidersTest {
    @Test
    fun engineLookupGivesCiphersForKnownTransformations() {
        val lookup = SwitchingDelegate(ProviderEngine(), 0)
        assertTrue(lookup.getInstance("AES/GCM/NoPadding") is Cipher)
        // An unknown transformation is expected to raise NoSuchAlgorithmException, as
        // Cipher.getInstance does.
        assertThrows(NoSuchAlgorithmException::class.java) { lookup.getInstance("NoSuchCipher/ECB/NoPadding") }
    }

    @Test
    fun getBuildsASessionComponentOrTheEventStore() {
        val app = AppHandle.getInstance("sessions-app")
        val appProvider = object : ValueProvider<AppHandle> {
            override fun get() = app
        }
        val component = SwitchingDelegate(CachedProvider(appProvider), 19).get() as SessionComponent
        // The component must hold the very handle the provider returned.
        assertSame(app, component.app)

        val context = RuntimeEnvironment.getApplication()
        val store = SwitchingDelegate(ContextHolder(context), 0).get() as EventStoreOpenHelper
        assertEquals("com.google.android.datatransport.events", store.databaseName)
        // Inserting and counting one row shows that onCreate built the events table with its
        // payload column.
        store.writableDatabase.insertOrThrow("events", null, ContentValues().apply { put("payload", byteArrayOf(1)) })
        assertEquals(1L, DatabaseUtils.queryNumEntries(store.readableDatabase, "events"))
    }
}
