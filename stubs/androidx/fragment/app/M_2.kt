// Stands in for the fragment manager's permission bookkeeping: the pending requests, oldest first,
// and the store of its fragments.
package androidx.fragment.app

import java.util.ArrayDeque

class M_2 {
    @JvmField
    val E = ArrayDeque<I_2>()

    @JvmField
    val c = Store()

    class Store {
        @JvmField
        val fragments = ArrayList<Fragment>()

        /**
         * The fragment whose who is given, or null.
         */
        fun i(who: String?): Fragment? = fragments.firstOrNull { it.mWho == who }
    }
}
