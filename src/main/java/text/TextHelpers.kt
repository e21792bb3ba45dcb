/*
 * Joins its parts with no separator; null parts become the text null.
 */
package text

object TextHelpers {
    @JvmStatic
    fun concat(vararg parts: String?): String = parts.joinToString("")
}
