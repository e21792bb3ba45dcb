// Stand-in for AndroidX Fragment's fragment manager (W_2, X_2), its launched request (S_2) and Fragment.
package androidx.fragment.app

import java.util.ArrayDeque

/**
 * A launched request; [a] is the requesting fragment's who, [b] its request code.
 */
class S_2(@JvmField val a: String, @JvmField val b: Int)

open class Fragment {
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
}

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
class FragmentStore : HashMap<String, Fragment>() {
    fun q(who: String): Fragment? = get(who)
}
