// Stands in for the fragment manager's record of a pending permission request: the requesting
// fragment's who and the request code.
package androidx.fragment.app

class I_2(@JvmField val a: String?, @JvmField val b: Int)
