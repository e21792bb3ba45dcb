// Stand-in for AndroidX Fragment's fragment manager, its launched request (LaunchedFragmentInfo) and Fragment.
package androidx.fragment.app

import java.util.ArrayDeque

/**
 * A launched request; [mWho] is the requesting fragment's who, [mRequestCode] its request code.
 */
class LaunchedFragmentInfo(@JvmField val mWho: String, @JvmField val mRequestCode: Int)

open class Fragment {
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
}

open class FragmentManager {
    /**
     * Launched requests, oldest first.
     */
    @JvmField
    val mLaunchedFragments = ArrayDeque<LaunchedFragmentInfo>()

    @JvmField
    val mFragmentStore = FragmentStore()
}

class FragmentManagerImpl : FragmentManager()

/**
 * Fragments by who.
 */
class FragmentStore : HashMap<String, Fragment>() {
    /**
     * Direct entries only; the library also searches child fragments.
     */
    fun findFragmentByWho(who: String): Fragment? = get(who)
}
