package inject

interface ValueProvider<T> {
    fun get(): T
}

/**
 * Asks the wrapped provider once; later calls return that same value.
 */
class CachedProvider(val provider: ValueProvider<*>) : ValueProvider<Any?> {
    /**
     * Kotlin's lazy locks by default, so get runs once even across threads.
     */
    private val value by lazy { provider.get() }

    override fun get(): Any? = value
}
