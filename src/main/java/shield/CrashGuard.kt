package shield

import android.util.Log
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Disables an object after it failed once, so callers skip it from then on.
 */
object CrashGuard {
    /**
     * Identity set, so only this object is disabled, not equal ones.
     */
    private val disabled: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(IdentityHashMap()))

    @JvmStatic
    fun isDisabled(o: Any): Boolean = disabled.contains(o)

    @JvmStatic
    fun handle(e: Throwable, o: Any) {
        Log.w("CrashGuard", "Disabling ${o.javaClass.name} after a failure", e)
        disabled.add(o)
    }
}
