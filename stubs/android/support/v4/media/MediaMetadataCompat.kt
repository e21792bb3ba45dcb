// Stand-in for the AndroidX media library's MediaMetadataCompat: its table of key types only.
package android.support.v4.media

class MediaMetadataCompat {
    companion object {
        /**
         * Key to value type: 0 long, 1 text.
         */
        @JvmField
        val METADATA_KEYS_TYPE = hashMapOf("android.media.metadata.TITLE" to 1, "android.media.metadata.DURATION" to 0)
    }
}
