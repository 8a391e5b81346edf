// Stands in for the fragment manager's record of a pending permission request: the requesting
// fragment's who and the request code.
package androidx.fragment.app

class LaunchedFragmentInfo(@JvmField val who: String?, @JvmField val requestCode: Int)
