/*
 * Provides one unique marker object that StateHolder stores when given null.
 */
package symbols

object StateSymbols {
    @JvmField
    val NULL = Any()
}
