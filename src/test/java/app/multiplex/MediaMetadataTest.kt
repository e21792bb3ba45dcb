/*
 * Checks that putString stores a value under a key that MediaMetadataCompat's type table marks as
 * text, and refuses a key typed as long with IllegalArgumentException.
 */
package app.multiplex

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaMetadataTest {
    @Test
    fun putStringStoresTextKeysAndRefusesLongKeys() {
        val metadata = SwitchingDelegate(4)
        val bundle = metadata.delegate as Bundle
        metadata.putString("android.media.metadata.TITLE", "Song")
        assertEquals("Song", bundle.getCharSequence("android.media.metadata.TITLE"))
        assertThrows(IllegalArgumentException::class.java) {
            metadata.putString("android.media.metadata.DURATION", "3 min")
        }
        // The refused put must leave no entry behind.
        assertFalse(bundle.containsKey("android.media.metadata.DURATION"))
    }
}
