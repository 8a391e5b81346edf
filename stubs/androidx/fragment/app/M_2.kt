// Stands in for the fragment manager's permission bookkeeping: the pending requests, oldest first,
// and the store of its fragments.
package androidx.fragment.app

import java.util.ArrayDeque

class M_2 {
    @JvmField
    val launchedFragments = ArrayDeque<LaunchedFragmentInfo>()

    @JvmField
    val fragmentStore = Store()

    class Store {
        @JvmField
        val fragments = ArrayList<Fragment>()

        /**
         * The fragment whose who is given, or null.
         */
        fun findFragmentByWho(who: String?): Fragment? = fragments.firstOrNull { it.mWho == who }
    }
}
