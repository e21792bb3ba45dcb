// Stand-in for AndroidX Fragment's fragment manager (W_2, X_2) and its launched request (S_2).
package androidx.fragment.app

import java.util.ArrayDeque

/**
 * A launched request; [a] is the requesting fragment's who.
 */
class S_2(@JvmField val a: String)

open class W_2 {
    /**
     * Launched requests, oldest first.
     */
    @JvmField
    val E = ArrayDeque<S_2>()

    @JvmField
    val c = FragmentStore()
}

class X_2 : W_2()

/**
 * Fragments by who.
 */
class FragmentStore : HashMap<String, Any>() {
    fun q(who: String): Any? = get(who)
}
