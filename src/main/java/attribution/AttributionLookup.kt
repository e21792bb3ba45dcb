/*
 * Wraps the device's Android id, read from secure settings, so callers get a lookup only when that
 * id exists.
 */
package attribution

import android.content.Context
import android.provider.Settings

class AttributionLookup(val androidId: String) {
    companion object {
        /**
         * Null when the device has no Android id.
         */
        @JvmStatic
        fun forContext(context: Context): AttributionLookup? {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            return if (androidId == null) null else AttributionLookup(androidId)
        }
    }
}
