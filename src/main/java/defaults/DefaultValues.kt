/*
 * Offers one shared object, distinct from all others, as a fallback value.
 */
package defaults

object DefaultValues {
    @JvmField
    val fallback = Any()
}
